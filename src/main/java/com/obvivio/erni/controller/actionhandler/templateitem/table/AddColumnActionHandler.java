/*
 * Adds one or more table columns described in the operation data to the template table. prepare
 * runs the parent preparation first, then keeps the column definitions in a field, and doExecute
 * hands that array to the table facade, so doExecute relies on a prior successful prepare.
 */
package com.obvivio.erni.controller.actionhandler.templateitem.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.ColumnDefinitionGroup;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Action handler of "AddColumn" command related actions 
 */
public class AddColumnActionHandler extends TemplateTableActionHandler {
	/**
	 * Column definitions taken from the operation in prepare; stays null until a non-empty group
	 * is found.
	 */
	private TableColumnDefinition[] columns = null;
	
	/**
	 * Constructor of AddColumnActionHandler
	 * @param context ERNI context
	 * @param operation Parsed operation element 
	 */	
	public AddColumnActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "AddColumn";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.addColumns(this.columns);
	}

	@Override
	public boolean prepare() throws ExecutionException {
		boolean toReturn = super.prepare();
		if (toReturn) {
			ColumnDefinitionGroup columnDefs = operation.getData().getColumnDefs();
			// An absent group, an absent array and an empty array are all rejected with a logged
			// error.
			if (columnDefs == null || columnDefs.getColumnDef() == null || columnDefs.getColumnDef().length == 0) {
				logError("Error in adding columns: No column to add.");
				toReturn = false;
			} else {
				this.columns = columnDefs.getColumnDef();
			}
		}
		return toReturn;
	}
}

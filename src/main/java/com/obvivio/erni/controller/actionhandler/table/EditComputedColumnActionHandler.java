/*
 * Edits computed columns of the table. prepare copies the column definitions from the operation's
 * data into this handler's own array and fails with a logged error when none are given. doExecute
 * passes that array to the table facade, which may also raise an expression parse error.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.ColumnDefinitionGroup;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class EditComputedColumnActionHandler extends TableActionHandler {
	/**
	 * Filled only by prepare from the operation's column definitions; doExecute relies on this
	 * array.
	 */
	private TableColumnDefinition columns[] = null;

	public EditComputedColumnActionHandler(IERNIContext context, Operation op) {
		super(context, op);
	}

	protected String getActionName() {
		return "InsertComputedColumn";
	}

	protected void doExecute() throws SemanticException, ExecutionException,
			BirtExpressionParseException {
		tableFacade.editComputedColumns(columns);
	}

	public boolean prepare() throws ExecutionException {
		boolean prepared = super.prepare();

		if (prepared) {
			ColumnDefinitionGroup cols = operation.getData().getColumnDefs();
			// A null group, a null array and a zero-length array all count as having nothing to
			// edit.
			if (cols == null || cols.getColumnDef() == null
					|| cols.getColumnDef().length == 0) {
				this.logError("Error in adding columns: No column to add.");
				prepared = false;
			} else {
				this.columns = cols.getColumnDef();
			}
		}

		return prepared;
	}
}

/*
 * Base for template table actions: prepare() creates the TemplateTableFacade that subclasses call
 * in doExecute() and reads any column definitions from the operation's data.
 */
package com.obvivio.erni.controller.actionhandler.templateitem.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.TemplateTableFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

public abstract class TemplateTableActionHandler extends AbstractBirtActionHandler
{
	protected TemplateTableFacade tableFacade = null;
	protected TableColumnDefinition[] columns = null;
	
	public TemplateTableActionHandler(IERNIContext context, Operation operation)
	{
		super(context, operation);
	}
	
	@Override
	public boolean prepare() throws ExecutionException
	{
		// The facade is created from the report design handle and design id, so subclasses can use
		// it once prepare() has run.
		this.tableFacade = new TemplateTableFacade(reportDesignHandle, designId);

		if (operation.getData() != null && operation.getData().getColumnDefs() != null)
		{
			// columns stays null when the operation has no data or no column definitions.
			this.columns = operation.getData().getColumnDefs().getColumnDef();
		}
		
		// Always reports success; subclasses add their own checks after calling this.
		return true;
	}
}

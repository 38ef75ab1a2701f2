/*
 * Base for the table action handlers. prepare inspects the operation target and builds a table
 * facade for a Table target, or a label or data item facade for Label and Data targets. It then
 * copies the column definitions and an optional ItemId operand from the operation data. Subclasses
 * call super.prepare before they use tableFacade, columns or itemId. For a Label or Data target
 * tableFacade stays null, and without operation data columns stays null and itemId stays -1.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.LabelFacade;
import com.obvivio.erni.controller.facade.ReportItemFacade;
import com.obvivio.erni.controller.facade.TableFacade;
import com.obvivio.erni.controller.facade.helper.FacadeFactory;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.TableColumnDefinition;

public abstract class TableActionHandler extends AbstractBirtActionHandler
{
	/******************************************************************/

	protected TableFacade tableFacade = null;

	/**
	 * Null until prepare finds column definitions in the operation data.
	 */
	protected TableColumnDefinition[] columns = null;
	
	private ReportItemFacade elementFacade = null;
	
	/**
	 * -1 means no ItemId operand; SortColumnActionHandler uses this to choose between sorting all
	 * columns and sorting the first one for an item.
	 */
	protected long itemId = -1;

	/******************************************************************/

	public TableActionHandler(IERNIContext context, Operation operation)
	{
		this(context, operation, -1);
	}

	/******************************************************************/

	public TableActionHandler(IERNIContext context, Operation operation, long designId)
	{
		super(context.getRptDesignHandle(), operation, designId);
	}

	/******************************************************************/

	@Override
	public boolean prepare() throws ExecutionException
	{
		if (operation.getTarget().getType() == ReportIdType.Table)
		{
			tableFacade = new TableFacade(reportDesignHandle, designId);
		}
		else if(operation.getTarget().getType() == ReportIdType.Label)
		{
			elementFacade = new LabelFacade(reportDesignHandle, designId);
		}
		else if(operation.getTarget().getType() == ReportIdType.Data)
		{
			elementFacade = FacadeFactory.getDataItemFacade(reportDesignHandle, designId,
					operation.getData());
		}
		
		if(operation.getData() == null)
			return true;
		
		if (operation.getData().getColumnDefs() != null)
		{
			columns = operation.getData().getColumnDefs().getColumnDef();

			// The ItemId operand is read only when at least one column definition is present.
			if (columns != null && columns.length >= 1)
				itemId = getDataBindingName(operation);
		}

		return true;
	}

	/******************************************************************/
	
	public ReportItemFacade getElementFacade(){
	
		return elementFacade;
	}
	
	/******************************************************************/

	private long getDataBindingName(Operation operation)
	{
		Oprand[] oprand = operation.getOprand();
		long id = -1;
		
		if (oprand != null)
		{
			for (int i = 0; i < oprand.length ; i++)
			{
				// Names match case-insensitively, and the loop does not stop at a match, so with
				// two ItemId operands the last one wins. A value that is not a decimal long makes
				// Long.parseLong throw NumberFormatException.
				if (oprand[i].getName().equalsIgnoreCase("ItemId"))
					id = Long.parseLong(oprand[i].getValue());
			}
		}
		
		return id;
	}

	/******************************************************************/
}

/*
 * Handles SetColumnProperties by applying the properties of every given column definition through
 * the table facade. prepare refuses an empty column list. With several columns it looks up each
 * column's current definition in the facade, and the operation goes ahead only when some column
 * asks for a positive width other than the one the facade reports.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SetColumnPropertiesActionHandler extends TableActionHandler
{
	/******************************************************************/

	public SetColumnPropertiesActionHandler(IERNIContext context,
			Operation operation)
	{
		super(context, operation);
	}

	/******************************************************************/

	@Override
	protected String getActionName()
	{
		return "SetColumnProperties";
	}

	/******************************************************************/

	@Override
	protected void doExecute() throws SemanticException, ExecutionException
	{
		tableFacade.setColumnProperties(columns);
	}

	/******************************************************************/

	@Override
	public boolean prepare() throws ExecutionException
	{
		boolean success = super.prepare();

		if (columns.length <= 0)
		{
			logError("Error in set column properties: at least one column must be specified.");
			success = false;
		}
		else if (columns.length > 1)
		{
			// For multiple column selection, check whether any column's width
			// differs from the width currently held by the facade.
			TableColumnDefinition colDef = null;
			boolean formattingPropertiesOnly = true;
			
			for(int i = 0; formattingPropertiesOnly && i < columns.length;++i)
			{
				// Get column width from report item's property
				colDef = columns[i];
				double width = colDef.getProperties().getWidth();
				
				// Get column width from facade
				try
				{
					// The facade returns a column list for the index, and only its first entry is
					// compared; a SemanticException from this lookup ends preparation with false
					// at once.
					colDef = tableFacade.getColumnProperties(colDef.getIndex()).getColumnDef(0);
				}
				catch(SemanticException e)
				{
					return false;
				}
				
				double properties_width = colDef.getProperties().getWidth();
				
				// Only a non-zero requested width is compared against the facade width.
				if(width > 0 && width != properties_width)
				{
					formattingPropertiesOnly = false;
				}
			}

			// Example: requested widths 0 and 120 against facade widths 80 and 120 leave the flag
			// true, so the operation is refused; a request of 100 against 80 clears it, and the
			// operation is accepted.
			success = !formattingPropertiesOnly;
		}

		return success;
	}

	/******************************************************************/
}

/*
 * Validates the conditions of column format rules before they are applied to a table. doExecute
 * runs checkFormatRule, which walks every rule of every column definition and stops at the first
 * condition that isValid rejects. isValid looks up the condition's bound column data type, asks a
 * locale-aware FilterExpressionParser to check the clause, and appends a warning-dialog update to
 * the response on failure. When all rules pass, an update closing the named dialog is added. For
 * an ApplyColumnFormatRule operator, an IVApplyColumnFormatRuleActionHandler is also returned.
 */
package com.obvivio.iv.controller.actionhandler.table;

import com.obvivio.iv.FilterExpressionParser.FilterExpressionParser;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.AbstractQueryModelActionHandler;
import com.obvivio.iv.controller.actionhandler.IVApplyColumnFormatRuleActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.FormatRule;
import com.obvivio.schemas.FormatRuleSet;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.MessageList;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.UpdateDataAction;

public class IVValidateFormatRuleActionHandler extends
		AbstractQueryModelActionHandler
{
	protected String dialogName;
	public IVValidateFormatRuleActionHandler( IIVContext context,
			Operation request, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response,
			String dialogName )
			throws IVExecutionException
	{
		super( context, request, getUpdatedObjects, response );
		this.dialogName = dialogName;
		needRender = false;
	}
	
	private boolean checkFormatRule( )
	{
		// Starts true, so column definitions without rule sets, or an empty definition array,
		// count as valid.
		boolean isValid = true;
		

		TableColumnDefinition[] defs = operation.getData( )
				.getColumnDefs( ).getColumnDef( );
		for ( int i = 0; i < defs.length; i++ )
		{
			FormatRuleSet formatRuleSet = defs[i].getFormatRuleSet( );
			if ( formatRuleSet != null )
			{
				FormatRule[] formatRules = formatRuleSet.getFormatRule( );
				if ( formatRules != null )
				{
					for ( int j = 0; j < formatRules.length; j++ )
					{
						FormatRule formatRule = formatRules[j];
						FilterClause formatCondition = formatRule.getCondition( );
						// Both loops break on the first failure, so at most one warning is
						// appended per execution.
						isValid = isValid( formatCondition );
						if ( !isValid )
						{
							break;
						}
					}
				}
			}

			if ( !isValid )
				break;

		}

		return isValid;
	}

	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		boolean isValid = checkFormatRule( );

		if ( isValid )
		{
			appendUpdate( response,
					createUpdateData( dialogName,
							UpdateDataAction.Close,
							null ) );
			// now start applying
			if ( operation.getOperator( )
					.equalsIgnoreCase( "ApplyColumnFormatRule" ) )
			{
				return new IVApplyColumnFormatRuleActionHandler( context,
						operation,
						request,
						response );
			}
		}

		// Reached when validation failed, in which case no close update is sent, or when the
		// operator is not ApplyColumnFormatRule, in which case the dialog was only closed.
		return null;
	}

	protected String getActionName( )
	{
		return "ValidateFilterValues"; //$NON-NLS-1$
	}

	private String getBoundColumnDataType( FilterClause filterClause )
	{
		// Returns null when the clause, its column name or the table's binding for that name is
		// missing; isValid treats that as a failed check.
		String dataType = null;

		if ( filterClause != null )
		{
			BoundDataColumn bc = filterClause.getColumnName( );
			if ( bc != null )
			{
				String columnName = bc.getName( );
				if ( columnName != null )
				{
					IIVColumnBinding cb = ivTable.getColumnBinding( columnName );
					if ( cb != null )
					{
						dataType = cb.getDataType( );
					}
				}
			}
		}
		return dataType;
	}
	
	public String getColumnDataType( String columnName )
	{
		String dataType = null;
		// The argument is matched against column iids.
		IIVColumn column = ivTable.getColumnByIId(columnName);
		dataType = column.getDataType( );
		return dataType;
	}

	private boolean isValid( FilterClause filterClause )
	{
		boolean isValid = false;
		String errorMessage = null;
		Data data = new Data( );

		FilterExpressionParser efp = new FilterExpressionParser( context.getLocale( ) );
		try
		{
			// A parser exception also counts as invalid, and its message becomes the warning text;
			// otherwise the warning's single message entry is null.
			String dataType = getBoundColumnDataType( filterClause );
			if ( dataType != null )
			{
				isValid = efp.isValid( filterClause, dataType );
			}
		}
		catch ( IVExecutionException e )
		{
			isValid = false;
			errorMessage = e.getMessage( );
		}

		if ( !isValid )
		{
			MessageList ml = new MessageList( );
			ml.setMessage( new String[]{
				errorMessage
			} );
			data.setMessageList( ml );

			appendUpdate( response,
					createUpdateData( "actuate.iv.ui.dialog.IVWarningDialog", //$NON-NLS-1$
							UpdateDataAction.None,
							data ) );
		}

		return isValid;
	}
}

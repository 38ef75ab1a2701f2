/*
 * Routes table-related operations from a GetUpdatedObjects request to dedicated action handlers.
 * IVTableProcessor gives its parent class a list of operation names through getOperatorList and a
 * shared name-to-Method table through getOpMap. For every name in that list it defines a public
 * method called handle plus the name. Each such method builds one action handler from the context,
 * the Operation, the request and the response under construction. It then passes that handler and
 * the same four objects to the inherited executeAction and returns its boolean. Several operations
 * share one handler class and differ only in a constructor argument, such as a dialog identifier
 * or a flag, or in the contents of op.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVAddGroupActionHandler;
import com.obvivio.iv.controller.actionhandler.IVApplyColumnFormatActionHandler;
import com.obvivio.iv.controller.actionhandler.IVApplyHideDetailActionHandler;
import com.obvivio.iv.controller.actionhandler.IVApplyHideShowItemActionHandler;
import com.obvivio.iv.controller.actionhandler.IVApplyShowDetailActionHandler;
import com.obvivio.iv.controller.actionhandler.IVCheckBRDValidityActionHandler;
import com.obvivio.iv.controller.actionhandler.IVDeleteColumnActionHandler;
import com.obvivio.iv.controller.actionhandler.IVDeleteGroupActionHandler;
import com.obvivio.iv.controller.actionhandler.IVEditComputedColumnActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetBoundColumnsActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetMetadataActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetTextActionHandler;
import com.obvivio.iv.controller.actionhandler.IVHideColumnActionHandler;
import com.obvivio.iv.controller.actionhandler.IVInsertComputedColumnActionHandler;
import com.obvivio.iv.controller.actionhandler.IVMoveColumnActionHandler;
import com.obvivio.iv.controller.actionhandler.IVMoveToGroupActionHandler;
import com.obvivio.iv.controller.actionhandler.IVReorderTableColumnActionHandler;
import com.obvivio.iv.controller.actionhandler.IVSetColumnAggregationActionHandler;
import com.obvivio.iv.controller.actionhandler.IVSetColumnWidthActionHandler;
import com.obvivio.iv.controller.actionhandler.IVSetSuppressDuplicatesActionHandler;
import com.obvivio.iv.controller.actionhandler.IVSortColumnActionHandler;
import com.obvivio.iv.controller.actionhandler.IVSwapTableColumnsActionHandler;
import com.obvivio.iv.controller.actionhandler.IVSwitchViewActionHandler;
import com.obvivio.iv.controller.actionhandler.IVUpdateGroupActionHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyTableBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveSummaryTableHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveTableHandler;
import com.obvivio.iv.controller.actionhandler.table.IVClearFilterActionHandler;
import com.obvivio.iv.controller.actionhandler.table.IVSetAlignmentActionHandler;
import com.obvivio.iv.controller.actionhandler.table.IVSetFontActionHandler;
import com.obvivio.iv.controller.actionhandler.table.IVSetHeaderAlignmentActionHandler;
import com.obvivio.iv.controller.actionhandler.table.IVSetHeaderFontActionHandler;
import com.obvivio.iv.controller.actionhandler.table.IVSetHeaderTextActionHandler;
import com.obvivio.iv.controller.actionhandler.table.IVShareColumnFormatActionHandler;
import com.obvivio.iv.controller.actionhandler.table.IVShareColumnStyleActionHandler;
import com.obvivio.iv.controller.actionhandler.table.IVShowColumnActionHandler;
import com.obvivio.iv.controller.actionhandler.table.IVUpdatePageBreakActionHandler;
import com.obvivio.iv.controller.actionhandler.table.IVValidateFilterExpressionActionHandler;
import com.obvivio.iv.controller.actionhandler.table.IVValidateFilterValuesActionHandler;
import com.obvivio.iv.controller.actionhandler.table.IVValidateFormatRuleActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVDataMartFilterValuesActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVDataSourceFilterValuesActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVFilterMoreValuesActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.service.actionhandler.IVGetExportRenderOptionsActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Holds no instance fields of its own, so every handle method works only on the four objects it is
 * given plus a handler it creates for that one call.
 */
public class IVTableProcessor extends IVComponentProcessor
{

	/**
	 * Static, so one map is shared by every IVTableProcessor instance; this class never writes to
	 * it and only returns it from getOpMap. Hashtable rejects null keys and values and
	 * synchronizes each single call, but not a sequence of calls such as a lookup followed by a
	 * put.
	 */
	protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>( );
	/**
	 * Names of the operations this processor answers for, 48 in all. Every entry has a public
	 * method named handle followed by the exact entry text and taking the same four parameters;
	 * for example, SetSort pairs with handleSetSort. Adding or renaming an operation therefore
	 * means keeping the entry and the method spelling in step. The blank lines only group entries
	 * and do not change the array.
	 */
	protected static final String[] opList = {
			"GetText",
			"SetText",
			"SetFont",
			"SetLabelFont", //Set Header Font
			"SetSort",
			"SetFilter",
			"MoreValuesFilter",
			"DataSourceMoreValuesFilter",
			"DataMartMoreValuesFilter",
			"ClearFilter",
			"ValidateFilterExpression",
			"UpdatePageBreak",
			"AddGroup",
			"UpdateGroup",
			"DeleteGroup",
			"HideColumn",
			"ShowColumn",
			"ReorderColumn",
			"SwapColumns",
			"SetRepeatValue", //Set Suppress Duplicates
			"ApplyFormat",
			"SetAggregation",
			"GetBoundDataColumns",
			"InsertComputedColumn",
			"EditComputedColumn",
			"CheckBRDValidity",
			"DeleteColumn",
			"SetAlignment",
			"SetHeaderAlignment",
			"ApplyTopBottomN",
			"ClearTopBottomN",
			"ApplyColumnFormatRule", //Apply Conditional Format
			"SetColumnWidth",
			"SetAdvancedFilter",
			"HideDetail",
			"ShowDetail",
			"MoveToGroup",
			"MoveColumn",
			"SwitchView",
			"GetMetadata",
			"ApplyHideShowItem",
			
			"ExportReport",
			
			"ApplyTableBuilder",
			"ApplySummaryTableBuilder",
			"RemoveTable",
			"ShareColumnStyle",
			"ShareColumnFormat",
			"RemoveSummaryTable"
	};
	

	/**
	 * Returns the static opList array itself, not a copy, so every instance reports the same list.
	 */
	@Override
	protected String[] getOperatorList( )
	{
		return opList;
	}

	/**
	 * Returns the static map shared across instances, so any entry added through this reference is
	 * seen by every IVTableProcessor.
	 */
	@Override
	protected Hashtable<String, Method> getOpMap( )
	{
		return operatorMap;
	}
	

	/**
	 * Each handle method follows this shape: a new handler is created on every call, so no handler
	 * state carries from one request to the next. The result comes only from executeAction. The
	 * false default is never returned, because an exception from the constructor or from
	 * executeAction propagates instead of falling through.
	 */
	public boolean handleAddGroup( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			IVAddGroupActionHandler handler = new IVAddGroupActionHandler( context, op, upObjects, upObjectsResp );
			// The handler already holds the four objects from its constructor; executeAction
			// receives the handler and those same four objects again, so both must refer to the
			// same request and response.
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	// Conditional formatting
	public boolean handleApplyColumnFormatRule( IIVContext context, Operation op,
			GetUpdatedObjects upObjects, GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Conditional formatting goes through the format-rule validation handler, which
			// receives the fully qualified name of the client dialog class as a fifth argument;
			// the NON-NLS marker tells Eclipse tooling not to externalise this string for
			// translation.
			IVValidateFormatRuleActionHandler handler = new IVValidateFormatRuleActionHandler( context, op, upObjects,
					upObjectsResp, "actuate.iv.ui.dialog.style.IVConditionalFormattingDialog" ); //$NON-NLS-1$
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleApplyFormat( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Plain column formatting uses its own handler class and passes no dialog identifier,
			// unlike the conditional-format path in handleApplyColumnFormatRule, which validates a
			// rule first.
			IVApplyColumnFormatActionHandler handler = new IVApplyColumnFormatActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleApplyHideShowItem( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Builds the hide/show-item handler with only the standard four arguments and returns
			// whatever executeAction reports.
			IVApplyHideShowItemActionHandler handler = new IVApplyHideShowItemActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}
	
	/**
	 * Also serves ApplySummaryTableBuilder, which calls this method with its arguments unchanged,
	 * so any change here alters both operations.
	 */
	public boolean handleApplyTableBuilder( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			IVApplyTableBuilderHandler handler = new IVApplyTableBuilderHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
		return result;
	}

	/**
	 * ApplySummaryTableBuilder uses the table builder handler, which builds a summary table when
	 * the request sets AutoSummarize.
	 */
	public boolean handleApplySummaryTableBuilder( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		// Passes the same four objects on, so the two operation names reach one handler class and
		// can only be told apart by the contents of op.
		return handleApplyTableBuilder( context, op, upObjects, upObjectsResp );
	}

	// TopN filter
	public boolean handleApplyTopBottomN( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Top/bottom N reuses the filter-values validation handler that handleSetFilter uses;
			// only the dialog identifier string differs, so one handler class serves two dialogs.
			IVValidateFilterValuesActionHandler handler = new IVValidateFilterValuesActionHandler( context, op, upObjects,
					upObjectsResp, "actuate.dialog.TopBottomNDialog" ); //$NON-NLS-1$
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleCheckBRDValidity( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Creates a new validity-check handler for each request and returns the boolean from
			// executeAction, exactly as the other handlers do.
			IVCheckBRDValidityActionHandler handler = new IVCheckBRDValidityActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	/**
	 * Unlike every other handle method here, this one declares throws Exception, so code that
	 * calls it directly must catch or declare any checked exception, not only
	 * IVExecutionException.
	 */
	public boolean handleClearFilter( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws Exception
	{
		
		boolean result = false;
		
		
			IVClearFilterActionHandler handler = new IVClearFilterActionHandler( context,
					op,
					upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context,
					op,
					upObjects,
					upObjectsResp );
			
		
		return result;
	}


	public boolean handleClearTopBottomN( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Builds the same clear-filter handler class as handleClearFilter with the same four
			// arguments, so clearing top/bottom N and clearing a filter share one code path and
			// differ only in the contents of op.
			IVClearFilterActionHandler handler = new IVClearFilterActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleDataMartMoreValuesFilter( IIVContext context, Operation op,
			GetUpdatedObjects upObjects, GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// The three more-values operations, MoreValuesFilter, DataSourceMoreValuesFilter and
			// DataMartMoreValuesFilter, each use a separate handler class, chosen here purely by
			// which method is invoked; this one uses the data-mart handler.
			IVDataMartFilterValuesActionHandler handler = new IVDataMartFilterValuesActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleDataSourceMoreValuesFilter( IIVContext context, Operation op,
			GetUpdatedObjects upObjects, GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Data-source counterpart of handleDataMartMoreValuesFilter, with its own handler
			// class but the same four arguments and the same return flow.
			IVDataSourceFilterValuesActionHandler handler = new IVDataSourceFilterValuesActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleDeleteColumn( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Column deletion gets its own handler class, separate from hiding a column in
			// handleHideColumn.
			IVDeleteColumnActionHandler handler = new IVDeleteColumnActionHandler( context,
					op,
					upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context,
					op,
					upObjects,
					upObjectsResp );
			
		
		return result;
	}

	public boolean handleDeleteGroup( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Group removal uses a handler class distinct from both handleAddGroup and
			// handleUpdateGroup, so each group operation can be changed independently.
			IVDeleteGroupActionHandler handler = new IVDeleteGroupActionHandler( context,
					op,
					upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context,
					op,
					upObjects,
					upObjectsResp );
			
		
		return result;
	}

	public boolean handleEditComputedColumn( IIVContext context, Operation op,
			GetUpdatedObjects upObjects, GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Paired with handleInsertComputedColumn, but each uses its own handler class, so a
			// change to how computed columns are built must be made in both handlers.
			IVEditComputedColumnActionHandler handler = new IVEditComputedColumnActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleExportReport( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// The ExportReport operation is served by the export render-options handler, which is
			// the only handler in this class from the service package rather than a table or
			// data-service package.
			IVGetExportRenderOptionsActionHandler handler = new IVGetExportRenderOptionsActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleGetBoundDataColumns( IIVContext context, Operation op,
			GetUpdatedObjects upObjects, GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// The method keeps Data in its name to match the GetBoundDataColumns entry in opList,
			// even though the handler class is named for bound columns.
			IVGetBoundColumnsActionHandler handler = new IVGetBoundColumnsActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleGetMetadata( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Builds the metadata handler with the standard four arguments; like every method here
			// it returns executeAction's boolean unchanged.
			IVGetMetadataActionHandler handler = new IVGetMetadataActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleGetText( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Counterpart of handleSetText by name, but the two use unrelated handler classes:
			// this one the get-text handler, handleSetText the header-text handler.
			IVGetTextActionHandler handler = new IVGetTextActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}
	
	
	public boolean handleHideColumn( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Hiding a column uses its own handler class; showing it again goes through the
			// show-column handler in handleShowColumn.
			IVHideColumnActionHandler handler = new IVHideColumnActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleHideDetail( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Hiding detail uses the apply-hide-detail handler, while its opposite,
			// handleShowDetail, uses the separate apply-show-detail handler.
			IVApplyHideDetailActionHandler handler = new IVApplyHideDetailActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleInsertComputedColumn( IIVContext context, Operation op,
			GetUpdatedObjects upObjects, GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Creates the insert-computed-column handler; editing an existing computed column goes
			// through handleEditComputedColumn instead.
			IVInsertComputedColumnActionHandler handler = new IVInsertComputedColumnActionHandler( context, op,
					upObjects, upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleMoreValuesFilter( IIVContext context, Operation op,
			GetUpdatedObjects upObjects, GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// General more-values filter, distinct from the data-source and data-mart variants
			// above, each of which has its own handler class.
			IVFilterMoreValuesActionHandler handler = new IVFilterMoreValuesActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleMoveColumn( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Moving a column uses a separate handler from handleMoveToGroup, handleReorderColumn
			// and handleSwapColumns, even though all four change column placement.
			IVMoveColumnActionHandler handler = new IVMoveColumnActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleMoveToGroup( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Builds the move-to-group handler with the standard four arguments and returns its
			// executeAction result.
			IVMoveToGroupActionHandler handler = new IVMoveToGroupActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleRemoveTable( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Removes a table through the builder-package remove handler; summary tables have
			// their own remove handler in handleRemoveSummaryTable.
			IVRemoveTableHandler handler = new IVRemoveTableHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
		
		return result;
	}
	
	public boolean handleRemoveSummaryTable( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Unlike the apply path, where the summary variant simply calls
			// handleApplyTableBuilder, removing a summary table has its own handler class.
			IVRemoveSummaryTableHandler handler = new IVRemoveSummaryTableHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
		
		return result;
	}

	public boolean handleReorderColumn( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{

		boolean result = false;
		
		
			// Reordering uses the reorder-table-column handler, separate from the swap handler in
			// handleSwapColumns.
			IVReorderTableColumnActionHandler handler = new IVReorderTableColumnActionHandler( context,
					op,
					upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context,
					op,
					upObjects,
					upObjectsResp );
			
		
		return result;
	}

	public boolean handleSetAdvancedFilter( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Shares the filter-expression handler class with handleValidateFilterExpression; the
			// final true argument is the only difference, where that method passes false.
			IVValidateFilterExpressionActionHandler handler = new IVValidateFilterExpressionActionHandler( context, op,
					upObjects, upObjectsResp, true );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleSetAggregation( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Aggregation changes go through the column-aggregation handler with the standard four
			// arguments.
			IVSetColumnAggregationActionHandler handler = new IVSetColumnAggregationActionHandler( context, op,
					upObjects, upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleSetAlignment( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Sets alignment for column content; header alignment has its own handler in
			// handleSetHeaderAlignment.
			IVSetAlignmentActionHandler handler = new IVSetAlignmentActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleSetColumnWidth( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Column width has its own handler class and takes no extra constructor argument.
			IVSetColumnWidthActionHandler handler = new IVSetColumnWidthActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleSetFilter( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Filter-values validation handler with the selected-filter dialog identifier;
			// handleApplyTopBottomN builds the same handler class with a different identifier.
			IVValidateFilterValuesActionHandler handler = new IVValidateFilterValuesActionHandler( context, op, upObjects,
					upObjectsResp, "actuate.dialog.SelectedFilterDialog" ); //$NON-NLS-1$
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}
	
	public boolean handleSetFont( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Font changes for column content use this handler, while header fonts go through
			// handleSetLabelFont.
			IVSetFontActionHandler handler = new IVSetFontActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleSetHeaderAlignment( IIVContext context, Operation op,
			GetUpdatedObjects upObjects, GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Header alignment uses its own handler class, separate from content alignment in
			// handleSetAlignment.
			IVSetHeaderAlignmentActionHandler handler = new IVSetHeaderAlignmentActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleSetLabelFont( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// The SetLabelFont operation is carried out by the header-font handler class.
			IVSetHeaderFontActionHandler handler = new IVSetHeaderFontActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleSetRepeatValue( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// The operation name and the handler class name differ, so searching the code for only
			// one of them finds just half of this path.
			IVSetSuppressDuplicatesActionHandler handler = new IVSetSuppressDuplicatesActionHandler( context, op,
					upObjects, upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleSetSort( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Sorting is handled by the sort-column handler built fresh for each request.
			IVSortColumnActionHandler handler = new IVSortColumnActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleSetText( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// SetText edits header text through the header-text handler rather than a general text
			// handler, unlike handleGetText, which uses the get-text handler.
			IVSetHeaderTextActionHandler handler = new IVSetHeaderTextActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}
	

	public boolean handleShareColumnFormat( IIVContext context, Operation op,
			GetUpdatedObjects upObjects, GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Sharing a column's format has a handler separate from sharing its style in
			// handleShareColumnStyle.
			IVShareColumnFormatActionHandler handler = new IVShareColumnFormatActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	
	public boolean handleShareColumnStyle( IIVContext context, Operation op,
			GetUpdatedObjects upObjects, GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Shares a column's style through its own handler; format sharing is handled in
			// handleShareColumnFormat.
			IVShareColumnStyleActionHandler handler = new IVShareColumnStyleActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}
	
	public boolean handleShowColumn( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Shows a hidden column through the table-package show-column handler, while hiding
			// uses the controller-package handler in handleHideColumn.
			IVShowColumnActionHandler handler = new IVShowColumnActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleShowDetail( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Showing detail uses the apply-show-detail handler, the counterpart of
			// handleHideDetail.
			IVApplyShowDetailActionHandler handler = new IVApplyShowDetailActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	
	public boolean handleSwapColumns( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Swapping two columns uses the swap-table-columns handler, separate from reordering
			// in handleReorderColumn.
			IVSwapTableColumnsActionHandler handler = new IVSwapTableColumnsActionHandler( context,
					op,
					upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context,
					op,
					upObjects,
					upObjectsResp );
			
		
		return result;
	}
	
	public boolean handleSwitchView( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Builds the switch-view handler with the standard four arguments and returns its
			// executeAction result.
			IVSwitchViewActionHandler handler = new IVSwitchViewActionHandler( context,
					op,
					upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context,
					op,
					upObjects,
					upObjectsResp );
			
		
		return result;
	}
	
	public boolean handleUpdateGroup( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Group updates use a handler class separate from adding and deleting groups.
			IVUpdateGroupActionHandler handler = new IVUpdateGroupActionHandler( context,
					op,
					upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context,
					op,
					upObjects,
					upObjectsResp );
			
		
		return result;
	}

	public boolean handleUpdatePageBreak( IIVContext context, Operation op, GetUpdatedObjects upObjects,
			GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Page-break updates use the table-package page-break handler with the standard four
			// arguments.
			IVUpdatePageBreakActionHandler handler = new IVUpdatePageBreakActionHandler( context, op, upObjects,
					upObjectsResp );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

	public boolean handleValidateFilterExpression( IIVContext context, Operation op,
			GetUpdatedObjects upObjects, GetUpdatedObjectsResponse upObjectsResp ) throws IVExecutionException
	{
		
		boolean result = false;
		
		
			// Passes false as the final argument to the filter-expression handler, while
			// handleSetAdvancedFilter passes true to the same class; the flag is the only
			// difference between the two operations here.
			IVValidateFilterExpressionActionHandler handler = new IVValidateFilterExpressionActionHandler( context, op,
					upObjects, upObjectsResp, false );
			result = executeAction( handler,
					context, op, upObjects, upObjectsResp );
			
		
		return result;
	}

}

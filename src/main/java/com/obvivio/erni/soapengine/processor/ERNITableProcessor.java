/*
 * Serves table operations for the report editor. Operation names listed in opList, such as GroupBy
 * or GetFilter, match handle methods like handleGroupBy and handleGetFilter. Read-only operations
 * build a TableFacade for the table id taken from the first operand or the target, ask it for the
 * requested structure, wrap the answer in a Data object and add it to the response through
 * getUpdateData. Changing operations build an action handler and give it to executeAction, usually
 * with method handles such as GetTableLayout, UpdateBindings, GetVisibility or
 * ParseReportParameters from getMethodHandle. When a column holds several data bindings and the
 * request names none, the validate helpers instead answer with the list of candidate bindings and
 * the caller stops, so the client can resend with an ItemId operand.
 */
package com.obvivio.erni.soapengine.processor;

import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.erni.context.FontListConfig;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.chart.ApplyChartPropertiesActionHandler;
import com.obvivio.erni.controller.actionhandler.chart.ApplyHeaderChartPropertiesActionHandler;
import com.obvivio.erni.controller.actionhandler.chart.ApplySectionChartPropertiesActionHandler;
import com.obvivio.erni.controller.actionhandler.chart.DeleteHeaderLevelChartActionHandler;
import com.obvivio.erni.controller.actionhandler.chart.DeleteSectionLevelChartActionHandler;
import com.obvivio.erni.controller.actionhandler.document.BindDataMartActionHandler;
import com.obvivio.erni.controller.actionhandler.table.AddBoundDataColumnActionHandler;
import com.obvivio.erni.controller.actionhandler.table.AddColumnActionHandler;
import com.obvivio.erni.controller.actionhandler.table.AddGroupsActionHandler;
import com.obvivio.erni.controller.actionhandler.table.AddSectionsActionHandler;
import com.obvivio.erni.controller.actionhandler.table.ApplyColumnFormatActionHandler;
import com.obvivio.erni.controller.actionhandler.table.ApplyColumnFormatRuleActionHandler;
import com.obvivio.erni.controller.actionhandler.table.ApplyGroupDetailActionHandler;
import com.obvivio.erni.controller.actionhandler.table.ApplyHyperlinkActionHandler;
import com.obvivio.erni.controller.actionhandler.table.ApplyMoveToDetailActionHandler;
import com.obvivio.erni.controller.actionhandler.table.ApplyMoveToGroupActionHandler;
import com.obvivio.erni.controller.actionhandler.table.ApplyTableBuilderActionHandler;
import com.obvivio.erni.controller.actionhandler.table.BindDatasetActionHandler;
import com.obvivio.erni.controller.actionhandler.table.ChangeColumnSubtotalFunctionHandler;
import com.obvivio.erni.controller.actionhandler.table.DeleteColumnActionHandler;
import com.obvivio.erni.controller.actionhandler.table.EditComputedColumnActionHandler;
import com.obvivio.erni.controller.actionhandler.table.HideColumnActionHandler;
import com.obvivio.erni.controller.actionhandler.table.HideDetailActionHandler;
import com.obvivio.erni.controller.actionhandler.table.HideHyperlinkActionHandler;
import com.obvivio.erni.controller.actionhandler.table.InsertComputedColumnActionHandler;
import com.obvivio.erni.controller.actionhandler.table.MergeColumnsActionHandler;
import com.obvivio.erni.controller.actionhandler.table.NoRepeatValueActionHandler;
import com.obvivio.erni.controller.actionhandler.table.RemoveGroupsActionHandler;
import com.obvivio.erni.controller.actionhandler.table.RemoveSectionsActionHandler;
import com.obvivio.erni.controller.actionhandler.table.ReorderColumnActionHandler;
import com.obvivio.erni.controller.actionhandler.table.RepeatValueActionHandler;
import com.obvivio.erni.controller.actionhandler.table.RevertTableActionHandler;
import com.obvivio.erni.controller.actionhandler.table.SetAlignmentTableActionHandler;
import com.obvivio.erni.controller.actionhandler.table.SetColumnAggregationActionHandler;
import com.obvivio.erni.controller.actionhandler.table.SetColumnHeaderActionHandler;
import com.obvivio.erni.controller.actionhandler.table.SetColumnPropertiesActionHandler;
import com.obvivio.erni.controller.actionhandler.table.SetFilterActionHandler;
import com.obvivio.erni.controller.actionhandler.table.SetPageBreakActionHandler;
import com.obvivio.erni.controller.actionhandler.table.SetSectionAttributeActionHandler;
import com.obvivio.erni.controller.actionhandler.table.ShowAllInTableActionHandler;
import com.obvivio.erni.controller.actionhandler.table.ShowChartOnlyActionHandler;
import com.obvivio.erni.controller.actionhandler.table.ShowColumnsActionHandler;
import com.obvivio.erni.controller.actionhandler.table.ShowDetailActionHandler;
import com.obvivio.erni.controller.actionhandler.table.ShowHyperlinkActionHandler;
import com.obvivio.erni.controller.actionhandler.table.SortBindingsActionHandler;
import com.obvivio.erni.controller.actionhandler.table.SortColumnActionHandler;
import com.obvivio.erni.controller.actionhandler.table.SortSectionActionHandler;
import com.obvivio.erni.controller.actionhandler.table.SwitchToDetailTableActionHandler;
import com.obvivio.erni.controller.actionhandler.table.SwitchToSummaryTableActionHandler;
import com.obvivio.erni.controller.actionhandler.table.UpdateBoundDataColumnActionHandler;
import com.obvivio.erni.controller.adapter.ChartAdapter;
import com.obvivio.erni.controller.adapter.IODatasetAdapter;
import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.chartHelper.ChartUtils;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.datatype.DataDetail;
import com.obvivio.erni.controller.facade.RptElementFacade;
import com.obvivio.erni.controller.facade.TableFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.ERNIDialogResources;
import com.obvivio.erni.resource.Messages;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.erni.utility.ERNIValueValidator;
import com.obvivio.schemas.AvailableDataItemList;
import com.obvivio.schemas.BRDExpression;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.BoundDataColumnList;
import com.obvivio.schemas.ColumnDefinitionGroup;
import com.obvivio.schemas.ConditionalFormatting;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataItemDetail;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.FilterOperand;
import com.obvivio.schemas.FilterType;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.GroupDetail;
import com.obvivio.schemas.MessageList;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.SectionDefinition;
import com.obvivio.schemas.SortDefinitionList;
import com.obvivio.schemas.SubtotalSelectionList;
import com.obvivio.schemas.TableColContextMenuState;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.TableContextMenuState;
import com.obvivio.schemas.TableGroups;
import com.obvivio.schemas.TableLayoutList;
import com.obvivio.schemas.TableSectionContextMenuState;
import com.obvivio.schemas.Vector;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;

public class ERNITableProcessor extends AbstractERNIReportItemProcessor
{

	/**
	 * Used only to log a warning when GetPageBreak receives a result of an unexpected type.
	 */
	private static Logger logger = Logger.getLogger(ERNITableProcessor.class
			.getName());
	/**
	 * Operation names returned by getOperatorList. Every name this class passes to getMethodHandle
	 * appears here, among them GetTableLayout, UpdateBindings, GetVisibility,
	 * ParseReportParameters, GetDatasets and GetBoundDataColumnsForAddCalculation.
	 */
	static final String[] opList = { "CheckBRDValidity",
			"GetComputedExpressionBoundDataColumns",
			"GetBoundDataColumnsForAddCalculation", "EditComputedColumn",
			"GetBoundDataColumns", "UpdateBoundDataColumn",
			"UpdateBoundDataColumnOnly", "RefreshForBindingUpdate",
			"AddBoundDataColumn", "InsertComputedColumn",
			"ApplyColumnFormat", "GetFont", "SetFont", "GetBorder",
			"SetBorder", "SetFontNGetPage", "GroupBy", "UngroupBy",
			"SectionBy", "UnsectionBy", "ApplyGroupDetail", "SetPageBreak",
			"GetPageBreak", "AddColumn", "MergeColumns", "DeleteColumn",
			"DeleteColumnNGetPage", "RevertTable", "GetSortBindings", "SetSort",
			"SetSortBindings", "SortSection", "GetFilter", "SetFilter",
			"GetSlicerFilter", "ValidateFilter", "ValidateParameter",
			"MoreValuesFilter", "GetAdvFilterFromSimple", "ReorderColumn",
			"GetAllColumnName", "SetColumnHeader", "GetColumnProperties",
			"ApplyColumnFormatRule",  "GetColumnFormatRule",
			"SetColumnProperties", "SetColumnPropertiesNGetPage",
			"SetAlignment", "SetAlignmentNGetPage", "ShowDetailRow",
			"HideDetailRow", "SetSectionAttr", "SuppressDuplicate",
			"ShowDuplicate", "GetBindings", "UpdateBindings", "GetVisibility",
			"GetTableLayout", "GetContextMenuState", "GetAggregation",
			"SetAggregation", "GetInsertChartData",
			"ApplyChartProperties", "ApplyHeaderChartProperties",
			"ApplySectionChartProperties", "DeleteHeaderLevelChart",
			"EditHeaderLevelChart", "DeleteSectionLevelChart",
			"EditSectionLevelChart", "PrepareDataFormat",
			"ParseReportParameters", "ShowChartOnly", "ShowAllInTable",
			"SwitchToSummaryTable", "SwitchToDetailTable",
			"ChangeColumnSubtotalFunction", "ChangeDateTimeInterval",
			"MoveToDetail", "QueryGroup", "QueryGroupForMove",
			"QueryGroupForFilter", "MoveToGroup", "MoveToDetail",
			"QueryBookmark", "ApplyBookmark", "HideColumn", "ShowColumns",
			"GetHiddenColumns", "HideHyperlink", "ShowHyperlink",
			"ApplyTableBuilder", "GetDatasetSelector", "GetDatasets",
			"BindDataset", "BindDataMart", "ApplyHyperlink", "GetHyperlink" };
	/**
	 * Static, so every instance of this processor shares one table, and getOpMap hands out that
	 * same Hashtable. It starts empty, and nothing in this class writes to it.
	 */
	protected static Hashtable operatorMap = new Hashtable();

	@Override
	protected Hashtable getOpMap() {
		return operatorMap;
	}

	@Override
	protected String[] getOperatorList() {
		return opList;
	}

	@Override
	protected IReportItemAdapter getReportItemAdapter( long table, ReportDesignHandle design ) throws ExecutionException {
		// Argument order differs between the two factories: TableAdapter takes the table id first,
		// while TableFacade below takes the design handle first.
		return new TableAdapter(table, design);
	}

	@Override
	protected RptElementFacade getReportItemFacade( long table, ReportDesignHandle design ) throws ExecutionException {
		return new TableFacade(design, table);
	}

	public void handleGroupBy( IERNIContext context, Operation op, GetUpdatedObjectsResponse response )
			throws RemoteException, ExecutionException, SemanticException {
		// The assignment inside the condition runs first. Only when the request has no ItemId
		// operand (result -1) does validateDataItem run. A false result means the response already
		// holds the candidate bindings, so grouping is skipped. With isOptional false, a column
		// with no bindings makes validation throw. When validation passes, itemId stays -1.
		TableFacade facade = ((TableFacade) this.getReportItemFacade( context, op ));
		long itemId = -1;
		if ( ( itemId = getDataItemId( op ) ) >= 0
				|| this.validateDataItem( facade, op, response, false ) ) {
			handleGroupByChecked( context, op, response, itemId );
		}
	}

	public void handleChangeDateTimeInterval( IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response )
			throws ExecutionException, SemanticException {
		// Resolves the item the same way as GroupBy, but changes nothing in the design. The group
		// interval detail for the column is only returned to the client, marked as not creating a
		// section. A null detail leaves the response untouched.
		TableFacade facade = ((TableFacade) this.getReportItemFacade( context, op ));
		long itemId = -1;
		if ( ( itemId = getDataItemId( op ) ) >= 0
				|| this.validateDataItem( facade, op, response, false ) ) {
			GroupDetail detail = facade.getGroupInterval( op.getData( ), itemId );
			if ( detail != null ) {
				detail.setCreateSection( false );
				Data data = new Data( );
				data.setGroupDetail( detail );
				this.getUpdateData( data, op, response );
			}
		}
	}

	// returns the data item id given by the "ItemId" operand, or -1 if there is none
	private long getDataItemId( Operation operation )
	{
		// Operand names are compared ignoring case, and the first match wins. Its value must be a
		// decimal long, or Long.parseLong throws NumberFormatException. A null operand array gives
		// -1, which every caller here treats as no item having been chosen.
		Oprand[] operands = operation.getOprand( );
		if ( operands != null )
		{
			for ( int i = 0; i < operands.length; i++ )
			{
				if ( operands[i].getName( )
						.equalsIgnoreCase( "ItemId" ) )
				{
					return Long.parseLong( operands[i].getValue( ) );
				}
			}
		}
		return -1;
	}

	/**
	 * Checks each requested column for ambiguity before an operation runs. isCalculated goes
	 * straight to getDataBindingsInColumn and selects which bindings of the column are counted.
	 * Returns true when there are no column definitions or every column has at most one binding.
	 * On the first column with two or more, it adds an AvailableDataItemList carrying the
	 * operation and those bindings to the response and returns false, so the caller aborts; later
	 * columns are not checked.
	 */
	private boolean validateCaculatedDataItem( TableFacade facade, Operation operation,
			GetUpdatedObjectsResponse response, boolean isOptional, boolean isCalculated)
			throws SemanticException, ExecutionException {
		if ( operation.getData( ).getColumnDefs( ) != null ) {
			TableColumnDefinition[] columnDefs = operation.getData()
					.getColumnDefs().getColumnDef();
			if ( columnDefs != null ) {
				for ( int i = 0; i < columnDefs.length; i++ ) {
					DataItemDetail[] details = facade.getDataBindingsInColumn(
							operation.getData( ).getColumnDefs( )
									.getColumnDef( i ).getIndex( ),
									isCalculated);
					// A column with no bindings is allowed only when isOptional is true; otherwise
					// the whole operation fails with the OperationNotSupported message. An empty
					// array is not null, so it passes both tests.
					if ( details == null && isOptional == false )
						throw new ExecutionException(
								Messages.getString( "ERNITableProcessor.Error.OperationNotSupported" ),
								null );
					// For example, a column holding two bindings yields details.length 2, so both
					// are sent back as choices and the operation is not applied.
					if ( details != null && details.length > 1 ) {
						Data data = new Data( );
						AvailableDataItemList availableDataItemList = new AvailableDataItemList( );
						availableDataItemList.setOperation( operation );
						availableDataItemList.setDataItem( details );
						data.setAvailableDataItemList( availableDataItemList );
						this.getUpdateData( data, operation, response );
						return false;
					}
				}
			}

		}
		return true;
	}

	/**
	 * Variant of the check above that ignores calculated bindings. For each column it fetches the
	 * calculated bindings and all bindings, removes the calculated ones by item id, and applies
	 * the same null and more-than-one rules to what is left. In this class only
	 * ChangeColumnSubtotalFunction uses it.
	 */
	private boolean validateWithoutCaculatedDataItem( TableFacade facade, Operation operation,
			GetUpdatedObjectsResponse response, boolean isOptional) throws SemanticException, ExecutionException {
		if ( operation.getData().getColumnDefs()!=null)
		{
			TableColumnDefinition[] columndefs = operation.getData()
					.getColumnDefs().getColumnDef();
			if ( columndefs != null )
			{
				for ( int i = 0; i < columndefs.length; i++ )
				{
					int col = operation.getData().getColumnDefs().getColumnDef(i)
									.getIndex();
					
					DataItemDetail[] caculatedDetails = facade.getDataBindingsInColumn(col, true);
					DataItemDetail[] allDetails = facade.getDataBindingsInColumn(col, false);
					DataItemDetail[] normalBindingDetails = null;
					if (caculatedDetails!=null && caculatedDetails.length!=0)
					{
						// The result array is sized as all minus calculated, which relies on each
						// calculated binding also appearing in allDetails with the same item id.
						// Example: all ids 7, 8, 9 and calculated id 8 give an array of length 2
						// holding 7 and 9. Two bindings remain, so the column is still ambiguous
						// and the choices are returned.
						normalBindingDetails = new DataItemDetail[allDetails.length - caculatedDetails.length];
						int normalBindingDetailsIndex = 0;
						// keep only the bindings that are not calculated
						for (DataItemDetail allBindingItem : allDetails)
						{
							boolean isCalculatedBinding = false;
							for (DataItemDetail calculatedBindingItem : caculatedDetails)
							{
								if (allBindingItem.getItemId()==calculatedBindingItem
										.getItemId())
								{
									isCalculatedBinding = true;
									break;
								}
							}
							if (!isCalculatedBinding)
							{
								normalBindingDetails[normalBindingDetailsIndex] = allBindingItem;
								normalBindingDetailsIndex++;
							}
						}
					} else
					{
						// With no calculated bindings every binding counts. A null allDetails
						// stays null here and then falls under the isOptional rule below.
						normalBindingDetails = allDetails;
					}

					
					if (normalBindingDetails == null && isOptional == false)
						throw new ExecutionException(
								Messages.getString( "ERNITableProcessor.Error.OperationNotSupported" ),
								null );
					
					if ( normalBindingDetails != null && normalBindingDetails.length > 1)
					{
						Data data = new Data( );
						AvailableDataItemList availableDataItemList = new AvailableDataItemList();
						availableDataItemList.setOperation(operation);
						availableDataItemList.setDataItem( normalBindingDetails );
						data.setAvailableDataItemList( availableDataItemList );
						this.getUpdateData( data, operation, response );
						return false;
					}
				}
			}

		}		
		return true;
	}	
	
	/**
	 * Shorthand used by most handlers here that check a column. It passes isCalculated false to
	 * getDataBindingsInColumn.
	 */
	private boolean validateDataItem( TableFacade facade, Operation operation,
			GetUpdatedObjectsResponse response, boolean isOptional ) throws ExecutionException,
			SemanticException {
		return validateCaculatedDataItem( facade, operation, response,
				isOptional, false );
	}

	private void handleGroupByChecked( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response, long dataItemId ) throws ExecutionException,
			SemanticException, RemoteException {
		// Decides between applying a group and returning interval choices. A summary table always
		// gets the AddGroups action, even when an interval detail exists. For any other table, a
		// non-null GroupDetail is sent back with createSection false and the design is left
		// unchanged. Only a null detail applies AddGroups directly.
		TableFacade facade = ((TableFacade) this.getReportItemFacade( context, operation ));
		GroupDetail detail = facade.getGroupInterval( operation.getData( ),
				dataItemId );
		if ( ( (TableAdapter) facade.getAdapter( ) ).isSummaryTable( ) )
		{
			// GetTableLayout is passed as a handle alongside the action, as in most changing
			// operations here; the last branch makes the same call.
			this.executeAction( new AddGroupsActionHandler( context, operation ),
					context,
					operation,
					response,
					new Method[]{
						getMethodHandle( "GetTableLayout" )
					} );
		}
		else if ( detail != null )
		{
			detail.setCreateSection( false );
			Data data = new Data( );
			data.setGroupDetail( detail );
			this.getUpdateData( data, operation, response );
		}
		else
		{
			this.executeAction( new AddGroupsActionHandler( context, operation ),
					context,
					operation,
					response,
					new Method[]{
						getMethodHandle( "GetTableLayout" )
					} );
		}
	}

	public void handleApplyGroupDetail( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		this.executeAction( new ApplyGroupDetailActionHandler( context,
				operation ), context, operation, response, new Method[]{
				getMethodHandle( "GetTableLayout" )
		} );
	}

	public void handleGetPageBreak( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException, ExecutionException,
			SemanticException {
		// The table id comes from the first operand's value here, while AddColumn and DeleteColumn
		// take it from the target id. Either string goes through getDesignId to become the numeric
		// element id.
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		Data data = new Data( );
		Object o = facade.getPageBreak( operation.getData( ) );
		// getPageBreak answers with either column definitions or a section definition. Any other
		// result, null included, is only logged, and the response gets nothing for this operation.
		if ( o instanceof ColumnDefinitionGroup )
		{
			data.setColumnDefs( (ColumnDefinitionGroup) o );
		}
		else if ( o instanceof SectionDefinition )
		{
			data.setSectionDef( (SectionDefinition) o );
		}
		else
		{
			logger.log( Level.WARNING, "error in get page break" );
			return;
		}
		this.getUpdateData( data, operation, response );
	}

	public void handleSetPageBreak( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		// The trailing false is the same flag that the NGetPage variants of SetColumnProperties
		// and SetAlignment set to true.
		this.executeAction( new SetPageBreakActionHandler( context, operation ),
				context, operation, response, false );
	}

	public void handleUngroupBy( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		// Unlike GroupBy, removing groups runs straight away with no binding check.
		this.executeAction( new RemoveGroupsActionHandler( context, operation ),
				context, operation, response, new Method[]{
						getMethodHandle( "GetTableLayout" )
				} );
	}

	public void handleSectionBy( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException, ExecutionException,
			SemanticException {
		// Unlike GroupBy, validation runs with isOptional true. A column without bindings is
		// therefore not an error, and the checked step still runs with itemId -1.
		TableFacade facade = ((TableFacade) this.getReportItemFacade( context, operation ));
		long itemId = -1;
		if ( ( itemId = getDataItemId( operation ) ) >= 0
				|| this.validateDataItem( facade, operation, response, true ) ) {
			handleSectionByChecked( context, operation, response, itemId );
		}
	}

	/**
	 * Within this class it is called only from handleSectionBy, after the item has been resolved.
	 */
	public void handleSectionByChecked( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response, long dataItemId ) throws RemoteException,
			ExecutionException, SemanticException {
		TableFacade facade = ((TableFacade) this.getReportItemFacade( context, operation ));
		GroupDetail detail = facade.getGroupInterval( operation.getData( ),
				dataItemId );
		if ( detail != null )
		{
			// createSection true marks the returned detail as a section request, the opposite of
			// the GroupBy path. A display name containing the week marker is replaced through
			// AdapterUtil.getBindingNameForWeek, so the name must not be null here.
			detail.setCreateSection( true );
			String name = detail.getBindingDisplayName( );
			if ( name.contains( "__binding_for_firstDayOfWeek" ) )
				detail.setBindingDisplayName( AdapterUtil.getBindingNameForWeek( name ) );
			Data data = new Data( );
			data.setGroupDetail( detail );
			this.getUpdateData( data, operation, response );
		}
		else
		{
			// Without an interval detail, the section is added at once.
			this.executeAction( new AddSectionsActionHandler( context, operation ),
					context,
					operation,
					response,
					new Method[]{
						getMethodHandle( "GetTableLayout" )
					} );
		}

	}

	public void handleUnsectionBy( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		this.executeAction( new RemoveSectionsActionHandler( context, operation ),
				context, operation, response, new Method[]{
						getMethodHandle( "GetTableLayout" )
				} );
	}

	public void handleAddColumn( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException, ExecutionException,
			SemanticException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getTarget( ).getId( ) ) );
		String[] list = null;
		// For a summary table, adding exactly one column first calls validateSubtotalFunction. A
		// non-null list of subtotal names goes back to the client as a SubtotalSelectionList
		// carrying the original operation, and no column is added yet. The assignment to list runs
		// only when the first two tests pass. Adding several columns, or any column to a detail
		// table, goes straight to AddColumnActionHandler.
		if ( ( facade.isSummaryTable( ) )
				&& ( operation.getData( ).getColumnDefs( ).getColumnDef( ).length == 1 )
				&& ( ( list = facade.validateSubtotalFunction( operation ) ) != null ) )
		{
			Data data = new Data( );
			SubtotalSelectionList subList = new SubtotalSelectionList( );
			subList.setOperation( operation );
			Vector vector = new Vector( );
			vector.setValue( list );
			subList.setSubtotals( vector );
			data.setSubtotalSelectionList( subList );
			this.getUpdateData( data, operation, response );
		}
		else
		{
			this.executeAction( new AddColumnActionHandler( context, operation ),
					context, operation, response, new Method[]{
							getMethodHandle( "GetTableLayout" )
					} );
		}
	}

	public void handleDeleteColumn( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException, ExecutionException,
			SemanticException {
		deleteColumn( context, operation, response, false );
	}

	public void handleDeleteColumnNGetPage( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException, ExecutionException,
			SemanticException {
		deleteColumn( context, operation, response, true );
	}

	/**
	 * Shared by DeleteColumn and DeleteColumnNGetPage, which differ only in isNeedToGetPage.
	 */
	private void deleteColumn( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response, boolean isNeedToGetPage )
			throws RemoteException, ExecutionException, SemanticException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getTarget( ).getId( ) ) );
		// Deleting as many columns as the table has, for example 4 of 4, also passes
		// UpdateBindings and GetVisibility and uses the overload without the trailing flags, so
		// isNeedToGetPage has no effect in that case. Deleting 2 of 4 passes only GetTableLayout
		// and ParseReportParameters plus the two flags.
		if ( operation.getData( ).getColumnDefs( ).getColumnDef( ).length == facade.getColumnCount( ) )
		{
			this.executeAction( new DeleteColumnActionHandler( context, operation ),
					context,
					operation,
					response,
					new Method[]{
							getMethodHandle( "UpdateBindings" ),
							getMethodHandle( "GetVisibility" ),
							getMethodHandle( "GetTableLayout" ),
							getMethodHandle( "ParseReportParameters" )
					} );
		}
		else
		{
			this.executeAction( new DeleteColumnActionHandler( context, operation ),
					context,
					operation,
					response,
					new Method[]{
							getMethodHandle( "GetTableLayout" ),
							getMethodHandle( "ParseReportParameters" )
					},
					isNeedToGetPage,
					false );
		}
	}

	public void handleRevertTable( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		// Uses the same four handles as deleting every column and as switching between summary and
		// detail tables.
		this.executeAction( new RevertTableActionHandler( context, operation ),
				context,
				operation,
				response,
				new Method[]{
						getMethodHandle( "UpdateBindings" ),
						getMethodHandle( "GetVisibility" ),
						getMethodHandle( "GetTableLayout" ),
						getMethodHandle( "ParseReportParameters" )
				} );
	}

	public void handleGetSortBindings( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		// Returns the current sort definitions together with the bound columns that
		// getBoundDataColumnsForSort offers, so one reply carries both the state and the choices.
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		SortDefinitionList list = facade.getSortingDefintions( );
		Data data = new Data( );
		data.setSortDefinitionList( list );
		data.setBoundDataColumnList( facade.getBoundDataColumnsForSort( ) );
		this.getUpdateData( data, operation, response );
	}

	public void handleSetSort( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException, ExecutionException,
			SemanticException {
		// The ItemId value is not kept here; it only decides whether validation is needed.
		// Validation is optional, so a column without bindings still sorts.
		TableFacade facade = (TableFacade) this.getReportItemFacade( context, operation );
		if ( getDataItemId( operation ) >= 0
				|| this.validateDataItem( facade, operation, response, true ) ) {
			this.executeAction( new SortColumnActionHandler( context, operation ),
					context,
					operation,
					response,
					new Method[]{
						getMethodHandle( "GetTableLayout" )
					} );
		}
	}

	public void handleSetSortBindings( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		// Called with no method handles, unlike SetSort, which also passes GetTableLayout.
		this.executeAction( new SortBindingsActionHandler( context, operation ),
				context,
				operation,
				response );
	}

	public void handleSortSection( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		this.executeAction( new SortSectionActionHandler( context, operation ),
				context,
				operation,
				response );
	}

	public void handleGetFilter( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		// The column index comes from the first column definition, which the request must carry.
		int col = operation.getData( ).getColumnDefs( ).getColumnDef( 0 ).getIndex( );
		long itemId = -1;
		// When the table already has an advanced filter, short-circuiting skips both the ItemId
		// lookup and validation, so getFilter receives itemId -1.
		if ( facade.hasAdvancedFilter( )
				|| ( itemId = getDataItemId( operation ) ) >= 0 || this.validateDataItem( facade,
				operation,
				response,
				false ) ) {
			Data data = new Data( );
			boolean isNew = false;
			// Only the target id g_TopBottomNDialog sets isNew, which is then passed to getFilter.
			if ("g_TopBottomNDialog".equals( operation.getTarget( )
					.getId( ) ))
			{
				isNew = true;
			}
			Filter filter = facade.getFilter( col, itemId, isNew);
			data.setFilter( filter );
			// Bound columns for filtering are attached only when the returned filter is of the
			// Advanced type.
			if ( FilterType.Advanced.equals( filter.getType( ) ) )
				data.setBoundDataColumnList( facade.getBoundDataColumnsForFilter( ) );
			String isGetOperator = CommonUtil.getOprandValuebyName( operation,
					"getOperators" );
			JSONObject json = new JSONObject( );
			// The operator table is included only when the getOperators operand equals true, in
			// any case. ConditionIsNull is written every time, true when the filter has no
			// condition line list.
			if ( "true".equalsIgnoreCase( isGetOperator ) )
			{
				json = CommonUtil.makeJsonFilterOperators( );
			}
			if ( filter.getConditionLineList( ) == null )
				json.put( "ConditionIsNull", true );
			else
				json.put( "ConditionIsNull", false );
			data.setJson( json.toString( ) );
			this.getUpdateData( data, operation, response );
		}
	}

	public void handleGetSlicerFilter( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		// The table id is read from the operand named talbeIid, spelled exactly as here. Unlike
		// GetFilter, the operator JSON is always built here, with an empty object as fallback when
		// it is null, and isSlicerFilter true is added to it.
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( CommonUtil.getOprandValuebyName( operation,
						"talbeIid" ) ) );
		Data data = new Data( );
		data.setFilter( facade.getSlicerFilter( ) );
		JSONObject json = CommonUtil.makeJsonFilterOperators( );
		if ( json == null )
			json = new JSONObject( );
		json.put( "isSlicerFilter", true );
		data.setJson( json.toString( ) );
		this.getUpdateData( data, operation, response );
	}

	public void handleSetFilter( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		// The handler flag is false here. ValidateFilter builds the same handler with true and
		// reports success or failure instead of passing it to executeAction.
		this.executeAction( new SetFilterActionHandler( context, operation, false ),
				context,
				operation,
				response,
				new Method[]{
						getMethodHandle( "ParseReportParameters" ),
						getMethodHandle( "GetTableLayout" )
				} );
	}

	public void handleValidateFilter( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		// Runs the handler directly instead of through executeAction. If canExecute returns false,
		// b stays false and the invalid-syntax text is returned, exactly as for a failed execute.
		SetFilterActionHandler actionHandler = new SetFilterActionHandler( context,
				operation,
				true );
		boolean b = false;
		if ( actionHandler.canExecute( ) )
		{
			actionHandler.execute( );
			b = actionHandler.succeed( );
		}
		String info;
		if ( b )
		{
			info = ERNIDialogResources.getString( "advancedFilterDialog.text.validSyntax" ); //$NON-NLS-1$
		}
		else
		{
			info = ERNIDialogResources.getString( "advancedFilterDialog.text.invalidSyntax" ); //$NON-NLS-1$
		}
		Data data = new Data( );
		MessageList messageList = new MessageList( );
		messageList.setMessage( new String[]{
			info
		} );
		data.setMessageList( messageList );
		this.getUpdateData( data, operation, response );
		// After the message, handleParseReportParameters adds its own reply to the same response.
		this.handleParseReportParameters( context, operation, response );
	}

	public void handleValidateParameter( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException {
		Locale locale = context.getLocale( );
		Filter filter = operation.getData( ).getFilter( );
		// Expects a filter whose expression has a clause. Only the clause's first operand is
		// checked, against the data type of the clause column.
		FilterClause clause = filter.getExpression( ).getClause( );
		int dataType = clause.getColumnName( ).getDataType( );
		FilterOperand op = clause.getFilterOperand( 0 );
		// A single literal takes precedence: when it is set, the any-of literals are neither
		// checked nor cleared. Each value goes through displayValue2Literal with the context
		// locale, and the returned value is not kept. If that call throws, the method ends before
		// the response is filled.
		if ( op.getLiteral( ) != null )
		{
			ERNIValueValidator.displayValue2Literal( op.getLiteral( ),
					dataType,
					locale );
		}
		else if ( op.getAnyOfLiteral( ) != null )
		{
			int size = op.getAnyOfLiteral( ) == null
					? 0
					: op.getAnyOfLiteral( ).length;
			for ( int j = 0; j < size; j++ )
			{
				ERNIValueValidator.displayValue2Literal( op.getAnyOfLiteral( j ),
						dataType,
						locale );
			}
			// The any-of list is cleared after checking, so the filter echoed back carries no
			// any-of literals.
			op.setAnyOfLiteral( null );
		}
		Data data = new Data( );
		data.setFilter( filter );
		this.getUpdateData( data, operation, response );
	}

	public void handleMoreValuesFilter( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		TableColumnDefinition od = null;
		String filterDetailXml = "";
		// Collects the inputs for getFilterMoreValues. These are the first column definition when
		// column definitions exist (else null), the second operand's value as filter detail XML
		// when more than one operand is sent (else an empty string), the isDataSetField flag, and
		// the target id. The facade builds the whole Data reply.
		if ( operation.getData( ).getColumnDefs( ) != null )
		{
			od = operation.getData( ).getColumnDefs( ).getColumnDef( 0 );
		}
		if ( operation.getOprand( ).length > 1 )
		{
			filterDetailXml = operation.getOprand( )[1].getValue( );
		}
		boolean isDataSetField = false;
		if ( "true".equalsIgnoreCase( CommonUtil.getOprandValuebyName( operation,
				"isDataSetField" ) ) )
		{
			isDataSetField = true;
		}
		String benPathString = operation.getTarget( ).getId( );
		ColumnDefinitionGroup columnDefs = new ColumnDefinitionGroup( new TableColumnDefinition[1] );
		columnDefs.setColumnDef( 0, od );
		Data data = facade.getFilterMoreValues( od, filterDetailXml,
				context.getLocale( ), isDataSetField, benPathString );
		this.getUpdateData( data, operation, response );
	}

	public void handleGetAdvFilterFromSimple( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException, ExecutionException,
			SemanticException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		// Returns the table-level filter with the columns usable in a filter. No column or item
		// check is made.
		BoundDataColumnList bdcl = facade.getBoundDataColumnsForFilter( );
		Filter filter = facade.getTableLevelFilter( );
		Data data = new Data( );
		data.setFilter( filter );
		data.setBoundDataColumnList( bdcl );
		this.getUpdateData( data, operation, response );
	}

	public void handleSetColumnHeader( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		// No layout handle is passed, and the trailing flag is false, as in SetPageBreak.
		this.executeAction( new SetColumnHeaderActionHandler( context, operation ),
				context,
				operation,
				response,
				false );
	}

	public void handleReorderColumn( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		// Column order changes the layout, so GetTableLayout is passed along.
		this.executeAction( new ReorderColumnActionHandler( context, operation ),
				context,
				operation,
				response,
				new Method[]{
					getMethodHandle( "GetTableLayout" )
				} );
	}

	public void handleGetAllColumnName( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		ColumnDefinitionGroup list = facade.getListOfColumnDef( );
		TableAdapter tableAdapter = (TableAdapter) facade.getAdapter( );
		// In a summary table, the first N column definitions are flagged as grouped, N being
		// getSummaryTableDimensionAndAttributesCount. With N = 2, the columns at indexes 0 and 1
		// get isGrouped true. The list must hold at least N entries.
		if ( tableAdapter.isSummaryTable( ) )
		{
			int dimensionAndAttributesCount = tableAdapter.getSummaryTableDimensionAndAttributesCount( );
			for ( int i = 0; i < dimensionAndAttributesCount; i++ )
			{
				list.getColumnDef( )[i].setIsGrouped( true );
			}
		}
		Data data = new Data( );
		data.setColumnDefs( list );
		this.getUpdateData( data, operation, response );
	}

	public void handleGetColumnProperties( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		// Only the first column definition is used. No binding check is made, unlike the format
		// rule and aggregation handlers.
		int columnIndex = operation.getData( )
				.getColumnDefs( )
				.getColumnDef( 0 )
				.getIndex( );
		ColumnDefinitionGroup columnDefs = facade.getColumnProperties( columnIndex );
		Data data = new Data( );
		data.setColumnDefs( columnDefs );
		this.getUpdateData( data, operation, response );
	}

	public void handleSetColumnProperties( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		this.executeAction( new SetColumnPropertiesActionHandler( context,
				operation ), context, operation, response, false );
	}

	public void handleSetColumnPropertiesNGetPage( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		// The only difference from handleSetColumnProperties is the trailing true passed to
		// executeAction.
		this.executeAction( new SetColumnPropertiesActionHandler( context,
				operation ), context, operation, response, true );
	}

	@Override
	public void handleSetAlignment( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		// Overrides the inherited version to use the table alignment handler. SetAlignmentNGetPage
		// differs only by passing true.
		this.executeAction( new SetAlignmentTableActionHandler( context,
				operation ), context, operation, response, false );
	}

	public void handleSetAlignmentNGetPage( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		this.executeAction( new SetAlignmentTableActionHandler( context,
				operation ), context, operation, response, true );
	}

	public void handleApplyColumnFormatRule( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		this.executeAction( new ApplyColumnFormatRuleActionHandler( context,
				operation ), context, operation, response );
	}

	public void handleGetColumnFormatRule( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		long itemId = -1;
		if ( ( itemId = getDataItemId( operation ) ) >= 0
				|| this.validateDataItem( facade, operation, response, false ) ) {
			// The rule lookup uses the first column's index, the resolved itemId (-1 after
			// validation) and the context locale.
			ConditionalFormatting cfs = facade.getColumnFormatRule( operation.getData( )
					.getColumnDefs( )
					.getColumnDef( 0 )
					.getIndex( ),
					itemId,
					context.getLocale( ) );
			// The font on the rule set is a fresh Font passed through FontListConfig.updateFont,
			// not a font read from the column.
			Font f = new Font( );
			cfs.setFont( FontListConfig.getFontConfig( ).updateFont( f ) );
			Data data = new Data( );
			data.setCondFormatting( cfs );
			String isGetOperator = CommonUtil.getOprandValuebyName( operation,
					"getOperators" );
			// Operator JSON is sent only on request. Otherwise this Data carries no JSON at all,
			// whereas GetFilter always sets it.
			if ( "true".equalsIgnoreCase( isGetOperator ) )
			{
				JSONObject operators = CommonUtil.makeJsonCFOperators( );
				data.setJson( operators.toString( ) );
			}
			this.getUpdateData( data, operation, response );
		}
	}

	public void handleApplyColumnFormat( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		this.executeAction( new ApplyColumnFormatActionHandler( context,
				operation ), context, operation, response );
	}

	public void handleShowDetailRow( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		this.executeAction( new ShowDetailActionHandler( context, operation ),
				context,
				operation,
				response,
				new Method[]{
					getMethodHandle( "GetTableLayout" )
				} );
	}

	public void handleHideDetailRow( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		this.executeAction( new HideDetailActionHandler( context, operation ),
				context,
				operation,
				response,
				new Method[]{
					getMethodHandle( "GetTableLayout" )
				} );
	}

	public void handleSuppressDuplicate( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		// Called with no method handles, as is the matching ShowDuplicate below.
		this.executeAction( new NoRepeatValueActionHandler( context, operation ),
				context,
				operation,
				response );
	}

	public void handleShowDuplicate( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		this.executeAction( new RepeatValueActionHandler( context, operation ),
				context,
				operation,
				response );
	}

	public void handleGetAggregation( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		long itemId = -1;
		if ( ( itemId = getDataItemId( operation ) ) >= 0
				|| this.validateDataItem( facade, operation, response, false ) ) {
			// Reads the aggregation settings for the first requested column and the chosen item.
			// It also reads the list from getBoundDataColumnsForAggre, and both go into the reply.
			ColumnDefinitionGroup aggregation = facade.getColumnAggregation( operation.getData( )
					.getColumnDefs( )
					.getColumnDef( 0 )
					.getIndex( ),
					itemId );

			BoundDataColumnList bdcl = facade.getBoundDataColumnsForAggre( );

			// check whether the column value is a week-of-year binding
			for ( TableColumnDefinition tcd : aggregation.getColumnDef( ) )
			{
				// Null definitions and bindings without a display name are skipped. A name with
				// the week marker is rewritten in place with AdapterUtil.getBindingNameForWeek, so
				// the returned definitions carry that name.
				if ( tcd != null )
				{
					BoundDataColumn bdc = tcd.getBoundDataColumn( );
					if ( bdc != null && bdc.getDisplayName( ) != null )
					{
						String colName = bdc.getDisplayName( );
						if ( colName.contains( "__binding_for_firstDayOfWeek" ) )
						{
							bdc.setDisplayName( AdapterUtil.getBindingNameForWeek( colName ) );
						}
					}
				}
			}
			Data data = new Data( );
			data.setBoundDataColumnList( bdcl );
			data.setColumnDefs( aggregation );
			this.getUpdateData( data, operation, response );
		}
	}

	public void handleSetAggregation( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		this.executeAction( new SetColumnAggregationActionHandler( context,
				operation ), context, operation, response, new Method[]{
				getMethodHandle( "GetTableLayout" )
		} );
	}

	public void handleCheckBRDValidity( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		BRDExpression bRDExpression = operation.getData( )
				.getBRDExpression( );
		// Sends the request's expression to the facade and returns whatever checkBRDValidity gives
		// back. No column check is made.
		BRDExpression resultBRDExpression = facade.checkBRDValidity( bRDExpression );
		Data data = new Data( );
		data.setBRDExpression( resultBRDExpression );
		this.getUpdateData( data, operation, response );
	}

	public void handleGetComputedExpressionBoundDataColumns( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response ) throws ExecutionException,
			SemanticException, BirtExpressionParseException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		long itemId = -1;
		// Validation passes isCalculated true, so ambiguity is judged among calculated bindings
		// only. With isOptional false, a column with none of them throws.
		if ( ( itemId = getDataItemId( operation ) ) >= 0
				|| validateCaculatedDataItem( facade,
						operation,
						response,
						false,
						true ) ) {
			ColumnDefinitionGroup cdgs = facade.getComputedExpression( operation.getData( )
					.getColumnDefs( )
					.getColumnDef( 0 )
					.getIndex( ),
					itemId );
			
			// The calculation column list is requested with the binding name of the first returned
			// column definition. GetBoundDataColumnsForAddCalculation asks for the same list with
			// null.
			BoundDataColumnList bcdl = facade.getBoundDataColumnsForCalculation( cdgs.getColumnDef( 0 )
					.getBoundDataColumn( )
					.getName( ) );
			Data data = new Data( );
			data.setColumnDefs( cdgs );
			data.setBoundDataColumnList( bcdl );
			this.getUpdateData( data, operation, response );
		}
	}

	public void handleGetBoundDataColumns( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		BoundDataColumnList bcdl = facade.getBoundDataColumnsForColumn( );
		Data data = new Data( );
		data.setBoundDataColumnList( bcdl );
		JSONObject jsonObject = new JSONObject( );
		boolean isIOSource = false;
		// isIOSource is true only when the facade's dataset adapter is an IODatasetAdapter.
		if ( facade.getDatasetAdapter( ) instanceof IODatasetAdapter )
		{
			isIOSource = true;
		}
		jsonObject.put( "isIOSource", isIOSource );
		HashSet usedBindingNames = facade.getBindingUsedInReportItem( );
		// usedBindingNames is written only for a non-empty set, so the key is absent when no
		// binding is in use.
		if ( !usedBindingNames.isEmpty( ) )
		{
			JSONArray array = new JSONArray( );
			array.addAll( usedBindingNames );
			jsonObject.put( "usedBindingNames", array );
		}
		data.setJson( jsonObject.toString( ) );
		this.getUpdateData( data, operation, response );
	}

	public void handleGetBoundDataColumnsForAddCalculation( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response ) throws Exception {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		BoundDataColumnList bdcl = facade.getBoundDataColumnsForCalculation( null );
		Data data = new Data( );
		data.setBoundDataColumnList( bdcl );
		this.getUpdateData( data, operation, response );
	}

	public void handleAddBoundDataColumn( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		this.executeAction( new AddBoundDataColumnActionHandler( context,
				operation ), context, operation, response );
	}

	public void handleUpdateBoundDataColumn( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		this.executeAction( new UpdateBoundDataColumnActionHandler( context,
				operation ), context, operation, response );
	}

	public void handleUpdateBoundDataColumnOnly( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		// Unlike UpdateBoundDataColumn, this gives the handler the table id from the first
		// operand. It refreshes through GetBoundDataColumnsForAddCalculation rather than the
		// layout and passes a trailing false.
		long tableId = this.getDesignId( operation.getOprand( 0 ).getValue( ) );
		this.executeAction( new UpdateBoundDataColumnActionHandler( context,
				operation, tableId ), context, operation, response, new Method[]{
			getMethodHandle( "GetBoundDataColumnsForAddCalculation" )
		}, false );
	}

	public void handleRefreshForBindingUpdate( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		// Outside enterprise mode this operation does nothing and adds nothing to the response.
		// Otherwise the report is run and rendered through doRunAndRenderReport with false.
		if ( context.isEnterpriseMode( ) )
		{
			this.doRunAndRenderReport( context, operation, response, false );
		}
	}

	public void handleInsertComputedColumn( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		this.executeAction( new InsertComputedColumnActionHandler( context,
				operation ), context, operation, response, new Method[]{
			getMethodHandle( "GetTableLayout" )
		} );
	}

	public void handleEditComputedColumn( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException, ExecutionException,
			SemanticException {
		this.executeAction( new EditComputedColumnActionHandler( context,
				operation ), context, operation, response, new Method[]{
			getMethodHandle( "GetTableLayout" )
		} );
	}

	public void handleGetContextMenuState( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getTarget( ).getId( ) ) );
		ColumnDefinitionGroup dataColumnnDef = null;
		SectionDefinition secDef = null;
		if ( operation.getData( ) != null )
		{
			dataColumnnDef = operation.getData( ).getColumnDefs( );
			secDef = operation.getData( ).getSectionDef( );
		}
		// Priority: a non-empty column definition array wins, then a section definition, then the
		// table itself. With no Data at all, the table menu is returned.
		if ( dataColumnnDef != null && dataColumnnDef.getColumnDef( ) != null
				&& dataColumnnDef.getColumnDef( ).length > 0 )
		{
			// The table id is resolved again from the target id and passed along with the column
			// definitions.
			TableColContextMenuState tableColContextMenu = facade.getTableColContextMenuState( dataColumnnDef.getColumnDef( ),
					getDesignId( operation.getTarget( ).getId( ) ) );
			Data data = new Data( );
			data.setTableColContextMenu( tableColContextMenu );
			this.getUpdateData( data, operation, response );
		}
		else if ( secDef != null )
		{
			TableSectionContextMenuState sectionContextMenu = facade.getTableSectContextMenuState( secDef.getLevel( ) );
			Data data = new Data( );
			data.setTableSectContextMenu( sectionContextMenu );
			this.getUpdateData( data, operation, response );
		}
		else
		{
			TableContextMenuState tableContextMenu = facade.getTableContextMenuState( );
			Data data = new Data( );
			data.setTableContextMenu( tableContextMenu );
			this.getUpdateData( data, operation, response );
		}
	}

	@Override
	public void handleGetTableLayout( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		ReportDesignHandle design = context.getRptDesignHandle( );
		Long id = operation.getTarget( ).getRefElementId( );
		// The referenced element id takes precedence; a null or zero refElementId falls back to
		// the target id. Example: refElementId null gives value 0, so getDesignId of the target id
		// is used.
		long value = id == null ? 0 : id.longValue( );
		if ( value == 0 )
		{
			value = getDesignId( operation.getTarget( ).getId( ) );
		}
		DesignElementHandle tableElement = design.getElementByID( value );
		// If the id names nothing, names an invalid element, or names an element whose definition
		// is not table (compared ignoring case), the layout list for the whole design is returned
		// instead of one table's.
		if ( tableElement == null
				|| !tableElement.isValid( )
				|| !"table".equalsIgnoreCase( tableElement.getDefn( )
						.getName( ) ) )
		{
			TableLayoutList list = this.getDesignFacade( context ).getTableLayoutList( );
			Data data = new Data( );
			data.setTableLayoutList( list );
			this.getUpdateData( data, operation, response );
		}
		else
		{
			TableFacade facade = new TableFacade( design, value );
			TableLayoutList list = facade.getTableLayoutList( );
			Data data = new Data( );
			data.setTableLayoutList( list );
			this.getUpdateData( data, operation, response );
		}

	}

	public void handlePrepareDataFormat( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		long itemId = -1;
		if ( ( itemId = getDataItemId( operation ) ) >= 0
				|| validateDataItem( facade, operation, response, false ) ) {
			ColumnDefinitionGroup columnDefs = facade.getColumnDataFormat( operation.getData( )
					.getColumnDefs( )
					.getColumnDef( 0 )
					.getIndex( ), itemId );
			Data data = new Data( );
			data.setColumnDefs( columnDefs );
			String isGetFormat = CommonUtil.getOprandValuebyName( operation,
					"getFormatString" );
			// Format strings JSON is added only when the getFormatString operand equals true.
			// Column and item resolution is the same as for the format rule.
			if ( "true".equalsIgnoreCase( isGetFormat ) )
			{
				JSONObject formatStrings = CommonUtil.makeJsonFormatString( );
				data.setJson( formatStrings.toString( ) );
			}
			this.getUpdateData( data, operation, response );
		}
	}

	public void handleApplyChartProperties( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		// Also passes GetVisibility, as ShowChartOnly does. The header and section chart variants
		// pass only GetTableLayout.
		this.executeAction( new ApplyChartPropertiesActionHandler( context,
				operation ), context, operation, response, new Method[]{
				getMethodHandle( "GetVisibility" ),
				getMethodHandle( "GetTableLayout" )
		} );
	}

	public void handleApplyHeaderChartProperties( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		this.executeAction( new ApplyHeaderChartPropertiesActionHandler( context,
				operation ), context, operation, response, new Method[]{
			getMethodHandle( "GetTableLayout" )
		} );
	}

	public void handleDeleteHeaderLevelChart( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		long tableId = getDesignId( operation.getTarget( ).getId( ) );
		ReportDesignHandle rptDesignHandle = context.getRptDesignHandle( );
		// The table handle is looked up before the action runs. The cast requires the target id to
		// name a table element; any other element type raises ClassCastException.
		TableHandle tableHandle = (TableHandle) rptDesignHandle.getElementByID( tableId );
		this.executeAction( new DeleteHeaderLevelChartActionHandler( tableHandle,
				context,
				operation ), context, operation, response, new Method[]{
			getMethodHandle( "GetTableLayout" )
		} );
	}

	public void handleEditHeaderLevelChart( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		long tableId = getDesignId( operation.getOprand( 0 ).getValue( ) );
		// The header-level chart is addressed with level -1. EditSectionLevelChart falls back to
		// the same value when no Data is sent.
		int headerLevelChartIndex = -1;
		ReportDesignHandle rptHandle = context.getRptDesignHandle( );
		TableFacade facade = new TableFacade( rptHandle, tableId );
		Data data = loadExistChartData( facade,
				headerLevelChartIndex,
				tableId,
				rptHandle );

		// For an HTML5 chart, the operation's target id is rewritten to g_html5ChartBuilderDialog
		// before the operation is passed to getUpdateData. The chart handle is fetched a second
		// time for this test.
		if ( ChartUtils.isHtml5Chart( facade.getTableLevelChartHandle( headerLevelChartIndex ) ) )
		{
			operation.getTarget( ).setId( "g_html5ChartBuilderDialog" );
		}
		this.getUpdateData( data, operation, response );
	}

	private Data loadNewChartData( TableFacade facade, int sectionLevel, String chartTypeFromApp, long tableId,
			ReportDesignHandle rptDesignHandle ) throws ExtendedElementException, SemanticException,
			ExecutionException {
		// A new chart has no handle yet, so loadChartData gets null together with the chart type
		// the client chose.
		return loadChartData( facade,
				sectionLevel,
				chartTypeFromApp,
				null,
				tableId,
				rptDesignHandle );
	}

	private Data loadExistChartData( TableFacade facade, int sectionLevel, long tableId,
			ReportDesignHandle rptDesignHandle ) throws ExtendedElementException, SemanticException,
			ExecutionException {
		// Type detection tests flash first, then HTML5. Anything else stays chart and takes the
		// classic path in loadChartData.
		String chartTypeFromApp = "chart";
		ExtendedItemHandle chartHandle = facade.getTableLevelChartHandle( sectionLevel );
		if ( ChartUtils.isFlashChart( chartHandle ) )
		{
			chartTypeFromApp = "flashChart";
		}
		else if ( ChartUtils.isHtml5Chart( chartHandle ) )
		{
			chartTypeFromApp = "html5Chart";
		}
		return loadChartData( facade,
				sectionLevel,
				chartTypeFromApp,
				chartHandle,
				tableId,
				rptDesignHandle );
	}

	/**
	 * Builds the reply for the chart builder, with bound columns taken from
	 * getBoundDataColumnsForChart in every case. Flash and HTML5 types get everything in one JSON
	 * string: the chart properties plus a single built-in data mart around the table's data set
	 * metadata. The classic type gets a bound column list, a chart object from ChartAdapter and an
	 * empty JSON object.
	 */
	private Data loadChartData( TableFacade facade, int sectionLevel, String chartTypeFromApp,
			ExtendedItemHandle chartHandle, long tableId, ReportDesignHandle rptDesignHandle )
			throws ExtendedElementException, SemanticException, ExecutionException {
		Data data = new Data( );

		BoundDataColumnList boundDataColumns = facade.getBoundDataColumnsForChart( );
		if ( "flashChart".equals( chartTypeFromApp )
				|| "html5Chart".equals( (chartTypeFromApp) ) )
		{
			JSONObject chart = ChartAdapter.getChartProperties( chartHandle,
					chartTypeFromApp );

			TableAdapter tableAdapter = (TableAdapter) facade.getAdapter( );
			JSONObject ds = tableAdapter.getDataSetMetaData( false );
			JSONArray columns = new JSONArray( );
			// Each bound column becomes a JSON column of type column. hasAction is added only when
			// the table adapter finds an action for the column's expression, so the key is absent
			// otherwise.
			for ( BoundDataColumn bdc : boundDataColumns.getBoundDataColumn( ) )
			{
				JSONObject column = new JSONObject( );
				column.put( "dataType", bdc.getType( ) );
				column.put( "name", bdc.getName( ) );
				column.put( "displayName", bdc.getDisplayName( ) );
				column.put( "isAggregation", bdc.getIsAggregation( ) );
				column.put( "isDimension", bdc.getIsDimension( ) );
				column.put( "type", "column" );
				Expression exp = new Expression( bdc.getExpression( ),
						bdc.getExpressionType( ) );
				if ( tableAdapter.hasAction( exp ) )
				{
					column.put( "hasAction", true );
				}
				columns.add( column );
			}
			ds.put( "columns", columns );

			JSONArray dataSets = new JSONArray( );
			dataSets.add( ds );

			JSONObject dataMart = new JSONObject( );
			dataMart.put( "dataSets", dataSets );
			// The mart name DefaultDataMart and extension ext are fixed values. The DataSet entry
			// below points back to this mart through the same fileName and extension, and names
			// the data object by the data set's name.
			dataMart.put( "fileName", "DefaultDataMart" );
			dataMart.put( "extension", "ext" );
			dataMart.put( "dataSourceName", ds.get( "dataSourceName" ) );

			JSONArray dataMarts = new JSONArray( );
			dataMarts.add( dataMart );

			JSONObject ds1 = new JSONObject( );
			ds1.put( "fileName", dataMart.get( "fileName" ) );
			ds1.put( "extension", dataMart.get( "extension" ) );
			JSONObject dataSet = new JSONObject( );
			dataSet.put( "dataMart", ds1 );
			dataSet.put( "dataSourceName", ds.get( "dataSourceName" ) );
			dataSet.put( "dataObject", ds.get( "name" ) );
			dataSet.put( "isLinkedDataModel", tableAdapter.isLinkedDataModel( ) );
			chart.put( "DataSet", dataSet );
			chart.put( "DataMarts", dataMarts );
			// The level is passed through as given, -1 when no section was specified.
			chart.put( "tableSectionLevel", sectionLevel );
			chart.put( "isSummaryTable", tableAdapter.isSummaryTable( ) );
			data.setJson( chart.toString( ) );
		}
		else
		{
			// On the classic path the JSON is still set, to an empty object, so both paths return
			// a JSON string.
			data.setBoundDataColumnList( boundDataColumns );
			data.setChart( ChartAdapter.getChartProperties( rptDesignHandle,
					chartHandle,
					tableId,
					sectionLevel ) );
			data.setJson( new JSONObject( ).toString( ) );
		}
		return data;
	}

	public void handleApplySectionChartProperties( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response ) throws RemoteException {
		this.executeAction( new ApplySectionChartPropertiesActionHandler( context,
				operation ), context, operation, response, new Method[]{
			getMethodHandle( "GetTableLayout" )
		} );
	}

	public void handleDeleteSectionLevelChart( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		long tableId = getDesignId( operation.getTarget( ).getId( ) );
		ReportDesignHandle rptDesignHandle = context.getRptDesignHandle( );
		// Mirrors DeleteHeaderLevelChart, with the same cast requirement, but uses the
		// section-level handler.
		TableHandle tableHandle = (TableHandle) rptDesignHandle.getElementByID( tableId );
		this.executeAction( new DeleteSectionLevelChartActionHandler( tableHandle,
				context,
				operation ), context, operation, response, new Method[]{
			getMethodHandle( "GetTableLayout" )
		} );
	}

	public void handleEditSectionLevelChart( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		ReportDesignHandle rptDesignHandle = context.getRptDesignHandle( );
		long tableId = getDesignId( operation.getOprand( 0 ).getValue( ) );
		TableFacade facade = new TableFacade( rptDesignHandle, tableId );
		int sectionLevel = -1;
		// When Data is present, its section definition must be set. Without Data the level stays
		// -1, and the header-level chart is loaded.
		if ( operation.getData( ) != null )
		{
			sectionLevel = operation.getData( ).getSectionDef( ).getLevel( );
		}

		Data data = loadExistChartData( facade,
				sectionLevel,
				tableId,
				rptDesignHandle );

		if ( ChartUtils.isHtml5Chart( facade.getTableLevelChartHandle( sectionLevel ) ) )
		{
			operation.getTarget( ).setId( "g_html5ChartBuilderDialog" );
		}

		this.getUpdateData( data, operation, response );
	}

	public void handleGetInsertChartData( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		ReportDesignHandle rptDesignHandle = context.getRptDesignHandle( );
		long tableId = -1;
		String chartType = "chart";
		// Operands are matched by exact, case-sensitive name: tableIid sets the table and
		// chartCategory sets the chart type. Other operands are ignored, and without tableIid the
		// facade is built for id -1.
		for ( Oprand oprand : operation.getOprand( ) )
		{
			String oprandName = oprand.getName( );
			if ( oprandName.equals( "tableIid" ) )
			{
				tableId = getDesignId( oprand.getValue( ) );

			}
			else if ( oprandName.equals( "chartCategory" ) )
			{
				chartType = oprand.getValue( );
			}
		}

		TableFacade facade = new TableFacade( rptDesignHandle, tableId );
		TableAdapter tableAdapter = (TableAdapter) facade.getAdapter( );
		if ( tableAdapter.isSummaryTable( ) )
		{
			// A summary table needs at least one group for the x axis and at least one column
			// beyond its dimension and attribute columns for the y axis. Example: 5 columns with 2
			// dimension or attribute columns give yAxisCount 3. When there are no groups, the
			// no-dimension error is thrown first.
			int xAxisCount = tableAdapter.getERNIGroupCount( );
			int gridCount = tableAdapter.getSummaryTableDimensionAndAttributesCount( );
			int yAxisCount = tableAdapter.getColumnCount( ) - gridCount;

			if ( xAxisCount == 0 )
			{
				throw new ExecutionException( Messages.getString( "ERNITableProcessor.Error.ChartErrorNoDimensionForSummaryTable" ), null );
			}
			if ( yAxisCount == 0 )
			{
				throw new ExecutionException( Messages.getString( "ERNITableProcessor.Error.ChartErrorNoMeasureForSummaryTable" ), null );
			}
		}

		// Unlike EditSectionLevelChart, a missing section definition is tolerated here and leaves
		// the level at -1.
		int sectionLevel = -1;
		if ( operation.getData( ) != null && operation.getData( ).getSectionDef( ) != null )
		{
			sectionLevel = operation.getData( ).getSectionDef( ).getLevel( );
		}

		Data data = loadNewChartData( facade,
				sectionLevel,
				chartType,
				tableId,
				rptDesignHandle );
		this.getUpdateData( data, operation, response );
	}

	public void handleSetSectionAttr( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception {
		this.executeAction( new SetSectionAttributeActionHandler( context,
				operation ), context, operation, response, new Method[]{
			getMethodHandle( "GetTableLayout" )
		} );
	}

	@Override
	public void handleGetFont( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		TableFacade facade = (TableFacade) this.getReportItemFacade( context, operation );
		long itemId = -1;
		// A cell definition in the request skips both the ItemId lookup and validation, so getFont
		// receives itemId -1. A null font adds nothing to the response.
		if ( operation.getData( ).getCellDef( ) != null
				|| ( itemId = getDataItemId( operation ) ) >= 0 || validateDataItem( facade,
				operation,
				response,
				false ) ) {
			Font font = facade.getFont( operation.getData( ), itemId );
			if ( font != null )
			{
				Data data = new Data( );
				// When columns are addressed, the reply also carries one column definition holding
				// the first column's index and the name of the resolved binding.
				if ( operation.getData( ).getColumnDefs( ) != null )
				{
					int columnIndex = operation.getData( )
							.getColumnDefs( )
							.getColumnDef( 0 )
							.getIndex( );
					String binding = facade.getDataBindingName( columnIndex, itemId );
					ColumnDefinitionGroup cdg = new ColumnDefinitionGroup( );
					cdg.setColumnDef( new TableColumnDefinition[1] );
					TableColumnDefinition column = new TableColumnDefinition( );
					column.setIndex( columnIndex );
					BoundDataColumn bdc = new BoundDataColumn( );
					bdc.setName( binding );
					column.setBoundDataColumn( bdc );
					cdg.setColumnDef( 0, column );
					data.setColumnDefs( cdg );
				}
				// The font passes through FontListConfig.updateFont before it is returned.
				data.setFont( FontListConfig.getFontConfig( ).updateFont( font ) );
				this.getUpdateData( data, operation, response );
			}
		}
	}

	public void handleMergeColumns( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		this.executeAction( new MergeColumnsActionHandler( context, operation ),
				context,
				operation,
				response,
				new Method[]{
					getMethodHandle( "GetTableLayout" )
				} );
	}

	public void handleShowChartOnly( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		this.executeAction( new ShowChartOnlyActionHandler( context, operation ),
				context,
				operation,
				response,
				new Method[]{
						getMethodHandle( "GetVisibility" ),
						getMethodHandle( "GetTableLayout" )
				} );
	}

	public void handleShowAllInTable( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		this.executeAction( new ShowAllInTableActionHandler( context, operation ),
				context,
				operation,
				response,
				new Method[]{
					getMethodHandle( "GetTableLayout" )
				} );
	}

	public void handleSwitchToSummaryTable( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		// The summary switch handler also receives the response, unlike the detail switch handler;
		// both pass the same four handles.
		this.executeAction( new SwitchToSummaryTableActionHandler( context,
				operation, response ), context, operation, response, new Method[]{
				getMethodHandle( "UpdateBindings" ),
				getMethodHandle( "GetVisibility" ),
				getMethodHandle( "GetTableLayout" ),
				getMethodHandle( "ParseReportParameters" )
		} );
	}

	public void handleSwitchToDetailTable( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		this.executeAction( new SwitchToDetailTableActionHandler( context,
				operation ), context, operation, response, new Method[]{
				getMethodHandle( "UpdateBindings" ),
				getMethodHandle( "GetVisibility" ),
				getMethodHandle( "GetTableLayout" ),
				getMethodHandle( "ParseReportParameters" )
		} );
	}

	public void handleChangeColumnSubtotalFunction( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException, ExecutionException,
			SemanticException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getTarget( ).getId( ) ) );
		// Subtotal choices are offered unless the first column is a merged column in a summary
		// table. When validateSubtotalFunction returns a list, it is sent back with the operation,
		// and nothing changes.
		if ( !( (TableAdapter) facade.getAdapter( ) ).isMergedColumnInSummaryTable( operation.getData( )
				.getColumnDefs( )
				.getColumnDef( )[0].getIndex( ) ) )
		{
			String[] list = facade.validateSubtotalFunction( operation );
			if ( list != null )
			{
				Data data = new Data( );
				SubtotalSelectionList subList = new SubtotalSelectionList( );
				subList.setOperation( operation );
				Vector vector = new Vector( );
				vector.setValue( list );
				subList.setSubtotals( vector );
				data.setSubtotalSelectionList( subList );
				this.getUpdateData( data, operation, response );
				return;
			}
		}
		long itemId = -1;
		// Ambiguity is judged without calculated bindings and with isOptional true. The subtotal
		// function change then runs with the GetVisibility and GetTableLayout handles.
		if ( ( itemId = getDataItemId( operation ) ) >= 0
				|| validateWithoutCaculatedDataItem( facade, operation, response, true ) ) {
			this.executeAction( new ChangeColumnSubtotalFunctionHandler( context,
					operation ), context, operation, response, new Method[]{
					getMethodHandle( "GetVisibility" ),
					getMethodHandle( "GetTableLayout" )
			} );
		}
	}

	public void handleQueryGroup( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		ReportDesignHandle rptDesignHandle = context.getRptDesignHandle( );
		long designId = getDesignId( operation.getOprand( 0 ).getValue( ) );
		TableFacade facade = new TableFacade( rptDesignHandle, designId );
		// Returns the table's groups, with no column check.
		TableGroups tableGroups = facade.getTableGroups( );
		Data data = new Data( );
		data.setTableGroups( tableGroups );
		this.getUpdateData( data, operation, response );
	}

	public void handleQueryGroupForMove( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		ReportDesignHandle rptDesignHandle = context.getRptDesignHandle( );
		long designId = getDesignId( operation.getOprand( 0 ).getValue( ) );
		TableFacade facade = new TableFacade( rptDesignHandle, designId );
		// Requires column definitions in the request. The facade's JSON answer is sent back as is.
		JSONObject json = facade.getTableGroupsForMove( operation.getData( )
				.getColumnDefs( )
				.getColumnDef( ) );
		Data data = new Data( );
		data.setJson( json.toString( ) );
		this.getUpdateData( data, operation, response );
	}

	public void handleQueryGroupForFilter( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, SemanticException {
		ReportDesignHandle rptDesignHandle = context.getRptDesignHandle( );
		long designId = getDesignId( operation.getOprand( 0 ).getValue( ) );
		TableFacade facade = new TableFacade( rptDesignHandle, designId );
		// The group names for filtering come back as a Vector in the Data's group names field.
		Vector vector = facade.getTableGroupsForFilter( );
		Data data = new Data( );
		data.setGroupNames( vector );
		this.getUpdateData( data, operation, response );
	}

	public void handleMoveToGroup( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException, ExecutionException,
			SemanticException {
		TableFacade facade = (TableFacade) this.getReportItemFacade( context, operation );
		// Here only an ItemId greater than zero skips validation; an ItemId of 0 is validated like
		// a missing one. Validation is optional.
		if ( getDataItemId( operation ) > 0
				|| this.validateDataItem( facade, operation, response, true ) ) {
			this.executeAction( new ApplyMoveToGroupActionHandler( context,
					operation ), context, operation, response, new Method[]{
				getMethodHandle( "GetTableLayout" )
			} );
		}
	}

	public void handleMoveToDetail( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		// Runs without any binding check, unlike MoveToGroup.
		this.executeAction( new ApplyMoveToDetailActionHandler( context,
				operation ), context, operation, response, new Method[]{
			getMethodHandle( "GetTableLayout" )
		} );
	}

	public void handleHideColumn( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		this.executeAction( new HideColumnActionHandler( context, operation ),
				context,
				operation,
				response,
				new Method[]{
					getMethodHandle( "GetTableLayout" )
				} );
	}

	public void handleShowColumns( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		this.executeAction( new ShowColumnsActionHandler( context, operation ),
				context,
				operation,
				response,
				new Method[]{
					getMethodHandle( "GetTableLayout" )
				} );
	}

	public void handleShowHyperlink( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		// Showing and hiding hyperlinks pass no method handles.
		this.executeAction( new ShowHyperlinkActionHandler( context, operation ),
				context,
				operation,
				response );
	}

	public void handleHideHyperlink( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException {
		this.executeAction( new HideHyperlinkActionHandler( context, operation ),
				context,
				operation,
				response );
	}

	public void handleGetHiddenColumns( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException, RemoteException,
			SemanticException {

		TableFacade tableFacade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );

		ColumnDefinitionGroup columns = tableFacade.getListOfColumnDef( );

		TableColumnDefinition[] columnDefs = columns.getColumnDef( );

		List<TableColumnDefinition> definessList = new ArrayList<TableColumnDefinition>( );

		// Keeps only the hidden columns, in table order. The loop index i goes to
		// getDataBindingsInRealColumn, so the definitions must line up with real column positions.
		for ( int i = 0; i < columnDefs.length; i++ )
		{
			TableColumnDefinition tableColumnDefinition = columnDefs[i];
			if ( tableColumnDefinition.getHidden( ) )
			{
				definessList.add( tableColumnDefinition );

				List<DataDetail> dataDetails = tableFacade.getDataBindingsInRealColumn( i,
						false );
				// A hidden column with several bindings gets a header built from all their display
				// names. Example: Qty and Price build |Qty|Price, and substring(1) drops the
				// leading bar to give Qty|Price. A column with one binding keeps its header.
				if ( dataDetails.size( ) > 1 )
				{
					String header = "";
					for ( int j = 0; j < dataDetails.size( ); j++ )
					{
						DataDetail dataDetail = dataDetails.get( j );
						header += "|" + dataDetail.getDisplayName( );
					}
					tableColumnDefinition.setHeader( header.substring( 1 ) );
				}

			}
		}

		// The new group holds only the hidden definitions; when no column is hidden, it holds an
		// empty array.
		columns = new ColumnDefinitionGroup( );
		columns.setColumnDef( definessList.toArray( new TableColumnDefinition[0] ) );

		Data data = new Data( );
		data.setColumnDefs( columns );

		this.getUpdateData( data, operation, response );
	}

	public void handleBindDataMart( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException, ExecutionException,
			SemanticException {
		this.executeAction( new BindDataMartActionHandler( context, operation ),
				context,
				operation,
				response );
	}

	public void handleApplyTableBuilder( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException, ExecutionException,
			SemanticException {
		// Passes five handles, including GetDatasets. BindDataset passes the same five with the
		// last two in the other order.
		this.executeAction( new ApplyTableBuilderActionHandler( context,
				operation ), context, operation, response, new Method[]{
				getMethodHandle( "UpdateBindings" ),
				getMethodHandle( "GetDatasets" ),
				getMethodHandle( "ParseReportParameters" ),
				getMethodHandle( "GetTableLayout" ),
				getMethodHandle( "GetVisibility" )
		} );
	}

	public void handleBindDataset( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException, SemanticException,
			ExecutionException {
		this.executeAction( new BindDatasetActionHandler( context, operation ),
				context, operation, response, new Method[]{
						getMethodHandle( "UpdateBindings" ),
						getMethodHandle( "GetDatasets" ),
						getMethodHandle( "ParseReportParameters" ),
						getMethodHandle( "GetVisibility" ),
						getMethodHandle( "GetTableLayout" )
				} );
	}

	public void handleApplyHyperlink( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws RemoteException, SemanticException,
			ExecutionException {
		TableFacade facade = (TableFacade) this.getReportItemFacade( context, operation );
		// Validation is optional, as for SetSort, and a positive or zero ItemId skips it.
		if ( getDataItemId( operation ) >= 0
				|| this.validateDataItem( facade, operation, response, true ) ) {
			this.executeAction( new ApplyHyperlinkActionHandler( context,
					operation ), context, operation, response, new Method[]{
				getMethodHandle( "GetTableLayout" )
			} );
		}
	}

	public void handleGetHyperlink( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws SemanticException, ExecutionException {
		TableFacade facade = new TableFacade( context.getRptDesignHandle( ),
				getDesignId( operation.getOprand( 0 ).getValue( ) ) );
		long itemId = -1;
		if ( ( itemId = getDataItemId( operation ) ) >= 0
				|| this.validateDataItem( facade, operation, response, false ) ) {
			// The facade receives the resolved itemId and the whole operation, and its JSON is
			// sent back as is. Validation is not optional here.
			JSONObject json = facade.getHyperlink( itemId, operation );
			Data data = new Data( );
			data.setJson( json.toString( ) );
			this.getUpdateData( data, operation, response );
		}
	}
}

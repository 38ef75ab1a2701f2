/*
 * Routes crosstab operations to action handlers. Each name in opList has a public handle<Name>
 * method here. That method builds a new action handler from the request context, the incoming
 * Operation and the response being filled, then passes it to the inherited executeAction. The name
 * list and the shared operator table reach the base class through getOperatorList and getOpMap.
 * Most methods run one handler, but handleGetCrosstabAll, handleApplyTheme and handleSwitchView
 * pass other handlers into the constructor of the one they execute, so those inner handlers are
 * reached only through the outer object. Every handler in one call writes into the same
 * GetUpdatedObjectsResponse.
 */
package com.obvivio.da.soapengine.processor;

import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.crosstab.DAAddComputedMeasureActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAAddDimensionActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAAddDimensionsActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAAddMeasureActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAAddMeasureGroupActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAApplyFilterActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAApplyFormatActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAApplyOptionsActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAApplySortActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAApplyThemeActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DACacheMetaDataActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAChangeChartViewMeasureActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAChangeMeasureDirectionActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAClearFilterActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DADeleteDimensionActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DADeleteFilterActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DADeleteMeasureActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DADrillDimensionActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DADrillDimensionNActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DADropChartViewActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAEditComputedMeasureActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAEditDimensionActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAEditMeasureActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAExtractDataActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAFilterSummaryActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAFilterValueFromLevelActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAGetCrosstabActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAGetDrillerActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAGetFilterActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAGetFormatRulesActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAGetSorterActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAGetTopBottomNFilterActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAHideDetailActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DALoadThemesActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAMoreValuesFilterActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAPivotActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAQueryChartViewActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAQueryChartViewMenuActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAQueryFontActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAQueryFormatActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DARefreshDataActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DARemoveChartViewSeriesActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAReorderDimensionActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAReorderMeasureActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DASetAlignmentActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DASetAttributesActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DASetCellsWidthActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DASetColumnWidthActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DASetFontActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DASetFormatRulesActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DASetLevelHeaderVisibilityActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DASetMeasureHeaderVisibilityActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DASetRowHeightActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DASetTextActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DASetTotalsActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAShowDetailActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DASwitchViewActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAUpdateChartViewActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAValidateComputedMeasureActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.service.actionhandler.DAGetExportRenderOptionsActionHandler;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.Hashtable;

/**
 * Declares no instance fields of its own, so all per-request data arrives through method
 * parameters. Each handle method builds its handler fresh, so nothing a handler records survives
 * to the next operation unless it is written into daContext or theUpdatedObjs. Every handle method
 * declares DAExecutionException and adds no handling of its own, so whatever a constructor or
 * executeAction throws passes straight to the caller.
 */
public class DACrosstabProcessor extends DAComponentProcessor {
	/**
	 * Static, so one table is shared by every DACrosstabProcessor. Nothing in this class puts
	 * entries in it, so any contents come through the reference that getOpMap hands out. It is a
	 * raw Hashtable, so keys and values are untyped and readers must cast what they get back.
	 */
	static protected Hashtable operatorMap = new Hashtable();
	/**
	 * Every entry has a matching public handle<Name> method below, spelled exactly the same, for
	 * example GetSort with handleGetSort and SetCellWidth with handleSetCellWidth. Keep the two in
	 * step when adding or renaming an operation. The string follows the method name, not the
	 * handler class, which differs in several places. The final modifier fixes only the array
	 * reference; its elements can still be reassigned by anything holding the array.
	 */
	static protected final String[] opList = new String[]{
		"GetCrosstabAll", "GetCrosstab", "AddDimension", "AddDimensions", "EditDimension", 
		"DeleteDimension", "AddMeasure", "AddMeasureGroup", "EditMeasure", "DeleteMeasure", "SetMeasureHeaderVisibility", "SetLevelHeaderVisibility", 
		"ApplySort", "GetSort", "ApplyFilter", "GetFilter", "GetTopBottomNFilter", "FilterValueFromLevel", "MoreValuesFilter", 
		"ShowDetail", "HideDetail", "Pivot", "ChangeMeasureDirection", "ApplyOptions", "ReorderDimension", "ReorderMeasure", 
		"SetTotals", "DrillDimension", "DrillDimensionN", "ValidateComputedMeasure", "AddComputedMeasure", "EditComputedMeasure",
		"SetAlignment", "QueryFont", "SetFont", "QueryFormat", "ApplyFormat", "GetDriller", "GetFormatRules", "SetFormatRules", 
		"SetColumnWidth", "SetRowHeight", "SetText", "FilterSummary", "DeleteFilter", "ClearFilter", 
		"LoadThemes", "ApplyTheme", "QueryChartView", "QueryChartViewMenu", "ChangeChartViewMeasure", "RemoveChartViewSeries", "SwitchView", "UpdateChartView", "DropChartView",
		"ExportReport","ExtractData", "SetAttributes", "SetCellWidth", "RefreshData"
	};
	

	
	/**
	 * Returns the shared static array itself rather than a copy, so every processor reports the
	 * same list and a change to an element is seen by all of them.
	 */
	protected String[] getOperatorList() {
		return opList;
	}	
	/**
	 * Hands out the live static table rather than a snapshot, so anything stored through this
	 * reference is visible to every other DACrosstabProcessor.
	 */
	protected Hashtable getOpMap() {
		return operatorMap;
	}		

	/**
	 * Serves a full crosstab load by building a chain of handlers from the inside out. A filter
	 * summary handler goes into a metadata cache handler, that goes into a theme loader, and the
	 * theme loader goes into a crosstab handler built with four true flags. Only the outermost
	 * handler is given to executeAction, so the inner three run only as and when the handler
	 * holding them invokes them. All four share one context, operation and response, so whatever
	 * each adds lands in a single reply.
	 */
	public void handleGetCrosstabAll(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs)
	        throws DAExecutionException {
		
		// Built first because each later constructor needs the handler made on the line before;
		// reordering these lines would leave a reference to a variable not yet declared. The
		// filter summary handler is created inline and never executed directly here.
		DACacheMetaDataActionHandler cacheHandler = new DACacheMetaDataActionHandler(daContext, operation, theUpdatedObjs, new DAFilterSummaryActionHandler(daContext, operation, theUpdatedObjs), true);
		// Uses the four-argument constructor that takes a nested handler, unlike handleLoadThemes,
		// which builds the same class with none.
		DALoadThemesActionHandler themeHandler = new DALoadThemesActionHandler(daContext, operation, theUpdatedObjs, cacheHandler);
		// Compared with handleGetCrosstab, this adds four true flags and the nested theme handler.
		// What each flag switches on is decided inside DAGetCrosstabActionHandler, not here.
		DAGetCrosstabActionHandler crosstabHandler = new DAGetCrosstabActionHandler(daContext, operation, theUpdatedObjs, true, true, true, true, themeHandler);
		executeAction(crosstabHandler, daContext, operation, theUpdatedObjs);
	}

	public void handleGetCrosstab(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs)
	        throws DAExecutionException{
		// Plain three-argument constructor with no flags and no nested handler, so no metadata
		// caching, theme loading or filter summary is wired in, unlike handleGetCrosstabAll.
		DAGetCrosstabActionHandler crosstabHandler = new DAGetCrosstabActionHandler(daContext, operation, theUpdatedObjs);
		executeAction(crosstabHandler, daContext, operation, theUpdatedObjs);
	}
	
	public void handleChangeMeasureDirection(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs)
	        throws DAExecutionException{
		executeAction(new DAChangeMeasureDirectionActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	
	public void handleApplyOptions(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs)
	        throws DAExecutionException{
		executeAction(new DAApplyOptionsActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	
	public void handlePivot(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs)
	        throws DAExecutionException{
		// Pivot runs as a single handler with nothing chained after it, so any rebuilt layout must
		// be placed in theUpdatedObjs by the pivot handler itself.
		executeAction(new DAPivotActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}

	public void handleAddDimension(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs)
	        throws DAExecutionException{
		executeAction(new DAAddDimensionActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}

	public void handleAddDimensions(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs)
	        throws DAExecutionException{
		// AddDimensions has its own handler class rather than looping over the single-dimension
		// handler used by handleAddDimension.
		executeAction(new DAAddDimensionsActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}

	public void handleEditDimension(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAEditDimensionActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}

	public void handleDeleteDimension(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DADeleteDimensionActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	
	public void handleDrillDimension(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DADrillDimensionActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}

	public void handleDrillDimensionN(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		// DrillDimensionN uses a separate handler class from DrillDimension, so the two operations
		// share no code at this level.
		executeAction(new DADrillDimensionNActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	public void handleAddComputedMeasure(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAAddComputedMeasureActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	
	
	public void handleEditComputedMeasure(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAEditComputedMeasureActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}

	/**
	 * Validation is its own operation. handleAddComputedMeasure and handleEditComputedMeasure do
	 * not call it first, so any check before saving happens inside those handlers or on the
	 * caller's side.
	 */
	public void handleValidateComputedMeasure(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAValidateComputedMeasureActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}

	public void handleGetDriller(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAGetDrillerActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	public void handleAddMeasure(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAAddMeasureActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}

	public void handleAddMeasureGroup(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		// AddMeasureGroup is dispatched separately from AddMeasure, each with its own handler
		// class.
		executeAction(new DAAddMeasureGroupActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}

	public void handleEditMeasure(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAEditMeasureActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	public void handleSetMeasureHeaderVisibility(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DASetMeasureHeaderVisibilityActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	public void handleSetLevelHeaderVisibility(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		// Level header visibility and measure header visibility go to different handler classes,
		// so a change to one operation does not touch the other.
		executeAction(new DASetLevelHeaderVisibilityActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	public void handleDeleteMeasure(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DADeleteMeasureActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	public void handleApplySort(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAApplySortActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	
	public void handleGetSort(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		// The operation is named GetSort, but the handler class is DAGetSorterActionHandler. Only
		// the method name has to match the opList entry.
		executeAction(new DAGetSorterActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}

	public void handleSetColumnWidth(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{		
		// Column width, row height and the SetCellWidth operation further down are three separate
		// operations, each with its own handler.
		executeAction(new DASetColumnWidthActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	public void handleSetRowHeight(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DASetRowHeightActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}

	public void handleGetFilter(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAGetFilterActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	public void handleGetTopBottomNFilter(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		// The top/bottom-N filter query has a handler distinct from the general GetFilter one
		// above.
		executeAction(new DAGetTopBottomNFilterActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	public void handleMoreValuesFilter(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAMoreValuesFilterActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	public void handleApplyFilter(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		// Applying a filter is one handler call; no filter summary handler is chained in here as
		// it is in handleGetCrosstabAll.
		executeAction(new DAApplyFilterActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}
	public void handleShowDetail(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAShowDetailActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);
	}
	public void handleHideDetail(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		// ShowDetail and HideDetail are separate handler classes, not one handler with a flag.
		executeAction(new DAHideDetailActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}
	public void handleReorderDimension(IDAContext daContext,Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAReorderDimensionActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}		
	public void handleReorderMeasure(IDAContext daContext,Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		// Measure reordering is dispatched apart from dimension reordering, each through its own
		// handler.
		executeAction(new DAReorderMeasureActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}
	public void handleSetTotals(IDAContext daContext,Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DASetTotalsActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}
	public void handleSetAlignment(IDAContext daContext,Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DASetAlignmentActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}

	public void handleQueryFont(IDAContext daContext,Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAQueryFontActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}

	public void handleSetFont(IDAContext daContext,Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		// QueryFont and SetFont are split into read and write operations with separate handlers;
		// the same split is used for QueryFormat and ApplyFormat below.
		executeAction(new DASetFontActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}
	public void handleQueryFormat(IDAContext daContext,Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAQueryFormatActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}
	public void handleApplyFormat(IDAContext daContext,Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAApplyFormatActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}
	public void handleSetText(IDAContext daContext,Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DASetTextActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}
	public void handleGetFormatRules(IDAContext daContext,Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAGetFormatRulesActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}
	public void handleSetFormatRules(IDAContext daContext,Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		// Pairs with handleGetFormatRules: one handler reads the rules and this one writes them,
		// each on its own request.
		executeAction(new DASetFormatRulesActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}
	public void handleFilterSummary(IDAContext daContext,Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		// The same handler class is nested inside the cache handler in handleGetCrosstabAll. Here
		// it is the object executed directly, with no cache handler around it.
		executeAction(new DAFilterSummaryActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}
	public void handleDeleteFilter(IDAContext daContext,Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DADeleteFilterActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}
	public void handleClearFilter(IDAContext daContext,Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		// ClearFilter and DeleteFilter go to different handler classes, so their effects are
		// defined separately.
		executeAction(new DAClearFilterActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);		
	}	
	
	public void handleFilterValueFromLevel(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException{
		executeAction(new DAFilterValueFromLevelActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);			
	}

	
	public void handleLoadThemes(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException {
		// Standalone theme load with no nested handler. handleGetCrosstabAll, handleApplyTheme and
		// handleSwitchView each build their own DALoadThemesActionHandler instead of calling this
		// method.
		executeAction(new DALoadThemesActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);			
	}
	
	public void handleApplyTheme(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException {
		// The theme loader is built first and passed into the apply handler's constructor. Only
		// the apply handler goes to executeAction, so the loader runs only if the apply handler
		// invokes it.
		DALoadThemesActionHandler loadThemes = new DALoadThemesActionHandler(daContext, operation, theUpdatedObjs);
		executeAction(new DAApplyThemeActionHandler(daContext, operation, theUpdatedObjs, loadThemes), daContext, operation, theUpdatedObjs);			
	}
	
	public void handleQueryChartView (IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException {
		executeAction(new DAQueryChartViewActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);			
	}
	
	public void handleQueryChartViewMenu(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException {
		// Querying the chart view and its menu are separate operations with separate handlers.
		executeAction(new DAQueryChartViewMenuActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);			
	}
	
	public void handleSwitchView(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException {
		// Same shape as handleApplyTheme: a fresh theme loader is nested in the switch-view
		// handler, and only the outer handler is executed.
		DALoadThemesActionHandler loadThemes = new DALoadThemesActionHandler(daContext, operation, theUpdatedObjs);
		executeAction(new DASwitchViewActionHandler(daContext, operation, theUpdatedObjs,loadThemes), daContext, operation, theUpdatedObjs);			
	}
	
	public void handleUpdateChartView(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException {
		executeAction(new DAUpdateChartViewActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);			
	}
	
	public void handleChangeChartViewMeasure(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException {
		executeAction(new DAChangeChartViewMeasureActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);			
	}
	
	public void handleRemoveChartViewSeries(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException {
		// Each chart view change, whether measure, series removal, update or drop, has its own
		// operation name and handler class; none of them calls another here.
		executeAction(new DARemoveChartViewSeriesActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);			
	}
	
	public void handleDropChartView(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException {
		executeAction(new DADropChartViewActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);			
	}
	public void handleExportReport(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException {
		// The operation is named ExportReport, but its handler comes from the service action
		// handler package and is named for export render options rather than matching the
		// operation name.
		executeAction(new DAGetExportRenderOptionsActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);			
	}	
	
	public void handleSetAttributes(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException {		
		// SetAttributes is dispatched like the formatting setters, one new handler per call.
		executeAction(new DASetAttributesActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);			
	}
	public void handleSetCellWidth(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException {		
		// The operation is singular SetCellWidth, while the handler class is the plural
		// DASetCellsWidthActionHandler; the opList entry must match the method name, not the
		// class.
		executeAction(new DASetCellsWidthActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);			
	}	
	public void handleExtractData(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException {		
		// Data extraction runs as a single handler and writes its result into the same response
		// object as every other operation.
		executeAction(new DAExtractDataActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);			
	}	
	public void handleRefreshData(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse theUpdatedObjs) throws DAExecutionException {		
		// RefreshData builds one handler only; the metadata cache and theme handlers used by
		// handleGetCrosstabAll are not constructed here.
		executeAction(new DARefreshDataActionHandler(daContext, operation, theUpdatedObjs), daContext, operation, theUpdatedObjs);			
	}	
	
}

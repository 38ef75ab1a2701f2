/*
 * Defines, as string constants, the operator names that component processors accept. A processor
 * puts the names it handles in its opList and has a handle method named after each value; for
 * example "AddDimension" sits in both the crosstab and cube lists, and each of those classes has a
 * handleAddDimension. Fields of an interface are implicitly public, static and final. Because
 * these are compile-time constants, their values are copied into the classes that use them, so
 * changing a value means recompiling those classes too.
 */
package com.obvivio.da.soapengine.processor;

/**
 * The processors use these names unqualified without implementing this interface themselves, so
 * they inherit them through their DAComponentProcessor base.
 */
public interface IDAOperators 
{
	//document RODs	
	public static final String Operator_GetPage_Literal = "GetPage";
	/**
	 * The document processor's handleGetReportlet serves this name with a
	 * DAGetReportletActionHandler that has a null next handler.
	 */
	public static final String Operator_GetReportlet_Literal = "GetReportlet";	
	public static final String Operator_GetCrosstab_Literal = "GetCrosstab";
	/**
	 * Served by DARunReportActionHandler with a null next handler, so nothing runs after it.
	 */
	public static final String Operator_RunReport_Literal = "RunReport";	
	/**
	 * handleStartUp chains startup, then metadata caching, then the crosstab fetch, then theme
	 * loading, then the filter summary. It builds them from last to first because each constructor
	 * takes the next handler.
	 */
	public static final String Operator_StartUp_Literal = "StartUp";
	public static final String Operator_GetCrosstabAll_Literal = "GetCrosstabAll";
		
	/**
	 * The document processor lists Ping, but handlePing has an empty body, so the response is left
	 * as it came in.
	 */
	public static final String Operator_Ping_Literal = "Ping";
	/**
	 * CommitAll and RollbackAll are both served by handlers built without a next-handler argument.
	 */
	public static final String Operator_CommitAll_Literal = "CommitAll";
	public static final String Operator_RollbackAll_Literal = "RollbackAll";
	public static final String Operator_SaveDocument_Literal = "SaveDocument";
	public static final String Operator_SaveFile_Literal = "SaveFile";
	public static final String Operator_QuerySaveFile_Literal = "QuerySaveFile";
	/**
	 * Its handler is built with only context, operation and response, with no next-handler slot.
	 */
	public static final String Operator_CancelGadgetGeneration_Literal = "CancelGadgetGeneration";
	/**
	 * Listed by the crosstab processor, not by the document processor.
	 */
	public static final String Operator_RefreshData_Literal = "RefreshData";
	public static final String Operator_HandleDesign_Literal = "HandleDesign";
	public static final String Operator_HandleDatamart_Literal = "HandleDatamart";
	public static final String Operator_ApplyDatamartCube_Literal = "ApplyDatamartCube";
	public static final String Operator_GetDateTimeFormats_Literal = "GetDateTimeFormats";

	
	
	//cube
	public static final String Operator_ChangeMeasureDirection_Literal = "ChangeMeasureDirection";
	public static final String Operator_ApplyOptions_Literal = "ApplyOptions";
	public static final String Operator_Pivot_Literal = "Pivot";
 
	
	//ModelChangeCommands for cube
	public static final String Operator_AddDimension_Literal = "AddDimension";
	/**
	 * Distinct from "AddDimension": handleAddDimensions attaches no theme-loading handler.
	 */
	public static final String Operator_AddDimensions_Literal = "AddDimensions";
	public static final String Operator_EditDimension_Literal = "EditDimension";	
	public static final String Operator_DeleteDimension_Literal = "DeleteDimension";
	public static final String Operator_AddComputedMeasure_Literal = "AddComputedMeasure";	
	public static final String Operator_EditComputedMeasure_Literal = "EditComputedMeasure";	
	public static final String Operator_ValidateComputedMeasure_Literal = "ValidateComputedMeasure";	
	public static final String Operator_AddMeasure_Literal = "AddMeasure";
	public static final String Operator_AddMeasureGroup_Literal = "AddMeasureGroup";
	public static final String Operator_EditMeasure_Literal = "EditMeasure";
	public static final String Operator_DeleteMeasure_Literal = "DeleteMeasure";	
	public static final String Operator_SetMeasureHeaderVisibility_Literal = "SetMeasureHeaderVisibility";
	public static final String Operator_SetLevelHeaderVisibility_Literal = "SetLevelHeaderVisibility";	 
	public static final String Operator_ApplySort_Literal = "ApplySort";	
	public static final String Operator_GetSort_Literal = "GetSort";
	public static final String Operator_GetFilter_Literal = "GetFilter";	
	/**
	 * The value has no underscores, unlike the constant name, so a search for the wire name has to
	 * use "GetTopBottomNFilter".
	 */
	public static final String Operator_Get_TopBottomN_Filter_Literal = "GetTopBottomNFilter";
	public static final String Operator_FilterValueFromLevel_Literal = "FilterValueFromLevel";	
	/**
	 * MoreValuesFilter and ApplyFilter are both listed by the crosstab processor.
	 */
	public static final String Operator_MoreValuesFilter_Literal = "MoreValuesFilter";
	public static final String Operator_ApplyFilter_Literal = "ApplyFilter";
	public static final String Operator_ShowDetail_Literal = "ShowDetail";
	public static final String Operator_HideDetail_Literal = "HideDetail";	
	public static final String Operator_ReorderDimension_Literal = "ReorderDimension";	
	public static final String Operator_ReorderMeasure_Literal = "ReorderMeasure";	
	public static final String Operator_DrillDimension_Literal = "DrillDimension";		
	public static final String Operator_DrillDimensionN_Literal = "DrillDimensionN";
	public static final String Operator_SetTotals_Literal = "SetTotals";	
	public static final String Operator_GetDriller_Literal = "GetDriller";	
	public static final String Operator_GetFormatRules_Literal = "GetFormatRules";	
	public static final String Operator_SetFormatRules_Literal = "SetFormatRules";	
	public static final String Operator_SetAlignment_Literal = "SetAlignment";
	public static final String Operator_QueryFont_Literal = "QueryFont";
	public static final String Operator_SetFont_Literal = "SetFont";
	public static final String Operator_QueryFormat_Literal = "QueryFormat";	
	public static final String Operator_ApplyFormat_Literal = "ApplyFormat";	
	public static final String Operator_SetText_Literal = "SetText";
	/**
	 * Undo and Redo sit in this cube group but are listed by the document processor, which serves
	 * them with handlers that take no next handler.
	 */
	public static final String Operator_Undo_Literal = "Undo";
	public static final String Operator_Redo_Literal = "Redo";	
	/**
	 * The value is "SetColumnWidth", spelled differently from the constant name, so search for
	 * both.
	 */
	public static final String Operator_SetColumWidth_Literal = "SetColumnWidth";
	public static final String Operator_SetRowHeight_Literal = "SetRowHeight";
	/**
	 * The document processor serves ExportReport with DAGetExportRenderOptionsActionHandler, so
	 * the handler's name does not follow the operator name.
	 */
	public static final String Operator_ExportReport_Literal = "ExportReport";
	/**
	 * Served by DADispatchExportReportActionHandler with a null next handler.
	 */
	public static final String Operator_DispatchExportReport_Literal = "DispatchExportReport";
	
	//crosstab	  
	public static final String Operator_FilterSummary_Literal = "FilterSummary"; 	
	/**
	 * The crosstab processor lists DeleteFilter and serves it through handleDeleteFilter.
	 */
	public static final String Operator_DeleteFilter_Literal = "DeleteFilter";
	public static final String Operator_ClearFilter_Literal = "ClearFilter";
	
	//theme
	public static final String Operator_LoadThemes_Literal = "LoadThemes";
	public static final String Operator_ApplyTheme_Literal = "ApplyTheme";
	
	//switch view
	public static final String Operator_SwitchView_Literal = "SwitchView";
	
	//chart
	public static final String Operator_QueryChartView_Literal = "QueryChartView";
	public static final String Operator_QueryChartViewMenu_Literal = "QueryChartViewMenu";
	public static final String Operator_ChangeChartViewMeasure_Literal = "ChangeChartViewMeasure";
	public static final String Operator_RemoveChartViewSeries_Literal = "RemoveChartViewSeries";
	public static final String Operator_UpdateChartView_Literal = "UpdateChartView";
	public static final String Operator_DropChartView_Literal = "DropChartView";
	
	//set attributes
	public static final String Operator_SetAttributes_Literal = "SetAttributes";
	
	//extract data
	public static final String Operator_ExtractData_Literal = "ExtractData";
	
	//set cell width
	public static final String Operator_SetCellWidth_Literal = "SetCellWidth";	
}

/*
 * Operator names that a request's operation can carry, gathered as string constants. A processor
 * lists some of them, and IVComponentProcessor.initOpMap turns each listed value into a method
 * name by prefixing "handle". So the string value, not the constant's name, decides which handler
 * method is found. Both the stored key and the incoming operator are upper-cased, so matching
 * ignores case. Most values equal the part of the constant name between Operator_ and _Literal;
 * the six that differ are marked below.
 */
package com.obvivio.iv.soapengine.processor;

public interface IIVOperators {

    /**
     * Each value a processor lists becomes an upper-cased map key and the suffix of a handle
     * method name, so changing a value changes which method is looked up and which request
     * operators are accepted.
     */
    public final static String Operator_AddGroup_Literal = "AddGroup";
    public final static String Operator_ApplyChartBuilder_Literal = "ApplyChartBuilder";
    /**
     * In IVChartProcessor, this operator and ApplyType are both served by
     * IVApplyChartSettingsActionHandler.
     */
    public final static String Operator_ApplyChartFormat_Literal = "ApplyChartFormat";
    public final static String Operator_ApplyFlashGadgetFormat_Literal = "ApplyFlashGadgetFormat";
    public final static String Operator_ApplyChartSize_Literal = "ApplyChartSize";
    public final static String Operator_ApplyColumnFormatRule_Literal = "ApplyColumnFormatRule";
    public final static String Operator_ApplyCrosstabBuilder_Literal = "ApplyCrosstabBuilder";
    public final static String Operator_ApplyDataManager_Literal = "ApplyDataManager";
    /**
     * The value is SyncDataMartMetaData, so a processor listing this constant needs a method named
     * handleSyncDataMartMetaData; a method named handleSyncDataMartMeta would not be found, and
     * the operator would be left out of the map.
     */
    public final static String Operator_SyncDataMartMeta_Literal = "SyncDataMartMetaData";
    /**
     * The value ends in Builder, so the handler method must be named
     * handleApplyFlashGadgetBuilder.
     */
    public final static String Operator_ApplyFlashGadget_Literal = "ApplyFlashGadgetBuilder";
    public final static String Operator_ApplyFormat_Literal = "ApplyFormat";
    public final static String Operator_ApplyGadgetFormat_Literal = "ApplyGadgetFormat";
    public final static String Operator_ApplyGadgetRelationships_Literal = "ApplyGadgetRelationships";
    public final static String Operator_ApplyHideShowItem_Literal = "ApplyHideShowItem";
    public final static String Operator_ApplySelectorBuilder_Literal = "ApplySelectorBuilder";
    public final static String Operator_ApplyReportLibraryBuilder_Literal = "ApplyReportLibraryBuilder";
    public final static String Operator_ApplySummaryTableBuilder_Literal = "ApplySummaryTableBuilder";
    public final static String Operator_ApplyApplyButtonBuilder_Literal = "ApplyApplyButtonBuilder";
    public final static String Operator_ApplyTableBuilder_Literal = "ApplyTableBuilder";
    /**
     * IVChartProcessor serves this with the same filter-values handler class as SetFilter, passing
     * a different dialog name string.
     */
    public final static String Operator_ApplyTopBottomN_Literal = "ApplyTopBottomN";
    public final static String Operator_ApplyType_Literal = "ApplyType";
    public final static String Operator_CancelGadgetGeneration_Literal = "CancelGadgetGeneration";
    public final static String Operator_CheckBRDValidity_Literal = "CheckBRDValidity";
    public final static String Operator_ClearFilter_Literal = "ClearFilter";
    /**
     * IVChartProcessor routes this to IVClearFilterActionHandler, the same handler that
     * ClearFilter uses.
     */
    public final static String Operator_ClearTopBottomN_Literal = "ClearTopBottomN";
    public final static String Operator_DataMartMoreValuesFilter_Literal = "DataMartMoreValuesFilter";
    public final static String Operator_DataSourceMoreValuesFilter_Literal = "DataSourceMoreValuesFilter";
    public final static String Operator_DeleteColumn_Literal = "DeleteColumn";
    public final static String Operator_DeleteGroup_Literal = "DeleteGroup";
    public final static String Operator_DisableIV_Literal = "DisableIV";
    public final static String Operator_DispatchExport_Literal = "DispatchExport";
    public final static String Operator_DownloadData_Literal = "DownloadData";
    public final static String Operator_DownloadResultSet_Literal = "DownloadResultSet";
    /**
     * In IVChartProcessor, DrillDown and DrillUp each have their own handler class.
     */
    public final static String Operator_DrillDown_Literal = "DrillDown";
    public final static String Operator_DrillUp_Literal = "DrillUp";
    public final static String Operator_EditComputedColumn_Literal = "EditComputedColumn";
    public final static String Operator_EnableIV_Literal = "EnableIV";
    public final static String Operator_ExportContent_Literal = "ExportContent";
    /**
     * In IVChartProcessor, this operator is served by IVGetExportRenderOptionsActionHandler.
     */
    public final static String Operator_ExportReport_Literal = "ExportReport";
    public final static String Operator_ExtractResultSet_Literal = "ExtractResultSet";
    /**
     * The value is FetchData, so the matching method is handleFetchData; a request operator of
     * "fetchdata" in any case reaches it after upper-casing.
     */
    public final static String Operator_FetchSelectorData_Literal = "FetchData";
    public final static String Operator_FetchSelectorLists_Literal = "FetchSelectorLists";
    public final static String Operator_GetBoundDataColumns_Literal = "GetBoundDataColumns";
    public final static String Operator_GetDateTimeFormats_Literal = "GetDateTimeFormats";
    public final static String Operator_GetFeatureMetadata_Literal = "GetFeatureMetadata";
    public final static String Operator_GetMetadata_Literal = "GetMetadata";
    public final static String Operator_GetPage_Literal = "GetPage";
    /**
     * GetPage and GetPageCount are separate keys; lookup is an exact match after upper-casing, so
     * one never matches the other.
     */
    public final static String Operator_GetPageCount_Literal = "GetPageCount";
    public final static String Operator_GetReportContent_Literal = "GetReportContent";
    public final static String Operator_GetReportlet_Literal = "GetReportlet";
    public final static String Operator_GetSort_Literal = "GetSort";
    public final static String Operator_GetText_Literal = "GetText";
    public final static String Operator_GetToc_Literal = "GetToc";
    public final static String Operator_HideColumn_Literal = "HideColumn";
    public final static String Operator_HideDetail_Literal = "HideDetail";
    public final static String Operator_InsertComputedColumn_Literal = "InsertComputedColumn";
    /**
     * This operator and its DataSource and DataMart variants get default handlers in
     * IVBaseChartProcessor, each of which builds its own filter-values action handler.
     */
    public final static String Operator_MoreValuesFilter_Literal = "MoreValuesFilter";
    public final static String Operator_MoveColumn_Literal = "MoveColumn";
    public final static String Operator_MoveToGroup_Literal = "MoveToGroup";
    public final static String Operator_QueryFileList_Literal = "QueryFileList";
    public final static String Operator_QueryDataMartFileList_Literal = "QueryDataMartFileList";
    public final static String Operator_GetBookmarks_Literal = "GetBookmarks";
    public final static String Operator_GetParameters_Literal = "GetParameters";
    public final static String Operator_QueryDataMartFileMetadata_Literal = "QueryDataMartFileMetadata";
    public final static String Operator_QueryDataMartVersions_Literal = "QueryDataMartVersions";
    public final static String Operator_QueryReportLibraryFiles_Literal = "QueryReportLibraryFiles";
    public final static String Operator_QueryReportLibraryMetadata_Literal = "QueryReportLibraryMetadata";
    public final static String Operator_QuerySaveDocument_Literal = "QuerySaveDocument";
    public final static String Operator_QuerySaveFile_Literal = "QuerySaveFile";
    public final static String Operator_Redo_Literal = "Redo";
    public final static String Operator_RemoveCrosstab_Literal = "RemoveCrosstab";
    public final static String Operator_RemoveDataSelector_Literal = "RemoveDataSelector";
    public final static String Operator_RemoveReportLibrary_Literal = "RemoveReportLibrary";
    public final static String Operator_RemoveFlashChart_Literal = "RemoveFlashChart";
    public final static String Operator_RemoveFlashGadget_Literal = "RemoveFlashGadget";
    public final static String Operator_RemoveSummaryTable_Literal = "RemoveSummaryTable";
    public final static String Operator_RemoveApplyButton_Literal = "RemoveApplyButton";
    public final static String Operator_RemoveTable_Literal = "RemoveTable";
    public final static String Operator_RenderImage_Literal = "RenderImage";
    public final static String Operator_ReorderColumn_Literal = "ReorderColumn";
    public final static String Operator_RunReport_Literal = "RunReport";
    public final static String Operator_SaveDocument_Literal = "SaveDocument";
    public final static String Operator_SaveFile_Literal = "SaveFile";
    /**
     * In IVChartProcessor, this operator and ValidateFilterExpression share one handler class and
     * differ only by a boolean constructor flag.
     */
    public final static String Operator_SetAdvancedFilter_Literal = "SetAdvancedFilter";
    public final static String Operator_SetAlignment_Literal = "SetAlignment";
    /**
     * The value is SetAggregation, so the handler method must be named handleSetAggregation.
     */
    public final static String Operator_SetColumnAggregation_Literal = "SetAggregation";
    public final static String Operator_SetColumnWidth_Literal = "SetColumnWidth";
    /**
     * IVChartProcessor handles this with IVValidateFilterValuesActionHandler, passing a dialog
     * name string.
     */
    public final static String Operator_SetFilter_Literal = "SetFilter";
    public final static String Operator_SetFont_Literal = "SetFont";
    public final static String Operator_SetHeaderAlignment_Literal = "SetHeaderAlignment";
    public final static String Operator_SetLabelFont_Literal = "SetLabelFont";
    public final static String Operator_SetRepeatValue_Literal = "SetRepeatValue";
    public final static String Operator_SetRowHeight_Literal = "SetRowHeight";
    public final static String Operator_SetSort_Literal = "SetSort";
    public final static String Operator_SetText_Literal = "SetText";
    public final static String Operator_ShareColumnFormat_Literal = "ShareColumnFormat";
    public final static String Operator_ShareColumnStyle_Literal = "ShareColumnStyle";
    public final static String Operator_ShowColumn_Literal = "ShowColumn";
    public final static String Operator_ShowDetail_Literal = "ShowDetail";
    public final static String Operator_ShowTooltip_Literal = "ShowTooltip";
    public final static String Operator_StartUp_Literal = "StartUp";
    public final static String Operator_StreamReportlet_Literal = "StreamReportlet";
    public final static String Operator_SwapColumns_Literal = "SwapColumns";
    /**
     * For IVChartProcessor, this operator is served by the implementation inherited from
     * IVBaseChartProcessor.
     */
    public final static String Operator_SwitchView_Literal = "SwitchView";
    public final static String Operator_Undo_Literal = "Undo";
    public final static String Operator_UpdateGroup_Literal = "UpdateGroup";
    public final static String Operator_UpdatePageBreak_Literal = "UpdatePageBreak";
    /**
     * The value is UpdateValue, so the handler method must be named handleUpdateValue.
     */
    public final static String Operator_UpdateSelectorValue_Literal = "UpdateValue";
    public final static String Operator_ValidateFilterExpression_Literal = "ValidateFilterExpression";
    public final static String Operator_ApplyFlexComponentBuilder_Literal = "ApplyFlexComponentBuilder";
    public final static String Operator_RemoveFlexComponent_Literal = "RemoveFlexComponent";

    /**
     * LoadSubscriptionList and Print are set apart from the list above, but they are looked up the
     * same way as every other value.
     */
    public final static String Operator_LoadSubscriptionList_Literal = "LoadSubscriptionList";
    /**
     * The value is just Print, unlike the constant's name, so the handler method must be named
     * handlePrint; an incoming operator of "print" in any case matches it.
     */
    public final static String Operator_QueryDataPrintSetting_Literal = "Print";
}

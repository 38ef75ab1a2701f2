/*
 * Declares the operator names that requests carry and processors match, one string constant per
 * operation. Fields in an interface are implicitly public static final, and an implementing class
 * such as the template table processor uses them unqualified, for example in its opList and in
 * getMethodHandle calls. Each value is a compile-time constant, so classes that use it keep their
 * own copy of the value; after changing one, every such class must be recompiled.
 */
package com.obvivio.erni.soapengine.processor;

/**
 * Title: IERNIOperators
 * Description: collection all of operators.
 */

public interface IERNIOperators {
	//All of operators.
	static final String Operator_GroupBy_Literal = "GroupBy";
	/**
	 * Every value here is distinct, even ignoring case. That matters because the template table
	 * processor compares BindOdaN with equalsIgnoreCase, so a new value must not clash with an
	 * existing one in any casing.
	 */
	static final String Operator_SectionBy_Literal = "SectionBy";
	static final String Operator_UnsectionBy_Literal = "UnsectionBy";
	static final String Operator_UngroupBy_Literal = "UngroupBy";
	static final String Operator_ApplyGroupDetail_Literal = "ApplyGroupDetail";
	static final String Operator_SetPageBreak_Literal = "SetPageBreak";
	static final String Operator_GetPageBreak_Literal = "GetPageBreak";
	/**
	 * Some values, such as SetFontNGetPage, begin with another operator's full value; whole-string
	 * comparison keeps SetFont and SetFontNGetPage apart where prefix matching would not, and the
	 * same holds for the DeleteColumn, SetColumnProperties, SetLabelText and SetAlignment pairs.
	 */
	static final String Operator_SetFontNGetPage_Literal = "SetFontNGetPage";
	static final String Operator_SetFont_Literal = "SetFont";
	static final String Operator_GetFont_Literal = "GetFont";
	/**
	 * These two are declared with the prefix Opreator_, so references must use that exact
	 * spelling; their values follow the Get/Set pattern of the others.
	 */
	static final String Opreator_GetBorder_Literal = "GetBorder";
	static final String Opreator_SetBorder_Literal = "SetBorder";
	static final String Operator_SetMergeSplit_Literal = "SetMergeSplit";
	static final String Operator_InsertDeleteRow_Literal = "InsertDeleteRow";
	static final String Operator_GetThemes_Literal = "GetThemes";
	/**
	 * Name and value differ here: the constant is SetTheme, but the string sent and matched is
	 * "ChangeTheme", so trace requests by the value.
	 */
	static final String Operator_SetTheme_Literal = "ChangeTheme";
	/**
	 * GetDatasets, GetBindings and UpdateBindings are all in the template table processor's
	 * operator list; GetDatasets and UpdateBindings also serve there as follow-up steps after
	 * binding.
	 */
	static final String Operator_GetDatasets_Literal = "GetDatasets";
	static final String Operator_ReorderDataSet_Literal = "ReorderDataset";
	static final String Operator_GetBindings_Literal = "GetBindings";
	static final String Operator_UpdateBindings_Literal = "UpdateBindings";
	static final String Operator_GetPage_Literal = "GetPage";
	static final String Operator_ChangeParameter_Literal = "ChangeParameter";
	static final String Operator_GetParameter_Literal = "GetParameter";
	/**
	 * GetVisibility is a follow-up step in handleAddColumn, handleApplyTableBuilder and
	 * handleBindDataset, and in the non-builder branches of handleBindData and handleBindIO.
	 */
	static final String Operator_GetVisibility_Literal = "GetVisibility";
	static final String Operator_SetVisibility_Literal = "SetVisibility";
	static final String Operator_ValidateValue_Literal = "ValidateValue";
	/**
	 * AddColumn is handled by handleAddColumn in the template table processor; none of the other
	 * column operators here is in its list.
	 */
	static final String Operator_AddColumn_Literal = "AddColumn";
	static final String Operator_DeleteColumn_Literal = "DeleteColumn";
	static final String Operator_DeleteColumnNGetPage_Literal = "DeleteColumnNGetPage";
	static final String Operator_RevertTable_Literal = "RevertTable";
	static final String Operator_MergeColumns_Literal = "MergeColumns";
	static final String Operator_HideColumn_Literal = "HideColumn";
	static final String Operator_ShowColumns_Literal = "ShowColumns";
	static final String Operator_GetHiddenColumns_Literal = "GetHiddenColumns";
	/**
	 * The name says GetSort, but the value is "GetSortBindings", which differs from
	 * SetSortBindings only in its verb; SetSort and SetSortBindings are two separate operators.
	 */
	static final String Operator_GetSort_Literal = "GetSortBindings";
	static final String Operator_SetSort_Literal = "SetSort";
	static final String Operator_SetSortBindings_Literal = "SetSortBindings";
	static final String Operator_SortSection_Literal = "SortSection";
	static final String Operator_GetFilter_Literal = "GetFilter";
	static final String Operator_SetFilter_Literal = "SetFilter";
	static final String Operator_ValidateFilter_Literal = "ValidateFilter";
	static final String Operator_MoreValuesFilter_Literal = "MoreValuesFilter";
	static final String Operator_ValidateParameter_Literal = "ValidateParameter";
	static final String Operator_GetSlicerFilter_Literal = "GetSlicerFilter";
	static final String Operator_GetAdvFilterFromSimple_Literal = "GetAdvFilterFromSimple";
	static final String Operator_SetColumnHeader_Literal = "SetColumnHeader";
	static final String Operator_ReorderColumn_Literal = "ReorderColumn";
	static final String Operator_GetAllColumnName_Literal = "GetAllColumnName";
	static final String Operator_BrowseFolder_Literal = "BrowseFolder";
	static final String Operator_BrowseIO_Literal = "BrowseIO";
	static final String Operator_SaveFile_Literal = "SaveFile";
	static final String Operator_DeleteFile_Literal = "DeleteFile";
	/**
	 * Name and value differ: SaveAndRunRpt carries "SaveAndRunReport".
	 */
	static final String Operator_SaveAndRunRpt_Literal = "SaveAndRunReport";
	static final String Operator_RunRpt_Literal = "RunReport";
	static final String Operator_GetColumnProperties_Literal = "GetColumnProperties";
	static final String Operator_SetColumnProperties_Literal = "SetColumnProperties";
	static final String Operator_SetColumnPropertiesNGetPage_Literal = "SetColumnPropertiesNGetPage";
	static final String Operator_ApplyColumnFormatRule_Literal = "ApplyColumnFormatRule";
	static final String Operator_GetColumnFormatRule_Literal = "GetColumnFormatRule";
	static final String Operator_GetInsertChartData_Literal = "GetInsertChartData";
	static final String Operator_ApplyChartProperties_Literal = "ApplyChartProperties";
	static final String Operator_ApplyHeaderChartProperties_Literal = "ApplyHeaderChartProperties";
	static final String Operator_ApplySectionChartProperties_Literal = "ApplySectionChartProperties";
	static final String Operator_DeleteChart_Literal = "DeleteChart";
	static final String Operator_DeleteHeaderLevelChart_Literal = "DeleteHeaderLevelChart";
	static final String Operator_DeleteSectionLevelChart_Literal = "DeleteSectionLevelChart";
	static final String Operator_EditChart_Literal = "EditChart";
	static final String Operator_EditSectionLevelChart_Literal = "EditSectionLevelChart";
	static final String Operator_EditHeaderLevelChart_Literal = "EditHeaderLevelChart";
	static final String Operator_ApplyColumnFormat_Literal = "ApplyColumnFormat";
	static final String Operator_ShowDetailRow_Literal = "ShowDetailRow";
	static final String Operator_HideDetailRow_Literal = "HideDetailRow";
	/**
	 * The value "SetSectionAttr" is shorter than the constant name; requests carry only the value.
	 */
	static final String Operator_SetSectionAttrWithSelectFields_Literal = "SetSectionAttr";
	static final String Operator_SuppressDuplicate_Literal = "SuppressDuplicate";
	static final String Operator_ShowDuplicate_Literal = "ShowDuplicate";
	static final String Operator_SetLabelText_Literal = "SetLabelText";
	static final String Operator_SetLabelTextNGetPage_Literal = "SetLabelTextNGetPage";
	/**
	 * All four Bind values are in the template table processor's list; BindOda and BindOdaN stay
	 * distinct under its case-insensitive check because the whole strings differ.
	 */
	static final String Operator_BindData_Literal = "BindData";
	static final String Operator_BindOda_Literal = "BindOda";
	static final String Operator_BindOdaN_Literal = "BindOdaN";
	static final String Operator_BindIO_Literal = "BindIO";
	static final String Operator_SetCacheRowCount_Literal = "SetCacheRowCount";
	static final String Operator_SetPageLayout_Literal = "SetPageLayout";
	static final String Operator_GetPageLayout_Literal = "GetPageLayout";
	static final String Operator_ReleaseSession_Literal = "ReleaseSession";
	static final String Operator_Ping_Literal = "Ping";
	static final String Operator_Undo_Literal = "Undo";
	static final String Operator_Redo_Literal = "Redo";
	/**
	 * The column aggregation constants carry "GetAggregation" and "SetAggregation", without the
	 * word Column.
	 */
	static final String Operator_GetColumnAggregation_Literal = "GetAggregation";
	static final String Operator_SetColumnAggregation_Literal = "SetAggregation";
	static final String Operator_CheckBRDValidity_Literal = "CheckBRDValidity";
	/**
	 * The value "GetComputedExpressionBoundDataColumns" does not follow the constant's name; use
	 * the value when matching request text.
	 */
	static final String Operator_GetBoundDataColumnsForEditCalculation_Literal = "GetComputedExpressionBoundDataColumns";
	static final String Operator_GetBoundDataColumnsForAddCalculation_Literal = "GetBoundDataColumnsForAddCalculation";
	static final String Operator_EditComputedColumn_Literal = "EditComputedColumn";
	static final String Operator_GetBoundDataColumns_Literal = "GetBoundDataColumns";
	static final String Operator_UpdateBoundDataColumn_Literal = "UpdateBoundDataColumn";
	static final String Operator_UpdateBoundDataColumnOnly_Literal = "UpdateBoundDataColumnOnly";
	static final String Operator_RefreshForBindingUpdate_Literal = "RefreshForBindingUpdate";
	static final String Operator_AddBoundDataColumn_Literal = "AddBoundDataColumn";
	static final String Operator_InsertComputedColumn_Literal = "InsertComputedColumn";
	static final String Operator_SyncData_Literal = "SyncData";
	static final String Operator_GetIOFields_Literal = "GetIOFields";
	static final String Operator_SetJoinMetadata_Literal="SetJoinMetadata";
	static final String Operator_GetJoinMetadata_Literal="GetJoinMetadata";
	static final String Operator_PrepareDataFormat_Literal="PrepareDataFormat";
	static final String Operator_SetAlignment_Literal = "SetAlignment";
	static final String Operator_SetAlignmentNGetPage_Literal = "SetAlignmentNGetPage";
	/**
	 * Requested after binding by both branches of handleBindIO, the non-builder branch of
	 * handleBindData, handleApplyTableBuilder and handleBindDataset.
	 */
	static final String Operator_ParseReportParameters_Literal="ParseReportParameters";
	static final String Operator_ShowChartOnly_Literal = "ShowChartOnly";
	static final String Operator_ShowAllInTable_Literal = "ShowAllInTable";
	static final String Operator_ShowChart_Literal = "ShowChart";
	/**
	 * These two constants have no _Literal suffix, so references must use the bare names.
	 */
	static final String Operator_ApplyHyperlink = "ApplyHyperlink";
	static final String Operator_GetHyperlink = "GetHyperlink";
	static final String Operator_LoadTemplate_Literal = "LoadTemplate";
	static final String Operator_CancelTemplate_Literal = "CancelTemplate";
	static final String Operator_GetRptTemplates_Literal = "GetRptTemplates";
	static final String Operator_GetRptTemplateCategories_Literal="GetRptTemplateCategories";
	static final String Operator_OpenFile_Literal="OpenFile";
	static final String Operator_GetDataSources_Literal = "GetDataSources";
	static final String Operator_GetDataToBind_Literal = "GetDataToBind";
	static final String Operator_GetDesignState_Literal = "GetDesignState";
	static final String Operator_GetContextMenuState_Literal = "GetContextMenuState";
	/**
	 * GetTableLayout is the last entry in every follow-up array of the template table processor
	 * that requests a layout.
	 */
	static final String Operator_GetTableLayout_Literal="GetTableLayout";
	static final String Operator_SwitchToSummaryTable_Literal = "SwitchToSummaryTable";
	static final String Operator_SwitchToDetailTable_Literal = "SwitchToDetailTable";
	//Slice & Dice view handler
	static final String Operator_QueryGroup_Literal = "QueryGroup";
	static final String Operator_QueryGroupForMove_Literal = "QueryGroupForMove";
	static final String Operator_QueryGroupForFilter_Literal = "QueryGroupForFilter";
	static final String Operator_MoveToGroup_Literal = "MoveToGroup";
	static final String Operator_MoveToDetail_Literal = "MoveToDetail";
	static final String Operator_QueryBookmark_Literal = "QueryBookmark";
	static final String Operator_ApplyBookmark_Literal = "ApplyBookmark";
	/**
	 * Handled by handleAutoSummarizeOn in the template table processor, which requests no
	 * follow-up steps.
	 */
	static final String Operator_AutoSummarizeOn_Literal = "AutoSummarizeOn";
	static final String Operator_ChangeColumnSubtotalFunction_Literal = "ChangeColumnSubtotalFunction";
	static final String Operator_ChangeDateTimeInterval_Literal= "ChangeDateTimeInterval";
	static final String Operator_GetCrosstab_Literal = "GetCrosstab";
	static final String Operator_ApplyCrosstabBuilder_Literal = "ApplyCrosstabBuilder";
	static final String Operator_DataMartMoreValuesFilter_Literal = "DataMartMoreValuesFilter";
	static final String Operator_DataSourceMoreValuesFilter_Literal = "DataSourceMoreValuesFilter";
	static final String Operator_ValidateFilterExpression_Literal = "ValidateFilterExpression";
	static final String Operator_DeleteCrosstab_Literal = "DeleteCrosstab";
	static final String Operator_RevertCrosstab_Literal = "RevertCrosstab";
	//DataAnalyzer
	static final String Operator_PrepareDataAnalyzer_Literal = "PrepareDataAnalyzer";
	static final String Operator_ApplyDataAnalyzer_Literal = "ApplyDataAnalyzer";
	static final String Operator_SwitchView_Literal = "SwitchView";
	/**
	 * BindDataMart is in the template table list even though its action handler sits in the
	 * document handler package; the processor answers it with the data set selector dialog.
	 */
	static final String Operator_BindDataMart_Literal ="BindDataMart";
	static final String Operator_UseHyperlinkOn_Literal ="UseHyperlinkOn";
	/**
	 * Of the hyperlink values, only UseHyperlinkOn is in the template table list; ShowHyperlink
	 * and HideHyperlink are not.
	 */
	static final String Operator_ShowHyperlink_Literal ="ShowHyperlink";
	static final String Operator_HideHyperlink_Literal ="HideHyperlink";
	static final String Operator_GetOperatorMap_Literal ="GetOperatorMap";
	static final String Operator_GetOdaDesignSession_Literal ="GetOdaDesignSession";
	static final String Operator_SyncDataMartMetaData_Literal ="SyncDataMartMetaData";
	static final String Operator_GetDatasetSelector_Literal ="GetDatasetSelector";
	/**
	 * ApplyTableBuilder is in the template table list; GetTableBuilder is not.
	 */
	static final String Operator_ApplyTableBuilder_Literal ="ApplyTableBuilder";
	static final String Operator_GetTableBuilder_Literal ="GetTableBuilder";
	static final String Operator_GetFilterOperator_Literal="GetFilterOperator";
	/**
	 * In the template table processor, BindDataset always requests the five follow-up steps and
	 * has no table builder branch.
	 */
	static final String Operator_BindDataset_Literal ="BindDataset";
	/**
	 * The three data mart file and metadata values are not in the template table list.
	 */
	static final String Operator_QueryDataMartFileList_Literal = "QueryDataMartFileList";
	static final String Operator_QueryDataMartFileMetadata_Literal = "QueryDataMartFileMetadata";
	static final String Operator_GetDataMartsMetadata_Literal = "GetDataMartsMetadata";
	
}

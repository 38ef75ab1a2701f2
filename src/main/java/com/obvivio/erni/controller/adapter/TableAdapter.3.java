package com.obvivio.erni.controller.adapter;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.chartHelper.ChartUtils;
import com.obvivio.erni.controller.adapter.helper.CellHelper;
import com.obvivio.erni.controller.adapter.helper.GroupHelper;
import com.obvivio.erni.controller.adapter.helper.RowHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.controller.adapter.layout.RowChecker;
import com.obvivio.erni.controller.datatype.TableInfo;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.erni.utility.DimensionValueUtil;
import com.obvivio.schemas.ReportIdType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.sf.json.JSONObject;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.HideRuleHandle;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TemplateElementHandle;
import org.eclipse.birt.report.model.api.TemplateReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;

public class TableAdapter extends BaseTableAdapter implements IBindingConsumer{
	private TableHelper tableHelper = null;
	public DimensionValue getColumnWidth(DesignElementHandle columnHandle)
	{
		// A missing width, or a width in an unsupported unit, is reported as -1 in, which callers
		// treat as having no width.
		DimensionValue v = (DimensionValue)columnHandle.getProperty("width");
		if( v == null)
		{
			v = new DimensionValue(-1,"in");
		}
		else
		{
			if( !DimensionValueUtil.isSupported(v.getUnits()))
			{
				v = new DimensionValue(-1,"in");
			}
		}
		return v;
	}
	
	public String getColumnAlignment(int column)
	{
		Object v1 = ((ColumnHandle)tableHandle.getColumns().get(column)).getProperty("textAlign");
		// The alignment is left when no textAlign is set.
		String a = v1==null?"left":(String)v1; 
		return a;
	}
	
	@Override
	public String getDetailCellAlignment(int column)
	{
		return tableHelper.getDetailCellAlignment(column,null);
	}
	
	public void setDetailCellAlignment(int column ,String align) throws SemanticException
	{
	   tableHelper.setDetailCellAlignment(column,null ,align);
	}
	
	public String getCellAlignment(int column ,boolean isHeader ,int rowInSection ,int slotIndexInSection)
	{
		return tableHelper.getCellAlignment(column,isHeader,rowInSection ,  slotIndexInSection);
	}
	
	public void setCellAlignment(int column,boolean isHeader,int rowInSection ,int contentIndexBeforeExpand,String align) throws SemanticException
	{
		tableHelper.setCellAlignment(column,isHeader,rowInSection, contentIndexBeforeExpand, align );
	}

	public void setColumnProperties(int column,double newWidth,String newWidthUnit) throws SemanticException
	{
		SlotHandle columns = tableHandle.getColumns();
		ColumnHandle theColumn = (ColumnHandle)columns.get(column);

		// A width of zero or less clears the column width to the -1 in marker and drops the fixed
		// table width, so the layout sizes itself.
		if (newWidth > 0) {
			double oldWidth = getColumnWidthInInch(column);
			tableHelper.setColumnSlotProperties(theColumn, newWidth, newWidthUnit);
			// The table width is only recalculated when the column already had a usable width. A
			// column that had none makes the table width unset instead.
			if (oldWidth > 0) {
				tableHelper.adjustTableWidth(0);
			} else
				tableHandle.clearProperty("width");
		} else {
			tableHelper.setColumnSlotProperties(theColumn, -1.0, "in");
			tableHandle.clearProperty("width");
		}
		return;
	}

	public void alignColumn(int column, String alignment) throws SemanticException {
		tableHelper.alignColumn(column, alignment);
	}
	
	public boolean isNoRepeatValue(int column) throws ExecutionException {
		// Valid column indexes run from 0 to getColumnCount() - 1.
		if (column < 0 || column >= getColumnCount())
			throw new ExecutionException("TableAdapter.Error.InvalidColumnIndex", null);
		ColumnHandle handle = util.getColumnHandleByIndex(column);
		return handle.suppressDuplicates();
	}
	
	public void noRepeatValue(int column, boolean noRepeateValue) throws ExecutionException{
		if(column<0 || column >= getColumnCount()){
			throw new ExecutionException("TableAdapter.Error.InvalidColumnIndex", null);
		}
		ColumnHandle handle=util.getColumnHandleByIndex(column);
		// Setting the flag to the value it already has is an error for a normal table, but it is
		// quietly ignored for a summary table.
		if (noRepeateValue == handle.suppressDuplicates()) {
			if (isSummaryTable()) {
				return;
			} else if (noRepeateValue) {
				throw new ExecutionException("TableAdapter.Error.NoRepeatValuesSet", null);
			} else {
				throw new ExecutionException("TableAdapter.Error.RepeatValuesSet", null);
			}
		}
		
		try{
			handle.setSuppressDuplicates(noRepeateValue);
		}catch(SemanticException se){
			
		}
	}
	
	
	public int getColumnDataTypeCode(int index) throws ExecutionException{
		if (index < 0 || index >= tableHandle.getColumnCount()) {
			throw new ExecutionException("Column index " + index + " is out of bound.", null);
		}
		return util.getColumnDataTypeCode(index);
	}
	
	public TemplateReportItemHandle revertToTemplate () throws SemanticException
	{
		String name = tableHandle.getName();
		// A table with no name gets a fixed fallback name for its template.
		if( name == null || name.length() == 0)
		{
			name = "Template_Table";
		}
		
		String displayName = tableHandle.getDisplayName();
		String displayNameKey = tableHandle.getDisplayNameKey();
		
		// The hyperlink user property is read before reverting, because the table handle is
		// replaced by the template.
		int useDefaultHyperLink = 0;
		if( tableHandle.getUserPropertyDefnHandle("__erni_use_defaultHyperlink")!= null)
		{
			useDefaultHyperLink = tableHandle.getIntProperty("__erni_use_defaultHyperlink");
		}
		
		long oldId = tableHandle.getID();
		TemplateElementHandle rowTemplate = tableHandle.revertToTemplate(name);
		long newId = rowTemplate.getID();
		
		// The old table ID is mapped to the new template ID so that lookups by the old ID still
		// resolve to the template.
		ERNISessionInfo.getContext().getDesignInfo().addIdMapping(oldId,newId);
		
		((TemplateElementHandle)rowTemplate).setDisplayName(displayName);
		((TemplateElementHandle)rowTemplate).setDisplayNameKey(displayNameKey);
		
		// A value of 0 means no default hyperlink is set, so nothing is copied across.
		if( useDefaultHyperLink != 0)
			BaseAdapterUtil.setHyperlink(rowTemplate ,useDefaultHyperLink);

		return (TemplateReportItemHandle)rowTemplate;
	}
	
	public boolean isERNIGroup(int columnIndex) {
		if (isSummaryTable()) {
			return isGroupColumn(columnIndex);
		}
		return util.isERNIGroup(columnIndex);
	}
	
	public int getERNIGroupCount() {
		return util.getGroupCount();
	}
	
	public void showDetailOfSection(int sectionIndex) throws ExecutionException, SemanticException{
		showDetail(sectionIndex);
	}
	
	public void showDetailOfERNIGroup(int groupIndex) throws ExecutionException, SemanticException{
		if(isSummaryTable()){
			showSummaryTableDetail(groupIndex);
		}else{
			// ERNI group indexes follow the sections in the group slot, so they are shifted by the
			// section count.
			showDetail(groupIndex+getSectionCount());
		}
	}
	
	public int convertVisibleToReal(int columnIndex)
	{
		return tableHelper.convertVisibleToReal(columnIndex);
	}
	
	public int convertRealToVisible(int columnIndex)
	{
		return tableHelper.convertRealToVisible(columnIndex);
	}
	
	private void showSummaryTableDetail(int groupIndex) throws ExecutionException, SemanticException{
		// In a summary table the group index is mapped to its group level before the group is
		// looked up.
		int unhiddenGroupIndex = tableHelper.getSummaryTableGroupLevel(groupIndex);
		GroupHandle handle = util.getGroup(unhiddenGroupIndex);
		handle.setHideDetail(false);
		
		int firstGroupIndexWithHideDetail = util.getFirstTableGroupIndexOfHideDetail();
		showColumnsForShowDetail(firstGroupIndexWithHideDetail);
	}
	
	protected void showDetail(int index) throws ExecutionException, SemanticException{
		int startIndex = util.getFirstTableGroupIndexOfHideDetail();
		// -1 means no group hides detail. A start above the requested index means the target is
		// already expanded, so there is nothing to open.
		if(startIndex==-1||startIndex>index){
			throw new ExecutionException("The section/group has already been expanded.", null);
		}
		// Every group from the first collapsed one through the target is expanded, so the outer
		// levels are opened together with the inner ones.
		for(int i=startIndex;i<=index;i++){
			GroupHandle group;
			group = util.getGroup(i);
			group.setHideDetail(false);
		}
		
		// The first collapsed group is looked up again after expanding, since it decides which
		// columns must stay hidden.
		showColumnsForShowDetail(util.getFirstTableGroupIndexOfHideDetail());
		
	}

	private void showColumnsForShowDetail(int firstGroupIndexWithHideDetail) throws SemanticException, ExecutionException {
		if (firstGroupIndexWithHideDetail == -1) {
			showAllColumns();
			tableHelper.showColumnHeaderRows(true);
		} else {
			// Group indexes include the sections first, so subtracting the section count gives the
			// ERNI group position; for example, with 2 sections and the first collapsed group at
			// index 4, columns 1 through 2 are shown. Values below zero are clamped so that no
			// column is shown when a section is still collapsed.
			int lastColumnToShow = firstGroupIndexWithHideDetail - util.getSectionCount();
			if (lastColumnToShow < 0) {
				lastColumnToShow = 0;
			}
			// Column 0 is skipped; showing starts at column 1 and ends at the computed bound
			// inclusive.
			for (int i = 1; i <= lastColumnToShow; i++) {
				if (isColumnHidden(i)) {
					showColumn(i);
				}
			}
			hideColumnsForHideDetail(firstGroupIndexWithHideDetail);
		}
	}
	
	@Override
	public void hideColumn(int columnIndex) throws SemanticException, ExecutionException{
		super.hideColumn(columnIndex);
		tableHelper.adjustTableWidth(0);
	}
	
	 public void showColumn(int columnIndex) throws SemanticException{
		SlotHandle slot = tableHandle.getColumns();
		if(columnIndex >= 0 && columnIndex <= slot.getCount() -1)
			showColumn((ColumnHandle)slot.get(columnIndex));
	}
	
	/**
	 * Showing a column clears its display property and drops the hide rules for the "all" and
	 * "viewer" formats. Hide rules for other output formats are kept.
	 */
	private void showColumn(ColumnHandle columnHandle) throws SemanticException {
		PropertyHandle ph = columnHandle.getPropertyHandle("display");
		if (ph != null) {
			ph.clearValue();
		}
		// Dropping a rule while the iterator is still open depends on the model's iterator
		// allowing it.
		for (Iterator<HideRuleHandle> it = columnHandle.visibilityRulesIterator(); it.hasNext();) {
			HideRuleHandle hrh = it.next();
			String format = hrh.getFormat();
			if ("all".equalsIgnoreCase(format) 
					|| "viewer".equalsIgnoreCase(format)) {
				hrh.drop();
			}
		}
		// The table width is recalculated after each column is shown.
		tableHelper.adjustTableWidth(0);
	}
	
	@Override
	public void showAllColumns() throws SemanticException{
		SlotHandle slot = tableHandle.getColumns();
		for(int i=0;i< slot.getCount();i++ ){
			if( isColumnHidden(i))
				showColumn((ColumnHandle)slot.get(i));
		}
	}
	
	
	public boolean isCollapsedERNIGroup(int group) throws ExecutionException {
		// The upper bound check uses > rather than >=, so an index equal to the group count gets
		// through this check.
		if (group < 0 || group > getGroupCount()) {
			throw new ExecutionException("TableAdapter.Error.InvalidGroupIndex", null);
		}
		
		if (isSummaryTable()) {
			int groupLevel = tableHelper.getSummaryTableGroupLevel(group);
			if (groupLevel < 0 || groupLevel > getGroupCount()) {
				throw new ExecutionException("TableAdapter.Error.InvalidGroupIndex", null);
			}
			return util.isHideDetail(groupLevel);
		} else {
			boolean buffer = false;
			int i = 0;
			// A group counts as collapsed when it, or any group before it, hides its detail,
			// because a collapsed outer group hides everything nested inside it. The loop stops at
			// the first collapsed ancestor.
			while (i < group && !buffer) {
				buffer = util.isHideDetail(i + getSectionCount());
				i++;
			}
			// Group indexes are offset by the section count because the sections occupy the first
			// group slots.
			return buffer||util.isHideDetail(group + getSectionCount());
		}
	}
	
	public boolean isCollapsedSection(int sectionIndex) throws ExecutionException {
		// An index equal to the section count also passes this check.
		if (sectionIndex < 0 || sectionIndex > getSectionCount()) {
			throw new ExecutionException("TableAdapter.Error.InvalidSectionIndex", null);
		}
		return util.isHideDetail(sectionIndex);
	}
	
	public void sortSection(int index, boolean isAscending) throws SemanticException, ExecutionException
	{
		GroupHelper gHelper = new GroupHelper( index, tableHelper.getTableReader() , rptDesignHandle );
		gHelper.setSortingDirection( isAscending? DesignChoiceConstants.SORT_DIRECTION_ASC : DesignChoiceConstants.SORT_DIRECTION_DESC );
	}

	private boolean hasAggregation() throws ExecutionException{
		for(int i=0;i<getColumnCount();i++){
				List<DesignElementHandle> agges=getAggregations(i,null);
				if(agges.size()>0){
					return true;
				}
		}
		return false;
	}
	
	private boolean hasMergedCell(){
		List headerRowsList;
		headerRowsList = tableHandleAdapter.getHeaderRows();
		if(headerRowsList==null){
			return false;
		}
		for(int i=0;i<headerRowsList.size();i++){
			RowHandle rowh=(RowHandle)headerRowsList.get(i);
			RowChecker rowChecker = new RowChecker(rowh);
			// Chart rows are skipped, so only the spans of ordinary header cells count as merged.
			if(!rowChecker.isChartRow()){
			int cellCount=rowh.getCells().getCount();
			for(int j=0;j<cellCount;j++){
				CellHandle celli=(CellHandle)rowh.getCells().get(j);
				if(celli.getColumnSpan()>1|| celli.getRowSpan()>1){
					return true;
				}
			 }
			}
		}
		return false;
	}
	
	private boolean canLocalDeleteEnabled(boolean hasMergedCell,int sectionCount) throws ExecutionException{
		// Local delete is offered only for a plain table: at most one detail row, no aggregations,
		// merged header cells, sections, filters or sorting.
		boolean canLocalDeleteEnabled = tableHelper.getTableReader().getDetailRowCount() <= 1&& !hasAggregation() && !hasMergedCell
				&& sectionCount <= 0 && !getFilterHelper().hasFilter()
				&& !tableHelper.hasSortingDefinition();
		return canLocalDeleteEnabled;
	}
	
	public boolean checkIsExtendedFromLibrary(){
		boolean isExtendedFromLibrary=false;
		if(tableHandle.getExtends()!=null){
		 ModuleHandle moduleHandle = tableHandle.getExtends().getModuleHandle();
		 if (moduleHandle instanceof LibraryHandle) {
			  isExtendedFromLibrary = true;
			 }
		}
		return isExtendedFromLibrary;
	}
	
	public boolean isSectionHideDetail()
	{
		return util.isSectionHideDetail();
	}
	
	public TableInfo getTableLayout(boolean wellFormedCheckByDetailRow) throws ExecutionException, SemanticException {
		boolean hasMergedCell=hasMergedCell();
		int sectionCount = getSectionCount();
		int groupCount = getVisibleGroupCount();
		// For a summary table, groupCount holds the number of dimension and attribute columns
		// instead of the visible group count.
		if(isSummaryTable()){
			groupCount = getSummaryTableDimensionAndAttributesCount();
		}
		boolean isHideDetail = getHideDetailFlag();
		boolean canLocalDeleteEnabled = canLocalDeleteEnabled(hasMergedCell, sectionCount);
		TableInfo tableInfo = new TableInfo(tableHandle.getID(), sectionCount, groupCount, isHideDetail, canLocalDeleteEnabled, hasMergedCell);
		tableInfo.setIsSectionHideDetail(isSectionHideDetail());
		tableInfo.setIsSummaryTable(isSummaryTable());
		tableInfo.setHasFilter(this.hasFilter()||getDatasetAdapter().hasFilter());
		
		if (hasFilter()) {
			tableInfo.setFilterColumnIndex(getAllFilterColumnIndex());
		}
		tableInfo.setIsExtendedFromLibrary(this.checkIsExtendedFromLibrary());
		tableInfo.setIsShowChartOnly(isShowChartOnly());
		tableInfo.setIsUseIODataset(DatasetAdapterUtil.isInfoObjOdaType(getDataSet() ));
		int groupLevel = -1;
		if (isSummaryTable()) {
			processSummaryTableGroupForTableLayout(tableInfo, groupCount);
		} else {
			// Groups are counted from zero in slot order; the first sectionCount groups are
			// sections, so the flag passed for each group is true only for those leading entries.
			for (Iterator i = tableHandle.getGroups().getContents().iterator(); i.hasNext(); ) {
				GroupHandle group = (GroupHandle) i.next();
				groupLevel++;
				processGroupForTableLayout(tableInfo, group, groupLevel < sectionCount, groupLevel);
			}
		}
		
		tableInfo.setEditableColumnIndex(getAllEditableColumnIndex());
		if(!isSummaryTable()){
		tableInfo.setMovedColumnIndex(getAllMovedColumnIndex());
		}
		tableInfo.setMergedColumnIndex(getAllMergedColumnIndex());
		
		// A summary table is always reported as not well formed.
		if(isSummaryTable()){
			tableInfo.setWellFormed(false);
		}else{
			tableInfo.setWellFormed(tableHelper.isTableWellFormed(wellFormedCheckByDetailRow));
		}
		
		int headerRowLevel = -1;
		// Walks every header row of the table; headerRowLevel is the zero-based position of the
		// row, so a chart row and a column header row are reported by the same index used in the
		// layout.
		for (Iterator iter = tableHandle.getHeader().getContents().iterator(); iter.hasNext();) {
			headerRowLevel ++;
			RowHandle row = (RowHandle) iter.next();
			RowChecker rowChecker = new RowChecker(row);
			int rowType = rowChecker.getRowType();
			// row type 3 is a chart row, 1 a column header row
			if (rowType == 3) {
				ChartAdapter ca = new ChartAdapter(this.getTableID(), rptDesignHandle);
				ExtendedItemHandle chartHandle = this.getTableLevelChartHandle(-1);
				JSONObject hyperJson = new JSONObject();
				try {
					hyperJson = ca.getChartHyperlink(chartHandle, this);
				} catch (DesignFileException e) {
					e.printStackTrace();
				}
				tableInfo.setTableChartInfo(headerRowLevel, rowChecker.getIsFlashChart(), hyperJson.toString());
				JSONObject chartJson = new JSONObject();
				chartJson.put("id", chartHandle.getID());
				chartJson.put("chartCategory", ChartUtils.getChartCategory(chartHandle));
				addChartMeta(tableInfo, chartJson);
			} else if (rowType == 1) {
				tableInfo.setColumnHeaderInfo(-1, headerRowLevel);
				tableInfo.addColumnHeaderRow(headerRowLevel);
			} 
		}
		
		tableInfo.setAggregationIids(getAllAggregationDataItemIid());
		tableInfo.setHiddenColumnsCount(util.getTableHiddenColumnCount());
		return tableInfo;
	}

	private List<String> getAllAggregationDataItemIid() throws SemanticException {
		List<String> dataItemIids = new ArrayList<String>();
		List<GroupHandle> groups = tableHandle.getGroups().getContents();
		for (GroupHandle groupHandle : groups) {
			SlotHandle header = groupHandle.getHeader();
			SlotHandle footer = groupHandle.getFooter();
			if (header != null) {
				dataItemIids.addAll(getHeaderOrFooterAggregationDataIid(header));
			}
			if (footer != null) {
				dataItemIids.addAll(getHeaderOrFooterAggregationDataIid(footer));
			}
		}
		return dataItemIids;
	}

	private List<String> getHeaderOrFooterAggregationDataIid(SlotHandle slotHandle) throws SemanticException {
		List<String> dataItemIids = new ArrayList<String>();
		List<RowHandle> rows = slotHandle.getContents();
		for (RowHandle rowHandle : rows) {
			RowHelper rowHelper = new RowHelper(rowHandle, rptDesignHandle);
			int cells = rowHelper.getCellsCount();
			for (int i = 0; i < cells; i++) {
				CellHelper helper = rowHelper.getCellHelper(i);
				if (helper.getCellChecker().isAggregationCell()) {
					DesignElementHandle dataItem = helper.getElementHandle(ReportIdType.Data);
					
					if(dataItem!=null){
						dataItemIids.add(CommonUtil.toIid(dataItem.getID()));
					}
					
				}
			}
		}
		return dataItemIids;
	}
	private void processSummaryTableGroupForTableLayout(TableInfo info, int groupLevel) throws SemanticException {
		int columnCount = tableHelper.getSummaryTableDimensionAndAttributesCount();
		int dimensionIndex = -1;
		for (int i = 0; i < columnCount; i++) {
			if (isGroupColumn(i)) {
				dimensionIndex++;
				GroupHandle group = util.getGroup(dimensionIndex);
				if (group == null) {
					return;
				}
				// Scanning stops at the first hidden dimension, so later groups are not added.
				if (isColumnHidden(dimensionIndex)) {
					break;
				}
				
				int headerSize = group.getHeader().getCount();
				int footerSize = group.getFooter().getCount();
				int headerCount = -1;
				Boolean isFlashChart = null;
				int chartRowIndex  = -1;
				int groupHeaderIndex   = -1;
				
				for (Iterator iter = group.getHeader().getContents().iterator(); iter.hasNext();) {
					headerCount++;
					RowHandle row = (RowHandle) iter.next();
					RowChecker checker = new RowChecker(row);
					int rowType = checker.getRowType();
					// The header row of a group is matched by its position after the sections;
					// other chart rows give the chart index and flash flag.
					if (checker.isBRSGroupHeaderRow(dimensionIndex - tableHelper.getERNISectionCount())) {
						groupHeaderIndex = headerCount;
					} else if(rowType == 3){
						isFlashChart = checker.getIsFlashChart();
						chartRowIndex = headerCount;
					}
				}
				
				int status = getGroupStatus(group);
				int dataType = getResultsetColumnDataTypeCode(group.getName());
				boolean isLast = (getERNIGroupCount() - 1 == dimensionIndex);
				String interval = group.getInterval();
				info.addErniGroup(dimensionIndex, group.getName(), headerSize, footerSize, groupHeaderIndex, status, dataType, isLast, chartRowIndex, isFlashChart, interval);
			} else {
				String fieldName = tableHelper.getColumnFieldName(i);
				// A status of -2 marks an independent attribute column and -1 any other attribute
				// column. Both keep the index of the most recent dimension.
				if(isIndependentAttributeColumn(i)){
					info.addErniGroup(dimensionIndex, fieldName, 0, 0, -1, -2, 0, false, -1, false, "none");
				}else{
					info.addErniGroup(dimensionIndex, fieldName, 0, 0, -1, -1, 0, false, -1, false, "none");
				}
			}
		}
	}
	
	private int getVisibleGroupCount() {
		int groupCount = util.getGroupCount();
		int count = groupCount;
		for (int i = 0; i < groupCount; i++) {
			// Group i is taken to match column i, so each hidden column among the first groupCount
			// columns lowers the count.
			if (isColumnHidden(i)) {
				count--;
			}
		}
		return count;
	}
	
	protected boolean hasColumnFormatRule(int columnIndex) {
		DataItemHandle column = util.getDataItemHandleDetailRowCell(columnIndex);
		if (column == null) {
			return false;
		}
		PropertyHandle command = column.getPropertyHandle("highlightRules");
		if (command == null) {
			return false;
		}
		return getNumberHighlightRules(command) > 0;
	}
	
	private int getNumberHighlightRules(PropertyHandle rules){
		// Counts the highlight rules by walking the property's iterator.
		Iterator iter = rules.iterator();
		int count = 0;
		while (iter.hasNext()){
			count++;
			iter.next();
		}
		return count;
	}
	
}

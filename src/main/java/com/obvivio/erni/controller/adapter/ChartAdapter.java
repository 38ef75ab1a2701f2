/*
 * Creates, changes and reads chart extended items that sit in or above a table of a report design.
 * New charts get a unique name and a theme, are inserted at table, header, section or group level
 * through the TableAdapter, and are then filled by createCharthandle, which picks the with-axes or
 * without-axes utility from the chart type. modifyChart keeps the chart's hyperlink JSON across
 * the change, then reapplies the theme and a default cell style and recomputes the table width.
 * The update methods probe charts from index -1 up to chartCount-1 through TableChecker and push
 * changed bindings, formats or filters into each chart found.
 */
package com.obvivio.erni.controller.adapter;

import com.obvivio.birt.chart.reportitem.util.ActuateChartGeneralHelper;
import com.obvivio.birt.report.model.adapter.TableHandleAdapter;
import com.obvivio.erni.controller.adapter.chartHelper.ChartHelper;
import com.obvivio.erni.controller.adapter.chartHelper.ChartPropertyUtil;
import com.obvivio.erni.controller.adapter.chartHelper.ChartUtils;
import com.obvivio.erni.controller.adapter.chartHelper.ChartWOAxesUtils;
import com.obvivio.erni.controller.adapter.chartHelper.ChartWithAxesUtils;
import com.obvivio.erni.controller.adapter.helper.DataBindingHelper;
import com.obvivio.erni.controller.adapter.helper.GroupHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.controller.adapter.helper.ThemeHelper;
import com.obvivio.erni.controller.adapter.helper.util.StyleUtil;
import com.obvivio.erni.controller.adapter.layout.TableChecker;
import com.obvivio.erni.controller.adapter.util.ControlTypeDetector;
import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.TableColumnDefinition;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.Action;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.util.StringUtil;

public class ChartAdapter extends ReportItemAdapter
{
	/**
	 * Set by setElementClass from the base class's element; it stays null when that element is
	 * neither a table nor an extended item.
	 */
	protected Class itemClass=null;

	public ChartAdapter(long dataSetId, ReportDesignHandle design) throws ExecutionException
	{
		super(dataSetId, design);
		
	}

	/**
	 * The ten names are matched case-insensitively and go to ChartWithAxesUtils; any other name,
	 * such as "Pie Chart", goes to ChartWOAxesUtils. modifyChart decides with
	 * ChartUtils.chartHasAxes instead of this list.
	 */
	public void createCharthandle(ExtendedItemHandle chartHandle, TableHandle tbHandle,
			ChartProperties pChart, Locale l, TableAdapter tAdapter,Boolean isEncode) throws SemanticException, ExecutionException
	{
		String chartType = pChart.getChartType().getType();
		
		if(chartType.equalsIgnoreCase("Bar Chart")
				|| chartType.equalsIgnoreCase("Column Chart") ||
				chartType.equalsIgnoreCase("Scatter Chart") ||
				chartType.equalsIgnoreCase("Area Chart") ||
				chartType.equalsIgnoreCase("Line Chart") ||
				chartType.equalsIgnoreCase("Stock Chart") ||
				chartType.equalsIgnoreCase("Bubble Chart") ||
				chartType.equalsIgnoreCase("Difference Chart") ||
				chartType.equalsIgnoreCase("Gantt Chart") ||
				chartType.equalsIgnoreCase("Pyramid Chart")
			){
			ChartWithAxesUtils.create(chartHandle, tbHandle, pChart, l, tAdapter,isEncode);
		}else{
			ChartWOAxesUtils.create(chartHandle, tbHandle, pChart, l, tAdapter,isEncode);
		}
		
	}
	

	
	public void modifyChart(ExtendedItemHandle chartHandle, TableHandle tbHandle,
			ChartProperties properties, Locale l,TableAdapter tAdapter,Boolean isEncode) throws SemanticException, ExecutionException
	{
		// Handles that are not charts are ignored without error.
		if (!ControlTypeDetector.isChartHandle(chartHandle))
			return;
		
		JSONObject chartLook = null;
		// The hyperlink is read before the modification and written back after it; any exception
		// leaves chartLook null, so no link is restored.
		try{
			chartLook = getChartHyperlink(chartHandle,tAdapter);
		}catch(Exception e){
			
		}
		String chartType = properties.getChartType().getType();
		if (ChartUtils.chartHasAxes(chartType))
		{
			ChartWithAxesUtils.modify(chartHandle, tbHandle, properties, l,tAdapter,isEncode);
		}
		else
		{
			ChartWOAxesUtils.modify(chartHandle, tbHandle, properties, l,tAdapter,isEncode);
		}
		if(chartLook != null){
			try{
				setChartHyperlink(chartLook, chartHandle);
			}catch(Exception e){
				
			}
		}
		
		// Only HTML5 charts get their theme reapplied; a missing appearance or the "none" theme
		// text both lead to a null theme.
		if(ControlTypeDetector.isHTML5ChartHandle(chartHandle)){
			String designTheme = null;
			if(properties.getApperance()!=null){
				designTheme = properties.getApperance().getTheme();
			}
			if(ThemeHelper.getNoneThemeText().equals(designTheme)){
				designTheme = null;
			}
			ThemeHelper.applyReportItemTheme(rptDesignHandle, chartHandle, StringUtil.extractNamespace(designTheme), StringUtil.extractName(designTheme));
		}
		// give an unstyled header cell holding the chart a default chart cell style
		if(chartHandle.getContainer() instanceof CellHandle &&
				chartHandle.getContainer().getContainer() instanceof RowHandle){
			CellHandle cellHandle = (CellHandle) chartHandle.getContainer();
			if(cellHandle.getStringProperty("style")==null){
				// Only cells whose row sits in the header slot of its container receive a style.
				int slotId = cellHandle.getContainer().getContainerSlotHandle().getSlotID();
				String cellStyleName = null;
				if(slotId == TableHandle.HEADER_SLOT){
					if(cellHandle.getContainer().getContainer() instanceof TableHandle){
								// A table header gets the table chart style, while a group header
								// gets the section style only when the group is a section group.
								cellStyleName = (new StyleUtil(rptDesignHandle).getStyleName("table_header_cell_chart", null));
					}else if(cellHandle.getContainer().getContainer() instanceof GroupHandle){
						GroupHandle g = (GroupHandle) cellHandle.getContainer().getContainer();
						TableHelper tableHelper = new TableHelper(tbHandle, rptDesignHandle, new DataBindingHelper(tbHandle));
						GroupHelper groupHelper = new GroupHelper(g, tableHelper.getTableReader(), rptDesignHandle);
						if(groupHelper.isSectionGroup()){
							groupHelper.getBirtGroupLevel();
							cellStyleName = (new StyleUtil(rptDesignHandle).getStyleName("section_header_cell_chart", null));
						}
					}
				}
				// An unresolved or empty style name leaves the cell unstyled.
				if(cellStyleName!=null && !cellStyleName.isEmpty()){
					cellHandle.setStyleName(cellStyleName);
				}
			}
		}
		// The width is recomputed after every modification, with 0.0 passed as the argument.
		tAdapter.adjustTableWidth(0.0);
	}

	/**
	 * An existing chart has its properties read; a null handle or a non-chart handle yields
	 * default properties for a new chart at the given level.
	 */
	public static ChartProperties getChartProperties(ReportDesignHandle rptDesignHandle,
			DesignElementHandle handle, long fileId, int level) throws ExecutionException
	{
		ChartProperties properties = new ChartProperties();
		
		if (handle != null && ControlTypeDetector.isChartHandle(handle))
			ChartPropertyUtil.getPropertiesForExistChart(rptDesignHandle,
					(ExtendedItemHandle) handle, properties, fileId, level);
		else {
			ChartPropertyUtil.getChartPropertiesForNewChart(properties, level);
		}
		
		return properties;
	}
	
	/**
	 * The handle is cast to ExtendedItemHandle without a check, so callers must pass a chart item.
	 */
	public ChartProperties getChartDataBindings(DesignElementHandle handle,long fileId){
		ChartProperties properties = new ChartProperties();
		ChartPropertyUtil.getExistChartDataBindings(rptDesignHandle,(ExtendedItemHandle) handle, properties, fileId);
		return properties;
	}
	
	//Insert a Chart into Table below Header, Section or Group.
	//If level = -1, the position of chart is below Header
	public void createNewChartInTable(ChartProperties chartProperties, DesignElementHandle handle, Locale locale, int level, String chartEngineInType, TableAdapter adapter,Boolean isEncode) throws SemanticException, ExecutionException
	{					
		// The name is made unique from "NewChart"; the extension name is "FlashCharts" only for
		// the exact string "flashChart", otherwise "Chart".
		String chartNewName = BaseAdapterUtil.getUniqueReportElementName(rptDesignHandle, "NewChart");
		String exChartName = "Chart";
		
		if("flashChart".equals(chartEngineInType)){
			exChartName = "FlashCharts";
		}
		
		ExtendedItemHandle chartHandle = rptDesignHandle.getElementFactory().newExtendedItem(chartNewName,exChartName);
		// In a summary table the chart stops inheriting columns and binds to the table's item; a
		// failure here is printed and creation continues.
		if(adapter.isSummaryTable()){
			try {
				chartHandle.setProperty("inheritColumns", false);
				chartHandle.setDataBindingReference(adapter.getReportItemHandle());
			} catch (SemanticException e) {
				e.printStackTrace();
			}
		}
		
		// Theme choice: "default-flashChart" for flash, the appearance theme for HTML5 when an
		// appearance is set (null if it is the "none" text), otherwise "default-chart".
		String designTheme = "default-chart";
		if("flashChart".equalsIgnoreCase(chartEngineInType)){
			designTheme = "default-flashChart";
		}else if("html5Chart".equalsIgnoreCase(chartEngineInType)){
			if(chartProperties.getApperance()!=null){
				designTheme = chartProperties.getApperance().getTheme();
				if(ThemeHelper.getNoneThemeText().equals(designTheme)){
					designTheme = null;
				}
			}
		}
		ThemeHelper.applyReportItemTheme(rptDesignHandle, chartHandle, StringUtil.extractNamespace(designTheme), StringUtil.extractName(designTheme));
		if("html5Chart".equalsIgnoreCase(chartEngineInType)){
			// HTML5 charts are flagged through pJSType so they are marked as that chart kind.
			new ActuateChartGeneralHelper(chartHandle).pJSType().set(true);
		}
		
		// Only the value -1 is checked here: -1 places the chart in the header; any other level
		// goes to the group (summary table) or section path, which reads its own level from the
		// chart's data binding.
		if(level != -1){
			if(adapter.isSummaryTable()){
				createChartInTableGroup(chartProperties, chartHandle, handle, locale, adapter,isEncode);
			}else{
				createChartInTableSection(chartProperties, chartHandle, handle, locale, adapter,isEncode);
			}
		}else{
			createChartInTableHeader(chartProperties, chartHandle, handle, locale, adapter,isEncode);
		}
		
		// The width is adjusted only when the passed handle is a table.
		if(handle instanceof TableHandle){
			adapter.adjustTableWidth(0.0);
		}
		
	}
	
	/**
	 * Table-level charts always use the "Chart" extension with a fixed display name and key, and
	 * no theme is applied here.
	 */
	public void createNewTableLevelChart(ChartProperties chartProperties, DesignElementHandle handle, Locale locale, TableAdapter adapter,Boolean isEncode)
			throws SemanticException, ExecutionException
	{
		String chartNewName = BaseAdapterUtil.getUniqueReportElementName(rptDesignHandle, "NewChart");
		ExtendedItemHandle chartHandle = rptDesignHandle.getElementFactory().newExtendedItem(chartNewName,"Chart");
		
		chartHandle.setDisplayName("Chart");
		chartHandle.setDisplayNameKey("Chart.Chart.DisplayName");
		
		createChartAboveTable(chartProperties, chartHandle, handle, locale, adapter,isEncode);
	}
	
	private void createChartAboveTable(ChartProperties pChart, ExtendedItemHandle chartHandle, DesignElementHandle parent,
			Locale l, TableAdapter adapter,Boolean isEncode) throws ExecutionException, SemanticException
	{
		// With a non-table parent nothing is inserted or built.
		if (parent instanceof TableHandle) {
			adapter.insertTableLevelChart(chartHandle);	
			createCharthandle(chartHandle, (TableHandle)parent, pChart, l, adapter,isEncode);
		}
	}
	
	private void createChartInTableHeader(ChartProperties pChart, ExtendedItemHandle chartHandle, DesignElementHandle parent,
			Locale l, TableAdapter adapter,Boolean isEncode) throws ExecutionException, SemanticException
	{
		if (parent instanceof TableHandle) {
			adapter.insertHeaderLevelChart(chartHandle);	
			createCharthandle(chartHandle, (TableHandle)parent, pChart, l, adapter,isEncode);
		}
		
	}
	
	
	
	private void createChartInTableSection(ChartProperties pChart, ExtendedItemHandle chartHandle, DesignElementHandle parent,
			Locale l, TableAdapter adapter,Boolean isEncode) throws ExecutionException, SemanticException
	{
	
		// The level comes from the data binding's section, not from the caller, and the parent is
		// cast to TableHandle unchecked.
		int detailLevel = pChart.getDataBinding().getSection().getLevel();
		adapter.insertSectionLevelChart(chartHandle,detailLevel);
		
		createCharthandle(chartHandle, (TableHandle)parent, pChart, l, adapter,isEncode);
		
	}
	
	private void createChartInTableGroup(ChartProperties pChart, ExtendedItemHandle chartHandle, DesignElementHandle parent, Locale l, TableAdapter adapter,Boolean isEncode) throws ExecutionException, SemanticException
	{
		int detailLevel = pChart.getDataBinding().getSection().getLevel();
		adapter.insertGroupLevelChart(chartHandle,detailLevel);
		
		createCharthandle(chartHandle, (TableHandle)parent, pChart, l, adapter,isEncode);
	}

	/**
	 * Returns whatever setElementClass last stored, which may be null.
	 */
	protected Class getAdaptedElementType() {

		return itemClass;
	}

	protected void setElementClass() {
		if (element instanceof TableHandle)
		{
			itemClass = TableHandle.class;

		}

		else if (element instanceof ExtendedItemHandle)
		{
			itemClass = ExtendedItemHandle.class;
		}

		else
		{
			itemClass = null;
		}

	}
	
	//updateBoundDataColumns: to change the table columns' info and their Expressions which are used in the bound data of Charts
	public void updateBoundDataColumns(int chartCount, TableHandle tbHandle,
			HashMap mapper) throws ExecutionException
	{
		TableChecker checker = new TableChecker(tbHandle);
		// Starting at -1 probes chartCount + 1 positions; positions without a chart return null
		// and are skipped, and a SemanticException on one chart is printed while the loop goes on.
		for(int i=-1;i<chartCount;i++){
			ExtendedItemHandle chartHandle = checker.getChart(i);
			if(chartHandle!=null){
				try
				{
					ChartUtils.updateExistChartColumnBindings(chartHandle, tbHandle, mapper);
				}
				
				catch (SemanticException e)
				{
					e.printStackTrace();
				}
			}
		
		}
		
	}
	
	//updateChartColumnFormats: to change the table columns' formats and their Expressions which are used in the Charts
	public void updateChartColumnFormats(int chartCount, TableHandle tbHandle,TableAdapter adapter,TableColumnDefinition[] pColumnArray, Locale l)
			throws ExecutionException, SemanticException
	{
		// Nothing is updated when the adapter holds no charts or when the table or column array is
		// missing.
		if (adapter instanceof TableAdapter
				&& adapter.getErniCharts().size() == 0)
		{
			return;
		}
		if (tbHandle == null || pColumnArray == null) {
			return;
		}
		TableHandleAdapter tbHandleAdapter = new TableHandleAdapter(tbHandle);
		TableAdapterUtil tableAdapterUtil = new TableAdapterUtil(tbHandle,tbHandleAdapter, rptDesignHandle);
		boolean hasDateFormat = false;
		Format f = null;
		String dt = null;
		String c = null;
		// For each column the visible index is mapped to the real one, its binding expression is
		// written back as expr and the binding name as header; f, dt and c are overwritten every
		// pass, so only the last column's values are kept.
		for (int i = 0; i < pColumnArray.length; i++)		
		{
			ColumnFormat columnFormat = new ColumnFormat(pColumnArray[i].getFormat());
			int column = tableAdapterUtil.convertVisibleToReal(pColumnArray[i].getIndex());
			String n = tableAdapterUtil.getColumnBindingExpression(column);
			pColumnArray[i].setExpr(n);
			String headerName = JSExpressionUtil.expression2BindingName(n);
			pColumnArray[i].setHeader(headerName);
			dt = DataTypeMappingUtil
					.sqlTypeCode2ColDataType(adapter.getColumnDataTypeCode(column));
			f  = adapter.getColumnFormat(column, headerName);
			c = adapter.getBoundDataColumnFormatPattern(headerName, DataTypeMappingUtil.colDataType2SQLTypeCode(dt));
			
			if (columnFormat.getFormatType() == "dateTimeFormat") {
				hasDateFormat = true;
				
				// chart data type codes: 1 = date-time, 2 = date, 3 = any other type
				String dataType = "3";
				// For example, dt "date" gives "2", so setDataType receives 2.
				if(dt.equalsIgnoreCase("date-time")){
					dataType = "1";
				}else if(dt.equalsIgnoreCase("date")){
					dataType = "2";
				}
				pColumnArray[i].setDataType(Integer.valueOf(dataType));
			}
		
		}
		TableChecker checker = new TableChecker(tbHandle);
		for(int i=-1;i<chartCount;i++){
			ExtendedItemHandle chartHandle = checker.getChart(i);
			if(chartHandle!=null){
				try
				{
					// One date-time formatted column sends every chart down the date path with the
					// whole array; otherwise formats and tooltips are updated using the last
					// column's f, dt and c.
					if(hasDateFormat){
						ChartUtils.updateAffectedColumnFormatsWithDateType(chartHandle, tbHandle, pColumnArray, l);
					}else{
						ChartUtils.updateAffectedColumnFormats(chartHandle, pColumnArray, f, dt, c, adapter);
						ChartUtils.updateAffectedColumnTooltlip(chartHandle, pColumnArray, dt,c,l, adapter);
					}
					
				}
				catch (SemanticException e)
				{
					e.printStackTrace();
				}
			}
		
		}
	}
	
	/**
	 * Returns the mapping of the first chart found from index -1 upward, or null when no chart
	 * exists.
	 */
	public HashMap getChartTableDataMapping(int chartCount, TableHandle tbHandle){
		TableChecker checker = new TableChecker(tbHandle);
		for(int i=-1;i<chartCount;i++){
			ExtendedItemHandle chartHandle = checker.getChart(i);
			if(chartHandle!=null){
				return ChartPropertyUtil.getChartColumnName2TableColumnName(tbHandle, chartHandle);
			}
		}
		return null;
	}
	
	/**
	 * The same filter object is pushed into every chart found.
	 */
	public void updateChartFilter(TableHandle tbHandle,int chartCount,Object eFilters){
		TableChecker checker = new TableChecker(tbHandle);
		for(int i=-1;i<chartCount;i++){
			ExtendedItemHandle chartHandle = checker.getChart(i);
			if(chartHandle!=null){
				ChartUtils.updateChartFilter(chartHandle, tbHandle, eFilters);
			}
		}
	
	}
	
	/**
	 * Builds the chart's metadata JSON through ChartHelper for the given engine type.
	 */
	public static JSONObject getChartProperties(ExtendedItemHandle chartHandle,String chartEngineInType) throws ExtendedElementException{
		return new ChartHelper(chartHandle,chartEngineInType).getMetaData();
	}
	
	/**
	 * A null chart yields null rather than an exception.
	 */
	public JSONObject getChartHyperlink(ExtendedItemHandle chartHandle, TableAdapter tableAdapter) throws DesignFileException, SemanticException{
		if(chartHandle == null){
			return null;
		}
		return ChartUtils.getChartHyperlink(chartHandle,tableAdapter);
	}
	
	/**
	 * The string is parsed with JSONObject.fromObject and handed to the JSONObject overload.
	 */
	public void setChartHyperlink(String strJson, ExtendedItemHandle chartHandle) throws DesignFileException, SemanticException, IOException{
		setChartHyperlink(JSONObject.fromObject(strJson), chartHandle);
	}
	
	/**
	 * A null chart is ignored.
	 */
	public void setChartHyperlink(JSONObject json, ExtendedItemHandle chartHandle) throws DesignFileException, SemanticException, IOException{
		if(chartHandle == null){
			return;
		}
		// a temporary data item supplies the action handle the hyperlink is written to
		DataItemHandle dataItemHandle = rptDesignHandle.getElementFactory().newDataItem(null);
		//action cannot be null
		dataItemHandle.setAction(new Action());
		ChartUtils.setChartHyperlink(chartHandle,json,dataItemHandle.getActionHandle());
	}

	
}

/*
 * Extends the inherited chart metadata for an HTML5 chart. getChartFormat adds theme, zoom, glass
 * style, inner radius and navigation settings read through a chart helper. The title, X axis, Y
 * axes and legend definitions gain font and label font entries built with makeJsonFont.
 * getMetadata answers tooltip, axis series, data set bindings and hyperlink defaults straight from
 * the chart model and hands every other name to the superclass. Category and series sets are empty
 * here.
 */
package com.obvivio.iv.metadata.impl;

import com.obvivio.birt.chart.reportitem.util.ActuateChartGeneralHelper;
import com.obvivio.birt.chart.reportitem.util.IChartGeneralHelper;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFont;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.chart.IIVAxisX;
import com.obvivio.iv.model.chart.IIVAxisY;
import com.obvivio.iv.model.chart.IIVBaseChart;
import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.chart.IIVChartFont;
import com.obvivio.iv.model.chart.IIVFlashChart;
import com.obvivio.iv.model.chart.IIVLegend;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.impl.IVFont;
import com.obvivio.iv.model.impl.chart.IVChartFont;
import com.ibm.icu.util.ULocale;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.util.ChartUtil;

public class IVHTML5ChartMetadata extends IVBaseChartMetadata {
	
	private IIVFlashChart ivFlashChart;
	/**
	 * Reads the chart handle's extra properties for getChartFormat; it is created once, in the
	 * constructor.
	 */
	private IChartGeneralHelper chartGeneralHelper;

	static{
		// Fills BASIC_METADATA_TYPES, read-only and in insertion order; this class does not
		// declare the field itself.
		Set<String> set = new LinkedHashSet<String>();
		
		set.add("Base");
		set.add("Binding");
		set.add("Filter");		
		set.add("Format");
		
		set.add("CanDrill");
		set.add("Categories");
		set.add("Series");
		set.add("DataSet");
		set.add("Cube");
		set.add("tooltip");
		set.add("xAxisSeries");
		set.add("yAxisSeries");
		
		BASIC_METADATA_TYPES = Collections.unmodifiableSet(set);
	}
	public IVHTML5ChartMetadata(IIVFlashChart ivFlashChart, IIVContext context)
	{
		super(context);
		this.ivFlashChart = ivFlashChart;
		
		// The helper must exist before getChartFormat runs, since every extra format entry is read
		// through it.
		chartGeneralHelper = new ActuateChartGeneralHelper(this.ivFlashChart.getChartHandle());
	}
	
	@Override
	protected IIVBaseChart getBaseChart() {
		return ivFlashChart;
	}
	
	@Override
	//Additional chart specific attributes
	public JSONObject getChartFormat()
	throws JSONException
	{
		IIVFlashChart ivFlashChart = (IIVFlashChart)getBaseChart();
		JSONObject jsonChartFormat = super.getChartFormat();
		
		jsonChartFormat.put("doughnutRadius" , chartGeneralHelper.pInnerRadius().get());
		jsonChartFormat.put("useglassstyle", chartGeneralHelper.pGlassStyle().get());
		
		// A null theme is reported as the string "None".
		Object themeName = chartGeneralHelper.pThemeName().get() == null ? "None" : chartGeneralHelper.pThemeName().get();
		
		jsonChartFormat.put("theme", themeName);
		
		jsonChartFormat.put("allowZoomX", chartGeneralHelper.pXZoom().get());
		jsonChartFormat.put("allowZoomY", chartGeneralHelper.pYZoom().get());
		
		// The value font is added only for pie and doughnut charts, matched case-insensitively on
		// the chart type name.
		if ("Doughnut Chart".equalsIgnoreCase(ivFlashChart.getChart().getType())
				|| "Pie Chart".equalsIgnoreCase(ivFlashChart.getChart().getType()))
		{
			jsonChartFormat.put("valueFont", getValueFont(ivFlashChart));
		}
		
		// Navigator, scroll bar and range selector are sent as the strings "true" or "false", with
		// an unset property treated as "false".
		jsonChartFormat.put("showBottomSlider",
				(chartGeneralHelper.pNavigator().get() == null) ? "false" : ((Boolean)chartGeneralHelper.pNavigator().get()).toString());
		
		jsonChartFormat.put("showScrollBar",
				(chartGeneralHelper.pScroll().get()== null) ? "false" : ((Boolean)chartGeneralHelper.pScroll().get()).toString());
		
		jsonChartFormat.put("showRangeSelector",
				(chartGeneralHelper.pRangeSelector().get()== null) ? "false" : ((Boolean)chartGeneralHelper.pRangeSelector().get()).toString());
		
		return jsonChartFormat;
	}
	
	/**
	 * Keys each data set binding by name, with its position in list order (0, 1, 2…). A repeated
	 * name keeps only the last entry put, though the positions still count it.
	 */
	public JSONObject getDataSetBindings()
	throws JSONException,IVExecutionException
	{
		List<IIVColumnBinding> bindings = ivFlashChart.getDataSetBindings();
		JSONObject jsonBindings = new JSONObject();
		int i=0;
		
		for(IIVColumnBinding binding : bindings){
			JSONObject jsonBinding = makeJsonBinding(binding,i++);
			jsonBindings.put(binding.getName(), jsonBinding);
		}
		
		return jsonBindings;
	}

	public IIVElement getElement()
	{
		return ivFlashChart;
	}
	
	public IIVCube getIVCube() throws JSONException,IVExecutionException{
		return ivFlashChart.getCube();
	}
	
	public IIVDataSet getIVDataSet() throws JSONException,IVExecutionException{
		return ivFlashChart.getDataSet();
	}
	
	/**
	 * Answers chart-specific type names here, case-sensitively. All others, including basic types
	 * such as Categories and Series, pass to the superclass.
	 */
	public Object getMetadata(String metaType)
	throws JSONException, IVExecutionException
	{
		if(metaType.equals("DataSetBinding")){
			return getDataSetBindings();
		}
		
		if(metaType.equals("DataSet")){
			return getDataSet();
		}
		
		if(metaType.equals("xAxisSeries")){
			return getXAxisSeries();
		}
		
		if(metaType.equals("tooltip")){
			return getTooltip();
		}
		
		if(metaType.equals("useDefaultHyperLink")){
			return getUseDefaultHyperLink();
		}
		
		if(metaType.equals("yAxisSeries")){
			return getYAxisSeries();
		}
		
		return super.getMetadata(metaType);
	}
	
	public JSONObject getTooltip()
	throws JSONException
	{
		return ivFlashChart.getTooltip();
	}
	
	public JSONObject getUseDefaultHyperLink()
	throws JSONException
	{
		return ivFlashChart.getUseDefaultHyperLink();
	}
	
	public JSONObject getXAxisSeries()
	throws JSONException
	{
		return ivFlashChart.getXAxis();
	}
	
	public JSONArray getYAxisSeries()
	throws JSONException
	{
		return ivFlashChart.getYAxis();
	}
	
	/**
	 * No categories are offered from here; like getSeriesSet below, this returns an empty
	 * read-only set.
	 */
	protected Set<String> getCategorySet(ULocale locale)
	throws IVExecutionException{
		return Collections.emptySet();
	}
	
	protected Set<String> getSeriesSet(ULocale locale)
	throws IVExecutionException{
		return Collections.emptySet();
	}
	
	/**
	 * Adds the chart's own font to the inherited title definition when the chart has one.
	 */
	protected JSONObject getTitleDef(IIVBaseChart ivBaseChart)
	throws JSONException
	{
		JSONObject jsonTitle = super.getTitleDef(ivBaseChart);
		
		IIVChartFont ivChartFont = ivBaseChart.getFont();
		
		if (ivChartFont != null) {
			IIVFont iivFont = new IVFont(ivChartFont);		
			jsonTitle.put("font", makeJsonFont(iivFont.getFont()));
		}
		
		return jsonTitle;		
	}
	
	/**
	 * The axis title font and the label font are added separately, each only when it is set.
	 */
	protected JSONObject getXAxisDef(IIVBaseChart ivBaseChart)
	throws JSONException
	{
		JSONObject jsonAxis = super.getXAxisDef(ivBaseChart);
		
		IIVAxisX axis = ivBaseChart.getAxisX();
		IIVChartFont font = axis.getFont();
		IIVChartFont labelfont = axis.getLabelFont();
		
		if (font != null) {	
			
			IIVFont iivFont = new IVFont(font);
			jsonAxis.put("font", makeJsonFont(iivFont.getFont()));
		}
		
		if (labelfont != null) {
	
			IIVFont iivLabelFont = new IVFont(labelfont);
			jsonAxis.put("labelfont", makeJsonFont(iivLabelFont.getFont()));
		}
		
		return jsonAxis;		
	}
	
	/**
	 * Adds fonts to each Y axis object by pairing the i-th inherited JSON object with the i-th
	 * axis, so the inherited array must hold an object for every axis.
	 */
	protected JSONArray getYAxisArrayDef(IIVBaseChart ivBaseChart)
	throws JSONException
	{
		JSONArray jsonArray = super.getYAxisArrayDef(ivBaseChart);
		IIVAxisY[] yAxis = ivBaseChart.getAxisY();
		
		for(int i=0;i<yAxis.length;i++){
			IIVChartFont font = yAxis[i].getFont();
			if (font != null) {
				IIVFont iivFont = new IVFont(font);	
				jsonArray.getJSONObject(i).put("font", makeJsonFont(iivFont.getFont()));
			}
			
			IIVChartFont labelfont = yAxis[i].getLabelFont();
			if (labelfont != null) {
				IIVFont iivLabelFont = new IVFont(labelfont);
				jsonArray.getJSONObject(i).put("labelfont", makeJsonFont(iivLabelFont.getFont()));
			}
		}
		
		return jsonArray;
		
	}
	
	/**
	 * Legend font and label font follow the same rule: each key appears only when that font is
	 * set.
	 */
	protected JSONObject getLegendDef(IIVBaseChart ivBaseChart)
	throws JSONException
	{
		JSONObject jsonLegend = super.getLegendDef(ivBaseChart);
		
		IIVLegend legend = ivBaseChart.getLegend();
		IIVChartFont font = legend.getFont();
		
		if (font != null) {
			IIVFont iivFont = new IVFont(font);
			jsonLegend.put("font", makeJsonFont(iivFont.getFont()));
		}
		
		IIVChartFont labelfont = legend.getLabelFont();
		
		if (labelfont != null) {
			IIVFont iivLabelFont = new IVFont(labelfont);
			jsonLegend.put("labelfont", makeJsonFont(iivLabelFont.getFont()));
		}
		
		return jsonLegend;		
	}
	
	/**
	 * Uses the label of the design-time series in the first orthogonal series definition, so the
	 * chart needs at least one such definition, and only that series styles the value font.
	 */
	private JSONObject getValueFont(IIVBaseChart ivBaseChart) {
		
		JSONObject jsonFont = new JSONObject();
		
		List<SeriesDefinition> seriesDefs = ChartUtil.getAllOrthogonalSeriesDefinitions(((IIVChart)ivBaseChart).getChart());
		
		Series series = seriesDefs.get(0).getDesignTimeSeries();
		Label valueLabel = series.getLabel();

		IVChartFont font = new IVChartFont(ivBaseChart.getDesignHandle(),
				valueLabel);
		if (font != null) {
			IIVFont iivFont = new IVFont(font);
			jsonFont = (JSONObject) makeJsonFont(iivFont.getFont());
		}
		
		return jsonFont;

	}
}

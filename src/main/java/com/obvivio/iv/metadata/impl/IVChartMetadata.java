/*
 * Builds the JSON metadata for a chart element on top of IVBaseChartMetadata, using the BIRT chart
 * model of the wrapped chart. The overridden definition methods each take the JSON the superclass
 * built for the legend, title, X axis or Y axes and put "font" and "labelfont" keys into it, but
 * only for fonts that are non-null. getMetadata sends two extra names to private readers that pull
 * series expressions and grouping from the chart model. getChartFormat adds a value font for pie
 * and doughnut charts and a glass-style flag for JS-type charts.
 */
package com.obvivio.iv.metadata.impl;

import com.obvivio.birt.chart.reportitem.util.ActuateChartGeneralHelper;
import com.obvivio.birt.chart.reportitem.util.IChartGeneralHelper;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.chart.IIVAxisX;
import com.obvivio.iv.model.chart.IIVAxisY;
import com.obvivio.iv.model.chart.IIVBaseChart;
import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.chart.IIVChartFont;
import com.obvivio.iv.model.chart.IIVLegend;
import com.obvivio.iv.model.impl.IVFont;
import com.obvivio.iv.model.impl.chart.IVChartFont;
import com.obvivio.iv.model.impl.chart.util.ChartUtils;
import com.ibm.icu.util.ULocale;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.util.ChartUtil;

public class IVChartMetadata extends IVBaseChartMetadata
{

	/**
	 * The wrapped chart, set once by the constructor; getBaseChart, getElement and every
	 * chart-model read below use it.
	 */
	private IIVChart ivChart = null;
	
	public IVChartMetadata(IIVChart ivChart, IIVContext context)
	{
		super(context);
		this.ivChart = ivChart;
	}
	
	@Override
	protected IIVBaseChart getBaseChart()
	{		
		return ivChart;
	}

	/**
	 * Returns an empty immutable set, so this class supplies no categories; getSeriesSet below
	 * does the same for series.
	 */
	@Override
	protected Set<String> getCategorySet(ULocale locale) throws IVExecutionException 
	{
		return Collections.emptySet();
	}

	@Override
	public IIVElement getElement() 
	{
		return this.ivChart;
	}
	
	@Override
	protected JSONObject getLegendDef(IIVBaseChart ivBaseChart) throws JSONException
	{
		// The superclass object is extended in place; a put here replaces any value the superclass
		// stored under the same key.
		JSONObject legendDef = super.getLegendDef(ivBaseChart);
		IIVLegend ivLegend = ivBaseChart.getLegend();
		IIVChartFont ivChartFont = ivLegend.getFont();
		if(ivChartFont != null) {
			IVFont chartFont = new IVFont(ivChartFont);
			legendDef.put("font", makeJsonFont(chartFont.getFont()));
		}			
		
		// The label font is checked apart from the main font, so the legend JSON may end up with
		// neither key, one of them or both.
		IIVChartFont ivChartLabelFont = ivLegend.getLabelFont();		
		if(ivChartLabelFont != null) {
			IVFont labelFont = new IVFont(ivChartLabelFont);
			legendDef.put("labelfont", makeJsonFont(labelFont.getFont()));
		}	
		return legendDef;
	}

	@Override
	protected Set<String> getSeriesSet(ULocale locale) throws IVExecutionException 
	{
		return Collections.emptySet();
	}

	@Override
	protected JSONObject getTitleDef(IIVBaseChart ivBaseChart) throws JSONException 
	{
		JSONObject titleDef = super.getTitleDef(ivBaseChart);
		IIVChartFont ivChartFont = ivBaseChart.getFont();
		if(ivChartFont != null) {
			IVFont chartFont = new IVFont(ivChartFont);
			titleDef.put("font", makeJsonFont(chartFont.getFont()));
		}
		return titleDef;
	}
	
	@Override
	protected JSONObject getXAxisDef(IIVBaseChart ivBaseChart) throws JSONException 
	{
		JSONObject xAxisDef = super.getXAxisDef(ivBaseChart);
		IIVAxisX ivAxisX = ivBaseChart.getAxisX();
		IIVChartFont ivXAxisFont = ivAxisX.getFont();
		if(ivXAxisFont != null) {
			IVFont xAxisFont = new IVFont(ivXAxisFont);
			xAxisDef.put("font", makeJsonFont(xAxisFont.getFont()));
		}
		
		IIVChartFont ivXAxisLabelFont = ivAxisX.getLabelFont();
		if(ivXAxisLabelFont != null) {
			IVFont xAxisLabelFont = new IVFont(ivXAxisLabelFont);
			xAxisDef.put("labelfont", makeJsonFont(xAxisLabelFont.getFont()));
		}
		return xAxisDef;
	}
	
	@Override
	protected JSONArray getYAxisArrayDef(IIVBaseChart ivBaseChart)	throws JSONException 
	{
		JSONArray yAxisArrayDef = super.getYAxisArrayDef(ivBaseChart);
		IIVAxisY[] ivYAxisY = ivBaseChart.getAxisY();
		// Index i is used both on the Y axis array and on the superclass JSON array, so the
		// superclass must build one object per Y axis in the same order; getJSONObject(i) throws
		// JSONException when entry i is missing or is not an object.
		for(int i = 0; i < ivYAxisY.length; i++) {
			IIVChartFont yAxisFont = ivYAxisY[i].getFont();
			if(yAxisFont != null) {
				IVFont ivYAxisFont = new IVFont(yAxisFont);
				yAxisArrayDef.getJSONObject(i).put("font", makeJsonFont(ivYAxisFont.getFont()));
			}
			
			IIVChartFont labelFont = ivYAxisY[i].getLabelFont();
			if(labelFont != null) {
				IVFont ivYAxisLabelFont = new IVFont(labelFont);
				yAxisArrayDef.getJSONObject(i).put("labelfont", makeJsonFont(ivYAxisLabelFont.getFont()));
			}
		}
		
		return yAxisArrayDef;
	}
	
	@Override
	public Object getMetadata(String metadataName) throws JSONException, IVExecutionException 
	{
		// Names are matched case-sensitively, and any name other than these two falls through to
		// the superclass.
		if (metadataName.equals("xAxisSeries") )
			return getXAxisSeries(); 
		else if(metadataName.equals("yAxisSeries"))
			return getYAxisSeries();
		else
			return super.getMetadata(metadataName);			
	}
	
	/**
	 * Returns an object such as {"name": expression, "isGroupOnX": true, "groupOn": unit name};
	 * for a chart that has neither type, name and groupOn stay null and isGroupOnX stays false.
	 */
	private JSONObject getXAxisSeries() throws JSONException
	{
		JSONObject object = new JSONObject();
		String axisName = null;
		SeriesDefinition xSeriesDef = null;
		boolean groupOnX = false;
		String groupingUnit = null;
		
		Chart cm = ivChart.getChart();
		if( cm instanceof ChartWithAxes )
		{
			ChartWithAxes cwa = (ChartWithAxes) cm;
			// Only the first base axis, its first series definition, that definition's first
			// series and the series' first data definition are read; the name is the script
			// expression of that query.
			Axis xAxis = cwa.getPrimaryBaseAxes( )[0];
			xSeriesDef = xAxis.getSeriesDefinitions( ).get(0);
			Series resSeries = xSeriesDef.getSeries( ).get( 0 );
			Query query = resSeries.getDataDefinition( ).get( 0 );
			axisName = ChartUtils.getScriptExpressionValue( query ) ;
		}
		else if ( cm instanceof ChartWithoutAxes )
		{
			ChartWithoutAxes cwa = (ChartWithoutAxes) cm;
			// A chart without axes keeps its category series definitions directly on the chart, so
			// the first one is taken in place of an axis.
			xSeriesDef = cwa.getSeriesDefinitions( ).get(0);
			Series resSeries = xSeriesDef.getSeries( ).get(0);
			Query query = resSeries.getDataDefinition( ).get( 0 );
			axisName = ChartUtils.getScriptExpressionValue( query ) ;
		}
		
		if( xSeriesDef != null )
		{
			SeriesGrouping group = xSeriesDef.getGrouping( );
			groupOnX = group.isEnabled( );
			// The unit name is read even when grouping is disabled, so groupOn can hold a value
			// while isGroupOnX is false.
			groupingUnit = group.getGroupingUnit( ).getName( ); 
		}
		object.put("name", axisName);
		object.put("isGroupOnX", groupOnX);
		object.put("groupOn", groupingUnit);
		
		return object;
	}
	
	/**
	 * Produces one JSON object per value series definition, in list order; the array is empty when
	 * the chart has neither type.
	 */
	private JSONArray getYAxisSeries() throws JSONException
	{		
		JSONArray jsonArray = new JSONArray();
		Chart cm = ivChart.getChart();
		
		if( cm instanceof ChartWithAxes )
		{
			ChartWithAxes oldCwa = (ChartWithAxes) cm;
			Axis oldXAxis = oldCwa.getPrimaryBaseAxes( )[0];
			// Only the orthogonal axis paired with the first base axis is read, so only that Y
			// axis's series definitions are reported.
			Axis oldYAxis = oldCwa.getPrimaryOrthogonalAxis(oldXAxis) ;
			List<SeriesDefinition> ySeriesDefList = oldYAxis.getSeriesDefinitions( );
			
			for( int k = 0; k < ySeriesDefList.size( ); k++)
			{
				SeriesDefinition ySd = ySeriesDefList.get(k);
				JSONObject sdObj = new JSONObject();
				Series resSeries =  ySd.getSeries( ).get(0);
				sdObj.put("name", ChartUtils.getScriptExpressionValue(resSeries.getDataDefinition().get(0)));
				Query query = ySd.getQuery( );
				
				if( query != null )
				{
					SeriesGrouping sg = query.getGrouping( );
					if( sg != null && sg.isEnabled( ) )
					{ 
						// groupUnit is added only when grouping exists and is enabled, while
						// groupOn is the query expression whenever a query exists.
						sdObj.put( "groupUnit", sg.getGroupingUnit( ).toString( ) );
					}
					
					sdObj.put("groupOn", ChartUtils.getScriptExpressionValue(query));
				}
				
				jsonArray.add(sdObj);
			}
		}
		else if ( cm instanceof ChartWithoutAxes )
		{
			ChartWithoutAxes noXAxisCwa = (ChartWithoutAxes) cm; 
			// Without axes, the value series definitions are nested under the first category
			// series definition, and only their names are reported, with no grouping keys.
			SeriesDefinition sd = noXAxisCwa.getSeriesDefinitions( ).get(0);
			List<SeriesDefinition> ySeriesDefList =  sd.getSeriesDefinitions( );
			
			for( int k = 0; k < ySeriesDefList.size( ); k++)
			{
				SeriesDefinition ySd = ySeriesDefList.get(k);
				JSONObject sdObj = new JSONObject();
				Series resSeries =  ySd.getSeries( ).get(0);
				sdObj.put("name", ChartUtils.getScriptExpressionValue(resSeries.getDataDefinition().get(0)));
				jsonArray.add(sdObj);
			}
		}
		return jsonArray;
	}
	
	private JSONObject getValueFont(IIVBaseChart ivBaseChart) {
		// The cast holds here because getBaseChart returns the wrapped IIVChart.
		IIVChart ivChart = (IIVChart)ivBaseChart;
		// The label of the design-time series in the first orthogonal series definition gives the
		// value font; its settings are taken as the font for the chart's values.
		final SeriesDefinition baseSD = ChartUtil.getAllOrthogonalSeriesDefinitions(ivChart.getChart()).get(0);
		
		Series designSeries =  baseSD.getDesignTimeSeries();
		Label lb = designSeries.getLabel();
		IIVChartFont ivChartFont = new IVChartFont(ivBaseChart.getDesignHandle(), lb);
		JSONObject targetObj = new JSONObject();
		if(ivChartFont != null) {
			IVFont chartFont = new IVFont(ivChartFont);
			targetObj = (JSONObject) makeJsonFont(chartFont.getFont());
		}		
		return targetObj;
    }
	
	@Override
	public JSONObject getChartFormat() throws JSONException {
		IIVBaseChart ivBaseChart = this.getBaseChart();
		JSONObject chartFormatObj = super.getChartFormat();
		// The chart type is compared case-insensitively against the two names, so every other type
		// gets no valueFont key.
		if("Doughnut Chart".equalsIgnoreCase(((IIVChart)ivBaseChart).getChart().getType()) || "Pie Chart".equalsIgnoreCase(((IIVChart)ivBaseChart).getChart().getType()))
			chartFormatObj.put("valueFont", getValueFont(ivBaseChart));
		//JS glass style
		IChartGeneralHelper chartGeneralHelper =  new ActuateChartGeneralHelper(ivBaseChart.getChartHandle());
		// The JS-type property value is unboxed to a boolean, and the glass style is put only when
		// it is true.
		boolean isJSType = (Boolean) chartGeneralHelper.pJSType().get();
		if(isJSType)
			chartFormatObj.put("useglassstyle", chartGeneralHelper.pGlassStyle().get());
		return chartFormatObj;
	}
}

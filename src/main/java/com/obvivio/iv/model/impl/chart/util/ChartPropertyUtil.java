/*
 * Converts between BIRT chart models stored in report design extended items and the schema
 * ChartProperties bean, in both directions. It can fill default properties for a new chart, or
 * read an existing chart's type, labels, fonts, Y axes, scales, X/Y grouping, tooltip and column
 * bindings. getPropertiesForExistChart is the main reader: it checks the type, sets labels, then
 * lets getExistChartDataBindings build the appearance before the data bindings. That order matters
 * because the binding readers write Y-grouping data into the appearance's first Y axis. When the
 * data element is a table, chart column names are translated to table binding names through a
 * HashMap built from the two binding lists. The only shared state is a lazily built, class-wide
 * array of installed font families used as title font options.
 */
package com.obvivio.iv.model.impl.chart.util;

import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AxisDataBinding;
import com.obvivio.schemas.AxisScale;
import com.obvivio.schemas.ChartAppearance;
import com.obvivio.schemas.ChartDataBinding;
import com.obvivio.schemas.ChartLabels;
import com.obvivio.schemas.ChartLocation;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.ChartType;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.FontPair;
import com.obvivio.schemas.SectionDefinition;
import com.obvivio.schemas.SortingDirection;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.YAxis;

import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.ColorDefinition;
import org.eclipse.birt.chart.model.attribute.DataPointComponent;
import org.eclipse.birt.chart.model.attribute.DataPointComponentType;
import org.eclipse.birt.chart.model.attribute.Fill;
import org.eclipse.birt.chart.model.attribute.FontDefinition;
import org.eclipse.birt.chart.model.attribute.GroupingUnitType;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.Text;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.TriggerCondition;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Scale;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.AxisImpl;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.chart.model.layout.Legend;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.extension.IReportItem;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.BasicEObjectImpl;

/**
 * Stateless static helpers apart from the font family cache; each reader writes its results into
 * the ChartProperties or sub-bean passed in rather than returning a new object.
 */
public class ChartPropertyUtil
{
	/**
	 * Selectors for getDefaultChartFont: 1 picks the title size and 2 the subtitle size. Any other
	 * value, not only 3, falls to the label size.
	 */
	public final static int	FONT_TITLE_TYPE			= 1;
	public final static int	FONT_SUBTITLE_TYPE		= 2;
	public final static int	FONT_LABEL_TYPE			= 3;
	public final static String	FONT_TITLE_SIZE		= "16pt";
	public final static String	FONT_SUBTITLE_SIZE	= "14pt";
	public final static String	FONT_LABEL_SIZE		= "10pt";
	/**
	 * Cache of installed font family names wrapped as pairs that repeat the same name twice,
	 * shared by every caller. It stays null until the first call to setFontOptions.
	 */
	private static FontPair[] pairs = null;

	/**
	 * Extract Y yGroupingColumn from the scriptExpression and format it for display.
	 * 
	 * @param scriptExpression
	 * @return
	 */
	static String extractYGroupingColumn (String scriptExpression)
	{
	    // Null and empty input both give the empty string, so callers can store the result without
	    // a null check.
	    if (scriptExpression == null || scriptExpression.length() == 0)
	        return "";
	    
	    String yGroupingColumn = scriptExpression;
	    // The offset of 5 below skips the five characters of row[" so that row["Country"] gives
	    // start 0, end 12 and substring(5, 12) = Country. The end marker is the first "] anywhere
	    // in the text, and if either marker is missing the expression comes back unchanged.
	    int startIndex = yGroupingColumn.indexOf("row[");
	    int endIndex = yGroupingColumn.indexOf("\"]");
	    if (startIndex != -1 && endIndex != -1)
	    {
	        yGroupingColumn = yGroupingColumn.substring(startIndex + 5, endIndex);
	    }

	    return yGroupingColumn;
	}
	
	public static void getAllBindingNameInChartAxis (Set allBindingName, ChartProperties chartProp )
	{
		// Adds to the caller's set every column expression the properties reference: the X column,
		// each non-null Y binding, the first Y axis grouping column and the tooltip column.
		// Nothing is added when the properties or their data binding are null. The Y binding
		// array, appearance and each bound column data are expected to be present.
		if ( chartProp == null || chartProp.getDataBinding() == null )
			return;
		
		if ( chartProp.getDataBinding().getXAxis()!= null )
		{
			allBindingName.add(chartProp.getDataBinding().getXAxis().getColumnData().getExpr());
		}
		AxisDataBinding[] binding = chartProp.getDataBinding().getYAxis();
		for (int i = 0; i < binding.length; i++)
		{
			if ( binding[i] != null )
			{
				allBindingName.add( binding[i].getColumnData().getExpr());
			}
		}
		
		// Only the first Y axis carries a grouping column here; a null or empty grouping name is
		// not added.
		if ( chartProp.getApperance().getYAxes().getYAxis(0).getYGroupingOn() != null 
				&& chartProp.getApperance().getYAxes().getYAxis(0).getYGroupingOn().length() > 0 )
		{
			allBindingName.add( chartProp.getApperance().getYAxes().getYAxis(0).getYGroupingOn());
		}
		
		if ( chartProp.getDataBinding().getTooltipValue() != null )
		{
			// A tooltip binding with a null expression, as created by
			// getChartPropertiesForNewChart, is skipped.
			if ( chartProp.getDataBinding().getTooltipValue().getColumnData().getExpr() !=null )
			{
				allBindingName.add( chartProp.getDataBinding().getTooltipValue().getColumnData().getExpr());
			}
		}
	}
	
	/** 
	 * Get catagory lable settings 
	 * @param chart: chart instance
	 * @param chartAppearance: impl
	 */
	private static void getCategoryLabelSettings(Chart chart, ChartAppearance chartAppearance) 
	{
		// when the chart types is meter, it is even not ChartWithAxes
		// so MUST check the instance before get categories
		Axis category;
		
		// Meter and pie charts are not ChartWithAxes, so they get the fixed defaults used for a
		// new chart instead of values read from a category axis.
		if(chart instanceof ChartWithAxes)
		{
			// The first primary base axis is the category (X) axis; its interval, stagger flag,
			// caption rotation and label visibility are copied.
			category = (((ChartWithAxes)chart)).getPrimaryBaseAxes()[0];
			chartAppearance.setCategoryLabelsInterval(category.getInterval());
			chartAppearance.setStaggerCategoryLabels(category.isStaggered());
	
			// The rotation float becomes text by concatenation, so 45 degrees is stored as "45.0",
			// matching the "0.0" default format.
			chartAppearance.setCategoryLabelsRotateDegrees(""+category.getLabel().getCaption().getFont().getRotation());
			chartAppearance.setShowCategoryLabels(category.getLabel().isVisible());
		}
		else
			setXAxisLabelSettingsForNewChart(chartAppearance);
	}
	
	/**
	 * Get chart column name - table column name mapping
	 * @param tableHdl
	 * @param extendedItem
	 * @return chart column name - mapped table column name
	 */
	public static HashMap getChartColumnName2TableColumnName(TableHandle tableHdl, ExtendedItemHandle extendedItem)
	{
		// Walks the chart's and the table's column bindings in step, pairing each chart binding
		// with the next usable table binding. The loop ends when either list runs out, so surplus
		// bindings on either side stay unmapped. Example: chart [A, B] and table [t0 with an
		// aggregate function, t1, t2] give A→t1, then B→t2.
		Iterator iter1 = extendedItem.getColumnBindings().iterator();
		Iterator iter2 = tableHdl.getColumnBindings().iterator();
		HashMap chartColumnName2TableColumnName = new HashMap();
		while(iter1.hasNext() && iter2.hasNext()){
			String name1 = ((ComputedColumnHandle) iter1.next()).getName();
			ComputedColumnHandle colHdl = (ComputedColumnHandle) iter2.next();
			// Remove the first row total created by group, and be aware of the aggregated columns
			// Do not find the column which has aggregate function or name start with "Total."
			while( (colHdl.getAggregateFunction() != null ||  colHdl.getExpression().startsWith("Total.") ) && iter2.hasNext()){
				colHdl = (ComputedColumnHandle) iter2.next();
			}
			String name2 = colHdl.getName();
			// Do not find "ivCategory" columns
			while(TableAdapterUtil.isiPortalInternalUse(name2) && iter2.hasNext()){
				name2 = ((ComputedColumnHandle) iter2.next()).getName();
			}
			// For a duplicate chart binding name, the first pairing is kept.
			if(!chartColumnName2TableColumnName.containsKey(name1))
				chartColumnName2TableColumnName.put(name1, name2);
		}
		return chartColumnName2TableColumnName;
	}
	
	/**
	 * Get chart binding on value
	 * @param extendedItem
	 * @param chart
	 * @param chartDataBinding
	 * @param chartProp
	 * @param map
	 */
	public static void getChartDataBindings(ExtendedItemHandle extendedItem, 
			Chart chart, ChartDataBinding chartDataBinding, ChartProperties chartProp, HashMap map) 
	{
		String type = chart.getType();
		// Stock charts take a separate path that reads several data definitions from one series.
		// It then returns early, so none of the per-series loop below runs for them.
		if ( type.equalsIgnoreCase("Stock Chart"))
		{
			getChartDataBindingsForStockChart(extendedItem, chartDataBinding, chartProp, map);
			chartProp.setDataBinding(chartDataBinding);
			return;
		}
		
		// Set x value
		AxisDataBinding xc = new AxisDataBinding();

		// Set y values
		AxisDataBinding[] yc = new AxisDataBinding[4];
		// The Y binding array has four slots, filled 1-based by setDataBinding in series order.
		// Series after the fourth are counted but not stored.
		SeriesImpl series = null;
		
		QueryImpl query;
		SeriesDefinition seriesDefinition = null;
		
		// The first series definition of the base axis, or of a chart without axes, holds the
		// category query that becomes the X column.
		if(chart instanceof ChartWithAxes)
			seriesDefinition = ((ChartWithAxes)chart).getAxes().get(0).getSeriesDefinitions().get(0);
		else
			seriesDefinition = ((ChartWithoutAxes)chart).getSeriesDefinitions().get(0);
		series = (SeriesImpl)seriesDefinition.getSeries().get(0);
		query = (QueryImpl)series.getDataDefinition().get(0);
		
		TableColumnDefinition xcd = new TableColumnDefinition();
		// With a non-empty map, a name missing from the map gives null here, so the X column's
		// expression and header are null.
		String tableColumnName =getTableColumnName(query, map);
		xcd.setExpr(tableColumnName);
		xcd.setHeader(tableColumnName);
		xc.setColumnData(xcd);
		int seriesIndex = 0;
		Iterator iter2 = null;
		// Value series come from the first axis associated with the base axis for charts with
		// axes. For charts without axes, they come from the definitions nested under the first
		// category definition.
		if(chart instanceof ChartWithAxes)
			iter2 = ((AxisImpl)((ChartWithAxes)chart).getAxes().get(0)
				.getAssociatedAxes().get(0)).getSeriesDefinitions().iterator(); 
		else
		{
			iter2 = ((SeriesDefinitionImpl)((ChartWithoutAxes)chart).getSeriesDefinitions().get(0))
				.getSeriesDefinitions().iterator();
		}
		while (iter2.hasNext())
		{
			SeriesDefinition definition = (SeriesDefinition) iter2.next();
			Query queryLocal = definition.getQuery();
			SeriesGrouping sg = definition.getGrouping();
			// Y grouping and X grouping are read only from the first value series definition,
			// since seriesIndex stays 0 only until setDataBinding first returns.
			if(seriesIndex == 0)
			{
				setYGrouppingInfo(chartProp, queryLocal, map);
				if( sg != null && sg.isEnabled() )
				{
					chartProp.getApperance().setGroupingAtX(true);
					chartProp.getApperance().setXGroupingOn( sg.getGroupingUnit().getName());
				}
			}
			// Y grouping was just set by setYGrouppingInfo for the first series. Every
			// setTooltipInfo call replaces the tooltip value, so after the loop the tooltip
			// reflects the last value series.
			if ( chartProp.getApperance().getYAxes().getYAxis(0).isGroupingAtY())
			{
				setTooltipInfo( (SeriesImpl) seriesDefinition.getSeries().get(0),
						(SeriesImpl) definition.getSeries().get(0), chartDataBinding, map);
			}
			
			series = (SeriesImpl)definition.getSeries().get(0);
			seriesIndex = setDataBinding(yc, series, map, sg, seriesIndex);
			
			setTooltipInfo( (SeriesImpl) seriesDefinition.getSeries().get(0),
					series, chartDataBinding, map);
		}
		// The X and Y bindings are attached only after the loop, replacing whatever the data
		// binding held before.
		chartDataBinding.setXAxis(xc);
		chartDataBinding.setYAxis(yc);
		chartProp.setDataBinding(chartDataBinding);
	}
	
	private static void getChartDataBindingsForStockChart( ExtendedItemHandle extendedItem, ChartDataBinding chartDataBinding, ChartProperties chartProp, HashMap map )
	{
		// Reads the chart again from the item's "chart.instance" property; a lookup failure is
		// logged and leaves newChart null. A stock chart is cast to ChartWithAxes below.
		Chart newChart = null;
		try
		{
			newChart = (Chart) extendedItem.getReportItem().getProperty("chart.instance");
		}
		catch ( ExtendedElementException ee )
		{
			ChartUtils.getLogger().log( Level.SEVERE, "Failed to get chart instance -- " + ee.getMessage() );
			ee.printStackTrace( );
		}
		// Set x value
		AxisDataBinding xc = new AxisDataBinding();

		// Set y values
		AxisDataBinding[] yc = new AxisDataBinding[4];
		
		// Get X information
		SeriesDefinition xSd;
		xSd = ((ChartWithAxes)newChart).getAxes().get(0)
			.getSeriesDefinitions().get(0);
		QueryImpl query = (QueryImpl)((SeriesImpl)xSd.getSeries().get(0))
			.getDataDefinition().get(0);
		TableColumnDefinition xcd = new TableColumnDefinition();
		String tableColumnName =getTableColumnName(query, map);
		xcd.setExpr(tableColumnName);
		xcd.setHeader(tableColumnName);
		xc.setColumnData(xcd);
		chartDataBinding.setXAxis(xc);

		// Get Y information
		SeriesDefinition ySd = null;
		// The stock Y series is the first definition on the axis associated with the base axis.
		// Each of its data definitions maps in order to one Y slot.
		ySd = ((AxisImpl)((ChartWithAxes)newChart).getAxes().get(0)
				.getAssociatedAxes().get(0)).getSeriesDefinitions().get(0);
		SeriesImpl series = (SeriesImpl)ySd.getSeries().get(0);
		EList dList = series.getDataDefinition();
		// set up tooltip information first
		 setTooltipInfo( (SeriesImpl) xSd.getSeries().get(0),
					series, chartDataBinding, map);
		int serieIndex = 0;
		for ( Iterator iter = dList.iterator(); iter.hasNext() ; )
		{
			// The counter is incremented before the switch, so the first definition lands in
			// yc[0]; a fifth or later definition matches no case and is dropped.
			serieIndex++;
			query = (QueryImpl)iter.next();
			TableColumnDefinition tcd = new TableColumnDefinition();
			tableColumnName = getTableColumnName(query, map);
			tcd.setExpr(tableColumnName);
			tcd.setHeader(tableColumnName);
			switch ( serieIndex )
			{
				case 1:
					yc[0] =  new AxisDataBinding();
					yc[0].setColumnData(tcd);
					break;
					
				case 2:
					yc[1] =  new AxisDataBinding();
					yc[1].setColumnData( tcd );
					break;
				
				case 3:
					yc[2] =  new AxisDataBinding();
					yc[2].setColumnData( tcd );
					break;

				case 4:
					yc[3] =  new AxisDataBinding();
					yc[3].setColumnData( tcd );
					break;
			}

		}
		// Y grouping comes from the series definition's query, not from the individual data
		// definitions.
		setYGrouppingInfo(chartProp, ySd.getQuery(), map);
		chartDataBinding.setYAxis(yc);
	}
	
	/**
	 * Get initial chart ChartProperties 
	 * @param chartProp
	 */
	public static void getChartPropertiesForNewChart(ChartProperties chartProp)
	{
		// Builds a complete default property set for the insert dialog: section, X/Y bindings,
		// tooltip, labels, bar chart type and appearance.
		ChartDataBinding dataBinding = new ChartDataBinding();
		
		SectionDefinition section = new SectionDefinition();
		section.setId( "sectionDefinition ID");
		section.setLevel( new Integer(1));
		section.setSortDir(SortingDirection.desc);
		section.setTableId( "TableID");
		
		dataBinding.setSection( section);
		dataBinding.setTableId( "TestID");
		
		// Set x value
		AxisDataBinding xc  = new AxisDataBinding();
		TableColumnDefinition xcd = new TableColumnDefinition();
		xcd.setExpr( "");
		xcd.setHeader( "Header");
		xcd.setSortDir(SortingDirection.desc);
		xc.setColumnData( xcd);
		dataBinding.setXAxis( xc);
		
		// Set y value
		AxisDataBinding[] yc = new AxisDataBinding[2];
		yc[0] =  new AxisDataBinding();
		yc[1] =  new AxisDataBinding();
		
		dataBinding.setYAxis( yc);
		dataBinding.setShowTooltip( true);
		// An empty tooltip binding is set so later code can read getTooltipValue() without a null
		// check.
		dataBinding.setTooltipValue( new AxisDataBinding());
		chartProp.setDataBinding( dataBinding);
		
		
		//Set label
		ChartLabels cl = new ChartLabels();
		// Default titles come from the Messages resource bundle, keyed under insertChartDialog.
		cl.setTitle( Messages.getString("insertChartDialog.defaultChartTitle"));
		cl.setXAxis( Messages.getString("insertChartDialog.defaultChartXTitle"));
		// Only the title font gets the installed font family list, through getDefaultChartFont
		// with the title type.
		cl.setTitleFont( getDefaultChartFont(FONT_TITLE_TYPE) );
		cl.setXAxisFont( getDefaultChartFont(FONT_SUBTITLE_TYPE) );
		cl.setXAxisLabelFont( getDefaultChartFont(FONT_LABEL_TYPE) );
		cl.setLegendFont( getDefaultChartFont(FONT_SUBTITLE_TYPE) );
		cl.setLegendLabelFont( getDefaultChartFont( FONT_LABEL_TYPE ) );
		chartProp.setLabels( cl );
		
		//Set chart type
		ChartType ct = new ChartType( "Bar", "Side-by-Side");
		chartProp.setChartType( ct );
		
		//Set chart appearance
		ChartAppearance ca = new ChartAppearance();
		ca.setLocation( ChartLocation.Above);
		ca.setShowLegend( Boolean.TRUE );
		ca.setShowValues( Boolean.TRUE );
		// Height, width and dimension are stored as strings: "3", "6" and "0".
		ca.setHeight( "3");
		ca.setWidth( "6");
		ca.setDimention( "0");
		//default false
		ca.setOrientationFlipAxis( false );
		ca.setLegendTitle( Messages.getString("insertChartDialog.defaultLegendTitle") );
		
		setXAxisLabelSettingsForNewChart(ca);
		
		ca.setGroupingAtX(false);
		ca.setAggregateFunction("");
		ca.setXGroupingOn("");
		ca.setLegendPosition(3);
		
		// set Y axis.
		YAxis[] ya = ca.getYAxes().getYAxis();
		for ( int i = 0; i < ya.length; i++)
		{
			ya[i].setYAxis( Messages.getString("insertChartDialog.defaultChartYTitle"));
			ya[i].setYAxisFont(  getDefaultChartFont( FONT_SUBTITLE_TYPE) );
			ya[i].setYAxisLabelFont( getDefaultChartFont(FONT_LABEL_TYPE));
			ya[i].setGroupingAtY( false );
			ya[i].setYGroupingOn("");
		}		
		chartProp.setApperance( ca );
	}
	
	private static String getColorString(ColorDefinition colorDefinition)
	{
		// Maps exact RGB triples to color names, ignoring any other component of the color. A null
		// color or any triple not listed gives "auto"; for example 255,165,0 gives "orange", and
		// 254,165,0 gives "auto".
		String colorName = "auto";
		if (colorDefinition == null)
			return colorName;
		if (colorDefinition.getBlue() == 255 && colorDefinition.getRed() == 0 && 
				colorDefinition.getGreen() == 255)
			colorName = "aqua";
		else if (colorDefinition.getBlue() == 0 && colorDefinition.getRed() == 0 && 
				colorDefinition.getGreen() == 0)
			colorName = "black";
		else if (colorDefinition.getBlue() == 255 && colorDefinition.getRed() == 0 && 
				colorDefinition.getGreen() == 0)
			colorName = "blue";
		else if (colorDefinition.getBlue() == 255 && colorDefinition.getGreen() == 0 && 
				colorDefinition.getRed() == 255)
			colorName = "fuchsia";
		else if (colorDefinition.getBlue() == 128 && colorDefinition.getRed() == 128 && 
				colorDefinition.getGreen() == 128)
			colorName = "gray";
		else if (colorDefinition.getRed() == 0 && 
				colorDefinition.getGreen() == 255 && colorDefinition.getBlue() == 0)
			colorName = "green";
		else if (colorDefinition.getRed() == 50 && 
				colorDefinition.getGreen() == 205 && colorDefinition.getBlue() == 50)
			colorName = "lime";
		else if (colorDefinition.getRed() == 176 && 
				colorDefinition.getGreen() == 48 && colorDefinition.getBlue() == 96)
			colorName = "maroon";
		else if (colorDefinition.getRed() == 0 && 
				colorDefinition.getGreen() == 0 && colorDefinition.getBlue() == 128)
			colorName = "navy";
		else if (colorDefinition.getRed() == 107 && 
				colorDefinition.getGreen() == 142 && colorDefinition.getBlue() == 35)
			colorName = "olive";
		else if (colorDefinition.getRed() == 255 && 
				colorDefinition.getGreen() == 165 && colorDefinition.getBlue() == 0)
			colorName = "orange";
		else if (colorDefinition.getRed() == 160 && 
				colorDefinition.getGreen() == 32 && colorDefinition.getBlue() == 240)
			colorName = "purple";
		else if (colorDefinition.getRed() == 255 && 
				colorDefinition.getGreen() == 0 && colorDefinition.getBlue() == 0)
			colorName = "red";
		else if (colorDefinition.getRed() == 192 && 
				colorDefinition.getGreen() == 192 && colorDefinition.getBlue() == 192)
			colorName = "silver";
		else if (colorDefinition.getRed() == 0 && 
				colorDefinition.getGreen() == 128 && colorDefinition.getBlue() == 128)
			colorName = "teal";
		else if (colorDefinition.getRed() == 255 && 
				colorDefinition.getGreen() == 255 && colorDefinition.getBlue() == 0)
			colorName = "yellow";
		else if (colorDefinition.getRed() == 255 && 
				colorDefinition.getGreen() == 255 && colorDefinition.getBlue() == 255)
			colorName = "white";
		else
			colorName = "auto";
		return colorName;
	}
	
	/**
	 * Get default font
	 * @param fontType
	 * @return default font
	 */
	public static Font getDefaultChartFont(int fontType)
	{
		Font font;
		String fontSize = null;
		
		// Example: type 1 gives "16pt", type 2 gives "14pt", and 3 or any other number gives
		// "10pt".
		switch (fontType)
		{
			case FONT_TITLE_TYPE:
				fontSize = FONT_TITLE_SIZE;
				break;
			case FONT_SUBTITLE_TYPE:
				fontSize = FONT_SUBTITLE_SIZE;
				break;

			default:
				fontSize = FONT_LABEL_SIZE;
				break;
		
		}
		
		// Every default font uses the serif family, "auto" colors and all style flags false; only
		// the size varies by type.
		font = new Font( null, null, null, null, "serif", "", fontSize, "", "", "", 
				"auto", "auto", new Boolean(false), new Boolean(false),  

				new Boolean(false),  new Boolean(false),  

				new Boolean(false),  new Boolean(false),  

				new Boolean(false), null, null, null, null);

		// Attaching the font family list here makes the first title font trigger the one-time font
		// scan in setFontOptions.
		if (fontType == FONT_TITLE_TYPE) //only for chart title
			setFontOptions(font);
		return font;
	}
	
	/**
	 * Get chart binding on value when create a chart.
	 * @param dteHdl
	 * @param extendedItem
	 * @param chartProp
	 * @param elementID
	 * @param levelID
	 */
	public static void getExistChartDataBindings(ReportDesignHandle dteHdl, ExtendedItemHandle extendedItem, 
			ChartProperties chartProp, long elementID, long levelID)
	{
		//Get the chart instance from ExtendedItemHandle.
		IReportItem reportItem = getReportItemFromEIH(extendedItem);
		// When the report item cannot be obtained, the failure is already logged and nothing is
		// written to chartProp.
		if ( reportItem == null )
			return;
		
		Chart chart = (Chart)reportItem.getProperty("chart.instance");
		// The appearance must be built before getChartDataBindings, because the binding readers
		// read and write the first Y axis of chartProp's appearance.
		setChartAppearance( extendedItem, chart, chartProp);
		HashMap map = null;
				
		// Only a table element gets a name map. For other elements the map stays null, and
		// getTableColumnName returns binding names unchanged.
		DesignElementHandle dteHdlData= dteHdl.getElementByID( elementID );
		if ( dteHdlData instanceof TableHandle )
		{
			//table special: SADL column names are different from table column names when adding a SADL.
			//Need get the S/C-TC.
			map = getChartColumnName2TableColumnName ( (TableHandle) dteHdlData, extendedItem );
		}
		
		//Set y values
		ChartDataBinding chartDataBinding = new ChartDataBinding();
		if ( dteHdl.getElementByID( elementID ) instanceof TableHandle )
		{
			// The table ID is the element ID as decimal text, for example 42 becomes "42".
			chartDataBinding.setTableId( String.valueOf(elementID ) );
		}
		getChartDataBindings( extendedItem, chart, chartDataBinding, chartProp, map );
	}
	
	/**
	 * Get fonts info from Label
	 * @param label
	 * @param fontOptionSet
	 * @return Font instance 
	 */
	private static Font getfontInfo(Label label, boolean fontOptionSet)
	{
		//FontDefinition object includes all font manipulations.
		FontDefinition fontDef = label.getCaption().getFont();


		// Converts a label's font into the schema Font. A null name becomes serif, and a size is
		// kept only when explicitly set and positive, truncated to whole points, so 10.5 becomes
		// "10pt"; otherwise it is "auto".
		Font font = new Font();
		if (fontDef.getName()!= null)
			font.setFamily(fontDef.getName());
		else
			font.setFamily("serif");

		if (fontDef.isSetSize() && fontDef.getSize() > 0)
			font.setSize(new Integer((int)fontDef.getSize()).toString() + "pt");
		else
			font.setSize("auto");
		
		font.setUnderline(new Boolean(fontDef.isUnderline()));
		font.setBold(new Boolean(fontDef.isBold()));
		font.setItalic(new Boolean(fontDef.isItalic()));
		
		// The label background is read as a ColorDefinition and named through getColorString; no
		// background gives "auto".
		Fill bg = label.getBackground();
		if (bg != null)
		{
			String bgString = getColorString((ColorDefinition) bg);
			font.setBackgroundColor(bgString);
		}
		else
			font.setBackgroundColor("auto");
		
	    ColorDefinition color = label.getCaption().getColor();
	    if (color != null)
	    {
	    	String colorString = getColorString(color);
			font.setColor(colorString);
	    }
	    else
	    	font.setColor("auto");
	    
	    if (fontOptionSet)
			setFontOptions(font);
		return font;
	}
	
	/**
	 * Get font info for Legend label.
	 * @param legend
	 * @return Font instance
	 */
	private static Font getFontInfoForLegendLabel(Legend legend)
	{
		// Same conversion as getfontInfo, but font and color come from the legend text and the
		// background from the legend's client area. Legend label fonts never get font family
		// options.
		Text text = legend.getText();
		
		//FontDefinition object includes all font manipulations.
		FontDefinition fontDef = text.getFont();


		Font font = new Font();
		if (fontDef.getName()!= null)
			font.setFamily(fontDef.getName());
		else
			font.setFamily("serif");

		if (fontDef.isSetSize() && fontDef.getSize() > 0)
			font.setSize(new Integer((int)fontDef.getSize()).toString() + "pt");
		else
			font.setSize("auto");
		
		font.setUnderline(new Boolean(fontDef.isUnderline()));
		font.setBold(new Boolean(fontDef.isBold()));
		font.setItalic(new Boolean(fontDef.isItalic()));
		
	    ColorDefinition color = text.getColor();
	    if (color != null)
	    {
	    	String colorString = getColorString(color);
			font.setColor(colorString);
	    }
	    else
	    	font.setColor("auto");
	    
		Fill bg = legend.getClientArea().getBackground();
		if (bg != null)
		{
			String bgString = getColorString((ColorDefinition) bg);
			font.setBackgroundColor(bgString);
		}
		else
			font.setBackgroundColor("auto");

	    return font;
	}
	
	/**
	 * check x axis orientation
	 * @param chart:chart instance
	 * @return true if the chart has axes and is not vertical, otherwise false
	 */
	private static boolean getOrientation(Chart chart) 
	{
		// Used as the flip-axis flag: a horizontal chart with axes gives true, while pie and meter
		// charts give false.
		if(chart instanceof ChartWithAxes)
			return !( (ChartWithAxes)chart  ).getOrientation().equals( Orientation.VERTICAL_LITERAL );
		else return false;
	}
	
	/**
	 * Get chart properties which will be used to edit an existing chart.
	 * @param dteHdl
	 * @param extendedItem
	 * @param chartProp
	 * @param elementID
	 * @param levelID
	 * @throws ExecutionException
	 */
	public static void getPropertiesForExistChart(ReportDesignHandle dteHdl, ExtendedItemHandle extendedItem, 
			ChartProperties chartProp, long elementID, long levelID) throws ExecutionException
	{
		
		//Get the chart instance from ExtendedItemHandle.
		IReportItem reportItem = getReportItemFromEIH(extendedItem);
		// The same silent return as in getExistChartDataBindings when the report item is
		// unavailable.
		if ( reportItem == null )
			return;
		
		Chart chart = (Chart)reportItem.getProperty("chart.instance");
		
		//Set chart type
		String type = chart.getType();
		// Type names must match one of the seven supported names exactly, including case.
		// Otherwise nothing is written to chartProp and an ExecutionException is thrown.
		if (!isChartSupported(type))
		{
			throw new ExecutionException( Messages.getString("ERNIChartDialog.NotSupportedChartType"),
					null
			);
		}
		ChartType ct = new ChartType(type, chart.getSubType());
		chartProp.setChartType( ct );
		
		//Set chart labels
		setChartLabels(extendedItem, chart, chartProp);
		
		//Set values to create a new chart.		
		getExistChartDataBindings( dteHdl, extendedItem, chartProp, elementID, levelID);
		// The level goes through its decimal text, so a value outside the int range throws
		// NumberFormatException here.
		Integer levelId =  Integer.valueOf(String.valueOf(levelID));
		
		// Guards against the data binding readers having left no binding, so the section below
		// always has a parent.
		if (chartProp.getDataBinding() == null)
		{
			chartProp.setDataBinding( new ChartDataBinding() );
		}
		
		SectionDefinition section = chartProp.getDataBinding().getSection();
		if (section == null)
		{
			section = new SectionDefinition();
			chartProp.getDataBinding().setSection(section);
		}
		// The section level is overwritten with levelID even when the existing section already had
		// one.
		section.setLevel(levelId);
		
	
	}

	/**
	 * get IReportItem instance from ExtendedItemHandle.
	 *  
	 * @return a IReportItem instance if success; otherwise null.
	 */
	private static IReportItem getReportItemFromEIH(ExtendedItemHandle eih)
	{
		// Turns ExtendedElementException into a logged message and a null return, which both
		// public readers treat as "do nothing".
		IReportItem reportItem = null;
		
		try 
		{
			reportItem = eih.getReportItem();
		}
		catch ( ExtendedElementException ee )
		{
			ChartUtils.getLogger().log( Level.SEVERE, "Failed to get chart instance -- " + ee.getMessage() );
			ee.printStackTrace( );
			return null;
		}
		
		return reportItem;
	}
	
	/**
	 * Get table column name from query
	 * @param obj:query expression or query
	 * @param map:chart column name to table column name mapping
	 * @return table column name
	 */
	private static String getTableColumnName(Object obj, HashMap map)
	{
		// A query's script expression is reduced to its binding name by JSExpressionUtil; a String
		// is taken as a name directly, and any other object, including null, gives null.
		String query = null;
		if (obj instanceof QueryImpl)
		{
			query = ChartUtils.getScriptExpressionValue((QueryImpl)obj);
			query = JSExpressionUtil.expression2BindingName(query);
		}
		else if (obj instanceof String)
			query = (String)obj;
		else
			return null;
		
		// With no mapping the name passes through unchanged. With a mapping, an unmapped name
		// gives null rather than the original name.
		if(map == null || map.isEmpty())
			return query;
			
		return (String)map.get(query);
	}
	
	public static String  getTableExprForChartDisplayName( TableHandle tableSel, String exp, HashMap map )
	{
		// Without a table, "_1" is inserted before the first "], so row["Sales"] becomes
		// row["Sales_1"]. A null exp here throws NullPointerException.
		if ( tableSel == null )
		{
			return exp.replaceFirst("\"]", "_1\"]");
		}
		
		// With a table, the text between the first [" and the first "] is compared against each
		// binding name in binding order. The first name that is a prefix wins, so "Sales_1" with a
		// binding "Sales" gives "Sales". A match returns the bare name, while no match returns the
		// whole expression with "_1" inserted.
		int startIndex1 = exp.indexOf("[\"");
		int endIndex1 = exp.indexOf("\"]");
		
		if ( startIndex1 != -1 && endIndex1 != -1 )
		{
			String exprForDisplayName = exp.substring( startIndex1 + 2, endIndex1);
			
			Iterator iterator = tableSel.getColumnBindings().iterator();

			while(iterator.hasNext())
			{
				ComputedColumnHandle computedColumnHandle = (ComputedColumnHandle) iterator
						.next();

				String columnName = computedColumnHandle.getName( );

				if ( exprForDisplayName.startsWith( columnName ) )
				{
					return exprForDisplayName.replaceFirst( exprForDisplayName, columnName );
				}
			}
		}
		return exp.replaceFirst("\"]", "_1\"]");
	}
	
	/**
	 * Get the units like seconds, minutes, hours, days, months.
	 * @param query
	 * @return the grouping unit name.
	 */
	static String getYGroupingUnit(Query query)
	{
		String scriptExpression = null;
		String YGroupingUnit = null;
		SeriesGrouping sg = null;
		GroupingUnitType yGroupingUnit = null;
		String yAxisGroupingUnitType = null;
		
		// A unit name on the query's grouping takes priority over anything parsed from the script
		// expression.
		if (query != null)
		{
			scriptExpression = ChartUtils.getScriptExpressionValue(query);
			sg = query.getGrouping();
			if (sg != null)
			{
				yGroupingUnit = sg.getGroupingUnit();
				if (yGroupingUnit != null)
				{
					yAxisGroupingUnitType = yGroupingUnit.getName();
					if (yAxisGroupingUnitType != null && yAxisGroupingUnitType != "")
						return yAxisGroupingUnitType;
				}
			}
		}
		
		// With no query or an empty expression, the unit is the empty string.
		if (scriptExpression == null || scriptExpression.length() == 0)
	        return "";
	    
	    // Without " row[" the unit is inferred from the first Date getter found, checked from
	    // seconds up to years; getDate maps to Days and is tested before getMonth.
	    int endIndex = scriptExpression.indexOf(" row[");
	    
	    if (endIndex == -1)
	    {
	    	if(scriptExpression.indexOf("getSeconds") != -1)
	    		return "Seconds";
	    	else if(scriptExpression.indexOf("getMinutes") != -1)
	    		return "Minutes";
	    	else if(scriptExpression.indexOf("getHours") != -1)
	    		return "Hours";
	    	else if(scriptExpression.indexOf("getDate") != -1)
	    		return "Days";
	    	else if(scriptExpression.indexOf("getMonth") != -1)
	    		return "Months";
	    	else if(scriptExpression.indexOf("getYear") != -1)
	    		return "Years";
	    	else
	    		return "";
	    }
	    else	
	    	YGroupingUnit = scriptExpression.substring(3, endIndex).trim();

	    // Otherwise the text from index 3 up to the space before row[ is trimmed and returned. For
	    // example, if " row[" starts at index 8, characters 3 to 7 are used.
	    return YGroupingUnit;
	}
	
	/**
	 * Test whether it can be supported.
	 * @param cType
	 * @return true or false
	 */
	private static boolean isChartSupported(String cType)
	{
		// The names match exactly and are case-sensitive, unlike the case-insensitive stock check
		// in getChartDataBindings.
		if( cType.equals( "Pie Chart") || cType.equals("Bar Chart")|| cType.equals("Line Chart")
				|| cType.equals("Area Chart") || cType.equals("Meter Chart") 
				|| cType.equals("Scatter Chart") || cType.equals("Stock Chart"))		
			return true;
		else
			return false;
	}
	
	/** 
	 * Set chart's Y axis scale
	 * @param chart
	 * @param ca: chart appearance
	 */
	private static void setAxesScales(Chart chart, ChartAppearance ca)
	{		
		Axis category;
		
		// Only charts with axes have scales. For others the Y axes keep whatever scale setting
		// they already had.
		if(chart instanceof ChartWithAxes)
		{
			category = (((ChartWithAxes)chart)).getPrimaryBaseAxes()[0];
			// The orthogonal axes are requested in the same way as in setChartYAxis, so index i
			// here matches the YAxis built there at index i.
			Axis[] axesVlaue = ((ChartWithAxes)chart).getOrthogonalAxes(category, true);
			
			for (int i = 0; i < axesVlaue.length; i++) 
			{
				Scale sc = axesVlaue[i].getScale();
				// An AxisScale is written only when max, min or a non-zero step is present; a step
				// of 0.0 counts as unset.
				if(sc != null && (sc.getMax() != null || sc.getMin() != null ||sc.getStep() != 0.0 )
						)
				{
					AxisScale as = new AxisScale();
					if(sc.getMax() != null)
					{

						// Feature 0 of the data element is read reflectively, and only a Double
						// result is stored, as text, so 100 becomes "100.0". Any other value type
						// leaves the bound unset.
						Object object = ((BasicEObjectImpl) sc.getMax()).eGet(0, true, true);
						if ( object instanceof Double )
						{
							String dobuleString = object.toString();
							as.setMaxValue(dobuleString);
						}
					}
					if(sc.getMin() != null)
					{
						Object object = ((BasicEObjectImpl) sc.getMin()).eGet(0, true, true);
						if ( object instanceof Double )
						{
							String dobuleString = object.toString();
							as.setMinValue(dobuleString);
						}
					}
					if(sc.getStep() != 0.0)
					{
						String step = String.valueOf(sc.getStep());
						as.setStep(step);
					}
					ca.getYAxes().getYAxis(i).setScaleForYAxis( as );
				}
			}
		}
	}
	
	/**
	 * Get the appearance information from chart.
	 * @param extendedItem
	 * @param chart
	 * @param chartProp
	 */
	private static void setChartAppearance(ExtendedItemHandle extendedItem, Chart chart, ChartProperties chartProp)
	{
		//Set chart appearance
		ChartAppearance ca = new ChartAppearance();
		
		// Height and width are taken as the item's dimension strings with their units, not as
		// numbers.
		String uiHeight = extendedItem.getHeight().getStringValue();
		String uiWidth = extendedItem.getWidth().getStringValue();
		ca.setHeight( uiHeight );
		ca.setWidth( uiWidth );

		// The dimension enum's integer value is stored as text.
		int dimension = chart.getDimension().getValue();
		ca.setDimention( "" + dimension );
		
		boolean legend = chart.getLegend().isVisible();
		ca.setShowLegend( new Boolean( legend ) );
		
		String lt = chart.getLegend().getTitle().getCaption().getValue();
		ca.setLegendTitle( lt );
		
		boolean orientation =getOrientation(chart);
		ca.setOrientationFlipAxis(orientation);
		
		// X grouping is read from the category series first; getChartDataBindings may later set it
		// again from the first value series.
		setGroupingOnXInfo( chart, ca );
		
		getCategoryLabelSettings(chart, ca);
		
		//Set values to create a new chart.		
		ca.setShowValues( new Boolean( true ) );
		ca.setLocation(ChartLocation.Above);
		// The legend position is stored as the BIRT enum's integer value.
		ca.setLegendPosition(chart.getLegend().getPosition().getValue());

		// set Y Axis infomation-grouping/value axis...
		// Support multi-y-axis.
		setChartYAxis( chart, ca);
		
		//set y Axis scales
		setAxesScales(chart, ca);	
		chartProp.setApperance( ca );	
	}
	
	/**
	 * Set YAxis parameters.
	 * @param chart
	 * @param ca :ChartAppearance
	 */
	private static void setChartYAxis(Chart chart, ChartAppearance ca )
	{
		Axis category;
		// Charts without axes get a single Y axis with default fonts and an empty title, so
		// getYAxis(0) stays valid for the grouping code.
		if(!(chart instanceof ChartWithAxes))
		{
			YAxis[] ya = new YAxis[1];
			ya[0] = new YAxis();
			ya[0].setYAxisFont( getDefaultChartFont(FONT_SUBTITLE_TYPE) );
			ya[0].setYAxisLabelFont( getDefaultChartFont( FONT_LABEL_TYPE ) );
			ya[0].setYAxis( "" );
			ca.getYAxes().setYAxis(ya);
			return;
		}
		category = (((ChartWithAxes)chart)).getPrimaryBaseAxes()[0];
		Axis[] axesCategory = ((ChartWithAxes)chart).getOrthogonalAxes(category, true);
		// The new array replaces any existing Y axes, with one entry per orthogonal axis in
		// getOrthogonalAxes order.
		YAxis[] ya = new YAxis[axesCategory.length];
		
		for ( int i = 0; i < axesCategory.length; i++)
		{
			ya[i] = new YAxis();
			ya[i].setYAxisFont( getfontInfo( axesCategory[i].getTitle(), false ) );
			ya[i].setYAxisLabelFont( getfontInfo( axesCategory[i].getLabel(), false ) );		
			// A hidden axis title is reported as an empty title, not as its stored caption text.
			if( axesCategory[i].getTitle().isVisible() )
			{
				String yt = axesCategory[i].getTitle().getCaption().getValue();
				ya[i].setYAxis( yt );
			}
			else
			{
				ya[i].setYAxis( "" );
			}
		}
		ca.getYAxes().setYAxis( ya);
	}
	
	//Set all labels' font
	private static void setChartLabelFonts(Chart chart, ChartLabels chartLabel) {
		// title
		Font font;
		// Only the title font gets the font family options list.
		font = getfontInfo(chart.getTitle().getLabel(),true);
		chartLabel.setTitleFont(font);
		if( chart instanceof ChartWithAxes  )
		{
			// The category axis here is the first axis in the axes list, while other readers use
			// the first primary base axis.
			Axis category = (((ChartWithAxes)chart)).getAxes().get(0);
			// category axis title
			font = getfontInfo(category.getTitle(), false);
			chartLabel.setXAxisFont(font);
			// category axis label
			font = getfontInfo(category.getLabel(), false);
			chartLabel.setXAxisLabelFont(font);
			
			Axis value = category.getAssociatedAxes().get(0);
			value.getTitle();
			value.getLabel();
		}
		else
		{
			// Charts without axes get default X title and label fonts instead.
			chartLabel.setXAxisFont( getDefaultChartFont(FONT_SUBTITLE_TYPE) );
			chartLabel.setXAxisLabelFont( getDefaultChartFont(FONT_LABEL_TYPE) );
		}

		// legend title
		font = getfontInfo(chart.getLegend().getTitle(), false);
		chartLabel.setLegendFont(font);

	    // legend Label
		font =  getFontInfoForLegendLabel(chart.getLegend());
		chartLabel.setLegendLabelFont(font);
	}
	
	/**
	 * Set chart labels.
	 * @param extendedItemHandle
	 * @param chart
	 * @param chartProp
	 */
	private static void setChartLabels(ExtendedItemHandle extendedItemHandle, Chart chart, ChartProperties chartProp)
	{
		ChartLabels chartLabel = new ChartLabels();
		
		String result;
		// The chart title caption is copied even when the title is not visible.
		result = chart.getTitle().getLabel().getCaption().getValue();
		chartLabel.setTitle(result);
		if (chart instanceof ChartWithAxes)
		{
			Axis category = (((ChartWithAxes)chart)).getPrimaryBaseAxes()[0];
			((ChartWithAxes)chart).getPrimaryOrthogonalAxis(category);
			// A hidden category axis title is reported as an empty X title.
			if( category.getTitle().isVisible() )
			{
				result = category.getTitle().getCaption().getValue();
				chartLabel.setXAxis(result);
			}
			else
			{
				chartLabel.setXAxis("");
			}
		}
		else
		{
			chartLabel.setXAxis("");
		}
		// Fonts are set after the text so that both parts end up on the same ChartLabels object
		// before it replaces chartProp's labels.
		setChartLabelFonts(chart, chartLabel);
		chartProp.setLabels(chartLabel);
	}
	
	/**
	 * Set data binding.
	 * @param yc
	 * @param series
	 * @param map
	 * @param sg
	 * @param seriesIndex
	 * @return 
	 */
	private static int setDataBinding(AxisDataBinding[] yc, Series series, HashMap map, 
			SeriesGrouping sg, int seriesIndex )
	{
		// Only the series' first data definition becomes the Y column. The index is incremented
		// first and used 1-based: input 0 fills yc[0] and returns 1, and input 4 returns 5 and
		// fills nothing.
		QueryImpl query = (QueryImpl)series.getDataDefinition().get(0);
		seriesIndex++;
		TableColumnDefinition tcd = new TableColumnDefinition();
		String tableColumnName =getTableColumnName(query, map);
		tcd.setExpr(tableColumnName);
		tcd.setHeader(tableColumnName);

		//this method only can get the aggregate function from the SeriesDefinition
		//Actually, set group info on "Y" value.
		if( sg != null && sg.isEnabled() )
		{
			//set aggregate function
			AggregateDefinition[] aggregates = new AggregateDefinition[1];
			aggregates[0] = new AggregateDefinition();
			aggregates[0].setFunc( sg.getAggregateExpression() );
			tcd.setAggregate( aggregates );
		}

		switch (seriesIndex)
		{
		case 1:
			yc[0] =  new AxisDataBinding();
			yc[0].setColumnData(tcd);
			break;
		case 2:
			yc[1] =  new AxisDataBinding();
			yc[1].setColumnData( tcd );
			break;
		case 3:
			yc[2] =  new AxisDataBinding();
			yc[2].setColumnData( tcd );
			break;
		case 4:
			yc[3] =  new AxisDataBinding();
			yc[3].setColumnData( tcd );
			break;
		}
		return seriesIndex;
	}
	
	private static void setFontOptions(Font font) 
	{
		// Builds the shared pairs array once: the check is repeated under the class lock so that
		// concurrent first callers build it only once. Later calls reuse the array.
		if ( pairs  == null )
		{
			synchronized(ChartPropertyUtil.class) 
			{
				if ( pairs  == null )
				{
					String[] fontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
					pairs = new FontPair[fontFamilyNames.length];
					for(int i = 0; i < fontFamilyNames.length; i++)
					{
						pairs[i]=new FontPair(fontFamilyNames[i],fontFamilyNames[i]);
					}
				}
			}
		}
		
		// With no installed font families, the font is left without options.
		if(pairs != null && pairs.length > 0)
			font.setOptions(pairs);		
	}
	
	/**
	 * Reads the X grouping state, grouping unit and aggregate function of an existing chart.
	 * @param chart
	 * @param appearance
	 */
	private static void setGroupingOnXInfo(Chart chart, ChartAppearance appearance )
	{
		// The category series definition is taken from the first axis, or directly from a chart
		// without axes; its grouping and grouping unit are read without null checks.
		SeriesDefinition categorySerDef = null;
		if(chart instanceof ChartWithAxes)
		{
			categorySerDef = ((ChartWithAxes)chart).getAxes().get(0).getSeriesDefinitions().get(0);
		}
		else
		{
			categorySerDef = ((ChartWithoutAxes)chart).getSeriesDefinitions().get(0);
		}
		appearance.setGroupingAtX( categorySerDef.getGrouping().isEnabled() );
		
		// The unit is stored by its literal, while getChartDataBindings stores the unit's name
		// when it sets X grouping from a value series.
		appearance.setXGroupingOn( categorySerDef.getGrouping().getGroupingUnit().getLiteral() );
		
		//get the aggregate function
		String function = categorySerDef.getGrouping().getAggregateExpression();
		// A missing aggregate expression defaults to "Sum".
		if ( function == null )
			function = "Sum";
		appearance.setAggregateFunction( function );
	}
	
	/**
	 * Set tooltip info
	 * @param seriesBase
	 * @param seriesOrth
	 * @param chartDataBinding
	 * @param map
	 */
	private static void setTooltipInfo( SeriesImpl seriesBase, SeriesImpl seriesOrth, ChartDataBinding chartDataBinding , HashMap map)
	{
		boolean show = false;
		EList triggerList = seriesOrth.getTriggers();
		// With no triggers at all, the tooltip is turned off and an empty tooltip binding is
		// stored. Otherwise the first mouse-over trigger with a show-tooltip action decides.
		if (triggerList.size() > 0 )
		{
		for (int i = 0; triggerList != null && i < triggerList.size(); i++)
		{
			TriggerImpl trigger = (TriggerImpl) triggerList.get(i);
			if (trigger.getCondition().equals( TriggerCondition.ONMOUSEOVER_LITERAL))
			{
				show = true;
				// A mouse-over trigger with another action type is skipped and scanning continues
				// with the next trigger.
				if (trigger.getAction().getType().equals(ActionType.SHOW_TOOLTIP_LITERAL)) 
				{
					TooltipValue tv = (TooltipValue) trigger.getAction().getValue();
					String tooltipName = null;
					chartDataBinding.setShowTooltip( show );
					if ( tv.getText() != null && tv.getText().length() > 0 )
					{				
						AxisDataBinding tt = new AxisDataBinding();
						TableColumnDefinition tcd = new TableColumnDefinition();
						tooltipName = tv.getText();
						// Tooltip text in a row[...] form is cut to the column name: row["Amount"]
						// has s = 0 and e = 12, giving substring(5, 11) = "Amount". Text
						// containing "TooltipColumn: " but no row[...] becomes an empty name.
						if ( tooltipName.indexOf("row[") != -1 || tooltipName.indexOf( "TooltipColumn: ") != -1  )
						{
							int s = tooltipName.indexOf("row[");
							int e = tooltipName.indexOf("]");
							if (s != -1 && e != -1)
							{
								tooltipName = tooltipName.substring(s + 5, e-1);
							}
							else
							{
								tooltipName = "";
							}
						}
						// The name is translated through the map, so with a non-empty map an
						// unmapped name becomes null.
						tooltipName = getTableColumnName(tooltipName, map);
						tcd.setHeader(tooltipName);
						tcd.setExpr( tooltipName);

						tt.setColumnData( tcd);
						chartDataBinding.setTooltipValue( tt);
						return;
					}
					else
					{
						// Without tooltip text, a base-value data point component makes the
						// tooltip show the base (category) series column.
						EList compList = seriesOrth.getDataPoint().getComponents();
						for (Iterator iter = compList.iterator(); iter.hasNext();)
						{
							DataPointComponent comp = (DataPointComponent) iter.next();
							if (comp.getType() == DataPointComponentType.BASE_VALUE_LITERAL)
							{
								AxisDataBinding tt = new AxisDataBinding();
								TableColumnDefinition tcd = new TableColumnDefinition();
								tooltipName = getTableColumnName((QueryImpl) seriesBase.getDataDefinition().get(0), map);
								tcd.setHeader(tooltipName);
								tcd.setExpr( tooltipName);
								
								tt.setColumnData( tcd);
								chartDataBinding.setTooltipValue( tt);
								return;
							}
						}
					}
				}
			}
		}
		}
		else
		{
			chartDataBinding.setShowTooltip( show );
		}
		// Reached when no trigger produced a tooltip column; an empty binding replaces any earlier
		// tooltip value, so each call ends by setting one.
		AxisDataBinding tt = new AxisDataBinding();
		tt.setColumnData( new TableColumnDefinition());
		chartDataBinding.setTooltipValue( tt);
	}
	
	/**
	 * Set xAxis category parameters during creating new chart.
	 * @param ca: chartAppearance
	 */
	private static void setXAxisLabelSettingsForNewChart(ChartAppearance ca) 
	{
		// Fixed defaults: every label is shown, there is no stagger, and the rotation is "0.0".
		ca.setCategoryLabelsInterval(1);
		ca.setStaggerCategoryLabels(false);
		ca.setCategoryLabelsRotateDegrees( "0.0");
		ca.setShowCategoryLabels(true);
	}
	
	/**
	 * Set y grouping information.
	 * @param chartProp
	 * @param query
	 * @param map : map 
	 */
	private static void setYGrouppingInfo(ChartProperties chartProp, Query query, HashMap map)
	{
		// Y grouping is on whenever the series definition query has a non-empty script expression.
		String expr =  ChartUtils.getScriptExpressionValue(query);
		chartProp.getApperance().getYAxes().getYAxis(0).setGroupingAtY( expr != null && expr.length() > 0 );			
		
		if ( chartProp.getApperance().getYAxes().getYAxis(0).isGroupingAtY() )
		{
			String yGroupingColumn = extractYGroupingColumn( expr );
			// Unlike getTableColumnName, a grouping column missing from the map keeps its
			// extracted name instead of becoming null.
			if ( map != null && map.containsKey( yGroupingColumn ))
			{
				yGroupingColumn = (String)map.get( yGroupingColumn );
			}
			chartProp.getApperance().getYAxes().getYAxis(0).setYGroupingOn( yGroupingColumn );
						
			String yGroupingUnit = getYGroupingUnit(query);
			chartProp.getApperance().getYAxes().getYAxis(0).setYGroupingUnit(yGroupingUnit);
		}
		else
		{
			// With Y grouping off, the grouping column is cleared but any earlier grouping unit is
			// left as it was.
			chartProp.getApperance().getYAxes().getYAxis(0).setYGroupingOn("");
		}
	}
}

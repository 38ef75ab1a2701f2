/*
 * Builds a JSON description of a report chart item for a client-side chart editor. The constructor
 * loads the chart model from the item's "chart.instance" property once, choosing the flash path or
 * the general path from a type string. getMetaData then calls the private getters in turn; each
 * reads the shared chart, flashChart, flags and helper fields. The getters fill an "Element"
 * object with title, size, type, fonts, legend and axes, and add root-level series, tooltip,
 * hyperlink and theme entries. A null item handle yields defaults for the fields that need no
 * chart model.
 */
package com.obvivio.erni.controller.adapter.chartHelper;

import com.obvivio.birt.chart.reportitem.util.ActuateChartGeneralHelper;
import com.obvivio.birt.chart.reportitem.util.IChartGeneralHelper;
import com.obvivio.birt.flash.charts.model.flashcharts.FlashChart;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.helper.ThemeHelper;
import com.obvivio.erni.resource.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.TriggerCondition;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Scale;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.model.data.Trigger;
import org.eclipse.birt.chart.model.layout.Legend;
import org.eclipse.birt.chart.model.layout.TitleBlock;
import org.eclipse.birt.chart.model.type.PieSeries;
import org.eclipse.birt.chart.util.ChartUtil;
import org.eclipse.birt.report.model.api.DimensionHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.BasicEObjectImpl;

/**
 * 
 * Builds the chart metadata as JSON.
 *
 */
public class ChartHelper
{
	/**
	 * Size strings returned by getWidth and getHeight only when there is no item handle; an item
	 * without a size reports "" instead.
	 */
	private static final String DEFAULT_CHART_HEIGHT = ChartUtils.Default_Chart_Height.toString();
	private static final String DEFAULT_CHART_WIDTH = ChartUtils.Default_Chart_Width.toString();
	/**
	 * Theme type passed to ThemeHelper so that only themes for chart items are listed.
	 */
	private static final String CHART_THEME_TYPE = "Chart"; //$NON-NLS-1$
	
	private ExtendedItemHandle chartItemHandle;
	private Chart chart;
	private FlashChart flashChart;
	/**
	 * Set only by the constructor from the type string; selects the flash path in getMetaData,
	 * getHyperLinkDef and getChartType.
	 */
	private boolean isFlashChart=false;
	private boolean isHtml5Chart=false;
	/**
	 * Created only on the non-flash path, so it stays null for flash charts and for a null handle;
	 * getChartType checks it before use.
	 */
	private IChartGeneralHelper<Chart> generalHelper = null;
	
	/**
	 * The type string is matched case-insensitively against "flashChart" and "html5Chart". Any
	 * other value leaves both flags false and takes the general path. With a null handle, chart,
	 * flashChart and generalHelper all stay null.
	 */
	public ChartHelper( ExtendedItemHandle chartItemHandle, String type ) throws ExtendedElementException
	{
		super( );
		this.chartItemHandle = chartItemHandle;
		if("flashChart".equalsIgnoreCase(type))
		{
			isFlashChart = true;
		}
		else if("html5Chart".equalsIgnoreCase(type))
		{
			isHtml5Chart = true;
		}
		if (this.chartItemHandle != null)
		{
			if(isFlashChart)
			{
				// On the flash path the item property holds a FlashChart wrapper, and the chart
				// model is taken from it rather than read directly.
				this.flashChart = (FlashChart) this.chartItemHandle.getReportItem( ).getProperty( "chart.instance" );
				this.chart = this.flashChart.getChart( );
			}
			else
			{
				this.generalHelper = new ActuateChartGeneralHelper( this.chartItemHandle );
				this.chart = (Chart) this.chartItemHandle.getReportItem( ).getProperty( "chart.instance" );	
			}
		}
	}
	
	/**
	 * Returns a root object holding "xAxisSeries", "yAxisSeries", "tooltip", "Base", "Themes",
	 * "operationData" and "Element", with the per-chart display fields nested under "Element". The
	 * series, tooltip, hyperlink and legend entries appear only when an item handle exists.
	 * "Themes" appears only for non-flash charts.
	 */
	public JSONObject getMetaData( )
	{
		JSONObject root = new JSONObject( );
		
		JSONObject element = new JSONObject( );
		element.put("title", this.getTitleDef( ));
		element.put("width", this.getWidth( ));
		element.put("height", this.getHeight( ));	
		element.put( "chartSubType", this.getChartSubType( ) );
		element.put( "dimension", this.getDimension( ));
		element.put( "gadgetType", this.getChartType( ) );
		element.put( "baseFont", this.getBaseFont( ) );
		// These getters read the chart model or item properties directly, so they run only when an
		// item handle was given.
		if(this.chartItemHandle != null)
		{
			root.put( "xAxisSeries", this.getXAxisSeries( ) );
			root.put( "yAxisSeries", this.getYAxisSeries( ) );
			JSONObject tooltip = this.getTooltip();
			if(tooltip!=null)
			{
				root.put( "tooltip", tooltip);
			}
			root.put( "Base", this.getHyperLinkDef());
			element.put( "legend", getLegendDef( ));			
		}
		if(isFlashChart)
		{
			element.put( "type", "FLASHCHART");
			// When the wrapper is missing, only zero rotation and doughnut radius are written;
			// "useglassstyle" and "pieRadius" are left out.
			if (flashChart != null)
			{
				element.put( "useglassstyle", flashChart.isUseRoundEdges( ));
				element.put( "doughnutRadius", getDoughnutRadius( ));
				element.put( "pieRadius", getPieRadius( ));	
				element.put( "pieRotation", getPieRotation( ));	
			}
			else
			{
				element.put( "pieRotation", 0);
				element.put( "doughnutRadius", 0);		
			}
		}
		else
		{
			//set theme
			String[] noneThemeText={ThemeHelper.getNoneThemeText()}; 
			// The first entry is always the "none" theme text, followed by the qualified name of
			// each chart theme in the current report design.
			JSONArray allChartThemes = new JSONArray();
			allChartThemes.add( noneThemeText[0]);
			List<ReportItemThemeHandle> allItemThemes = getAvailableThemes();
			for (ReportItemThemeHandle theme : allItemThemes)
			{
				allChartThemes.add( theme.getQualifiedName() );
			}
			root.put( "Themes", allChartThemes );
			
			// Writes the remaining non-flash fields into the same element object that the earlier
			// getters have already filled.
			HTML5ChartUtils.getElementMetadata( this.chartItemHandle, this.chart, this.generalHelper, element );
		}
		// Adds "xAxis" and "yAxis" only for charts with axes; other charts get neither key.
		fillAxisDef(element);
		JSONObject operationData = new JSONObject( );
		operationData.put( "activeTab", true );
		root.put( "operationData", operationData );
		root.put( "Element", element);
		
		return root;
	}
	
	/**
	 * Any exception while reading the session's report design or its themes is swallowed, and the
	 * initial empty list is returned, so the theme array then holds only the "none" entry.
	 */
	private List<ReportItemThemeHandle> getAvailableThemes()
	{
		List<ReportItemThemeHandle> lstThemes = new ArrayList();
		try
		{
			ReportDesignHandle report = ERNISessionInfo.getReportDesignHandle();
			lstThemes = ThemeHelper.getReportItemThemeList(report, ChartHelper.CHART_THEME_TYPE);
		}
		catch(Exception ex)
		{
			
		}
		
		return lstThemes;
	}
	
	/**
	 * Starts from the item's "copyHyperlink" property. For flash charts it inspects the triggers
	 * of the first series of the first orthogonal series definition. Any on-click trigger whose
	 * action is a URL redirect or a script invocation forces the value to "true". Otherwise the
	 * property value is kept as is; no trigger sets it to false.
	 */
	private JSONObject getHyperLinkDef( )
	{
		Object copyHyperlink = this.chartItemHandle.getProperty("copyHyperlink");
		if(this.isFlashChart)
		{
			SeriesDefinition seriesDef = ChartUtil.getAllOrthogonalSeriesDefinitions( this.chart ).get( 0 );
			Series series = seriesDef.getSeries( ).get( 0 );
			EList triggers = series.getTriggers( );
			for ( Iterator iter = triggers.iterator( ); iter.hasNext( ); )
			{
				Trigger tirgger = (Trigger) iter.next( );
				if(TriggerCondition.ONCLICK_LITERAL.equals( tirgger.getCondition( )))
				{
					ActionType type = tirgger.getAction( ).getType( );
					if(ActionType.URL_REDIRECT_LITERAL.equals( type )
						|| ActionType.INVOKE_SCRIPT_LITERAL.equals( type ))
					{
						copyHyperlink = "true";
					}
				}
			}
			
		}
		
		JSONObject hyperLink = new JSONObject( );
		// The cast requires the property to be a String or null; any other value type throws
		// ClassCastException.
		hyperLink.put( "copyHyperlink", (String)copyHyperlink);
		
		return hyperLink;
	}
	
	private JSONObject getBaseFont( )
	{
		if ( this.chart != null )
		{
			ChartFont chartFont = ChartUtils.getBaseFont( this.chart );
			return chartFont.makeJson( );
					
		}
		return null;
	}
	
	/**
	 * Descends through the first top-level series definition, then its first nested definition,
	 * then that definition's first series. The result is 0 when any level is empty, when the chart
	 * has axes, or when the series is not a pie series.
	 */
	private double getPieRotation( )
	{
		double rotation=0;
		if ( chart instanceof ChartWithoutAxes)		
		{
			if(((ChartWithoutAxes) chart).getSeriesDefinitions( ).size( )>0)
			{
				SeriesDefinition seriesDef = ((ChartWithoutAxes) chart).getSeriesDefinitions( ).get( 0 );
				if(seriesDef.getSeriesDefinitions( ).size( )>0)
				{
					SeriesDefinition sd1 = seriesDef.getSeriesDefinitions( ).get( 0 );
					if ( sd1 != null && sd1.getSeries( ).size( ) > 0 )
					{
						Series series = sd1.getSeries( ).get( 0 );
						if(series instanceof PieSeries)
						{
							rotation = ((PieSeries) series).getRotation( );
						}
					}
					
				}
			}
		
		}
		return rotation;
		
	}
	
	/**
	 * Always returns an object, possibly empty, so the null check in getMetaData always passes.
	 * Only the first series of each value series definition is examined. The break leaves only the
	 * trigger loop, so a later series with a tooltip overwrites an earlier one, and the last match
	 * wins.
	 */
	private JSONObject getTooltip( )
	{
		JSONObject tooltip= new JSONObject( );
		EList axisseriesDefs=null;
		if(this.chart instanceof ChartWithAxes)	
		{
			// The value series definitions sit on the primary orthogonal axis of the first base
			// axis.
			Axis axis = ((ChartWithAxes) chart).getPrimaryOrthogonalAxis( ( (ChartWithAxes) chart ).getPrimaryBaseAxes( )[0] );
			axisseriesDefs = axis.getSeriesDefinitions( );
		}
		else if(this.chart instanceof ChartWithoutAxes)	
		{
			// In charts without axes the value definitions are nested under the first (category)
			// series definition.
			SeriesDefinition seriesdef = ( (ChartWithoutAxes) chart ).getSeriesDefinitions( )
					.get( 0 );
			axisseriesDefs = seriesdef.getSeriesDefinitions( );
		}
		if(axisseriesDefs!=null)
		{
			Iterator axeis = axisseriesDefs.iterator( );
			String tiptext;
			while(axeis.hasNext( ))
			{
				SeriesDefinition aSeriesDef = (SeriesDefinition)axeis.next();
				Series series = aSeriesDef.getSeries( ).get( 0 );
				EList lstTrigger=series.getTriggers( );
				if(lstTrigger!=null)
				{
					Iterator itTrigger = lstTrigger.iterator( );
					while(itTrigger.hasNext( ))
					{
						Trigger trigger = (Trigger) itTrigger.next( );
						if(ActionType.SHOW_TOOLTIP_LITERAL.equals( trigger.getAction( ).getType( ) ))
						{
							tiptext= ((TooltipValue)trigger.getAction( ).getValue( )).getText( );
							if(tiptext!=null)
							{
								// Example: "TooltipColumn: row[\"Sales\"]" gives a start index
								// just past row[" and an end index one before ], so columnName is
								// Sales, and the text becomes row["Sales"] with the prefix
								// dropped.
								if(tiptext.indexOf( "TooltipColumn: " )!=-1)
								{
									// extract the column name from row["..."]
									String columnName = tiptext.substring(tiptext.indexOf( "row[" )+"row[\"".length( ),tiptext.indexOf( "]" )-1);
									tiptext = "row[\""+columnName+"\"]";
								}
								tooltip.put( "tooltip", tiptext);
								break;
							}
						}
					}
				}
				
			}
		}
		return tooltip;
	}
	
	private int getDoughnutRadius( )
	{
		if(this.flashChart!=null)
		{
			return this.flashChart.getDoughnutRadius( );
		}
		return 0;
	}
	
	private int getPieRadius( )
	{
		if(this.flashChart!=null)
		{
			return this.flashChart.getPieRadius( );
		}
		return 0;
	}
	
	/**
	 * Returns the numeric value of the chart's dimension enum, or 0 when there is no chart model.
	 */
	private int getDimension( )
	{
		if ( this.chart != null )
		{
			return this.chart.getDimension( ).getValue( );
		}
		return 0;
	}
	
	/**
	 * Reports the model's type name with two renames. An HTML5 "Bar Chart" with vertical
	 * orientation becomes "Column Chart". A non-flash "Pie Chart" whose inner radius is, for
	 * example, 30 becomes "Doughnut Chart"; a radius of 0 or null keeps "Pie Chart". Without an
	 * item handle the result is "Column Chart".
	 */
	private String getChartType( )
	{
		if(this.chartItemHandle != null){
			String type = this.chart.getType( );
			//a vertical html5 Bar Chart is reported as a Column Chart
			if(this.isHtml5Chart && "Bar Chart".equalsIgnoreCase( type ) 
					&& this.chart instanceof ChartWithAxes && Orientation.VERTICAL_LITERAL.equals( ((ChartWithAxes)this.chart).getOrientation( )))
			{
				type = "Column Chart";
			}
			if ( ( !this.isFlashChart ) && "Pie Chart".equalsIgnoreCase( type ) && this.generalHelper != null
					&& this.generalHelper.pInnerRadius( ) != null )
			{
				// The inner radius property value is cast to Integer, so it must hold an Integer
				// or null.
				Integer innerRadius = (Integer) this.generalHelper.pInnerRadius( ).get( );
				if ( innerRadius != null && innerRadius.intValue( ) > 0 )
				{
					type = "Doughnut Chart";
				}
			}
			return type;
		}
		return "Column Chart";
	}

	private String getChartSubType( )
	{
		// Without an item handle the subtype falls back to "SideBySide".
		if ( this.chartItemHandle != null )
		{
			return this.chart.getSubType( );
		}
		return "SideBySide";
	}

	/**
	 * Returns the item's width string as stored, with its unit if any. Missing width data gives
	 * "", while a missing item handle gives the default constant.
	 */
	private String getWidth( )
	{
		if(this.chartItemHandle != null)
		{
			DimensionHandle dh = this.chartItemHandle.getWidth( );
			String widthValue = null;
			if ( dh != null )
			{
				widthValue = dh.getStringValue( );
			}
			if ( widthValue != null )
			{
				return widthValue;
			}
			return "";
		}
		return DEFAULT_CHART_WIDTH;
	}

	/**
	 * Same rules as getWidth, applied to the item's height.
	 */
	private String getHeight( )
	{
		if(this.chartItemHandle != null)
		{
			DimensionHandle dh = this.chartItemHandle.getHeight( );
			String heightValue = null;
			if ( dh != null )
			{
				heightValue = dh.getStringValue( );
			}
			if ( heightValue != null )
			{
				return heightValue;
			}
			return "";
		}
		return DEFAULT_CHART_HEIGHT;
	}

	/**
	 * Uses the first series of the first category series definition, and reads the expression of
	 * its first data query as the x-axis name. Grouping flag and unit name come from that same
	 * series definition. For a chart of neither kind, name and groupOn are null and isGroupOnX is
	 * false.
	 */
	private JSONObject getXAxisSeries( ) throws JSONException
	{
		JSONObject xAxisSeries = new JSONObject( );
		String xAxisSeriesName = null;
		SeriesDefinition seriesDefinitionForSeries = null;
		
		boolean isGroupOnX = false;
		String groupOn = null;
		if ( this.chart instanceof ChartWithAxes )
		{
			Axis categoryAxis = ( (ChartWithAxes) this.chart ).getPrimaryBaseAxes( )[0];
			seriesDefinitionForSeries = categoryAxis.getSeriesDefinitions( )
					.get( 0 );
			Series categorySeries = seriesDefinitionForSeries.getSeries( )
					.get( 0 );
			Query categoryDefn = categorySeries.getDataDefinition( )
					.get( 0 );
			xAxisSeriesName = categoryDefn.getDefinition( );
		}
		else if ( this.chart instanceof ChartWithoutAxes )
		{
			SeriesDefinition seriesDefinition = ( (ChartWithoutAxes) this.chart ).getSeriesDefinitions( )
					.get( 0 );
			Series categorySeries = seriesDefinition.getSeries( )
					.get( 0 );
			seriesDefinitionForSeries = seriesDefinition;
			
			Query categoryDefn = categorySeries.getDataDefinition( )
					.get( 0 );
			xAxisSeriesName = categoryDefn.getDefinition( );
		}
		if(seriesDefinitionForSeries!=null)
		{
			isGroupOnX = seriesDefinitionForSeries.getGrouping( )
					.isEnabled( );
			groupOn = seriesDefinitionForSeries.getGrouping( )
					.getGroupingUnit( ).getName( );
		}
		xAxisSeries.put( "name", xAxisSeriesName );
		xAxisSeries.put( "isGroupOnX", isGroupOnX );
		xAxisSeries.put( "groupOn", groupOn );
		
		return xAxisSeries;
	}

	/**
	 * For charts with axes, emits one entry per non-null query of the first series of each value
	 * series definition. For charts without axes, emits one entry per nested series definition,
	 * using only the first query. Each entry carries the query expression as "name", plus optional
	 * "aggregate", "groupOn" and "groupUnit".
	 */
	private JSONArray getYAxisSeries( ) throws JSONException
	{
		JSONArray yAxisSeries = new JSONArray( );
		if ( this.chart instanceof ChartWithAxes )
		{
			Axis valueAxis = ( (ChartWithAxes) this.chart ).getPrimaryOrthogonalAxis( ( (ChartWithAxes) this.chart ).getPrimaryBaseAxes( )[0] );
			for ( int i = 0; i < valueAxis.getSeriesDefinitions( ).size( ); i++ )
			{
				SeriesDefinition multipleAxeSeriesDef = valueAxis.getSeriesDefinitions( )
						.get( i );
				Series categorySeries = multipleAxeSeriesDef.getSeries( )
						.get( 0 );
				EList<Query> categoryDefn = categorySeries.getDataDefinition( );
				Iterator iterator = categoryDefn.iterator( );
				while ( iterator.hasNext( ) )
				{
					Query aYAxisSeriesQuery = (Query) iterator.next( );
					if ( aYAxisSeriesQuery != null )
					{
						
						String seriesName = aYAxisSeriesQuery.getDefinition( );
						JSONObject aYAxisSobj = new JSONObject( );
						aYAxisSobj.put( "name", seriesName );
						// A grouping on the query itself takes precedence; the series definition's
						// own grouping is consulted only when the query has none.
						SeriesGrouping querySeriesGrouping = aYAxisSeriesQuery.getGrouping( );
						if ( querySeriesGrouping != null )
						{
							aYAxisSobj.put( "aggregate",
									querySeriesGrouping.getAggregateExpression( ) );
							if ( querySeriesGrouping.isEnabled( ) )
							{
								// The series definition's query holds the optional series grouping
								// expression, reported as "groupOn".
								Query groupDefinition = multipleAxeSeriesDef.getQuery( );
								if ( groupDefinition != null )
								{
									aYAxisSobj.put( "groupOn",
											groupDefinition.getDefinition( ) );
									SeriesGrouping seriesGrouping = groupDefinition.getGrouping( );
									if ( seriesGrouping != null
											&& seriesGrouping.getGroupingUnit( ) != null )
									{
										aYAxisSobj.put( "groupUnit", seriesGrouping.getGroupingUnit( )
												.toString( ) );
									}
								}
							}
						}
						else
						{
							// Without a query-level grouping, groupOn and groupUnit are written
							// whenever the definition has a query, not only when grouping is
							// enabled.
							Query groupDefinition = multipleAxeSeriesDef.getQuery( );
							if ( groupDefinition != null )
							{
								aYAxisSobj.put( "groupOn",
										groupDefinition.getDefinition( ) );
								SeriesGrouping seriesGrouping = groupDefinition.getGrouping( );
								if ( seriesGrouping != null
										&& seriesGrouping.getGroupingUnit( ) != null )
								{
									aYAxisSobj.put( "groupUnit", seriesGrouping.getGroupingUnit( )
											.toString( ) );
								}
							}
							// The aggregate is taken from the series definition's grouping and is
							// omitted when that grouping has no expression.
							SeriesGrouping seriesGrouping = multipleAxeSeriesDef.getGrouping( );
							if ( seriesGrouping != null
									&& seriesGrouping.getAggregateExpression( ) != null )
							{
								
								aYAxisSobj.put( "aggregate",
										multipleAxeSeriesDef.getGrouping( )
												.getAggregateExpression( ) );
							}
						}
						yAxisSeries.add( aYAxisSobj );
					}
				}
			}
		}
		else if ( this.chart instanceof ChartWithoutAxes )
		{
			SeriesDefinition multipleAxeSeriesDef = ( (ChartWithoutAxes) this.chart ).getSeriesDefinitions( )
					.get( 0 );
			for ( int i = 0; i < multipleAxeSeriesDef.getSeriesDefinitions( )
					.size( ); i++ )
			{
				SeriesDefinition aMultipleAxeSeriesDef = multipleAxeSeriesDef.getSeriesDefinitions( )
						.get( i );
				JSONObject aYAxisSobj = new JSONObject( );
				Series categorySeries = aMultipleAxeSeriesDef.getSeries( )
						.get( 0 );
				EList<Query> categoryDefn = categorySeries.getDataDefinition( );
				Query sAxisSeriesQuery = categoryDefn.get( 0 );
				String seriesName = sAxisSeriesQuery.getDefinition( );

				aYAxisSobj.put( "name", seriesName );
				
				// Here the grouping is used without a null check, so every nested series
				// definition must carry one.
				SeriesGrouping ysGrouping = aMultipleAxeSeriesDef.getGrouping( );
				aYAxisSobj.put( "aggregate",
						ysGrouping.getAggregateExpression( ) );
				if ( ysGrouping.isEnabled( ) )
				{
					Query groupDefinition = aMultipleAxeSeriesDef.getQuery( );
					if ( groupDefinition != null )
					{
						aYAxisSobj.put( "groupOn", groupDefinition.getDefinition( ) );
						SeriesGrouping seriesGrouping = groupDefinition.getGrouping( );
						if ( seriesGrouping != null
								&& seriesGrouping.getGroupingUnit( ) != null )
						{
							aYAxisSobj.put( "groupUnit", seriesGrouping.getGroupingUnit( )
									.toString( ) );
						}
					}
				}
				yAxisSeries.add( aYAxisSobj );
			}
		}
		return yAxisSeries;
	}

	/**
	 * The caption and font come from the title block's label. The font stays null when there is no
	 * label. autoTitle and visible stay false when there is no title block.
	 */
	private JSONObject getTitleDef( )
	{
		JSONObject title = new JSONObject( );
		String chartTitle = "";
		boolean isTitleVisible = false;
		boolean autoTitle = false;
		JSONObject font = null;

		if ( this.chart != null )
		{
			TitleBlock block = this.chart.getTitle( );
			if ( block != null )
			{
				Label label = block.getLabel( );
				if(label != null)
				{
					chartTitle = label.getCaption( ).getValue( );
					ChartFont chartFont = new ChartFont( label );
					font = chartFont.makeJson( );
				}
				autoTitle = block.isAuto( );
				isTitleVisible = block.isVisible( );
			}
		}
		else
		{
			// A missing chart, as in the insert dialog, gets a visible default title. An existing
			// chart reports the visibility of its title block.
			isTitleVisible = true;
			// Localized default caption, used only when there is no chart model.
			chartTitle = Messages.getString( "insertChartDialog.defaultChartTitle" );
		}
		title.put( "title", chartTitle );
		title.put( "visible", isTitleVisible );
		title.put( "autoTitle", autoTitle );
		title.put( "font", font);
		return title;
	}
	
	//get Legend definition
	private JSONObject getLegendDef( )
	{
		JSONObject legend = new JSONObject( );
		Legend legend1 = this.chart.getLegend( );
		if(legend1!=null)
		{
			if ( !legend1.isVisible( ) )
			{
				legend.put( "visible", false );
			}
			else
			{
				legend.put( "visible", true );
			}
		}
		else
		{
			legend.put( "visible", true );
		}
		legend.put( "position", legend1 != null ? legend1.getPosition( )
				.getValue( ) : 3  );
		legend.put( "title", getLegendTitle( legend1 ) );
		legend.put( "titleVisible", isLegendTitleVisible( legend1 ) );
		return legend;
	}
	
	private String getLegendTitle( Legend legend )
	{
		return legend != null && legend.getTitle( ) != null ? legend.getTitle( )
				.getCaption( )
				.getValue( ) : ""; //$NON-NLS-1$
	}

	private boolean isLegendTitleVisible( Legend legend )
	{
		return legend != null && legend.getTitle( ) != null ? legend.getTitle( )
				.isVisible( ) : false;
	}
	
	/**
	 * Adds axis settings only for charts with axes, using the first base axis and its primary
	 * orthogonal axis. The y-axis object is wrapped in a one-element array.
	 */
	private void fillAxisDef(JSONObject element)
	{
		if(this.chart instanceof ChartWithAxes)
		{
			Axis baseAxis = ((ChartWithAxes)this.chart).getPrimaryBaseAxes( )[0];
			Axis valueAxis = ((ChartWithAxes) this.chart).getPrimaryOrthogonalAxis( baseAxis );
			//x Axis
			JSONObject xAxis = new JSONObject( );
			JSONObject categoryLabels = new JSONObject( );
			categoryLabels.put( "visible", baseAxis.getLabel( ).isVisible( ));
			categoryLabels.put( "stagger", baseAxis.isStaggered( ));
			categoryLabels.put( "interval", baseAxis.getInterval( ));
			// The x label rotation is written as a number, while the y label rotation is written
			// as a string.
			categoryLabels.put( "rotation", baseAxis.getLabel( ).getCaption( ).getFont( ).getRotation( ));
			Label xTitle = baseAxis.getTitle( );
			// An axis title that is hidden is reported as an empty string, but its font is still
			// added below.
			xAxis.put( "title", xTitle != null && xTitle.isVisible( ) ? xTitle.getCaption( ).getValue( ) : "" );
			xAxis.put( "categoryLabels", categoryLabels);
			
			Label axisTitle = baseAxis.getTitle( );
			if(axisTitle!=null)
			{
				ChartFont chartFont = new ChartFont( axisTitle );
				xAxis.put( "titleFont", chartFont.makeJson( ) );
				
			}
			Label axisLabel = baseAxis.getLabel( );
			if(axisLabel!=null)
			{
				ChartFont chartFont = new ChartFont( axisLabel );
				xAxis.put( "labelFont", chartFont.makeJson( ) );
			}
			
			element.put( "xAxis", xAxis );
			JSONObject yAxis = new JSONObject( );
			Scale scale = valueAxis.getScale( );
			if(scale!=null)
			{
				JSONObject scaleObj = new JSONObject( );
				BasicEObjectImpl maxObj = (BasicEObjectImpl) scale.getMax( );
				if(maxObj!=null)
				{
					// Reads the data element's feature with id 0 and keeps it only when it is a
					// Double, so other kinds of bound are left out.
					Object max = maxObj.eGet( 0, true, true );
					if(max instanceof Double )
					{
						scaleObj.put( "max", max);
					}
				}
				
				BasicEObjectImpl minObj = (BasicEObjectImpl) scale.getMin( );
				if(minObj!=null)
				{
					Object min = minObj.eGet( 0, true, true );
					if(min instanceof Double )
					{
						scaleObj.put( "min", min);
					}
				}
				double step =  scale.getStep( );
				scaleObj.put( "stepNumber", scale.getStepNumber( ));
				scaleObj.put( "step", step);
				// step and stepNumber are always put, so the size check passes and "scale" is
				// added whenever the axis has a scale.
				if(scaleObj.size( ) > 0)
				{
					yAxis.put( "scale", scaleObj );
				}
				Label valueAxisTitle = valueAxis.getTitle( );
				// The y-axis title is written only inside the scale branch, so an axis without a
				// scale gets no "title" key.
				yAxis.put( "title", valueAxisTitle != null && valueAxisTitle.isVisible( ) ? valueAxisTitle.getCaption( ).getValue( ) : "" );
			}
			JSONObject categoryLabelsY = new JSONObject( );
			categoryLabelsY.put( "visible", valueAxis.getLabel( ).isVisible( ));
			// Stored as a string, unlike the numeric rotation of the x-axis labels.
			categoryLabelsY.put( "rotation", String.valueOf(valueAxis.getLabel( ).getCaption( ).getFont( ).getRotation( )));
			yAxis.put( "categoryLabels", categoryLabelsY);
			
			Label yAxisTitle = valueAxis.getTitle( );
			if(yAxisTitle!=null)
			{
				ChartFont chartFont = new ChartFont( yAxisTitle );
				yAxis.put( "titleFont", chartFont.makeJson( ) );
				
			}
			Label yAxisLabel = valueAxis.getLabel( );
			if(yAxisLabel!=null)
			{
				ChartFont chartFont = new ChartFont( yAxisLabel );
				yAxis.put( "labelFont", chartFont.makeJson( ) );
			}
			JSONArray yAxisArray = new JSONArray( );
			yAxisArray.add( yAxis );
			element.put( "yAxis", yAxisArray );
		}
	}


}

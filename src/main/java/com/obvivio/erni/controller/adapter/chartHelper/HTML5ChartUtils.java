/*
 * Copies chart settings from a ChartProperties object onto a BIRT chart model and its extended
 * item, and reads those settings back as JSON metadata. setupChartProperties writes zoom, glass
 * style, inner radius and the slider options through a general helper built from the item handle.
 * It then calls setAxisAppearance for charts with axes and setChartTitle for every chart, and
 * gives pie and doughnut value labels the Y-axis label font. getElementMetadata reads the same
 * helper properties back into a JSON object, fills fixed defaults when no helper is given, and
 * picks a theme name. All methods are static and share no state.
 */
package com.obvivio.erni.controller.adapter.chartHelper;

import com.obvivio.birt.chart.reportitem.util.ActuateChartGeneralHelper;
import com.obvivio.birt.chart.reportitem.util.IChartGeneralHelper;
import com.obvivio.erni.controller.adapter.helper.ThemeHelper;
import com.obvivio.erni.controller.adapter.util.ControlTypeDetector;
import com.obvivio.schemas.AxisScale;
import com.obvivio.schemas.ChartAppearance;
import com.obvivio.schemas.ChartLabels;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.YAxis;

import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Scale;
import org.eclipse.birt.chart.model.data.NumberDataElement;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.impl.NumberDataElementImpl;
import org.eclipse.birt.chart.model.layout.TitleBlock;
import org.eclipse.birt.chart.util.ChartUtil;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.util.StringUtil;

/**
 * Contains methods to set HTML5 chart properties and metadata.
 */
public class HTML5ChartUtils
{

	/**
	 * Sets up the HTML5 chart properties including zoom, glass style, inner
	 * radius, axes, title and value label fonts.
	 * 
	 * @param itemHandle
	 * @param chartProperties
	 * @param chartModel
	 */
	public static void setupChartProperties( ExtendedItemHandle itemHandle,
			ChartProperties chartProperties, Chart chartModel )
	{
		// Returns without changing anything unless all three inputs are present and the handle is
		// detected as an HTML5 chart.
		if ( itemHandle == null || chartProperties == null
				|| chartModel == null
				|| !ControlTypeDetector.isHTML5ChartHandle( itemHandle ) )
		{
			return;
		}

		boolean isAxesChart = chartModel instanceof ChartWithAxes;
		ChartAppearance appearance = chartProperties.getApperance( );

		if ( appearance != null )
		{
			IChartGeneralHelper<Chart> helper = new ActuateChartGeneralHelper( itemHandle );

			Boolean allowZoomX = appearance.getAllowZoomX( );
			if ( allowZoomX != null )
			{
				helper.pXZoom( ).set( allowZoomX );
			}
			Boolean allowZoomY = appearance.getAllowZoomY( );
			if ( allowZoomY != null )
			{
				helper.pYZoom( ).set( allowZoomY );
			}
			// Glass style is written even when the appearance value is null, while the zoom flags
			// above keep their current setting when absent.
			helper.pGlassStyle( ).set( appearance.getUseGlassStyle( ) );

			Integer doughnutRadius = appearance.getDoughnutRadius( );
			if ( doughnutRadius != null )
			{
				helper.pInnerRadius( ).set( doughnutRadius );
			}
			else
			{
				// A missing doughnut radius resets the inner radius to 0 instead of leaving the
				// earlier value.
				helper.pInnerRadius( ).set( 0 );
			}
			// These labels supply the axis titles, the chart title and the value label font used
			// below.
			ChartLabels labels = (ChartLabels) chartProperties.getLabels( );
			if ( isAxesChart )
			{
				// Range selector, navigator and scroll bar are only written for charts with axes.
				setAxisAppearance( (ChartWithAxes) chartModel,
						appearance,
						labels.getXAxis( ),
						labels.getYAxis( ) );

				helper.pRangeSelector( )
						.set( appearance.getShowRangeSelector( ) );
				helper.pNavigator( ).set( appearance.getShowBottomSlider( ) );
				helper.pScroll( ).set( appearance.getShowScrollBar( ) );
			}
			setChartTitle( chartModel, labels.getTitle( ) );
			// The model type string is compared case-insensitively, and each orthogonal series
			// gets the Y-axis label font on its design-time value label.
			if ( "Pie Chart".equalsIgnoreCase( chartModel.getType( ) )
					|| "Doughnut Chart".equalsIgnoreCase( chartModel.getType( ) ) )
			{
				for ( SeriesDefinition seriesDefinition : ChartUtil.getAllOrthogonalSeriesDefinitions( chartModel ) )
				{
					Label valueLabel = seriesDefinition.getDesignTimeSeries( )
							.getLabel( );
					new ChartFont( valueLabel ).updateFont( chartProperties.getLabels( )
							.getYAxisLabelFont( ) );
				}
			}
		}
	}

	/**
	 * Sets the chart title using the passed titleString.
	 * 
	 * @param chart
	 * @param titleString
	 */
	public static void setChartTitle( Chart chart, String titleString )
	{
		if ( chart == null )
		{
			return;
		}

		// Three cases: "Sales" gives a visible title with auto off, "" gives a hidden title with
		// auto off, and null stores a null caption, hides the title and turns auto on.
		TitleBlock tb = chart.getTitle( );
		tb.getLabel( ).getCaption( ).setValue( titleString );
		boolean visible = titleString != null && titleString.length( ) > 0;
		tb.setVisible( visible );
		tb.setAuto( titleString == null );
	}

	public static void setLabelTitle( Label label, String titleString )
	{
		// A null or empty title stores "" as the caption and hides the label, so the caption is
		// never set to null here.
		boolean isEmpty = StringUtil.isEmpty( titleString );
		label.getCaption( ).setValue( isEmpty ? "" : titleString );
		label.setVisible( !isEmpty );
	}

	public static void setAxisAppearance( ChartWithAxes chart,
			ChartAppearance appearance, String categoryExpression,
			String valueExpression )
	{
		// Only the first primary base axis and its primary orthogonal axis are configured.
		Axis xAxis = chart.getPrimaryBaseAxes( )[0];
		setLabelTitle( xAxis.getTitle( ), categoryExpression );
		Axis yAxis = chart.getPrimaryOrthogonalAxis( xAxis );
		setLabelTitle( yAxis.getTitle( ), valueExpression );

		xAxis.setInterval( appearance.getCategoryLabelsInterval( ) );
		xAxis.setStaggered( appearance.isStaggerCategoryLabels( ) );
		Label xAxisLabel = xAxis.getLabel( );
		xAxisLabel.setVisible( appearance.isShowCategoryXLabels( ) );
		// Rotation arrives as a string and is parsed as a double, so "45" gives 45.0 degrees and
		// null gives 0.
		String degree = appearance.getCategoryXLabelsRotateDegrees( );
		xAxisLabel.getCaption( )
				.getFont( )
				.setRotation( degree != null ? Double.parseDouble( degree ) : 0 );

		// Y-axis label visibility and scale come from the first YAxis entry, while the Y label
		// rotation is read from the appearance itself.
		YAxis y0Axis = appearance.getYAxes( ).getYAxis( 0 );

		Label yAxisLabel = yAxis.getLabel( );
		yAxisLabel.setVisible( y0Axis.isShowCategoryYLabels( ) );
		degree = appearance.getCategoryYLabelsRotateDegrees( );
		yAxisLabel.getCaption( )
				.getFont( )
				.setRotation( degree != null ? Double.parseDouble( degree ) : 0 );

		AxisScale scaleForYAxis = y0Axis.getScaleForYAxis( );
		if ( scaleForYAxis != null )
		{
			String minValue = scaleForYAxis.getMinValue( );
			Scale scale = yAxis.getScale( );
			NumberDataElement minElement = null;
			// An empty or null bound passes null to the scale and clears any earlier limit; "10"
			// becomes a number element of 10.0.
			if ( !StringUtil.isEmpty( minValue ) )
			{
				minElement = org.eclipse.birt.chart.model.data.impl.NumberDataElementImpl.create( Double.parseDouble( minValue ) );
			}
			scale.setMin( minElement );

			String maxValue = scaleForYAxis.getMaxValue( );
			NumberDataElement maxElement = null;
			if ( !StringUtil.isEmpty( maxValue ) )
			{
				maxElement = org.eclipse.birt.chart.model.data.impl.NumberDataElementImpl.create( Double.parseDouble( maxValue ) );
			}
			scale.setMax( maxElement );

			// Step is stored as a step size; it falls back to stepNumber, which is parsed as an
			// integer and stored as a step count, so "5" gives five steps. "0" clears both step settings.
			String step = scaleForYAxis.getStep( );
			boolean isStepSize = !StringUtil.isEmpty( step );
			if ( !isStepSize )
			{
				step = scaleForYAxis.getStepNumber( );
			}
			if ( !StringUtil.isEmpty( step ) )
			{

				// A step size such as "2.5" parses as a double, but a step number must be an
				// integer string, since a value like "2.5" makes Integer.parseInt throw
				// NumberFormatException.
				double parsed = isStepSize ? Double.parseDouble( step )
						: Integer.parseInt( step );
				if ( parsed == 0 )
				{
					scale.unsetStepNumber( );
					scale.unsetStep( );
				}
				else if ( isStepSize )
				{
					scale.unsetStepNumber( );
					scale.setStep( parsed );
				}
				else
				{
					scale.setStepNumber( (int) parsed );
				}
			}
		}
	}

	/**
	 * Adds chart metadata to the given object, or to a new one when null, and returns it; with a
	 * helper, the object is read for "gadgetType" before that key is written here.
	 */
	public static JSONObject getElementMetadata( ExtendedItemHandle chartItemHandle,
			Chart chart, IChartGeneralHelper<Chart> helper,
			JSONObject result )
	{
		if ( null == result )
		{
			result = new JSONObject( );
		}
		result.put( "type", "CHART" );
		// pieRadius is always reported as 0, whatever the helper holds.
		result.put( "pieRadius", 0 );
		String themeName = null;

		if ( helper != null )
		{
			themeName = (String) helper.pThemeName( ).get( );
			result.put( "useglassstyle", helper.pGlassStyle( ).get( ) );

			result.put( "allowZoomX", helper.pXZoom( ).get( ) );
			result.put( "allowZoomY", helper.pYZoom( ).get( ) );
			result.put( "doughnutRadius", helper.pInnerRadius( ).get( ) );

			// Pie and doughnut are detected here from the gadgetType in the JSON, not from the
			// model type as in setupChartProperties.
			String gadgetType = result.getString( "gadgetType" );
			if ( "Pie Chart".equalsIgnoreCase( gadgetType )
					|| "Doughnut Chart".equalsIgnoreCase( gadgetType ) )
			{
				Boolean isRadiusTypePercentage = (Boolean) helper.pInnerRadiusPercent( )
						.get( );
				// A missing percent flag is reported as true.
				result.put( "innerRadiusPercent", isRadiusTypePercentage != null
						? isRadiusTypePercentage
						: true );

				List yDefinitions = ChartUtil.getAllOrthogonalSeriesDefinitions( chart );
				if ( yDefinitions != null && yDefinitions.size( ) > 0 )
				{
					// Only the first orthogonal series' value label font is reported, as JSON
					// built by ChartFont.
					Label label = ( (SeriesDefinition) yDefinitions.get( 0 ) ).getDesignTimeSeries( )
							.getLabel( );
					if ( label != null )
					{
						result.put( "valueFont",
								new ChartFont( label ).makeJson( ) );
					}
				}
			}
			else
			{
				// For other chart types, set the innerRadiusPercent always be
				// true
				result.put( "innerRadiusPercent", true );
			}

			// These three flags are written as the strings "true" or "false", with null becoming
			// "false"; the branch without a helper writes showScrollBar as a boolean and omits the
			// other two.
			result.put( "showBottomSlider",
					helper.pNavigator( ).get( ) == null
							? "false"
							: helper.pNavigator( ).get( ).toString( ) );

			result.put( "showScrollBar",
					helper.pScroll( ).get( ) == null ? "false"
							: helper.pScroll( ).get( ).toString( ) );

			result.put( "showRangeSelector",
					helper.pRangeSelector( ).get( ) == null
							? "false"
							: helper.pRangeSelector( ).get( ).toString( ) );
		}
		else
		{
			// Without a helper, fixed defaults are reported: inner radius 0, percent mode, zoom on
			// both axes and a scroll bar.
			result.put( "doughnutRadius", 0 );
			result.put( "innerRadiusPercent", true );

			result.put( "allowZoomX", true );
			result.put( "allowZoomY", true );

			result.put( "showScrollBar", true );
		}

		// A theme is only read when a helper exists; otherwise it falls back to a fixed key
		// without a handle, or to ThemeHelper's none-theme text with one.
		if ( themeName == null )
		{
			if ( chartItemHandle == null )
			{
				themeName = "ThemesReportItems.Modern";
			}
			else
			{
				themeName = ThemeHelper.getNoneThemeText( );
			}
		}
		result.put( "theme", themeName );

		return result;
	}

}

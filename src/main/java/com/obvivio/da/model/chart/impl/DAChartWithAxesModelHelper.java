/*
 * Adapts a BIRT ChartWithAxes to the shared helper base. Category data sits on the first primary
 * base axis, and value data on that axis's primary orthogonal axis; both are looked up on first
 * use and then cached. Column binding names are gathered by walking each root axis and,
 * recursively, its associated axes. verifyNotPrimaryAxes uses the same walk to drop secondary
 * value axes that refer to bindings outside a given list. The remaining setters copy appearance,
 * Y-axis scale, subtype, 3D dimension and value axis type from the schema properties onto those
 * axes.
 */
package com.obvivio.da.model.chart.impl;

import com.obvivio.da.datatype.DAFont;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.schemas.AxisScale;
import com.obvivio.schemas.ChartAppearance;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.YAxis;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.attribute.Angle3D;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.ChartDimension;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.impl.Angle3DImpl;
import org.eclipse.birt.chart.model.attribute.impl.Rotation3DImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Scale;
import org.eclipse.birt.chart.model.component.impl.AxisImpl;
import org.eclipse.birt.chart.model.data.NumberDataElement;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.impl.NumberDataElementImpl;
import org.eclipse.birt.report.model.api.util.StringUtil;
import org.eclipse.emf.common.util.EList;

/**
 * Chart with axes model helper class including stacked property.
 *
 */
public class DAChartWithAxesModelHelper extends DAChartModelHelper {
	private ChartWithAxes chart;
	/**
	 * Filled by getCategoryAxis and getValueAxis on first access and never refreshed. If the
	 * chart's axes are replaced later, these still point to the old ones.
	 */
	private Axis categoryAxis;
	private Axis valueAxis;
	
	/**
	 * A null type counts as valid, alongside linear and date-time; any other axis type returns
	 * false.
	 */
	public static boolean isValidValueAxisType( AxisType valueAxisType ) {
		return valueAxisType == null 
				|| valueAxisType.equals( AxisType.LINEAR_LITERAL )
				|| valueAxisType.equals( AxisType.DATE_TIME_LITERAL );
	}
	
	DAChartWithAxesModelHelper( ChartWithAxes chart ) {
		this.chart = chart;
	}
	
	/**
	 * The chart needs at least one primary base axis, because element 0 is read without a length
	 * check.
	 */
	public Axis getCategoryAxis(){
		if( categoryAxis == null ) {
			Axis[] baseAxes = chart.getPrimaryBaseAxes();
			categoryAxis = baseAxes[ 0 ]; //One category axis at most.
		}		
		return categoryAxis;
	}
	
	@Override
	public EList<SeriesDefinition> getCategorySeriesDefinitionList() {
		return getCategoryAxis().getSeriesDefinitions();
	}

	@Override
	protected Chart getChart() {
		return chart;
	}
	
	/**
	 * Depends on the category axis, so the first call also caches that axis if it is not cached
	 * yet.
	 */
	public Axis getValueAxis(){
		if( valueAxis == null ) {
			valueAxis = chart.getPrimaryOrthogonalAxis( getCategoryAxis() );
		}
		return valueAxis;
	}
	
	/**
	 * Passes false so the primary value axis is left out, returning only the secondary orthogonal
	 * axes.
	 */
	public Axis[] getNotPrimaryOrthogonalAxes() {
		return chart.getOrthogonalAxes( getCategoryAxis(), false );
	}

	/**
	 * For each secondary axis, collects the binding names used by its series definitions and by
	 * its nested associated axes. If any name is absent from validColumnBindings, that axis is
	 * removed from the category axis's associated axes. Iteration runs over a separate array, so
	 * removing from the list does not disturb the loop. A second missing name for an axis already
	 * removed finds nothing to remove.
	 */
	public void verifyNotPrimaryAxes( List<DAColumnBinding> validColumnBindings ) {
		Axis[] notPrimaryAxes = getNotPrimaryOrthogonalAxes();
		for( Axis notPrimaryAxis: notPrimaryAxes ) {
			// Wrapped in an array so the recursive loader covers this axis together with its
			// nested associated axes.
			Axis[] axes = new Axis[] { notPrimaryAxis };
			Set<String> columnBindingNames = new HashSet<String>();
			loadColumnBindingNamesFromAxes( axes, columnBindingNames );
			for( String columnBindingName: columnBindingNames ) {
				boolean matchFound = false;
				for( DAColumnBinding validColumnBinding: validColumnBindings ) {
					// Matching uses exact, case-sensitive name equality and a linear scan of the
					// valid bindings.
					if( validColumnBinding.getName().equals( columnBindingName ) ) {
						matchFound = true;
						break;
					}
				}
				if( !matchFound ) {
					List<Axis> notPrimaryAxesList = getCategoryAxis().getAssociatedAxes();
					// remove the first matched Axis
					notPrimaryAxesList.remove( notPrimaryAxis );
				}
			}
		}
	}
	
	public AxisType getValueAxisType() {
		return getValueAxis().getType();
	}
	
	public EList<SeriesDefinition> getValueSeriesDefinitions(){
		return getValueAxis().getSeriesDefinitions();
	}

	@Override
	protected void initialChart() {
		super.initialChart();
		Axis ca = getCategoryAxis();
		ca.setCategoryAxis( true );
		ca.getTitle().getCaption().getFont().unsetSize();
		getValueAxis().getTitle().getCaption().getFont().unsetSize();		
	}

	@Override
	public void loadColumnBindingNames( Set<String> columnBindingNames ) {
		Axis[] chartRootAxes = (Axis[]) chart.getAxes().toArray();
		loadColumnBindingNamesFromAxes( chartRootAxes, columnBindingNames );
	}
	
	/**
	 * Depth-first walk that adds names into the caller's set, so a binding used on several axes
	 * appears once.
	 */
	private void loadColumnBindingNamesFromAxes( Axis[] axes, Set<String> columnBindingNames ) {
		for( Axis axis: axes ) {
			loadColumnBindingNamesFromSeriesDefinitions( axis.getSeriesDefinitions(), columnBindingNames );
			loadColumnBindingNamesFromAxes( (Axis[]) axis.getAssociatedAxes().toArray(), columnBindingNames );
		}
	}

	/**
	 * Copies titles, interval, staggering, label visibility, rotation, fonts and the Y-axis scale
	 * from the schema onto the two primary axes. Rotation strings must be numeric: null means 0,
	 * and anything that is not a number throws NumberFormatException.
	 */
	public void setAxisAppearance( ChartProperties chartProperties, String categoryTitle, String valueTitle) {
		ChartAppearance appearance = chartProperties.getApperance();
		Axis ca = getCategoryAxis();
		//Category Title
		setLabelTitle( ca.getTitle(), categoryTitle );
		//Value Title
		Axis va = getValueAxis();
		setLabelTitle( va.getTitle(), valueTitle );
		ca.setInterval( appearance.getCategoryLabelsInterval() );
		ca.setStaggered( appearance.isStaggerCategoryLabels() );
		//category x labels rotation degrees
		Label categoryAxisLabel = ca.getLabel();
		categoryAxisLabel.setVisible( appearance.isShowCategoryXLabels() );
		String categoryXrotationDegrees = appearance.getCategoryXLabelsRotateDegrees();
		categoryAxisLabel.getCaption().getFont().setRotation( ( categoryXrotationDegrees != null )? Double.parseDouble( categoryXrotationDegrees ) : 0 );
		//X Axis Font
		DAFont xAxisFont = new DAFont( ca.getTitle() );
		xAxisFont.updateFont( chartProperties.getLabels().getXAxisFont() );
		DAFont xAxisLabelFont = new DAFont( ca.getLabel() );
		xAxisLabelFont.updateFont( chartProperties.getLabels().getXAxisLabelFont() );
		//Y Axis Font
		DAFont yAxisFont = new DAFont( va.getTitle() );
		yAxisFont.updateFont( chartProperties.getLabels().getYAxisFont() );
		DAFont yAxisLabelFont = new DAFont( va.getLabel() );
		yAxisLabelFont.updateFont( chartProperties.getLabels().getYAxisLabelFont() );
		// Only the first Y-axis entry in the schema is read, and it is applied to the primary
		// value axis.
		YAxis yAxis = appearance.getYAxes().getYAxis(0);
		Label categoryYAxisLabel = va.getLabel();
		categoryYAxisLabel.setVisible( yAxis.isShowCategoryYLabels() );
		//category y labels rotation degrees		
		String categoryYrotationDegrees = appearance.getCategoryYLabelsRotateDegrees();
		categoryYAxisLabel.getCaption().getFont().setRotation( ( categoryYrotationDegrees != null )? Double.parseDouble( categoryYrotationDegrees ) : 0 );
		// Y axis scale value properties
		AxisScale yAxisScaleValue = yAxis.getScaleForYAxis();
		// Without a scale entry, the value axis keeps its current min, max and step.
		if( yAxisScaleValue != null ) {
			Scale scale = va.getScale();
			String minValue =  yAxisScaleValue.getMinValue();
			// An empty min or max string sets that bound to null. For example, min "" and max
			// "100" clear the minimum and fix the maximum at 100.
			NumberDataElement minElement = StringUtil.isEmpty( minValue ) ? null : NumberDataElementImpl.create( 
					Double.parseDouble( minValue ) );
			scale.setMin( minElement );
			String maxValue = yAxisScaleValue.getMaxValue();
			NumberDataElement maxElement = StringUtil.isEmpty( maxValue) ? null : NumberDataElementImpl.create( 
					Double.parseDouble( maxValue ) );
			scale.setMax( maxElement );
			String step = yAxisScaleValue.getStepNumber();
			// An empty step leaves the scale's step untouched. "0" unsets both the step number and
			// the step, while "5" asks for 5 steps; a non-integer string throws
			// NumberFormatException.
			if( !StringUtil.isEmpty( step ) ) {
				int stepNumberInt = Integer.parseInt( step );
				if( stepNumberInt == 0 ) {
					scale.unsetStepNumber();
					scale.unsetStep();
				} else {
					scale.setStepNumber( stepNumberInt );
				}
			}
		}
	}

	/**
	 * Replaces every existing category series definition, leaving exactly the given one on the
	 * category axis.
	 */
	public void setCategorySeriesDefinition( SeriesDefinition categorySeriesDefinition ) {
		EList<SeriesDefinition> categoryAxisSeriesList = getCategoryAxis().getSeriesDefinitions();
		categoryAxisSeriesList.clear();
		categoryAxisSeriesList.add( categorySeriesDefinition );
	}
	
	public void setChartSubType( String subType ){
		super.setChartSubType( subType );
		// Only "Percent Stacked" turns percent mode on; any other subtype, including null, turns
		// it off.
		getValueAxis().setPercent( "Percent Stacked".equals( subType ) ); //$NON-NLS-1$ 
	}
	
	/**
	 * Switching to 3D adds a text-type z axis below the chart, plus a rotation of 45 around the y
	 * angle, only when no ancillary axis exists yet, so repeated calls do not add duplicates. Any
	 * other dimension removes all ancillary axes but leaves an earlier rotation in place.
	 */
	public void setDimension( ChartDimension dimension ) {
		chart.setDimension( dimension );
		Axis categoryAxis = getCategoryAxis();
		//3D z axis
		EList<Axis> ancillaryAxes = categoryAxis.getAncillaryAxes();
		if( dimension.equals( ChartDimension.THREE_DIMENSIONAL_LITERAL ) ){
			if( ancillaryAxes.isEmpty() ) {
				Axis zAxis = AxisImpl.createDefault( 3 );
				zAxis.setType(AxisType.TEXT_LITERAL);
				zAxis.setLabelPosition( Position.BELOW_LITERAL );
				zAxis.setOrientation( Orientation.HORIZONTAL_LITERAL );
				ancillaryAxes.add( zAxis );
				chart.setRotation( Rotation3DImpl.createDefault( new Angle3D[]{ Angle3DImpl.createDefault( 0, 45, 0 ) } ) );
			}
		} else {
			ancillaryAxes.clear();
		}
	}

	/**
	 * The subtype is reset before the axis type changes. For example, a stacked Bar set to
	 * date-time falls back to "Side-by-side", and that call through setChartSubType also clears
	 * percent mode. Types other than date-time, or charts that are not stacked, keep their
	 * subtype.
	 */
	public void setValueAxisType( AxisType valueAxisType  ) throws DAExecutionException {
		//stacked chart does not support time value
		if( AxisType.DATE_TIME_LITERAL.equals( valueAxisType ) && isStacked() ){
			DAChartType chartType = getChartType();
			setChartSubType( chartType.defaultSubType );
		}
		getValueAxis().setType( valueAxisType );
	}
}

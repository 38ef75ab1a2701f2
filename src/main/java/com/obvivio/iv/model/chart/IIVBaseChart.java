package com.obvivio.iv.model.chart;

import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.common.util.AcLocale;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVCubeBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.schemas.ChartProperties;

import java.util.List;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

/**
 * The interface IIVBaseChart.
 */
public interface IIVBaseChart extends IIVElement, IIVBoundElement,
        IIVCubeBoundElement
{

    /** The dimension value of a 3D chart. */
    public String CHART_3D_VALUE = "2"; //$NON-NLS-1$

    /**
     * Dimension value used when no dimension has been set; compare it with getDimention and with
     * CHART_3D_VALUE.
     */
    public String CHART_UNSETDIMENSION_VALUE = "-1"; //$NON-NLS-1$

    /**
     * The boolean checks pair with the list methods below, which return the level names that a
     * drill can target.
     */
    public boolean canDrillDownFromCategories( );

    /**
     * The returned names are valid arguments for drillDownCategory.
     */
    public List<String> canDrillDownFromCategoriesNames( )
            throws IVExecutionException;

    public boolean canDrillDownFromSeries( );

    public List<String> canDrillDownFromSeriesNames( )
            throws IVExecutionException;

    /**
     * A drill up succeeds only when an earlier drill down, or the design, has left a level above
     * the current one.
     */
    public boolean canDrillUpFromCategories( );

    public List<String> canDrillUpFromCategoriesNames( )
            throws IVExecutionException;

    public boolean canDrillUpFromSeries( );

    public List<String> canDrillUpFromSeriesNames( )
            throws IVExecutionException;

    /**
     * drilling down action on categories
     * 
     * @param levelName
     * @throws IVExecutionException
     */
    public void drillDownCategory( String levelName )
            throws IVExecutionException;

    /**
     * drilling down action on series
     * 
     * @param levelName
     * @throws IVExecutionException
     */
    public void drillDownSeries( String levelName ) throws IVExecutionException;

    /**
     * drilling up action on categories
     * 
     * @throws IVExecutionException
     */
    public void drillUpCategory( ) throws IVExecutionException;

    /**
     * drilling up action on categories
     * 
     * @param n
     *            the levels to drillup
     * @throws IVExecutionException
     */
    public void drillUpCategory( int n ) throws IVExecutionException;

    /**
     * drilling up action on series
     * 
     * @throws IVExecutionException
     */
    public void drillUpSeries( ) throws IVExecutionException;

    /**
     * drilling up action on series.
     * 
     * @param n
     *            the levels to drillup
     * 
     * @throws IVExecutionException
     */
    public void drillUpSeries( int n ) throws IVExecutionException;

    /**
     * End update.
     */
    public void endUpdate( );

    /**
     * Gets the auto title.
     * 
     * @return the auto title
     */
    public boolean getAutoTitle( );

    /**
     * Returns the x axis.
     * 
     * @return
     */
    public IIVAxisX getAxisX( );

    /**
     * Returns an array because a chart can have more than one value axis.
     */
    public IIVAxisY[] getAxisY( );

    /**
     * Parser for the BIRT expressions used in this chart's bindings.
     */
    public BirtExpressionParser getBRDParser( );

    public ExtendedItemHandle getChartHandle( );

    @Override
    public List<IIVColumnBinding> getColumnBindings( );

    /**
     * The flag picks which subset of the bindings is returned.
     */
    public List<IIVColumnBinding> getColumnBindings( boolean bA );

    /**
     * get the value of "dimension".
     * 
     * @return
     */
    public String getDimention( );

    /**
     * Chart-level font, separate from the fonts of the axes and the legend.
     */
    public IIVChartFont getFont( );

    /**
     * Size values are strings, so they can carry units as in the report design.
     */
    public String getHeight( );

    /**
     * Gets the host element. If the chart is shared, then the host element is
     * one that has been shared by the chart.
     * 
     * @return the host element
     */
    public IIVElement getHost( );

    public IIVLegend getLegend( );

    /**
     * These bounds apply to the size setters; see MAX_SIZE_IN_INCH in IIVChart.
     */
    public String getMaxHeight( );

    public String getMaxWidth( );

    /**
     * Gets the orientation.
     * 
     * @return true if the axis are swapped
     */
    public boolean getOrientation( );

    /**
     * Turns a result set column name into an expression that refers to it.
     */
    public String getResultSetColumnAsExpression( String name );

    public String getSubType( );

    /**
     * Gets the title.
     * 
     * @return the title
     */
    public String getTitle( );

    /**
     * Gets the title for the locale if it has overridden the default title.
     * 
     * @param locale
     * 
     * @return the title for the specified locale
     */
    public String getTitle( AcLocale locale );

    /**
     * Returns a Boolean so null can mean the visibility is unset; compare with getTitleIsVisible.
     */
    public Boolean getTitleVisible( );

    public Boolean getTitleIsVisible( );

    public String getType( );

    /**
     * Filters added while viewing, kept apart from the filters in the design.
     */
    public List<IIVFilter> getViewTimeAdvancedFilters( );

    public String getWidth( );

    /**
     * Some chart types, such as pie or meter charts, have no axes, so check this before calling
     * getAxisX or getAxisY.
     */
    public boolean hasAxes( );

    public boolean isAllowExport( );

    /**
     * If the chart is a part chart
     * 
     * @return
     */
    public boolean isPartChart( );

    /**
     * Checks if is shared binding.
     * 
     * @return true if the chart is using another chart's bindings, false if
     *         it is using its own bindings
     */
    @Override
    public boolean isSharedBinding( );

    /**
     * Sets the auto title.
     * 
     * @param autoTitle
     *            the new auto title
     */
    public void setAutoTitle( boolean autoTitle );

    /**
     * set the value of dimension
     */
    public void setDimension( String dimension );

    /**
     * Throws IVExecutionException when the new height cannot be applied.
     */
    public void setHeight( String newHeight ) throws IVExecutionException;

    /**
     * Sets the orientation.
     * 
     * @param isSwap
     */
    public void setOrientation( boolean isSwap );

    /**
     * Rotation angles around each axis; these apply to 3D views, and clearRotation resets them.
     */
    public void setRotation( double xOval, double yOval, double zOval );

    public void setSubType( String newSubtype );

    /**
     * Sets the title.
     * 
     * @param newTitle
     *            the new title
     */
    public void setTitle( String newTitle );

    /**
     * Passing null leaves the visibility unset instead of shown or hidden.
     */
    public void setTitleVisible( Boolean isTitleVisible );

    /**
     * @param filter
     * @param asFilters
     *            if filter is an instance of DimensionViewFilterHandle and
     *            asFilters has a non-empty array to replace the assessments.
     * @throws IVExecutionException
     */
    public void setViewTimeAdvancedFilter( FilterCondition filter,
            List<FilterCondition> asFilters ) throws IVExecutionException;

    /**
     * Throws IVExecutionException when the new width cannot be applied.
     */
    public void setWidth( String newWidth ) throws IVExecutionException;

    /**
     * Start update.
     */
    public void startUpdate( );

    /**
     * Switch 3D and 2D.
     * 
     * @throws IVExecutionException
     */
    public void switchView( ) throws IVExecutionException;

    /**
     * Set the rotation value to null.
     */
    public void clearRotation( );

    /**
     * Works out whether the chart is visible from the given client chart properties.
     */
    public Boolean isIvVisibility( ChartProperties chartProps )
            throws IVExecutionException;

    /**
     * Sets the height and width together in one call.
     */
    public void resize( String height, String width )
            throws IVExecutionException;

}

package com.obvivio.iv.model.chart;

import com.obvivio.birt.flash.charts.model.flashcharts.FlashChart;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.schemas.ChartProperties;

import java.util.List;
import java.util.Locale;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;

/**
 * The interface IIVFlashChart.
 */
public interface IIVFlashChart extends IIVChart
{

    /**
     * Copy the hyperlinks from axis labels to axis entity.
     * 
     * @throws IVExecutionException
     */
    void copyHyperlink( ) throws IVExecutionException;

    /**
     * Gets the base font.
     * 
     * @return the base font
     */
    IIVChartFont getBaseFont( );

    /**
     * Gets the data set bindings.
     * 
     * @return the data set bindings
     */
    List getDataSetBindings( ); // ComputedColumn

    /**
     * Gets the doughnut radius.
     * 
     * @return the doughnut radius
     */
    int getDoughnutRadius( );

    /**
     * Gets the flash chart.
     * 
     * @return the flash chart
     */
    FlashChart getFlashChart( );

    /**
     * Gets the hyperlink property.
     * 
     * @return the hyperlink property
     */
    String getHyperlinkProperty( );

    /**
     * Gets the outside font.
     * 
     * @return the outside font
     */
    IIVChartFont getOutsideFont( );

    /**
     * Gets the pie radius.
     * 
     * @return the pie radius
     */
    int getPieRadius( );

    /**
     * Gets the pie rotation.
     * 
     * @return the pie rotation
     */
    double getPieRotation( );

    /**
     * Gets the tool tip.
     * 
     * @return the tool tip
     */
    JSONObject getTooltip( );

    /**
     * Gets the use default hyper link.
     * 
     * @return the use default hyper link
     */
    JSONObject getUseDefaultHyperLink( );

    /**
     * Gets the use glass style.
     * 
     * @return the use glass style
     */
    boolean getUseGlassStyle( );

    /**
     * Gets the x axis.
     * 
     * @return the x axis
     */
    public JSONObject getXAxis( );

    /**
     * Gets the y axis.
     * 
     * @return the y axis
     */
    public JSONArray getYAxis( );

    /**
     * Remove all the column bindings.
     * 
     * @throws IVExecutionException
     */
    void removeColumnBindings( ) throws IVExecutionException;

    /**
     * Sets the all hyperlinks to null.
     * 
     * @throws IVExecutionException
     */
    void removeHyperlink( ) throws IVExecutionException;

    /**
     * Sets the base font.
     * 
     * @param baseFont
     *            the new base font
     */
    void setBaseFont( IIVChartFont baseFont );

    /**
     * Sets the flash chart.
     * 
     * @param flashChart
     *            the new flash chart
     */
    void setFlashChart( FlashChart flashChart );

    /**
     * Sets the glass style.
     * 
     * @param isGlass
     *            the new glass style
     */
    void setGlassStyle( boolean isGlass );

    /**
     * Sets the outside font.
     * 
     * @param outsideFont
     *            the new outside font
     */
    void setOutsideFont( IIVChartFont outsideFont );

    /**
     * Sets the theme.
     * 
     * @param theme
     *            the new theme
     * 
     * @throws IVExecutionException
     */
    void setTheme( ReportItemThemeHandle theme ) throws IVExecutionException;

    /**
     * Applies the client chart properties to the given extended item handle in the context of the
     * host, using the cube filter and locale.
     */
    void updateChart( final ChartProperties chartProps,ExtendedItemHandle chartExHandle ,IIVElement host,
            JSONObject cubFilter, Locale locale ) throws IVExecutionException;

    /**
     * Property marked by KeepCubeHierarchy
     * 
     * @param cubeHierarchy
     * @throws IVExecutionException
     */
    public void setKeepCubeHierarchy( JSONObject cubeHierarchy )
            throws IVExecutionException;

    /**
     * See whether to keep cube loaded hierarchy
     * 
     * @return
     */
    public boolean getKeepCubeHierarchy( );

    /**
     * Get related chart helper
     * 
     * @return
     */
    public IIVBaseChart getHelper( );
}

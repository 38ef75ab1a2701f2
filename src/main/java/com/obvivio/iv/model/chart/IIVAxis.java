/*
 * Declares the operations shared by chart axes: scale bounds and step, label layout (interval,
 * rotation, stagger, visibility), the title, fonts, and a link back to the owning chart. The scale
 * and rotation methods take a Locale, so their values cross this interface as locale-formatted
 * strings. The min and max getters also take a precision. Setters that receive such strings
 * declare IVExecutionException.
 */
package com.obvivio.iv.model.chart;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;

import java.util.Locale;

public interface IIVAxis extends IIVElement
{
    public String getAxisType( );

    public IIVChart getChart( );

    public IIVChartFont getFont( );

    public IIVChartFont getLabelFont( );

    public int getLabelInterval( );

    public String getLabelRotation( Locale locale );

    public String getMaxScale( Locale locale, int Precision );

    public String getMinScale( Locale locale, int Precision );

    public String getScaleStep( Locale locale );

    public String getScaleStepNumber( );

    public String getTitle( );

    /**
     * Title visibility is a boxed Boolean, so null is a third possible value besides true and
     * false. Label visibility, by contrast, uses a primitive.
     */
    public Boolean getTitleVisible( );

    public boolean isLabelStaggered( );

    public boolean isLabelVisible( );

    public void setAxisFormat( String format );

    public void setLabelInterval( int labelInterval );

    public void setLabelRotation( String value, Locale locale )
            throws IVExecutionException;

    public void setLabelStaggered( boolean isStaggered );

    public void setLabelVisible( boolean visible );

    public void setMaxScale( String maxScale, Locale locale )
            throws IVExecutionException;

    public void setMinScale( String minScale, Locale locale )
            throws IVExecutionException;

    public void setScaleStep( String scaleStep, Locale locale )
            throws IVExecutionException;

    public void setTitle( String title );

    public void setTitleRotation( String value, Locale locale )
            throws IVExecutionException;

    public void setTitleVisible( Boolean titleVisible );

    public String defaultToLocaleDoubleString( String value, Locale clientLocale );
}

/*
 * Chart legend contract covering visibility, an int position, the title and its visibility, the
 * item type, and the legend and label fonts.
 */
package com.obvivio.iv.model.chart;

import com.obvivio.iv.model.IIVElement;

public interface IIVLegend extends IIVElement
{

    public IIVChartFont getFont( );

    public IIVChartFont getLabelFont( );

    public int getPosition( );

    public String getTitle( );

    public boolean isTitleVisible( );

    public boolean isVisible( );

    public void setItemType( String itemType );

    public void setPosition( int position );

    public void setTitle( String title );

    /**
     * Takes a boxed Boolean, while isTitleVisible returns a primitive.
     */
    public void setTitleVisible( Boolean value );

    public void setVisible( boolean value );

}

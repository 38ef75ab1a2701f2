/*
 * Z axis contract that does not extend IIVAxis. It exposes the underlying BIRT Axis and sets its
 * type, orientation, tick style, label position and title position through BIRT attribute enums.
 */
package com.obvivio.iv.model.chart;

import com.obvivio.iv.model.IIVElement;

import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.TickStyle;
import org.eclipse.birt.chart.model.component.Axis;

public interface IIVAxisZ extends IIVElement
{

    void addSeriesDefinition( );

    public Axis getAxis( );

    public void setLabelPosition( Position pos );

    public void setOrientation( Orientation orientation );

    public void setTickStyle( TickStyle tickStyle );

    public void setTitlePosition( Position pos );

    public void setType( AxisType axisType );

}

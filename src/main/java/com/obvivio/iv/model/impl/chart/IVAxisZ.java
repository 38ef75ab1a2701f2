/*
 * Builds and holds one BIRT chart Axis for the Z dimension, created in the constructor and exposed
 * through getAxis so a caller can attach it to a chart model. Each setter writes straight into
 * that axis, and addSeriesDefinition grows the axis's list of series definitions.
 */
package com.obvivio.iv.model.impl.chart;

import com.obvivio.iv.model.chart.IIVAxisZ;
import com.obvivio.iv.model.impl.IVElement;

import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.TickStyle;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.impl.AxisImpl;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVAxisZ extends IVElement implements IIVAxisZ {

	/**
	 * Owned axis that every setter changes; it is never reassigned after the constructor.
	 */
	private Axis zAxis ;

	public IVAxisZ(ReportDesignHandle designHandle) {
		super(designHandle);
		// axis type 3: ancillary base axis
		zAxis = AxisImpl.createDefault(3);
	}

	/**
	 * Each call appends another default series definition, so repeated calls add more entries
	 * instead of replacing one.
	 */
	public void addSeriesDefinition() {
		SeriesDefinition sd = SeriesDefinitionImpl.createDefault();
		this.zAxis.getSeriesDefinitions().add(sd);
	}

	public Axis getAxis()
	{
		return zAxis;
	}
	public void setLabelPosition(Position position) {
		this.zAxis.setLabelPosition(position);
	}

	public void setOrientation(Orientation orientation) {
		this.zAxis.setOrientation(orientation);
	}

	public void setTickStyle(TickStyle tickStyle) {

		// The tick style is set on the axis's major grid, not on the axis object itself.
		this.zAxis.getMajorGrid().setTickStyle(tickStyle);
	}

	public void setTitlePosition(Position position) {
		this.zAxis.setTitlePosition(position);
	}
	

	public void setType(AxisType type) {
		this.zAxis.setType(type);
	}

	

	@Override
	public String getElementTypeString() {
		return "AXIS_Z";
	}

}

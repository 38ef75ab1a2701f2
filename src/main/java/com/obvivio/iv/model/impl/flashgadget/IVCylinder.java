/*
 * Adapts a cylinder flash gadget. Getters read options from the inherited flashGadget, and setters
 * write them into the Gadget given to the three-argument constructor, which the setters require.
 * setFormat copies each non-null option from a FlashGadget settings object; no regions are
 * involved. A missing scale, ticks or cylinder part makes getters return defaults and setters do
 * nothing.
 */
package com.obvivio.iv.model.impl.flashgadget;

import com.obvivio.birt.flash.gadgets.Cylinder;
import com.obvivio.birt.flash.gadgets.Gadget;
import com.obvivio.iv.model.flashgadget.IIVCylinder;
import com.obvivio.schemas.FlashGadget;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVCylinder extends IVFlashGadget implements IIVCylinder {
	
	private Gadget gadgetInstance;

	public IVCylinder(ReportDesignHandle designHandle, ExtendedItemHandle itemHandle) {
		super(designHandle, itemHandle);
	}

	public IVCylinder(ReportDesignHandle designHandle, ExtendedItemHandle itemHandle, Gadget gadgetInstance) {
		super(designHandle, itemHandle);
		this.gadgetInstance = gadgetInstance;
	}

	public String getBaseColor() {
		String baseColor = flashGadget.getColorSchemeBaseColor();
		if(baseColor==null || baseColor.trim().length()<1)
			baseColor = "Auto";
		return baseColor;
	}

	/**
	 * -1 means the gadget has no scale.
	 */
	public int getTickmarksCount() {
		if(flashGadget.getScale()!=null)
			return flashGadget.getScale().getMajorTickMarksCount();
		else
			return -1;
	}

	public boolean isAutoAdjustTickMarks() {
		if(flashGadget.getScale()==null)
			return false;
		else
			return flashGadget.getScale().isAutoAdjustMajorTickMarks();
	}

	/**
	 * Unlike the other tick getters, this one defaults to true when the gadget has no ticks.
	 */
	public boolean isSetTicksOnRight() {
		if(flashGadget.getTicks()!=null)
			return flashGadget.getTicks().isTicksOnRight();
		else
			return true;
	}

	public boolean isShowScale() {
		if(flashGadget.getTicks()==null)
			return false;
		else
			return flashGadget.getTicks().isShowTickValues();
	}

	public boolean isShowTickMarks() {
		if(flashGadget.getTicks()==null)
			return false;
		else
			return flashGadget.getTicks().isShowTickMarks();
	}

	public boolean isShowValue() {
		if(flashGadget.getCylinder()!=null)
			return flashGadget.getCylinder().isShowValue();
		else
			return false;
	}

	public void setAutoAdjustTickMarks(boolean autoAdjustTickMarks) {
		if(gadgetInstance.getScale()!=null)
			gadgetInstance.getScale().setAutoAdjustMajorTickMarks(autoAdjustTickMarks);
	}

	/**
	 * Resets the color scheme to 0, then applies a non-"auto" color as the cylinder's fill color
	 * rather than as a scheme base color. With "Auto", or with no cylinder part, only the reset
	 * happens.
	 */
	public void setBaseColor(String baseColor) {
		gadgetInstance.setColorScheme(0);
		if(!"auto".equalsIgnoreCase(baseColor)) {
			Cylinder cylinder = gadgetInstance.getCylinder();
			if(cylinder!=null)
				cylinder.setFillColor(baseColor);
		}
	}

	/**
	 * Auto-adjust is applied before the tick count. The count is written only when auto-adjust is
	 * explicitly false and the count is positive: false with 4 sets 4 marks, while a count of 0 or
	 * null changes nothing.
	 */
	public void setFormat(FlashGadget gadget) {
		Boolean iVal = gadget.getShowScale();
		if(iVal!=null)
			setShowScale(iVal.booleanValue());
		iVal = gadget.getAutoAdjustTickMarks();
		if(iVal!=null) {
			setAutoAdjustTickMarks(iVal.booleanValue());
			if(!iVal) {
				Integer iCount = gadget.getTickmarkCount();
				if(iCount!=null && iCount>0)
					setTickmarksCount(iCount.intValue());
			}
		}
		iVal = gadget.getShowTickMarks();
		if(iVal!=null)
			setShowTickMarks(iVal.booleanValue());
		iVal = gadget.getTicksOnRight();
		if(iVal!=null)
			setTicksOnRight(iVal.booleanValue());
		iVal = gadget.getShowValue();
		if(iVal!=null)
			setShowValue(iVal.booleanValue());
		String sColor = gadget.getBaseColor();
		if(sColor!=null)
			setBaseColor(sColor);
	}
	
	public void setShowScale(boolean showScale) {
		if(gadgetInstance.getTicks()!=null)
			gadgetInstance.getTicks().setShowTickValues(showScale);
	}
	
	public void setShowTickMarks(boolean showTickmarks) {
		if(gadgetInstance.getTicks()!=null)
			gadgetInstance.getTicks().setShowTickMarks(showTickmarks);
	}
	
	public void setShowValue(boolean showValue) {
		if(gadgetInstance.getCylinder()!=null)
			gadgetInstance.getCylinder().setShowValue(showValue);
	}
	
	public void setTickmarksCount(int tickmarks) {
		if(gadgetInstance.getScale()!=null)
			gadgetInstance.getScale().setMajorTickMarksCount(tickmarks);
	}
	
	/**
	 * Stores the flag as ticksOnRight with no orientation check; it does nothing when the gadget
	 * has no ticks.
	 */
	public void setTicksOnRight(boolean ticksOnRight) {
		if(gadgetInstance.getTicks()!=null)
			gadgetInstance.getTicks().setTicksOnRight(ticksOnRight);
	}
}

/*
 * Adapts a linear gauge flash gadget. Getters read options from the inherited flashGadget, and
 * setters write them into the Gadget given to the three-argument constructor, which the setters
 * need. setFormat copies each non-null option from a FlashGadget settings object onto the gadget
 * and then replaces its regions. Regions cross in both directions, with "Auto" standing for an
 * unset color. A missing scale, ticks or linear-gauge part makes getters return defaults and
 * setters do nothing.
 */
package com.obvivio.iv.model.impl.flashgadget;

import com.obvivio.birt.flash.gadgets.Gadget;
import com.obvivio.birt.flash.gadgets.GadgetsFactory;
import com.obvivio.birt.flash.gadgets.Region;
import com.obvivio.iv.model.flashgadget.IIVLinearGauge;
import com.obvivio.schemas.FlashGadget;
import com.obvivio.schemas.FlashGadgetRegion;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.emf.common.util.EList;

public class IVLinearGauge extends IVFlashGadget implements IIVLinearGauge {
	
	private Gadget gadgetInstance;

	public IVLinearGauge(ReportDesignHandle designHandle, ExtendedItemHandle itemHandle) {
		super(designHandle, itemHandle);
	}
	
	public IVLinearGauge(ReportDesignHandle designHandle, ExtendedItemHandle itemHandle, Gadget gadgetInstance) {
		super(designHandle, itemHandle);
		this.gadgetInstance = gadgetInstance;
	}
	
	/**
	 * Maps each Region to a FlashGadgetRegion in list order; a null color becomes "Auto", which
	 * setRegions resolves by index against the prior regions.
	 */
	public FlashGadgetRegion[] getRegions() {
		FlashGadgetRegion[] propsRegions = new FlashGadgetRegion[flashGadget.getRegion().size()];
		if(flashGadget.getRegion()!=null && !flashGadget.getRegion().isEmpty()) {
			int cnt = 0;
			for(Iterator iterator = flashGadget.getRegion().iterator(); iterator.hasNext();) {
				Region region = (Region)iterator.next();
				FlashGadgetRegion pRegion = new FlashGadgetRegion();
				pRegion.setLabel(region.getLabel());
				pRegion.setStartValue(region.getStartValue());
				pRegion.setEndValue(region.getEndValue());
				if(region.getColor()!=null)
					pRegion.setColor(region.getColor());
				else
					pRegion.setColor("Auto");
				propsRegions[cnt] = pRegion;
				cnt++;
			}
		}
		return propsRegions;
	}
	
	/**
	 * -1 signals that the gadget has no scale.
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
	
	public boolean isPlaceTicksInside() {
		if(flashGadget.getTicks()!=null)
			return flashGadget.getTicks().isPlaceTicksInside();
		else
			return false;
	}
	
	public boolean isShowNeedleAbove() {
		if(flashGadget.getLinearGauge()!=null)
			return flashGadget.getLinearGauge().isShowNeedleAbove();
		else
			return false;
	}
	
	public boolean isShowNeedleValue() {
		if(flashGadget.getLinearGauge()!=null)
			return flashGadget.getLinearGauge().isShowNeedleValue();
		else
			return false;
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
	
	/**
	 * Read from the gadget itself rather than its linear-gauge part, so no null guard applies.
	 */
	public boolean isShowValueAboveNeedle() {
		return flashGadget.isShowValueAboveNeedle();
	}
	
	public boolean isTicksBelowGauge() {
		if(flashGadget.getTicks()==null)
			return false;
		else
			return flashGadget.getTicks().isTicksBelowGauge();
	}
	
	public void setAutoAdjustTickMarks(boolean autoAdjustTicks) {
		if(gadgetInstance.getScale()!=null)
			gadgetInstance.getScale().setAutoAdjustMajorTickMarks(autoAdjustTicks);
	}
	
	/**
	 * Each Boolean is applied only when non-null. The showNeedle setting feeds setShowNeedleValue,
	 * and ticksInside feeds setPlaceTicksInside. The tick count is written only when auto-adjust
	 * is explicitly false and the count is above zero: false with 6 sets 6 marks, while false with
	 * 0 leaves the count unchanged. No base color is applied here.
	 */
	public void setFormat(FlashGadget gadget) {
		Boolean iVal = gadget.getShowScale();
		if(iVal!=null)
			setShowScale(iVal.booleanValue());
		iVal = gadget.getTicksBelowGauge();
		if(iVal!=null)
			setTicksBelowGauge(iVal.booleanValue());
		iVal = gadget.getShowTickMarks();
		if(iVal!=null)
			setShowTickMarks(iVal.booleanValue());
		iVal = gadget.getAutoAdjustTickMarks();
		if(iVal!=null) {
			setAutoAdjustTickMarks(iVal.booleanValue());
			if(!iVal) {
				Integer iCount = gadget.getTickmarkCount();
				if(iCount!=null && iCount>0)
					setTickmarksCount(iCount);
			}
		}
		iVal = gadget.getShowNeedle();
		if(iVal!=null)
			setShowNeedleValue(iVal.booleanValue());
		iVal = gadget.getShowValueAboveNeedle();
		if(iVal!=null)
			setShowValueAboveNeedle(iVal.booleanValue());
		iVal = gadget.getTicksInside();
		if(iVal!=null)
			setPlaceTicksInside(iVal.booleanValue());
		iVal = gadget.getShowNeedleAbove();
		if(iVal!=null)
			setShowNeedleAbove(iVal.booleanValue());
		// Regions are always replaced; a null array clears them all, since setRegions empties the
		// list before checking it.
		FlashGadgetRegion[] propsRegions = gadget.getFlashGadgetRegions();			
		setRegions(propsRegions);
	}
	
	public void setPlaceTicksInside(boolean placeTicksInside) {
		if(gadgetInstance.getTicks()!=null)
			gadgetInstance.getTicks().setPlaceTicksInside(placeTicksInside);
	}
	
	/**
	 * The lookup list is taken from copyInstance() before the live list is cleared. An "auto"
	 * color is resolved by position: if new region 1 is auto and prior region 1 was labelled "C",
	 * it takes that region's color; any other label, or a prior list shorter than 2, leaves the
	 * color unset. A null color is not "auto" and is passed to setColor as is.
	 */
	public void setRegions(FlashGadgetRegion[] propsRegions) {
		EList regions = gadgetInstance.copyInstance().getRegion();
		gadgetInstance.getRegion().clear();
		if(propsRegions!=null) {
			for(int i=0; i<propsRegions.length; i++) {
				Region newRegion = GadgetsFactory.eINSTANCE.createRegion();
				newRegion.setLabel(propsRegions[i].getLabel());
				newRegion.setStartValue(propsRegions[i].getStartValue());
				newRegion.setEndValue(propsRegions[i].getEndValue());
				if(!"auto".equalsIgnoreCase(propsRegions[i].getColor())) {
					newRegion.setColor(propsRegions[i].getColor());
				}
				else {
					// "auto" keeps the previous color of the default regions A, B and C
					if(i<regions.size()) {
						if(((Region)regions.get(i)).getLabel().equals("A") || ((Region)regions.get(i)).getLabel().equals("B") || ((Region)regions.get(i)).getLabel().equals("C")) {
							newRegion.setColor(((Region)regions.get(i)).getColor());
						}
					}
				}
				gadgetInstance.getRegion().add(newRegion);
			}
		}
	}
	
	public void setShowNeedleAbove(boolean showNeedleAbove) {
		if(gadgetInstance.getLinearGauge()!=null) {
			gadgetInstance.getLinearGauge().setShowNeedleAbove(showNeedleAbove);
		}
	}
	
	public void setShowNeedleValue(boolean showNeedleValue) {
		if(gadgetInstance.getLinearGauge()!=null) {
			gadgetInstance.getLinearGauge().setShowNeedleValue(showNeedleValue);
		}
	}
	
	public void setShowScale(boolean showScale) {
		if(gadgetInstance.getTicks()!=null) {
			gadgetInstance.getTicks().setShowTickValues(showScale);
		}
	}
	
	public void setShowTickMarks(boolean showTickmarks) {
		if(gadgetInstance.getTicks()!=null) {
			gadgetInstance.getTicks().setShowTickMarks(showTickmarks);
		}
	}
	
	/**
	 * Writes the flag directly on the gadget, with no sub-object to check.
	 */
	public void setShowValueAboveNeedle(boolean showValueAboveNeedle) {
		gadgetInstance.setShowValueAboveNeedle(showValueAboveNeedle);
	}
	
	public void setTickmarksCount(int tickmarks) {
		if(gadgetInstance.getScale()!=null)
			gadgetInstance.getScale().setMajorTickMarksCount(tickmarks);
	}
	
	/**
	 * The value is stored as ticksBelowGauge whatever the orientation; no subtype check is made
	 * here.
	 */
	public void setTicksBelowGauge(boolean ticksOnRight) {
		if(gadgetInstance.getTicks()!=null) {
			gadgetInstance.getTicks().setTicksBelowGauge(ticksOnRight);
		}
	}
}

/*
 * Adapts a bullet flash gadget for a report item. Getters read display options from the inherited
 * flashGadget, and setters write them into the separate Gadget passed to the three-argument
 * constructor, so the setters need that constructor. setFormat is the bulk entry point: it copies
 * each non-null option from a FlashGadget settings object onto the gadget, then replaces the
 * regions. Both directions use "Auto" to mark an unset color. When the scale, ticks or bullet plot
 * is missing, getters return defaults and setters do nothing.
 */
package com.obvivio.iv.model.impl.flashgadget;

import com.obvivio.birt.flash.gadgets.Gadget;
import com.obvivio.birt.flash.gadgets.GadgetsFactory;
import com.obvivio.birt.flash.gadgets.Region;
import com.obvivio.iv.model.flashgadget.IIVBullet;
import com.obvivio.schemas.FlashGadget;
import com.obvivio.schemas.FlashGadgetRegion;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.emf.common.util.EList;

public class IVBullet extends IVFlashGadget implements IIVBullet {
	
	/**
	 * Target of every setter; it stays null when the two-argument constructor is used, and each
	 * setter dereferences it.
	 */
	private Gadget gadgetInstance;

	public IVBullet(ReportDesignHandle designHandle, ExtendedItemHandle itemHandle) {
		super(designHandle, itemHandle);
	}
	
	public IVBullet(ReportDesignHandle designHandle, ExtendedItemHandle itemHandle, Gadget gadgetInstance) {
		super(designHandle, itemHandle);
		this.gadgetInstance = gadgetInstance;
	}

	/**
	 * A null or whitespace-only scheme base color is reported as "Auto", the same token
	 * setBaseColor treats as unset.
	 */
	public String getBaseColor() {
		String baseColor = flashGadget.getColorSchemeBaseColor();
		if(baseColor==null || baseColor.trim().length()<1)
			baseColor = "Auto";
		return baseColor;
	}
	
	/**
	 * Converts each gadget Region into a FlashGadgetRegion in list order, turning a null color
	 * into "Auto" so that setRegions resolves it against the prior regions.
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
	 * -1 signals that the gadget has no scale; setFormat itself only writes counts above zero.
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

	public boolean isShowValueLabel() {
		if(flashGadget.getBullet()!=null && flashGadget.getBullet().getBulletPlot()!=null)
			return flashGadget.getBullet().getBulletPlot().isShowValueLabel();
		else
			return false;
	}

	public boolean isTicksBelowGauge() {
		if(flashGadget.getTicks()==null)
			return false;
		else
			return flashGadget.getTicks().isTicksBelowGauge();
	}

	/**
	 * The subtype match ignores case, so "vbullet" counts as vertical, while any other value or a
	 * null subtype counts as horizontal.
	 */
	public boolean isVerticalBullet() {
		if(flashGadget.getSubType()!=null)
			return flashGadget.getSubType().equalsIgnoreCase("VBullet");
		else
			return false;
	}
	
	public void setAutoAdjustTickMarks(boolean autoAdjustTicks) {
		if(gadgetInstance.getScale()!=null)
			gadgetInstance.getScale().setAutoAdjustMajorTickMarks(autoAdjustTicks);
	}
	
	/**
	 * The color scheme is always reset to 0 first, and the base color is written only when it is
	 * not "auto" in any case, so passing "Auto" only resets the scheme.
	 */
	public void setBaseColor(String baseColor) {
		gadgetInstance.setColorScheme(0);
		if(!"auto".equalsIgnoreCase(baseColor))
			gadgetInstance.setColorSchemeBaseColor(baseColor);
	}
	
	/**
	 * Each Boolean is applied only when non-null, so absent settings leave the gadget as it was.
	 * Orientation is set before ticks-below-gauge because setTicksBelowGauge reads the gadget's
	 * subtype to decide where the ticks go.
	 */
	public void setFormat(FlashGadget gadget) {
		Boolean iVal = gadget.getShowScale();
		if(iVal!=null)
			setShowScale(iVal.booleanValue());
		iVal = gadget.getVerticalBullet();
		if(iVal!=null)
			setVerticalBullet(iVal.booleanValue());
		iVal = gadget.getTicksBelowGauge();
		if(iVal!=null)
			setTicksBelowGauge(iVal.booleanValue());
		iVal = gadget.getShowTickMarks();
		if(iVal!=null)
			setShowTickMarks(iVal.booleanValue());
		iVal = gadget.getAutoAdjustTickMarks();
		// A tick count applies only when auto-adjust is explicitly false and the count is
		// positive: false with 5 sets 5 marks, while true, or a count of 0 or null, keeps the
		// current count.
		if(iVal!=null) {
			setAutoAdjustTickMarks(iVal.booleanValue());
			if(!iVal) {
				Integer iCount = gadget.getTickmarkCount();
				if(iCount!=null && iCount>0)
					setTickmarksCount(iCount.intValue());
			}
		}
		iVal = gadget.getShowValueLabel();
		if(iVal!=null)
			setShowValueLabel(iVal.booleanValue());
		String sColor = gadget.getBaseColor();
		if(sColor!=null)
			setBaseColor(sColor);
		// Regions are replaced unconditionally; a null array leaves the gadget with no regions
		// because setRegions clears the list before checking the array.
		FlashGadgetRegion[] propsRegions = gadget.getFlashGadgetRegions();
		setRegions(propsRegions);
	}

	/**
	 * The lookup list comes from copyInstance() and is fetched before the live list is cleared. An
	 * "auto" color is matched by position, not by label: if new region 0 is auto and prior region
	 * 0 was labelled "B", it takes that color; any other label, or no prior region at that index,
	 * leaves the color unset. A null color is not "auto" and goes straight to setColor.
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
	
	public void setShowValueLabel(boolean showValueLabel) {
		if(gadgetInstance.getBullet()!=null && gadgetInstance.getBullet().getBulletPlot()!=null)
			gadgetInstance.getBullet().getBulletPlot().setShowValueLabel(showValueLabel);
	}
	
	public void setTickmarksCount(int tickmarks) {
		if(gadgetInstance.getScale()!=null)
			gadgetInstance.getScale().setMajorTickMarksCount(tickmarks);
	}

	/**
	 * The flag is stored as ticksBelowGauge for a horizontal bullet and as ticksOnRight for a
	 * vertical one. Orientation comes from the target gadget's subtype, and only when that is null
	 * does it fall back to isVerticalBullet, which reads flashGadget.
	 */
	public void setTicksBelowGauge(boolean ticksOnRight) {
		if(gadgetInstance.getTicks()!=null) {
			boolean vertical; 
			if(gadgetInstance != null && gadgetInstance.getSubType() != null)
				vertical = gadgetInstance.getSubType() != null ? gadgetInstance.getSubType().equalsIgnoreCase("VBullet") : false;
			else
				vertical = isVerticalBullet();
			// a vertical bullet places its ticks on the right instead of below
			if(!vertical) {
				gadgetInstance.getTicks().setTicksBelowGauge(ticksOnRight);
			} else {
				gadgetInstance.getTicks().setTicksOnRight(ticksOnRight);
			}
		}
	}
	
	/**
	 * Only "VBullet" and "HBullet" are written here, and isVerticalBullet recognises the first.
	 */
	public void setVerticalBullet(boolean vertical) {
		if(vertical)
			gadgetInstance.setSubType("VBullet");
		else
			gadgetInstance.setSubType("HBullet");
	}

	public boolean isTicksOnRight() {
		if(flashGadget!=null && flashGadget.getTicks()!=null)
			return flashGadget.getTicks().isTicksOnRight();
		else
			return false;
	}

}

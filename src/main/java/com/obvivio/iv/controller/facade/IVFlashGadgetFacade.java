package com.obvivio.iv.controller.facade;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.flashgadget.IIVFlashGadget;
import com.obvivio.iv.model.impl.flashgadget.IVFlashGadget;
import com.obvivio.schemas.FlashGadget;
import com.obvivio.schemas.FlashGadgetType;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * 
 * This class is the Facade class of the IVFlashGadget class.
 * 
 */

public class IVFlashGadgetFacade {

	private ReportDesignHandle designHandle = null;

	private ExtendedItemHandle extendedItemHandle = null;

	private IIVFlashGadget ivFlashGadget;

	public IVFlashGadgetFacade(ReportDesignHandle designHandle,
	        ExtendedItemHandle extendedItemHandle) {
		this.designHandle = designHandle;
		this.extendedItemHandle = extendedItemHandle;
		ivFlashGadget = new IVFlashGadget(this.designHandle,
		        this.extendedItemHandle);
	}

	/**
	 * Apply the gadget size in a single transaction.
	 * 
	 * @param width
	 *            Gadget width
	 * @param height
	 *            Gadget height
	 */
	public void applySize(String width, String height)
	        throws IVExecutionException {
		// Both sizes are set between StartUpdate and EndUpdate so they are applied as one change.
		ivFlashGadget.StartUpdate();
		ivFlashGadget.setWidth(width);
		ivFlashGadget.setHeight(height);
		ivFlashGadget.EndUpdate();
	}

	/**
	 * Apply the gadget format in a single transaction.
	 * 
	 * @param flashGadgetFormat
	 *            The property sheet of gadget with specified type.
	 */
	public void applyFormat(FlashGadget flashGadgetFormat)
	        throws IVExecutionException {
		// The format is applied between StartUpdate and EndUpdate, as one change.
		ivFlashGadget.StartUpdate();
		ivFlashGadget.setFormat(flashGadgetFormat);
		ivFlashGadget.EndUpdate();
	}

	/**
	 * Set or change the gadget type in a single transaction.
	 * 
	 * @param flashGadgetType
	 *            String value of flash gadget type
	 */
	public void applyType(String flashGadgetType) {
		// Type and defaults are set inside one update, so the new type never appears without its
		// defaults.
		ivFlashGadget.StartUpdate();
		ivFlashGadget.setType(flashGadgetType);

		// Matching ignores case; an unmatched or null type gets the Thermometer defaults, although
		// setType already received the original string.
		if(FlashGadgetType.Meter.getValue().equalsIgnoreCase(
		        flashGadgetType))
			ivFlashGadget.initializeDefaults(FlashGadgetType.Meter
			        .getValue());
		else if(FlashGadgetType.LinearGauge.getValue().equalsIgnoreCase(
		        flashGadgetType))
			ivFlashGadget.initializeDefaults(FlashGadgetType.LinearGauge
			        .getValue());
		else if(FlashGadgetType.Bullet.getValue().equalsIgnoreCase(
		        flashGadgetType))
			ivFlashGadget.initializeDefaults(FlashGadgetType.Bullet
			        .getValue());
		else if(FlashGadgetType.Cylinder.getValue().equalsIgnoreCase(
		        flashGadgetType))
			ivFlashGadget.initializeDefaults(FlashGadgetType.Cylinder
			        .getValue());
		else
			ivFlashGadget.initializeDefaults(FlashGadgetType.Thermometer
			        .getValue());
		ivFlashGadget.EndUpdate();
	}
}

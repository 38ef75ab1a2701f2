/*
 * Keeps a report design, one of its extended items and a locale, and pairs the design and item in
 * an IVFlashObject model that it builds once, in the constructor, and holds privately.
 */
package com.obvivio.iv.controller.facade;

import com.obvivio.iv.model.IIVFlashObject;
import com.obvivio.iv.model.impl.IVFlashObject;

import java.util.Locale;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * 
 * This class is the Facade class of the IVFlashObject class.
 * 
 */

public class IVFlashObjectFacade {

	private Locale locale;

	private ReportDesignHandle designHandle = null;

	private ExtendedItemHandle extendedItemHandle = null;

	private IIVFlashObject ivFlashObject;

	public IVFlashObjectFacade(ReportDesignHandle designHandle,
	        ExtendedItemHandle extendedItemHandle, Locale locale) {
		this.locale = locale;
		this.designHandle = designHandle;
		this.extendedItemHandle = extendedItemHandle;

		// The model is built from the fields just assigned, so it shares the facade's design and
		// item handles; the locale is not passed to it.
		ivFlashObject = new IVFlashObject(this.designHandle,
		        this.extendedItemHandle);
	}

}

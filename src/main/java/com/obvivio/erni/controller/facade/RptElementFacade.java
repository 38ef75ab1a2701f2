/*
 * Base for the facades over a report design: it checks that the design handle is non-null and
 * valid and stores it with the session locale. For element facades it also resolves the element
 * handle and checks it. Subclasses read rptDesignHandle, elementHandle, elementDesignId and locale
 * directly.
 */
package com.obvivio.erni.controller.facade;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.exception.ExecutionException;

import java.util.Locale;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public abstract class RptElementFacade {

	/**
	 * The report design handle
	 */
	protected ReportDesignHandle rptDesignHandle = null;
	
	/**
	 * The handle of element
	 */
	protected DesignElementHandle elementHandle = null;
	
	/**
	 * The Design Id of element
	 */
	protected long elementDesignId = 0;
	
	/**
	 * Taken from the session once in the constructor; a later change to the session locale does
	 * not reach an existing facade.
	 */
	protected Locale locale;
	
	protected RptElementFacade(ReportDesignHandle rptDesignHandle) throws ExecutionException {
		// A null or invalid design throws before any field is set.
		if (null == rptDesignHandle || false == rptDesignHandle.isValid()){
			throw new ExecutionException("Invalid report design.", null);
		}
		this.rptDesignHandle = rptDesignHandle;
		this.locale = ERNISessionInfo.getLocale();
	}
	
	/**
	 * The constructor method
	 * @param rptDesignHandle
	 * @param elementHandle
	 * @throws ExecutionException
	 */
	protected RptElementFacade(ReportDesignHandle rptDesignHandle, DesignElementHandle elementHandle) throws ExecutionException {
		this(rptDesignHandle);
		this.rptDesignHandle = rptDesignHandle;
		// The id is read from the handle itself, so callers need not supply it.
		if (null != elementHandle && true == elementHandle.isValid()) {
			this.elementHandle = elementHandle;
			this.elementDesignId = elementHandle.getID();
		} else
			throw new ExecutionException("Invalid report element handle.", null);
	}

	/**
	 * The constructor method
	 * @param rptDesignHandle
	 * @param elementDesignId
	 * @throws ExecutionException
	 */
	protected RptElementFacade(ReportDesignHandle rptDesignHandle, long elementDesignId) throws ExecutionException {
		this(rptDesignHandle);
		// An id with no element in this design gives null and so leads to the invalid-handle
		// error.
		elementHandle = rptDesignHandle.getElementByID(elementDesignId);
	    if (null != elementHandle && true == elementHandle.isValid()) {
	    	this.elementDesignId = elementDesignId;
	    } else
	    	throw new ExecutionException("Invalid report element handle.", null);
	}
	
	public long getElementDesignId() {
		return elementDesignId;
	}
	
	/**
	 * Needs an element handle; on a facade built from the design alone elementHandle is null, and
	 * this throws NullPointerException.
	 */
	protected String getElementName() {
		return elementHandle.getName();
	}

	public DesignElementHandle getElementHandle() {
		return elementHandle;
	}
}

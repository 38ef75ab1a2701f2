/*
 * Root model contract: the owning ReportDesignHandle plus metadata, fetched per property or as a
 * basic set; both metadata calls may throw JSONException or DAExecutionException.
 */
package com.obvivio.da.model;

import com.obvivio.da.exception.DAExecutionException;

import net.sf.json.JSONException;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

public interface IDAElement {
	public ReportDesignHandle getDesignHandle();

	public Object getMetadata(String property) throws JSONException,
			DAExecutionException;

	public Object getBasicMetadata() throws JSONException,
			DAExecutionException;
}

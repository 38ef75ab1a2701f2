/*
 * Contract for wrappers that expose a report element handle and bracket edits in a labelled
 * transaction.
 */
package com.obvivio.birt.report.model.adapter;

import org.eclipse.birt.report.model.api.ReportElementHandle;

public interface IReportElementHandleAdapter 
{	
	ReportElementHandle getHandle();
	
	void transStar(String transLabel);
	
	void transEnd();
}

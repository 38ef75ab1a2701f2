/*
 * Keeps a typed reference to the report item handle beside the element handle stored by the base
 * class, sparing subclasses a cast.
 */
package com.obvivio.birt.report.model.adapter;

import org.eclipse.birt.report.model.api.ReportItemHandle;

public abstract class ReportItemtHandleAdapter extends ReportElementHandleAdapter
{
	private ReportItemHandle reportItemHandle ;
	public ReportItemtHandleAdapter( ReportItemHandle handle )
	{
		super( handle );
		this.reportItemHandle = handle;
		
	}
	public ReportItemHandle getReportItemHandle()
	{
		return reportItemHandle;
	}
}

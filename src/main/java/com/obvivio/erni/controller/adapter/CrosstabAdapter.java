/*
 * Adapts crosstab report items to the shared ReportItemAdapter base; its two constructors pass
 * either a normal report item handle or a template report item handle, together with the design,
 * straight to the base class.
 */
package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.exception.ExecutionException;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.TemplateReportItemHandle;

public class CrosstabAdapter extends ReportItemAdapter 
{
	

	public CrosstabAdapter(ReportItemHandle ei, ReportDesignHandle reportDesignHandle)
			throws ExecutionException
	{
		super(ei, reportDesignHandle);
		
		
	}
	public CrosstabAdapter(TemplateReportItemHandle eMIE, ReportDesignHandle reportDesignHandle)
			throws ExecutionException
	{
		super(eMIE, reportDesignHandle);
		
		
		
	}
}

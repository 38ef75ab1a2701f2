/*
 * Hooks called around viewer work: before and after design changes and saves, around design open,
 * at session start and close, and before a GetUpdatedObjectsResponse is returned. Only
 * beforeDesignSave returns a value, and beforeViewerSessionClose receives the session instead of a
 * context.
 */
package com.obvivio.birtviewer.extension;

import com.obvivio.schemas.GetUpdatedObjectsResponse;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

public interface IBirtViewerExtension
{
	public void beforeDesignChange(IBirtViewerContext context, IBirtViewerOp op, ReportDesignHandle handle); 
	public void afterDesignChange(IBirtViewerContext context, IBirtViewerOp op, ReportDesignHandle handle);
	public boolean beforeDesignSave(IBirtViewerContext context,IBirtViewerOp op, ReportDesignHandle handle, String targetVolumeName);
	public void afterDesignSave(IBirtViewerContext context,IBirtViewerOp op, ReportDesignHandle handle, String targetVolumeName);

	public void beforeDesignOpen(IBirtViewerContext context,String reportDesignName);
	public void afterDesignOpen(IBirtViewerContext context, ReportDesignHandle handle);

	public void afterViewerSessionStart(IBirtViewerContext context); 
	public void beforeViewerSessionClose(IBirtViewerSession session); 
	
	public void beforeResponse(IBirtViewerContext context,IBirtViewerOp op, GetUpdatedObjectsResponse resp);
	
}

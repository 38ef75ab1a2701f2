/*
 * Default extension whose every hook has an empty body, so subclasses override only the callbacks
 * they need. It ignores the context, operation, design handle, response and session it receives.
 */
package com.obvivio.birtviewer.extension;

import com.obvivio.schemas.GetUpdatedObjectsResponse;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class BirtViewerDefaultExtension implements IBirtViewerExtension
{

	@Override
	public void afterDesignChange(IBirtViewerContext context, IBirtViewerOp op,
			ReportDesignHandle handle)
	{

	}

	@Override
	public void afterDesignOpen(IBirtViewerContext context,
			ReportDesignHandle handle)
	{

	}

	@Override
	public void afterDesignSave(IBirtViewerContext context, IBirtViewerOp op,
			ReportDesignHandle handle, String targetVolume)
	{

	}

	@Override
	public void afterViewerSessionStart(IBirtViewerContext context)
	{

	}

	@Override
	public void beforeDesignChange(IBirtViewerContext context,
			IBirtViewerOp op, ReportDesignHandle handle)
	{

	}

	@Override
	public void beforeDesignOpen(IBirtViewerContext context,
			String reportDesignName)
	{

	}

	@Override
	public boolean beforeDesignSave(IBirtViewerContext context,
			IBirtViewerOp op, ReportDesignHandle handle, String targetVolumeName)
	{
		// The only hook with a result; this default returns true whatever context, operation,
		// handle or target volume it receives.
		return true;
	}

	@Override
	public void beforeResponse(IBirtViewerContext context, IBirtViewerOp op,
			GetUpdatedObjectsResponse response)
	{

	}

	@Override
	public void beforeViewerSessionClose(IBirtViewerSession session)
	{

	}

}

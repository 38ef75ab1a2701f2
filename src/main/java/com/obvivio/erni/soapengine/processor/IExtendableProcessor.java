/*
 * Declares hooks that an extendable processor receives around one operation on a report design:
 * before and after the design is opened, saved and changed, and once before the response is
 * returned. Each hook gets the session context, the operation and the response being filled. The
 * open and save hooks also get the design handle, and the save hooks get the save path.
 */
package com.obvivio.erni.soapengine.processor;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

public interface IExtendableProcessor {
	public void beforeDesignOpen(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response);

	public void afterDesignOpen(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response, ReportDesignHandle handle);

	public boolean beforeDesignSave(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response, ReportDesignHandle handle,
			String path);

	public void afterDesignSave(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response, ReportDesignHandle handle,
			String path);

	public void beforeDesignChange(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response);

	public void afterDesignChange(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response);
	
	public void beforeResponse(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response);
}

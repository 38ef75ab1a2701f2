package com.obvivio.erni.soapengine.processor;

import com.obvivio.birtviewer.extension.IBirtViewerContext;
import com.obvivio.birtviewer.extension.IBirtViewerOp;
import com.obvivio.birtviewer.extension.impl.brs.BirtStudioContext;
import com.obvivio.birtviewer.extension.impl.brs.BirtStudioOp;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**The extension point class of the ERNI operation process. All the extension point must inherit this class and 
 * override the methods of it.  
 */
public class AbstractExtendableProcessor implements IExtendableProcessor{
	/**Extension context object.*/
	protected IBirtViewerContext extensionContext = null;
	/**Extension operation object.*/
	protected IBirtViewerOp extensionOperation = null; 
	/* (non-Javadoc)
	 * @see com.obvivio.erni.soapengine.processor.IExtendableProcessor#afterDesignChange(com.obvivio.erni.context.IERNIContext, com.obvivio.schemas.Operation, com.obvivio.schemas.GetUpdatedObjectsResponse)
	 */
	public void afterDesignChange(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse) {
		
	}
	/* (non-Javadoc)
	 * @see com.obvivio.erni.soapengine.processor.IExtendableProcessor#afterDesignOpen(com.obvivio.erni.context.IERNIContext, com.obvivio.schemas.Operation, com.obvivio.schemas.GetUpdatedObjectsResponse, org.eclipse.birt.report.model.api.ReportDesignHandle)
	 */
	public void afterDesignOpen(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse, ReportDesignHandle designHandle) {
		
	}
	/* (non-Javadoc)
	 * @see com.obvivio.erni.soapengine.processor.IExtendableProcessor#afterDesignSave(com.obvivio.erni.context.IERNIContext, com.obvivio.schemas.Operation, com.obvivio.schemas.GetUpdatedObjectsResponse, org.eclipse.birt.report.model.api.ReportDesignHandle, java.lang.String)
	 */
	public void afterDesignSave(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse, ReportDesignHandle designHandle,
			String tempFile) {
		
	}
	/* (non-Javadoc)
	 * @see com.obvivio.erni.soapengine.processor.IExtendableProcessor#beforeDesignChange(com.obvivio.erni.context.IERNIContext, com.obvivio.schemas.Operation, com.obvivio.schemas.GetUpdatedObjectsResponse)
	 */
	public void beforeDesignChange(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse) {
		
	}
	/* (non-Javadoc)
	 * @see com.obvivio.erni.soapengine.processor.IExtendableProcessor#beforeDesignOpen(com.obvivio.erni.context.IERNIContext, com.obvivio.schemas.Operation, com.obvivio.schemas.GetUpdatedObjectsResponse)
	 */
	public void beforeDesignOpen(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse) {
		
	}
	/* (non-Javadoc)
	 * @see com.obvivio.erni.soapengine.processor.IExtendableProcessor#beforeDesignSave(com.obvivio.erni.context.IERNIContext, com.obvivio.schemas.Operation, com.obvivio.schemas.GetUpdatedObjectsResponse, org.eclipse.birt.report.model.api.ReportDesignHandle, java.lang.String)
	 */
	public boolean beforeDesignSave(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse, ReportDesignHandle designHandle,
			String tempFile) {
		// Returning true lets the save go ahead by default.
		return true;
	}
	/* (non-Javadoc)
	 * @see com.obvivio.erni.soapengine.processor.IExtendableProcessor#beforeResponse(com.obvivio.erni.context.IERNIContext, com.obvivio.schemas.Operation, com.obvivio.schemas.GetUpdatedObjectsResponse)
	 */
	public void beforeResponse(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse) {
	}
	/**Get the extension context object.
	 * @param context
	 * @return
	 */
	protected IBirtViewerContext getExtensionContext( IERNIContext context)
	{
		// Created once and then reused, so later calls with another context get the first one.
		if(extensionContext == null)
		{
			// The context is built from the ERNI context of the first call.
			extensionContext = new BirtStudioContext(context);
		}
		return extensionContext;
	}
	/**Get the extension operation object.
	 * @param operation
	 * @return
	 */
	protected IBirtViewerOp getExtensionOperation(Operation operation) 
	{
		// Cached like the context: the operator of the first operation is kept for every later
		// call.
		if(extensionOperation == null)
		{
			extensionOperation = new BirtStudioOp(operation.getOperator(), null, null);
		}
		return extensionOperation;
	}
}

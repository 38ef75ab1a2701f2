/*
 * Routes engine operations, each named by a string, to action handlers in the same way as
 * IVDocumentProcessor, but over a separate set of seven names. Each name in opList has a matching
 * handle method that builds a fresh handler from the four arguments and returns the boolean from
 * the inherited executeAction. Both static fields are redeclared here, so this processor's list
 * and map are independent of the document processor's.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVApplyHideShowItemActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVDispatchExportActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVDownloadDataActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVExtractResultSetActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.service.actionhandler.IVExportReportActionHandler;
import com.obvivio.iv.service.actionhandler.IVRenderImageActionHandler;
import com.obvivio.iv.service.actionhandler.IVStreamReportletActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class IVEngineProcessor extends IVComponentProcessor
{

	 /**
	  * Belongs to this class alone and is shared by its instances; nothing here writes to it, and
	  * it reaches other code only through getOpMap.
	  */
	 protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>( );
	 
	 /**
	  * Each of the seven entries must match a handle method spelled with the exact same name, such
	  * as ExportContent and handleExportContent.
	  */
	 protected static String[] opList =
	 {
		"DispatchExport",
		"RenderImage",
		"ExportContent",
		"ExtractResultSet",
		"StreamReportlet",
		"DownloadData",
		"ApplyHideShowItem",
	 };
	 
	 /**
	  * Returns the static array itself, so any change made through the returned reference is
	  * shared.
	  */
	 protected String[] getOperatorList()
	 {
		return opList;
	 }
	 
	 protected Hashtable<String, Method> getOpMap()
	 {
		return operatorMap;
	 }
	 
	 /**
	  * Duplicates the method of the same name in IVDocumentProcessor, so the ApplyHideShowItem
	  * operation can be served by either processor.
	  */
	 public boolean handleApplyHideShowItem(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVApplyHideShowItemActionHandler actionHandler = new IVApplyHideShowItemActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleDispatchExport(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVDispatchExportActionHandler actionHandler = new IVDispatchExportActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleDownloadData(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVDownloadDataActionHandler actionHandler = new IVDownloadDataActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 /**
	  * The ExportContent operation uses IVExportReportActionHandler, the class whose name matches
	  * the document processor's ExportReport operation rather than this one.
	  */
	 public boolean handleExportContent(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVExportReportActionHandler actionHandler = new IVExportReportActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleExtractResultSet(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVExtractResultSetActionHandler actionHandler = new IVExtractResultSetActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleRenderImage(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVRenderImageActionHandler actionHandler = new IVRenderImageActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleStreamReportlet(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVStreamReportletActionHandler actionHandler = new IVStreamReportletActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
}

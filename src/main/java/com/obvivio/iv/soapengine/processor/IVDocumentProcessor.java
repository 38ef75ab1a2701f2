/*
 * Routes document-level operations, each named by a string, to one action handler per operation.
 * opList names every operation this processor accepts, and for each name there is a public method
 * called handle plus that name, taking the context, the Operation, the GetUpdatedObjects request
 * and its response. Each such method builds a new action handler from those four objects and
 * passes it, with the same four objects, to the inherited executeAction, returning that call's
 * boolean. The name list and the String-to-Method map are exposed to IVComponentProcessor code
 * through the protected getOperatorList and getOpMap. Handlers are not kept after a call.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVApplyHideShowItemActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetBookmarksActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetFeatureMetadataActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetMetadataActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetParametersActionHandler;
import com.obvivio.iv.controller.actionhandler.IVNewRedoActionHandler;
import com.obvivio.iv.controller.actionhandler.IVNewUndoActionHandler;
import com.obvivio.iv.controller.actionhandler.datamart.IVApplyDataManagerActionHandler;
import com.obvivio.iv.controller.actionhandler.datamart.IVSyncDataMartMetaDataActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVDownloadResultSetActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.repository.actionhandler.IVQueryDataMartFileListActionHandler;
import com.obvivio.iv.repository.actionhandler.IVQueryDataMartMetadataActionHandler;
import com.obvivio.iv.repository.actionhandler.IVQueryDataMartVersionsActionHandler;
import com.obvivio.iv.repository.actionhandler.IVQueryFileListActionHandler;
import com.obvivio.iv.repository.actionhandler.IVQueryPrintSettingActionHandler;
import com.obvivio.iv.repository.actionhandler.IVQueryReportLibraryFilesActionHandler;
import com.obvivio.iv.repository.actionhandler.IVQueryReportLibraryMetadataActionHandler;
import com.obvivio.iv.repository.actionhandler.IVQuerySaveDocumentActionHandler;
import com.obvivio.iv.repository.actionhandler.IVQuerySaveFileActionHandler;
import com.obvivio.iv.repository.actionhandler.IVSaveDocumentActionHandler;
import com.obvivio.iv.repository.actionhandler.IVSaveFileActionHandler;
import com.obvivio.iv.service.actionhandler.IVCancelGadgetGenerationActionHandler;
import com.obvivio.iv.service.actionhandler.IVEnableIVActionHandler;
import com.obvivio.iv.service.actionhandler.IVGetDateTimeFormatsActionHandler;
import com.obvivio.iv.service.actionhandler.IVGetExportRenderOptionsActionHandler;
import com.obvivio.iv.service.actionhandler.IVGetPageCountActionHandler;
import com.obvivio.iv.service.actionhandler.IVGetReportContentActionHandler;
import com.obvivio.iv.service.actionhandler.IVGetReportletActionHandler;
import com.obvivio.iv.service.actionhandler.IVGetTOCActionHandler;
import com.obvivio.iv.service.actionhandler.IVRenderReportActionHandler;
import com.obvivio.iv.service.actionhandler.IVRunReportActionHandler;
import com.obvivio.iv.service.actionhandler.IVStartUpActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Declares no instance fields, so an instance holds no per-request state; everything a request
 * needs travels in the four arguments of the handle method that serves it.
 */
public class IVDocumentProcessor extends IVComponentProcessor
{

	 /**
	  * Static and redeclared here, so it hides any same-named field of the parent. It is shared by
	  * every IVDocumentProcessor instance but not with IVEngineProcessor, which declares its own.
	  * Nothing in this class writes to it: it starts empty and reaches other code only through
	  * getOpMap. Hashtable synchronizes each call and rejects null keys and values, so no entry
	  * can be keyed by a null operation name.
	  */
	 protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>( );
	 
	 /**
	  * Lists 33 operation names, and each is matched by a method spelled handle plus the exact
	  * entry, such as GetToc and handleGetToc, with the shared four-argument signature. Keep an
	  * entry and its method name in step when adding or renaming an operation. The trailing comma
	  * after the last entry is legal in a Java array initializer and adds no element.
	  */
	 protected static String[] opList =
	 {
		"StartUp",
		"EnableIV",
		"DisableIV",
		"Undo",
		"Redo",
		"GetPage",
		"CancelGadgetGeneration",
		"GetPageCount",
		"RunReport",
		"GetToc",
		"QuerySaveFile",
		"QuerySaveDocument",
		"SaveFile",
		"SaveDocument",
		"ApplyHideShowItem",
		"GetReportlet",
		"ExportReport",
		"DownloadResultSet",
		"GetReportContent",
		"GetMetadata",
		"GetFeatureMetadata",
		"GetDateTimeFormats",
		"QueryFileList",
		"QueryDataMartFileList",
		"GetBookmarks",
		"GetParameters",
		"QueryDataMartFileMetadata",
		"QueryDataMartVersions",
		"Print",
		"QueryReportLibraryFiles",
		"QueryReportLibraryMetadata",
		"ApplyDataManager",
		"SyncDataMartMetaData",
	 };
	 
	 /**
	  * Returns the shared static array itself, not a copy, so a change made through the returned
	  * reference is seen by every instance.
	  */
	 protected String[] getOperatorList()
	 {
		return opList;
	 }
	 
	 /**
	  * Returns this class's own static map. The field is hidden rather than inherited, so calling
	  * this on an IVDocumentProcessor never yields the map held by IVEngineProcessor.
	  */
	 protected Hashtable<String, Method> getOpMap()
	 {
		return operatorMap;
	 }
	 
	 /**
	  * This sets the pattern for every handle method here: a fresh action handler is built on each
	  * call, so no handler instance carries over between requests. The boolean returned is
	  * whatever executeAction reports, and an IVExecutionException from either step passes
	  * straight up to the caller.
	  */
	 public boolean handleApplyDataManager(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVApplyDataManagerActionHandler actionHandler = new IVApplyDataManagerActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 /**
	  * The method name keeps the capital D of the list entry SyncDataMartMetaData; a differently
	  * cased name would no longer match that entry.
	  */
	 public boolean handleSyncDataMartMetaData(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVSyncDataMartMetaDataActionHandler actionHandler = new IVSyncDataMartMetaDataActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleGetBookmarks(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVGetBookmarksActionHandler actionHandler = new IVGetBookmarksActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleGetParameters(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVGetParametersActionHandler actionHandler = new IVGetParametersActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 /**
	  * The same operation name and an identical method body also appear in IVEngineProcessor. Each
	  * processor keeps its own method and its own static map, so an edit to one copy is not seen
	  * by the other.
	  */
	 public boolean handleApplyHideShowItem(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVApplyHideShowItemActionHandler actionHandler = new IVApplyHideShowItemActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleCancelGadgetGeneration(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVCancelGadgetGenerationActionHandler actionHandler = new IVCancelGadgetGenerationActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 /**
	  * Builds the same IVEnableIVActionHandler type as handleEnableIV. The two methods differ only
	  * in the arguments passed in, so any choice between enabling and disabling must come from
	  * what the handler is given.
	  */
	 public boolean handleDisableIV(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVEnableIVActionHandler actionHandler = new IVEnableIVActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleDownloadResultSet(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVDownloadResultSetActionHandler actionHandler = new IVDownloadResultSetActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 /**
	  * Shares its handler type with handleDisableIV, so a change to IVEnableIVActionHandler
	  * affects both the EnableIV and the DisableIV operations.
	  */
	 public boolean handleEnableIV(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVEnableIVActionHandler actionHandler = new IVEnableIVActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 /**
	  * The ExportReport operation is served by IVGetExportRenderOptionsActionHandler, not by
	  * IVExportReportActionHandler. IVEngineProcessor uses that class for its ExportContent
	  * operation instead.
	  */
	 public boolean handleExportReport(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVGetExportRenderOptionsActionHandler actionHandler = new IVGetExportRenderOptionsActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleGetDateTimeFormats(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVGetDateTimeFormatsActionHandler actionHandler = new IVGetDateTimeFormatsActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleGetFeatureMetadata(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVGetFeatureMetadataActionHandler actionHandler = new IVGetFeatureMetadataActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleGetMetadata(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVGetMetadataActionHandler actionHandler = new IVGetMetadataActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 /**
	  * The GetPage operation maps to IVRenderReportActionHandler, and no handler class is named
	  * after GetPage, so searching by operation name alone will not find the class doing the work.
	  */
	 public boolean handleGetPage(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVRenderReportActionHandler actionHandler = new IVRenderReportActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleGetPageCount(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVGetPageCountActionHandler actionHandler = new IVGetPageCountActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleGetReportContent(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVGetReportContentActionHandler actionHandler = new IVGetReportContentActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleGetReportlet(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVGetReportletActionHandler actionHandler = new IVGetReportletActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 /**
	  * The method is named handleGetToc to match the list entry GetToc, even though the handler
	  * class spells TOC in capitals.
	  */
	 public boolean handleGetToc(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVGetTOCActionHandler actionHandler = new IVGetTOCActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleQueryDataMartFileList(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVQueryDataMartFileListActionHandler actionHandler = new IVQueryDataMartFileListActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleQueryFileList(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVQueryFileListActionHandler actionHandler = new IVQueryFileListActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 /**
	  * The list entry QueryDataMartFileMetadata contains File, but the handler class
	  * IVQueryDataMartMetadataActionHandler does not. The two are tied together only by this
	  * method.
	  */
	 public boolean handleQueryDataMartFileMetadata(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVQueryDataMartMetadataActionHandler actionHandler = new IVQueryDataMartMetadataActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleQueryDataMartVersions(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVQueryDataMartVersionsActionHandler actionHandler = new IVQueryDataMartVersionsActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 /**
	  * The Print operation is served by IVQueryPrintSettingActionHandler, so the class name does
	  * not follow the operation name here.
	  */
	 public boolean handlePrint(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVQueryPrintSettingActionHandler actionHandler = new IVQueryPrintSettingActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleQueryReportLibraryFiles(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVQueryReportLibraryFilesActionHandler actionHandler = new IVQueryReportLibraryFilesActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleQueryReportLibraryMetadata(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVQueryReportLibraryMetadataActionHandler actionHandler = new IVQueryReportLibraryMetadataActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleQuerySaveDocument(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVQuerySaveDocumentActionHandler actionHandler = new IVQuerySaveDocumentActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleQuerySaveFile(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVQuerySaveFileActionHandler actionHandler = new IVQuerySaveFileActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 /**
	  * Redo is served by IVNewRedoActionHandler, whose class name carries a New prefix the
	  * operation name lacks.
	  */
	 public boolean handleRedo(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVNewRedoActionHandler actionHandler = new IVNewRedoActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleRunReport(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVRunReportActionHandler actionHandler = new IVRunReportActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleSaveDocument(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVSaveDocumentActionHandler actionHandler = new IVSaveDocumentActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 public boolean handleSaveFile(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVSaveFileActionHandler actionHandler = new IVSaveFileActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 /**
	  * Follows the same build-then-execute pattern as the other handle methods, with the StartUp
	  * name pairing this method with its list entry.
	  */
	 public boolean handleStartUp(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVStartUpActionHandler actionHandler = new IVStartUpActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
	 
	 /**
	  * Undo is served by IVNewUndoActionHandler, the counterpart of the class used for Redo above.
	  */
	 public boolean handleUndo(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	 {
		IVNewUndoActionHandler actionHandler = new IVNewUndoActionHandler(context, operation, request, response);
		return this.executeAction(actionHandler, context, operation, request, response);
	 }
}

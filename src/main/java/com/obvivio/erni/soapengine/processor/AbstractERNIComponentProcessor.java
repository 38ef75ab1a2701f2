/*
 * Dispatches one SOAP Operation to a handler method found by the upper-cased operator name in
 * getOpMap. The operation is either forwarded to remote processing or invoked locally inside a
 * design command-stack transaction, which is committed on success and rolled back otherwise.
 * Handlers build Data payloads and append them to the response's Update array through
 * getUpdateData and appendUpdate. Failures become AxisFaults carrying an HTML stack trace, except
 * ERNIWarning, which becomes a warning dialog update. doRunAndRenderReport renders the design to
 * HTML and parseReportId turns the rendered element id strings into ReportId objects, while the
 * lazily built designFacade field is shared by all handlers.
 */
package com.obvivio.erni.soapengine.processor;

import com.obvivio.birtviewer.extension.impl.BRSExtensionManager;
import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.common.util.ByteArrayDataSource;
import com.obvivio.erni.context.ERNIDesignInfo;
import com.obvivio.erni.context.ERNIDesignSession;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.facade.DatasetFacade;
import com.obvivio.erni.controller.facade.RptDesignFacade;
import com.obvivio.erni.exception.ERNIWarning;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.erni.service.ERNIReportServiceFactory;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.BindingList;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataSetList;
import com.obvivio.schemas.DesignState;
import com.obvivio.schemas.ErrorInfo;
import com.obvivio.schemas.ErrorList;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.MessageList;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportElementList;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.TableLayoutList;
import com.obvivio.schemas.ToolbarState;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateContent;
import com.obvivio.schemas.UpdateData;
import com.obvivio.schemas.UpdateDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;

import net.sf.json.JSONObject;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.attachments.AttachmentPart;
import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;
import org.eclipse.birt.report.model.elements.TemplateReportItem;
import org.eclipse.birt.report.resource.BirtResources;
import org.eclipse.birt.report.service.actionhandler.IActionHandler;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Handler methods here take (context, op, response) so they can be entries in the map returned by
 * getOpMap, which process looks up by upper-case operator name and calls reflectively on this
 * instance.
 */
public abstract class AbstractERNIComponentProcessor extends
		ERNIComponentProcessor {

	private static Logger logger = Logger
			.getLogger(AbstractERNIComponentProcessor.class.getName());

	/**
	 * Operations in this set are always run locally, even when the context allows remote
	 * processing. They are stored lower-cased because process tests membership with
	 * operation.toLowerCase().
	 */
	private static HashSet<String> localOnlyOpMap = initLocalOnlyOpMap();
	private static HashSet<String> initLocalOnlyOpMap() {
		HashSet<String> op = new HashSet<String>();
		op.add("CancelTemplate".toLowerCase());
		op.add("BrowseFolder".toLowerCase());
		op.add("GetDesignState".toLowerCase());
		op.add("GetRptTemplates".toLowerCase());
		op.add("ReleaseSession".toLowerCase());
		op.add("BrowseIO".toLowerCase());
		op.add("DeleteFile".toLowerCase());
		op.add("QueryDataMartFileList".toLowerCase());
		op.add("GetDataSources".toLowerCase());

		return op;
	}

	/**
	 * Design id of the table targeted by the current call. It is an instance field, so it keeps
	 * the last value between calls, and only values above zero trigger the missing-binding check.
	 */
	private long elementDesignId = -1;

	@Override
	public void process(IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response) throws RemoteException {
		// The assert is only checked when assertions are enabled. Without it, a null context fails
		// later with a NullPointerException.
		assert context != null;
		// The name is upper-cased to match the op map keys. Later comparisons use
		// equalsIgnoreCase, so their literal casing does not matter.
		String operation = op.getOperator().toUpperCase();
		if (operation == null) {
			AxisFault fault = new AxisFault();
			// The fault code carries the concrete processor's class name, not this abstract class.
			fault.setFaultCode(new QName(this.getClass().getName()));
			fault
					.setFaultString(BirtResources
							.getString("birt.viewer.componentProcessorException.MISSING_OPERATOR")); //$NON-NLS-1$
			throw fault;
		}
		// If no handler is mapped, nothing is dispatched and only beforeResponse runs.
		Method methodHandle = (Method) getOpMap().get(operation);
		if (methodHandle != null) {
			ReportDesignHandle rptDesignHandle = context.getRptDesignHandle();
			ERNIDesignInfo info = context.getDesignInfo();
			ReportId target = op.getTarget();
			// Table operations are refused while the design info still lists bindings that no
			// longer exist for the targeted table. The operations named in the exclusion list
			// below still run in that state.
			if (target != null && target.getType() != null && info != null) {
				String targetType = target.getType().getValue();
				if (targetType != null
						&& (targetType.equals("Table") || targetType
								.equals("Table_T"))) {
					elementDesignId = CommonUtil.getDesignId(op);
					if (elementDesignId > 0) {
						List nonExistColumns = info
								.getNonExistBindings(elementDesignId);
						if (!operation
								.equalsIgnoreCase("DeleteColumn")
								&& !operation
										.equalsIgnoreCase("DeleteColumnNGetPage")
								&& !operation
										.equalsIgnoreCase("SwitchToSummaryTable")
								&& !operation
										.equalsIgnoreCase("SwitchToDetailTable")
								&& !operation
										.equalsIgnoreCase("GetFont")
								&& !operation
								        .equalsIgnoreCase("SetFont")
								&& !operation
										.equalsIgnoreCase("SetFontNGetPage")
								&& !operation
										.equalsIgnoreCase("RevertTable")
								&& !operation
										.equalsIgnoreCase("SetAlignment")
								&& !operation
										.equalsIgnoreCase("GetContextMenuState")
								&& !operation
										.equalsIgnoreCase("SuppressDuplicate")
						        && nonExistColumns != null
								&& nonExistColumns.size() > 0) {
							// The exception is thrown and caught at once so that its formatted
							// message, built from the key and the missing column list, becomes the
							// fault string.
							ExecutionException exception = null;
							try {
								exception = new ExecutionException(
										"AbstractERNIComponentProcessor.Error.InvalidSelectedColumn", //$NON-NLS-1$
										new Object[] { nonExistColumns
												.toString() }, null);
								throw exception;
							} catch (ExecutionException e) {
								AxisFault fault = new AxisFault();
								fault.setFaultString(e.getMessage());
								throw fault;
							}
						}
					}
				}
			}

			// The command stack provides the undo transactions. It is null when the context has no
			// report design handle, and then no transaction is used.
			ActivityStack cs = rptDesignHandle != null ? (ActivityStack) rptDesignHandle
					.getCommandStack()
					: null;
			// The transaction number is taken before the handler runs. The finally block compares
			// against it to tell whether the design stack moved and the toolbar state needs
			// refreshing.
			int currTransNo = (cs != null) ? cs.getCurrentTransNo() : -1;
			// Undo and Redo run without an enclosing transaction. Every other operation is wrapped
			// whenever a command stack exists.
			boolean useTransaction = cs != null
					&& !"Undo".equalsIgnoreCase(operation)
					&& !"Redo".equalsIgnoreCase(operation);
			boolean success = false;
			try {
				// The prepareProcess hook runs before both the remote and local paths. An
				// exception thrown there reaches the catch block below and becomes a fault.
				prepareProcess(context, op);
				if (context.canRemoteProcess()&& !localOnlyOpMap.contains(operation.toLowerCase())) {
					doRemoteProcess(context, op, response);
					// After a remote OpenFile or LoadTemplate, the connection handle is taken from
					// the first update that carries a design state. The break keeps later updates
					// from overwriting it.
					if ("OpenFile"
							.equalsIgnoreCase(operation)
							|| "LoadTemplate"
									.equalsIgnoreCase(operation)) {
						Update[] updates = response.getUpdate();
						for (int i = 0; i < updates.length; i++) {
							if (updates[i].getUpdateData() != null
									&& updates[i].getUpdateData().getData() != null
									&& updates[i].getUpdateData().getData()
											.getDesignState() != null) {
								context
										.setConnectionHandle(updates[i]
												.getUpdateData().getData()
												.getDesignState()
												.getConnectionHandle());
								break;
							}
						}
					}
				} else {
					// A transaction is only started on the local path, just before the reflective
					// call.
					if (useTransaction) {
						cs.startTrans("an action");
					}
					// Exceptions thrown inside the handler arrive wrapped in an
					// InvocationTargetException. This is why the catch block unwraps getCause
					// first.
					methodHandle.invoke(this, context, op, response);
					// success is set only after invoke returns normally. Any exception leaves it
					// false, so the finally block rolls the stack back.
					success = true;
				}
			} catch (Exception e) {
				Object faultDetail = null;
				// The exception is unwrapped at most twice: first the reflective wrapper, then a
				// RemoteException that has a cause. For example, a handler throwing
				// ExecutionException gives cause and t equal to that ExecutionException.
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				Throwable t = cause;
				if (t instanceof RemoteException && t.getCause() != null)
					t = t.getCause();
				// When the message is null or empty, the exception's class description is used
				// instead, so the fault string is never blank.
				String message = t.getLocalizedMessage();
				if (message == null || message.length() == 0)
					message = t.getClass().toString();

				// An AxisFault is rethrown unchanged, skipping the warning dialog and the
				// stack-trace detail below. The finally block still runs.
				if (t instanceof AxisFault) {
					throw (AxisFault) t;
				}
				AxisFault fault = null;
				if (t instanceof Exception) {
					// For Ping, a warning also adds a design state marked invalid to the response
					// before the warning is turned into a dialog.
					if (t instanceof ERNIWarning) {
						if ("Ping"
								.equalsIgnoreCase(operation)) {
							DesignState designStateObj = new DesignState();
							designStateObj.setIsValid(false);
							Data data = new Data();
							data.setDesignState(designStateObj);
							getUpdateData(data, op, response);
						}
					}
					// A fault is built for every exception. For warnings it is never thrown; only
					// its message is used.
					fault = AxisFault.makeFault((Exception) t);
				} else { // In case no error class.
					fault = new AxisFault(t.getLocalizedMessage(), t);
				}

				if (t instanceof ERNIWarning) {
					// Warnings are shown in a dialog instead of failing the request
					final UpdateDialog updateMessageDialog = new UpdateDialog();
					updateMessageDialog.setDialogId("warningDialog");
					updateMessageDialog.setContent(message);
					Update updateMessage = new Update();
					updateMessage.setUpdateDialog(updateMessageDialog);
					appendUpdate(updateMessage, response);
				} else {
					// The detail lists the frames of cause, not of the unwrapped t, joined with
					// <BR> for HTML display. Three frames give the header, <BR>, then each frame
					// followed by <BR>.
					fault.setFaultString(message);
					StringBuffer exceptionStackTrace = new StringBuffer();
					StackTraceElement[] stack = cause.getStackTrace();

					if (stack != null) {
						exceptionStackTrace.append(Messages
								.getString("AbstractERNIComponentProcessor.Message.StackTrace"));
						exceptionStackTrace.append("<BR>");
						for (int i = 0; i < stack.length; i++) {
							exceptionStackTrace.append(stack[i].toString());
							exceptionStackTrace.append("<BR>");
						}
					}
					fault.setFaultDetailString(exceptionStackTrace.toString());
					throw fault;
				}
			} finally {
				// Commit and rollback are paired with the startTrans above and only run when the
				// call could have opened a transaction.
				if (useTransaction) {
					if (!success)
						cs.rollbackAll();
					else
						cs.commit();
				}

				// The toolbar state is refreshed after design-loading operations or whenever the
				// transaction number changed. This also happens while an exception is propagating,
				// since it is inside finally.
				if ("GetDesignState"
						.equalsIgnoreCase(operation)
						|| "LoadTemplate"
								.equalsIgnoreCase(operation)
						|| "OpenFile"
								.equalsIgnoreCase(operation)
						|| (cs != null && cs.getCurrentTransNo() != currTransNo)) {
					// A client-side load of a template or file clears the cached IO, ODA, and
					// report parameter state of the current design session.
					if (!context.isServerSide()
							&& ("LoadTemplate"
									.equalsIgnoreCase(operation) || "OpenFile"
									.equalsIgnoreCase(operation))) {
						ERNIDesignSession designSession = ERNISessionInfo
								.getDesignSession();
						if (designSession != null) {
							designSession.resetIOParameters();
							designSession.resetIOUsed();
							designSession.resetOdaDesignSession();
							designSession.resetReportParameters();
							designSession.resetReportUsed();
						}
					}
					handleGetToolbarState(context, op, response);
				}
			}
		}
		// This only runs on normal completion, including when no handler was mapped. A thrown
		// fault skips it.
		beforeResponse(context, op, response);

	}

	/**
	 * This hook does nothing by default. Subclasses can override it to validate or prepare the
	 * context before dispatch.
	 */
	protected void prepareProcess(IERNIContext context, Operation op)
			throws ExecutionException {
	}

	/**
	 * This requires a non-null design info, because parseParameter is called on it directly.
	 */
	public void handleParseReportParameters(IERNIContext context,
			Operation op, GetUpdatedObjectsResponse response) {
		ERNIDesignInfo info = context.getDesignInfo();
		info.parseParameter();
	}

	/**
	 * Sends the dirty, redo, undo, and synchronize flags as one update targeted at the operation's
	 * target. Nothing is added when there is no design info.
	 */
	protected void handleGetToolbarState(IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response) {
		ERNIDesignInfo info = context.getDesignInfo();
		if (info != null) {
			ToolbarState state = new ToolbarState();
			state.setIsDirty(info.isDirty());
			state.setCanRedo(info.canRedo());
			state.setCanUndo(info.canUndo());
			state.setCanSynchronize(info.canSynchronize());

			Data data = new Data();
			data.setToolbarState(state);
			getUpdateData(data, operation, response);
		}
	}

	/**
	 * The facade is created on first use from the context's design handle. Later calls reuse it
	 * even when given a different context.
	 */
	protected RptDesignFacade designFacade = null;

	protected RptDesignFacade getDesignFacade(IERNIContext context)
			throws ExecutionException {
		if (designFacade == null) {
			// The facade cannot be built without a design handle, so an ExecutionException is
			// raised instead. When invoked through process, this becomes a fault.
			if (context.getRptDesignHandle() == null) {
				throw new ExecutionException(
						"AbstractERNIComponentProcessor::getDesignFacade( ): null report design handle.",
						null);
			}
			designFacade = new RptDesignFacade(context.getRptDesignHandle());
		}
		return designFacade;
	}

	/**
	 * Template elements and report items are sent as two separate updates with the same target, in
	 * that order.
	 */
	public void handleGetVisibility(IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response) throws ExecutionException {
		RptDesignFacade designFacade = getDesignFacade(context);

		ReportElementList listOfTemplateElements = designFacade
				.getListOfTemplateElements();
		Data data = new Data();
		data.setEditableItemList(listOfTemplateElements);
		getUpdateData(data, op, response);

		ReportElementList listOfReportElements = designFacade
				.getListOfReportItems();
		Data reportItemListData = new Data();
		reportItemListData.setReportItemList(listOfReportElements);
		getUpdateData(reportItemListData, op, response);
	}

	public void handleGetBindings(IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response) throws ExecutionException {
		RptDesignFacade designFacade = getDesignFacade(context);
		BindingList bindings = designFacade.getBindingList();
		Data data = new Data();
		data.setBindingList(bindings);
		getUpdateData(data, op, response);
	}

	public void handleUpdateBindings(IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response) throws ExecutionException {
		RptDesignFacade designFacade = getDesignFacade(context);
		// This differs from handleGetBindings only in passing true to getBindingList.
		BindingList bindings = designFacade.getBindingList(true);
		Data data = new Data();
		data.setBindingList(bindings);
		getUpdateData(data, op, response);
	}

	public void handleGetDatasets(IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response) throws ExecutionException {
		RptDesignFacade facade = getDesignFacade(context);
		// Operators that change data mark the facade's data set as changed before the data sets
		// are read. Other operators read them as they are.
		if ("SyncData".equalsIgnoreCase(op.getOperator())
				|| "SetJoinMetadata".equalsIgnoreCase(op
						.getOperator())
				|| "SetFilter".equalsIgnoreCase(op
						.getOperator())
				|| "ApplyTableBuilder".equalsIgnoreCase(op
						.getOperator())) {
			facade.setDataSetIsChanged(true);
		}
		DataSetList datasets = facade.getDataSets();
		Data data = new Data();
		data.setDataSets(datasets);
		getUpdateData(data, op, response);
	}

	public void handleRefreshDatasetFilter(IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response) throws ExecutionException,
			SemanticException {

		// This acts only when the refreshDatasetFilter operand equals "true", ignoring case. A
		// non-numeric datasetId throws NumberFormatException, and ids of zero or less are ignored.
		if ("true".equalsIgnoreCase(CommonUtil.getOprandValuebyName(op,"refreshDatasetFilter"))) {
			String datasetId = CommonUtil.getOprandValuebyName(op, "datasetId");
			if(datasetId != null){
				long did = Long.parseLong(datasetId);
				if(did > 0){
					DatasetFacade docsetFacade = new DatasetFacade(context.getRptDesignHandle(), did);
					Data data = new Data();
					data.setFilter(docsetFacade.getFilter());				
					// A non-empty target operand overrides the operation's own target id for this
					// update.
					getUpdateData(data, op, response, CommonUtil.getOprandValuebyName(op, "target"));
				}
			}
		}		
	}
	

	public void handleGetTableLayout(IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response) throws ExecutionException,
			SemanticException {
		RptDesignFacade designFacade = getDesignFacade(context);
		TableLayoutList layoutList = designFacade.getTableLayoutList();
		Data data = new Data();
		data.setTableLayoutList(layoutList);
		getUpdateData(data, op, response);
	}

	protected void doRunAndRenderReport(IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response, boolean isJEM)
			throws RemoteException {
		// This is the default form, passing isAll as false.
		doRunAndRenderReport(context, op, response, isJEM, false);
	}

	protected void doRunAndRenderReport(IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response, boolean isJEM, boolean isAll)
			throws RemoteException {
		ERNIDesignInfo info = context.getDesignInfo();
		byte[] page = null;
		ByteArrayOutputStream out = null;
		// While parameters are incomplete, nothing is rendered. The parameter dialog is queued,
		// validation messages are added when isJEM is true, and the document content is cleared.
		if (!info.isParameterReady()) {
			getRequesterDialog(context, response, false);
			if (isJEM) {
				Data data = new Data();
				MessageList messageList = new MessageList();
				messageList.setMessage(info.getParameterValueValidationMsgs());
				data.setMessageList(messageList);
				getUpdateData(data, op, response);
			}
			// A placeholder page is still produced, so the delivery step at the end sends or
			// stores something.
			page = ("<div></div>").getBytes();
			UpdateContent content2 = new UpdateContent();
			content2.setContent("");
			content2.setTarget("Document");

			Update update2 = new Update();
			update2.setUpdateContent(content2);
			appendUpdate(update2, response);
		} else {

			HashMap paramValues = info.getParameterValues();

			// ids is handed to runAndRenderReport and later read by parseReportId. It only has
			// entries if the service adds them.
			ArrayList ids = new ArrayList();
			try {
				out = ERNIReportServiceFactory.getReportService()
						.runAndRenderReport(context.getRequest(),
						context.getViewerDesignHandle(), "html",
						ERNISessionInfo.getLocale(), paramValues, ids, isAll);
			} catch (ReportServiceException se) {
				// Both service and execution failures become AxisFaults with this processor's
				// class name as fault code and the localized message as fault string.
				AxisFault fault = new AxisFault();
				fault.setFaultCode(new QName(this.getClass().getName()));
				fault.setFaultString(se.getLocalizedMessage());
				throw fault;
			} catch (ExecutionException ee) {
				AxisFault fault = new AxisFault();
				fault.setFaultCode(new QName(this.getClass().getName()));
				fault.setFaultString(ee.getLocalizedMessage());
				throw fault;
			}

			// Only the first session error is reported. The operation's target id is changed to
			// the error dialog, which also redirects the later updates this call makes for op.
			if (ERNISessionInfo.hasError()) {
				ErrorInfo[] infos = new ErrorInfo[1];
				com.obvivio.erni.controller.datatype.ErrorInfo ni = ERNISessionInfo
						.getErrors().get(0);
				ErrorInfo wsErrorInfo = new ErrorInfo();
				wsErrorInfo.setType(ni.getType());
				wsErrorInfo.setContent(ni.getContent());
				infos[0] = wsErrorInfo;
				ErrorList errorList = new ErrorList();

				errorList.setErrorInfo(infos);
				Data data = new Data();
				data.setErrorList(errorList);
				op.getTarget().setId("g_errorDialog"); //$NON-NLS-1$

				getUpdateData(data, op, response);
			} else {
				// After an error-free render, the missing-binding list is cleared, so the table
				// guard in process stops refusing operations.
				info.resetNonExistBindings();
			}
			// The transient document name and its connection handle are recorded both in the
			// response and in the design info.
			response.setTransientDocument(context.getTransientDocName());
			info.setTransientDoc(context.getTransientDocName());
			response.setConnectionHandle(context.getTransientDocConnHandle());
			info.setConnectionHandle(context.getTransientDocConnHandle());

			// The element id mappings are sent once as JSON of the form
			// {"idMappings":{key:value,...}} and then reset. A later render only sends new
			// mappings.
			Map idMappings = info.getIdMappings();
			if (idMappings.size() > 0) {
				JSONObject json = new JSONObject();
				JSONObject jsonIdMappings = new JSONObject();
				for (Iterator it = idMappings.entrySet().iterator(); it
						.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					jsonIdMappings.put(entry.getKey(), entry.getValue());
				}
				json.put("idMappings", jsonIdMappings);
				Data newData = new Data();
				newData.setJson(json.toString());
				getUpdateData(newData, op, response);

				info.resetIdMappings();
			}

			UpdateContent content = new UpdateContent();

			// The content text stays empty. The rendered HTML travels separately, as an attachment
			// or through the session.
			content.setContent("");

			if (out != null)
				page = out.toByteArray();

			content.setTarget("Document");

			// parseReportId returns null when no ids were collected, so the initialization id is
			// then null.
			content.setInitializationId(parseReportId(context
					.getRptDesignHandle(), ids));

			Update update = new Update();
			update.setUpdateContent(content);
			appendUpdate(update, response);
		}

		// On the server side, the page is sent as a SOAP attachment. Otherwise it is stored in the
		// session.
		if (page != null) {
			if (context.isServerSide()) {
				Attachment attachment = new Attachment();
				attachment.setContentType("application/octect.stream"); //$NON-NLS-1$
				attachment.setContentId("Attachment"); //$NON-NLS-1$

				response.setPageContent(attachment);
				/* Send the page as an attachment */
				MessageContext context2 = MessageContext.getCurrentContext();
				AttachmentPart part = (AttachmentPart) context2
						.getResponseMessage().createAttachmentPart();

				part.setDataHandler(new DataHandler(new ByteArrayDataSource(
						"application/octet-stream", page))); //$NON-NLS-1$
				part.setContentId("Attachment"); //$NON-NLS-1$
				context2.getResponseMessage().addAttachmentPart(part);
			} else {
				ERNISessionInfo.setHTMLPage(page);
			}
		}
	}

	/**
	 * Unless JREM is enabled, the current design is saved as a new temporary file in the
	 * repository, and its path is sent in a parameterDialog update. Any exception is only logged,
	 * and then no dialog is added.
	 */
	protected void getRequesterDialog(IERNIContext context,
			GetUpdatedObjectsResponse response, boolean hasError,
			JSONObject options) {
		try {
			String filePath = null;
			if (!context.enableJREM()) {
				String tempFileName = null;
				String tempPath = context.getFileSelectionDir();
				// The directory falls back from the file selection dir to the user home folder and
				// then to "/". A trailing slash is appended, so "/home/u" becomes "/home/u/".
				if (tempPath == null)
					tempPath = ERNISessionInfo.getUserHomeFolder();
				if (tempPath == null || tempPath.length() == 0)
					tempPath = "/"; //$NON-NLS-1$
				if (tempPath.charAt(tempPath.length() - 1) != '/')
					tempPath += '/';

				String prefix = context.getDesignSessionIdString()
						+ ERNISessionInfo.getUserName();
				RepositoryProxy fileAccess = ERNISessionInfo
						.getRepositoryProxy();

				// Pick a temporary design file name that is not taken yet
				do {
					// The name is the session id, user name, current milliseconds, and
					// ".rptdesign". The loop retries until no repository item has that path.
					tempFileName = prefix
							+ System.currentTimeMillis()
							+ ".rptdesign"; //$NON-NLS-1$
					filePath = tempPath + tempFileName;
				} while (fileAccess.itemExists(filePath));
				IOutputRepositoryFile outputItem = fileAccess
						.createFile(filePath);
				if (outputItem != null) {
					try {
						OutputStream outputStream = outputItem
								.getOutputStream();
						// The stream is closed before save. The item is closed in the finally
						// block even when serialize or save throws.
						context.getRptDesignHandle().serialize(outputStream);
						outputStream.close();
						outputItem.save();
					} finally {
						outputItem.close();
					}
				}
			} else
				filePath = context.getViewerDesignHandle().getFileName();

			UpdateDialog updateDialog = new UpdateDialog();
			updateDialog
					.setDialogId("parameterDialog");
			JSONObject params = new JSONObject();
			// A caller-supplied options object is reused, so "filePath" is added to the caller's
			// own JSONObject.
			if (options != null) {
				params = options;
			}
			params.put("filePath", filePath);
			updateDialog.setContent(params.toString());
			Update update = new Update();
			update.setUpdateDialog(updateDialog);
			appendUpdate(update, response);
		} catch (Exception e) {
			logger.log(Level.WARNING, "getRequesterDialog error", e);
		}
	}

	protected void getRequesterDialog(IERNIContext context,
			GetUpdatedObjectsResponse response, boolean hasError) {
		this.getRequesterDialog(context, response, hasError, null);
	}

	/**
	 * This is an empty handler by default.
	 */
	public void handleCacheParameter(IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response) throws RemoteException {
	}

	/**
	 * Each id has the form "elementId,type,designId". For example, "t1,Table,42" gives idString
	 * "t1", type "Table", and design id 42. A null or empty list returns null rather than an empty
	 * array.
	 */
	protected ReportId[] parseReportId(ReportDesignHandle rptDesignHandle,
			List reportIds) throws RemoteException {
		if (reportIds != null && reportIds.size() > 0) {
			List reportIdList = new ArrayList();
			for (Iterator it = reportIds.iterator(); it.hasNext();) {
				String reportId = (String) it.next();
				int beginIndex = (reportId != null) ? reportId
						.indexOf(',') : -1;
				// A null entry or one with no comma aborts the whole parse with a fault, unlike
				// the other malformed entries, which are only skipped.
				if (reportId == null || beginIndex == -1) {
					AxisFault fault = new AxisFault();
					fault
							.setFaultCode(new QName(
									"DocumentProcessor.handlePage( )")); //$NON-NLS-1$
					fault
							.setFaultString(Messages
									.getString(
											"AbstractERNIComponentProcessor.Error.InvalidIDFormat") + reportId); //$NON-NLS-1$
					throw fault;
				}
				try {
					String idString = reportId.substring(0, beginIndex);
					int typeBeginIndex = beginIndex + 1;
					int typeEndIndex = reportId.indexOf(',', typeBeginIndex);
					if (typeEndIndex == -1)
						typeEndIndex = reportId.length();
					String type = reportId
							.substring(typeBeginIndex, typeEndIndex);
					ReportIdType idType = null;
					// With only one comma, as in "t1,Table", typeEndIndex equals the length, and
					// substring throws. The catch below then drops that entry.
					long id = Long.parseLong(reportId
							.substring(typeEndIndex + 1));
					// Group entries are reported without looking up a design element.
					if ("Group".equalsIgnoreCase(type)) {
						ReportId tempId = new ReportId();
						tempId.setId(idString);
						tempId.setType(ReportIdType.Group);
						tempId.setRptElementId(id);
						reportIdList.add(tempId);
						continue;
					}

					Module module = rptDesignHandle.getModule();
					DesignElementHandle element = rptDesignHandle
							.getElementByID(id);
					// Ids with no matching element in the design are dropped.
					if (element == null) {
						continue;
					}
					DesignElement designElement = element.getElement();
					// For elements linked to a template parameter, a template item's type is
					// replaced by its allowed type. Table, crosstab, and label ids then get the _T
					// variant.
					if (designElement.getTemplateParameterElement(module) != null) {
						boolean isTemplate = designElement instanceof TemplateReportItem;
						if (isTemplate) {
							TemplateReportItem item = (TemplateReportItem) designElement;
							type = item.getAllowedType(module);
						}
						ReportId tempId = new ReportId();
						tempId.setId(idString);
						if ("Table".equalsIgnoreCase(type)) {
							idType = isTemplate ? ReportIdType.Table_T
									: ReportIdType.Table;
							tempId.setType(idType);
							// Diff between detail and summary table
							if (isTemplate) {
								TemplateReportItem item = (TemplateReportItem) designElement;
								DesignElement defaultElem = item
										.getDefaultElement(module);
								if (defaultElem != null) {
									DesignElementHandle temp = defaultElem
											.getHandle(module);
									if (temp instanceof TableHandle) {
										tempId
												.setIsSummaryTable(((TableHandle) temp)
														.isSummaryTable());
									}
								}
							} else {
								// A non-template element reported as Table must have a
								// TableHandle. Otherwise the cast fails and the catch drops the
								// entry.
								TableHandle temp = ((TableHandle) designElement
										.getHandle(module));
								tempId.setIsSummaryTable(temp
										.isSummaryTable());
							}
							DesignElementHandle temp = designElement
									.getHandle(module);
							// The default-hyperlink setting is copied only when the element
							// defines that user property.
							if (temp.getUserPropertyDefnHandle("__erni_use_defaultHyperlink") != null) {
								int useDefaultHyperlink = temp
										.getIntProperty("__erni_use_defaultHyperlink");
								tempId.setUseHyperlinkType(useDefaultHyperlink);
							}
						} else if ("Crosstab"
								.equalsIgnoreCase(type)) {
							idType = isTemplate ? ReportIdType.Crosstab_T
									: ReportIdType.Crosstab;
							tempId.setType(idType);
						} else if ("Label".equalsIgnoreCase(type)) {
							idType = isTemplate ? ReportIdType.Label_T
									: ReportIdType.Label;
							tempId.setType(idType);
						} else if ("ExtendedItem"
								.equalsIgnoreCase(type)) {
							// This branch casts to TemplateReportItem. Only a default element with
							// a Crosstab extension gets a type; otherwise the id is added with no
							// type set.
							TemplateReportItem item = (TemplateReportItem) designElement;
							DesignElement defaultElem = item
									.getDefaultElement(module);
							if (defaultElem != null) {
								DesignElementHandle temp = defaultElem
										.getHandle(module);
								if (temp instanceof ExtendedItemHandle) {
									String extensionName = ((ExtendedItemHandle) temp)
											.getExtensionName();
									if ("Crosstab"
											.equalsIgnoreCase(extensionName)) {
										tempId
												.setType(ReportIdType.Crosstab_T);
									}
								}
							}
						} else if ("Chart".equalsIgnoreCase(type)
								&& element instanceof ExtendedItemHandle) {
							String extName = ((ExtendedItemHandle) element)
									.getExtensionName();
							if ("Crosstab".equalsIgnoreCase(extName)) {
								idType = isTemplate ? ReportIdType.Crosstab_T
										: ReportIdType.Crosstab;
								tempId.setType(idType);
							} else {
								continue;
							}
						} else {
							continue;
						}
						// An item can switch view when it has at least one view.
						if (element instanceof ReportItemHandle) {
							ReportItemHandle reportItemHandle = (ReportItemHandle) element;
							List views = reportItemHandle.getViews();
							boolean isViewable = !views.isEmpty();
							tempId.setCanSwitchView(isViewable);
						}
						tempId.setRptElementId(id);

						// For tables, the first client that is an extended item is recorded as the
						// binding element, for example a chart bound to the table.
						if (element instanceof TableHandle) {
							Iterator iter = element.clientsIterator();
							while (iter != null && iter.hasNext()) {
								DesignElementHandle temp = (DesignElementHandle) iter
										.next();
								if (temp instanceof ExtendedItemHandle) {
									tempId.setBindingElementId(temp.getID());
									break;
								}
							}
						}
						reportIdList.add(tempId);
						continue;
					} else if ("Extended"
							.equalsIgnoreCase(type)
							|| "Chart".equalsIgnoreCase(type)
							|| "FlashCharts"
									.equalsIgnoreCase(type)) {
						// Non-template extended, chart, and flash chart items are reported only
						// when their __erni_dataset_createdInErni property equals "1". Other
						// elements of these or any other type are left out.
						if ("1".equals(element
								.getStringProperty("__erni_dataset_createdInErni"))) {
							idType = ReportIdType.Chart;
							if ("Extended".equalsIgnoreCase(type)) {
								idType = ReportIdType.Extended;
							} else if ("FlashCharts"
									.equalsIgnoreCase(type)) {
								idType = ReportIdType.FlashCharts;
							}
							ReportId tempId = new ReportId();
							tempId.setId(idString);
							tempId.setType(idType);
							tempId.setRptElementId(id);
							// The reference element id is set only when the item's data binding
							// refers to a table.
							ReportItemHandle dataBindingRef = ((ExtendedItemHandle) element)
									.getDataBindingReference();
							if (dataBindingRef != null
									&& dataBindingRef instanceof TableHandle) {
								tempId.setRefElementId(dataBindingRef.getID());
							}
							reportIdList.add(tempId);
							continue;
						}
					}
				} catch (Exception e) {
					// An exception drops only the current entry; parsing continues with the next
					// id.
					e.printStackTrace();
				}
			}
			// The array keeps input order, minus the dropped entries.
			ReportId ids[] = new ReportId[reportIdList.size()];
			reportIdList.toArray(ids);
			return ids;
		}
		return null;
	}

	/**
	 * The operation must have a target, because its id becomes the update target.
	 */
	protected void getUpdateData(Data data, Operation operation,
			GetUpdatedObjectsResponse response) {
		UpdateData updateData = new UpdateData();

		updateData.setTarget(operation.getTarget().getId());

		updateData.setData(data);

		final Update update = new Update();

		update.setUpdateData(updateData);

		appendUpdate(update, response);
	}

	protected void getUpdateData(Data data, Operation operation,
			GetUpdatedObjectsResponse response, String target) {
		UpdateData updateData = new UpdateData();

		if (target != null && target.length() > 0)
			updateData.setTarget(target);
		else
			updateData.setTarget(operation.getTarget().getId());

		updateData.setData(data);

		final Update update = new Update();

		update.setUpdateData(updateData);

		appendUpdate(update, response);
	}

	/**
	 * The existing updates are copied into an array one longer, so order is kept and the new
	 * update comes last. A null or empty array is replaced by a single-element one.
	 */
	protected void appendUpdate(Update update,
			GetUpdatedObjectsResponse response) {
		Update[] originalUpdates = response.getUpdate();
		if (originalUpdates == null || originalUpdates.length == 0)
			response.setUpdate(new Update[] { update });
		else {
			Update[] updates = new Update[originalUpdates.length + 1];
			for (int i = 0; i < originalUpdates.length; i++) {
				updates[i] = originalUpdates[i];
			}
			updates[originalUpdates.length] = update;
			response.setUpdate(updates);
		}
	}

	@Override
	protected boolean executeAction(IActionHandler handle, IERNIContext context, Operation operation, GetUpdatedObjectsResponse response) throws RemoteException {
		// No follow-up methods are run, and rendering happens after a successful action. False is
		// returned whatever the outcome.
		executeAction(handle, context, operation, response, new Method[]{}, true);
		return false;
	}
	
	protected void executeAction(IActionHandler handle,
			IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response, boolean isJEM)
			throws RemoteException {
		executeAction(handle, context, op, response, new Method[] {}, isJEM);
	}

	protected boolean __executeAction(IActionHandler handle,
			IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response) throws RemoteException {
		// With assertions enabled, this throws AssertionError. Otherwise it just returns false.
		assert false;
		return false;
	}

	@Override
	protected void __executeChainActions(IActionHandler handle,
			IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response) throws RemoteException {
		// don't do anything here
	}

	protected void executeAction(IActionHandler handle,
			IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response, Method[] methodHandles)
			throws RemoteException {
		executeAction(handle, context, op, response, methodHandles, true);
	}

	protected void executeAction(IActionHandler handle,
			IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response, Method[] methodHandles,
			boolean isJEM) throws RemoteException {
		executeAction(handle, context, op, response, methodHandles, isJEM,
				false);
	}

	protected void executeAction(IActionHandler handle,
			IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response, Method[] methodHandles,
			boolean isJEM, boolean alwaysDoRunAndRenderReport)
			throws RemoteException {
		executeAction(handle, context, op, response, methodHandles, isJEM,
				alwaysDoRunAndRenderReport, false);
	}

	protected void executeAction(IActionHandler handle,
			IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response, Method[] methodHandles,
			boolean isJEM, boolean alwaysDoRunAndRenderReport, boolean isAll)
			throws RemoteException {

		// The action runs only when a handle exists and can execute. Each follow-up method is then
		// invoked in order, and a failing one is printed and skipped, so later ones still run.
		if (handle != null && handle.canExecute()) {
			handle.execute();
			for (int i = 0; i < methodHandles.length; i++) {
				try {
					methodHandles[i].invoke(this, context, op, response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Rendering follows a successful action only when isJEM is true. If the action did not
			// run, rendering happens only when alwaysDoRunAndRenderReport is set.
			if (isJEM) {
				doRunAndRenderReport(context, op, response, isJEM, isAll);
			}
		} else if (alwaysDoRunAndRenderReport) {
			doRunAndRenderReport(context, op, response, isJEM, isAll);
		}

	}

	protected Method getMethodHandle(String operationName) {
		// The name is upper-cased to match the keys process uses, so the caller's casing does not
		// matter.
		return (Method) getOpMap().get(operationName.toUpperCase());
	}

	@Override
	public void beforeResponse(IERNIContext context, Operation op,
			GetUpdatedObjectsResponse response) {

		// The context and operation are converted to their extension forms before the configured
		// extension receives the response.
		BRSExtensionManager.getManager().getExtension()
				.beforeResponse(getExtensionContext(context),
						getExtensionOperation(op), response);
	}
}

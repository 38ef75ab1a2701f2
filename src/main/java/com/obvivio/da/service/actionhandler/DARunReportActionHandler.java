/*
 * Runs the current report design on the engine service and decides whether a render step follows.
 * When the context is a DAContext, doExecute calls prepareParameters, doExecution and
 * prepareResponse in that order. They share state through the fields: the design name and
 * parameter list feed runReport, _status and needRender come from the engine's output map, and
 * prepareResponse can still clear needRender. The final needRender value decides whether doExecute
 * returns a DARenderReportActionHandler or nextAction.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.common.license.ActuLicenseException;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.DAContext;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.reportservice.IActuReportService;
import com.obvivio.reportservice.ReportServiceProxy;
import com.obvivio.reportservice.ServerSoapFault;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * DARunReportActionHandler - action handler to run report
 * 
 * 
 */
public class DARunReportActionHandler extends AbstractViewingActionHandler {

	protected String _designName;

	protected List<ReportParameterValue> _parameters = null;

	/**
	 * Task status taken from the engine's taskStatus output; the switch treats 1 as submitted, 2
	 * as done and 3 as failed.
	 */
	protected int _status;
	
	/**
	 * Starts true in the constructor. It is cleared on a missing or failed status and on a refresh
	 * request, and it follows isViewable for status 1.
	 */
	protected boolean needRender;

	public DARunReportActionHandler(IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response, IActionHandler nextAction) {
		super(context, operation, response, nextAction);

		needRender = true;

		needCheckException = true;
	}

	/**
	 * allowRemoteExecution
	 */
	public boolean allowRemoteExecution() {
		return false;
	}

	/**
	 * doExecute
	 */
	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		// For any other context type none of the steps run and needRender stays true, so a render
		// handler is still returned.
		if (context instanceof DAContext) {
			prepareParameters();
			doExecution();
			prepareResponse();
		}

		return needRender ? new DARenderReportActionHandler(context, operation, response, nextAction) : nextAction;
	}

	/**
	 * doExecution
	 * 
	 * @throws DAExecutionException
	 */
	protected void doExecution() throws DAExecutionException {
		IActuReportService engineService = null;
		Map outputValues = new HashMap();
		String reportDocName = null;

		try {
			AcRequestHandlerBean engineHandlerBean = new AcRequestHandlerBean();
			engineHandlerBean.setRequest(context.getRequest());

			try {
				engineService = ReportServiceProxy.getService(engineHandlerBean);
			} catch (ReportServiceException ex) {
				throw new DAExecutionException(ex);
			}

			Map options = new HashMap();

			// Biz is checked before dashboard, so a context reporting both gets bizdocument; any
			// design that is neither gets rptdocument.
			if (context.isBizDesign()) {
				options.put("FileType", "bizdocument");
			}
			else if (context.isDashboardDesign()) {
				options.put("FileType", "dashboarddocument");
			}
			else {
				options.put("FileType", "rptdocument");
			}
			options.put("isProgressive", context.isProgressive());
			// Cube fetch limits are passed only when positive; a zero or negative limit leaves the
			// option out of the map.
			if (context.getCubeRowEdgeLimit() > 0)
				options.put("BIRTCubeFetchRowLimit", context.getCubeRowEdgeLimit());
			if (context.getCubeColumnEdgeLimit() > 0)
				options.put("BIRTCubeFetchColumnLimit", context.getCubeColumnEdgeLimit());
			if (DAThreadLocal.isRefreshData()) {
				options.put("BIRTDocumentRefreshData", Boolean.TRUE);
			}

			// runReport fills outputValues, which the code below reads for taskStatus,
			// connectionHandle, isViewable, ObjectID and ErrorDescription.
			reportDocName = engineService.runReport(_designName, null, context
					.getLocale(), _parameters, options, outputValues);
		} catch (ActuLicenseException ex) {
			throw new DAExecutionException(ex);
		} catch (ActuReportServiceException ex) {
		} catch (ServerSoapFault ex) {
			throw new DAExecutionException(ex);
		} finally {
			// The service is released in finally on every path once it was obtained, including the
			// exception paths.
			if (engineService != null) {
				engineService.release();
			}
		}

		// If runReport threw an ActuReportServiceException, reportDocName stays null and
		// outputValues stays empty, so the status check below throws error 7.
		if (reportDocName != null) {
			context.setReportDocumentName(reportDocName);
		}

		Object statusObj = outputValues.get("taskStatus");
		// A missing status means nothing can be rendered, so rendering is switched off before
		// throwing error 7 with no message arguments.
		if (statusObj == null) {
			needRender = false;
			throw new DAExecutionException(7, null);
		}
		
		// Assumes the engine stores the status as an Integer; any other type fails with a
		// ClassCastException.
		_status = ((Integer)statusObj).intValue();

		switch (_status) {
		case 1:
			// submitted to the task engine, wait for the execution to finish
			String connHdl1 = (String) outputValues.get("connectionHandle");
			// A null or blank handle is ignored, so the context keeps its previous connection
			// handle.
			if (connHdl1 != null && connHdl1.trim().length() > 0) {
				context.setConnectionHandle(connHdl1);
			}

			// Assumes isViewable is present for a submitted task; it alone decides rendering here,
			// unless prepareResponse later clears needRender.
			needRender = ((Boolean) outputValues.get("isViewable"))
					.booleanValue();

			String objectId = (String) outputValues.get("ObjectID");
			// Passes the task's ObjectID to WaitForExecuteReport, which calls the service's
			// waitForReportExecution for that task.
			WaitForExecuteReport(objectId);

			break;
		case 2:
			// done
			String connHdl2 = (String) outputValues.get("connectionHandle");
			if (connHdl2 != null && connHdl2.trim().length() > 0) {
				context.setConnectionHandle(connHdl2);
			}

			needRender = true;

			break;
		case 3:
			// failed
			needRender = false;
			
			String errorDesc = (String) outputValues.get("ErrorDescription");
			
			// The engine's error description becomes the message argument of error 7.
			throw new DAExecutionException(7, new Object[]{errorDesc});
		// Any other status leaves needRender as it was.
		default:
			break;
		}
	}

	/**
	 * prepareParameters
	 */
	protected void prepareParameters() {
		_designName = context.getReportDesignName();

		_parameters = new ArrayList<ReportParameterValue>();

		// collectParameters fills the fresh list, so parameters from an earlier run are not
		// reused.
		collectParameters(_parameters);
	}

	/**
	 * prepareResponse
	 */
	protected void prepareResponse() {
		response.setReportDocument(context.getReportDocumentName());
		response.setConnectionHandle(context.getConnectionHandle());

		// When the needRefresh operand is true, the client gets a Refresh action for the document
		// instead of a render. Setting needRender to false here overrides the value chosen in
		// doExecution, because this step runs after it.
		boolean needRefresh = DAParameterAccessor.getSoapOperandAsBoolean(
				operation.getOprand(), "needRefresh");

		// need refresh reportDocument navigation bar
		if (needRefresh) {
			String reportDocName = context.getReportDocumentName();
			String connHdl = context.getConnectionHandle();

			if (reportDocName != null) {
				JSONObject json = new JSONObject();
				json.put("action", "Refresh");
				json.put("reportDocument", reportDocName);

				// The connection handle is added to the JSON only when the context has one.
				if (connHdl != null) {
					json.put("connectionHandle", connHdl);
				}

				Data data = new Data();
				data.setJson(json.toString());

				appendUpdate(response, createUpdateData("DAViewer",
						UpdateDataAction.None, data));
			}

			needRender = false;
		}
	}

	/**
	 * Gets its own service from the request and waits on the given task. A case-insensitive "Done"
	 * result with a non-blank handle replaces the context's connection handle; any other result
	 * leaves the context unchanged. Service errors are wrapped in DAExecutionException.
	 */
	private void WaitForExecuteReport(String taskID)
			throws DAExecutionException {
		
		Map option = null;
		
		Map outputValues = new HashMap();
		
		try {
			AcRequestHandlerBean engineHandlerBean = new AcRequestHandlerBean();
			engineHandlerBean.setRequest(context.getRequest());
			
			IActuReportService engineService = null;
			
			try {
				engineService = ReportServiceProxy.getService(engineHandlerBean);
			} catch (ReportServiceException ex) {
				throw new DAExecutionException(ex);
			}

			String ret = engineService.waitForReportExecution(taskID, context.getConnectionHandle(), outputValues, context.getLocale());

			if (ret.equalsIgnoreCase("Done")) {
				String connHdl1 = (String) outputValues.get("connectionHandle");
				if (connHdl1 != null && connHdl1.trim().length() > 0) {
					context.setConnectionHandle(connHdl1);
				}
			}
		} catch (ActuReportServiceException ex) {
			throw new DAExecutionException(ex);
		} catch (ServerSoapFault sf) {
			throw new DAExecutionException(sf);
		}
	}
	
}

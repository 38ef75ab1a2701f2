/*
 * Runs a report design through a report service obtained per request, then decides whether a
 * render step should follow. For an IVContext, doExecute calls three steps in order:
 * prepareParameters builds _parameters, doExecution runs the report and reads the task status into
 * _status and needRender, and prepareResponse copies the document and connection values into the
 * response. A finished task also waits on the executed document before returning. The method
 * returns an IVRenderReportActionHandler when needRender is true, and null otherwise.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.common.license.ActuLicenseException;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.parameter.ReportParameterUtil;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.reportservice.IActuReportService;
import com.obvivio.reportservice.ReportServiceProxy;
import com.obvivio.reportservice.ServerSoapFault;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Page;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.ParameterValues;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVRunReportActionHandler extends AbstractViewingActionHandler {
	/*
	 * Name of the report design
	 */
	protected String _designName = null;

	/*
	 * Report Parameters in the name-value format
	 */
	protected List<ReportParameterValue> _parameters = null;

	/*
	 * run status as returned by engine.
	 */
	protected int _status = 0;

	/*
	 * indicator whether need to render the document.
	 */
	protected boolean needRender = true;

	public IVRunReportActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) {
		super(context, operation, request, response);
	}

	@Override
	public boolean allowRemoteExecution() {
		// Returns false, so this handler is not run through the remote path.
		return false;
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		if ( context instanceof IVContext ) {
			prepareParameters();
			doExecution();
			prepareResponse();
		}
		// For a non-IVContext nothing executes and needRender keeps its initial true, so a render
		// handler is still returned.
		return needRender ? new IVRenderReportActionHandler( context,
				operation, request, response ) : null;

	}

	protected void doExecution() throws IVExecutionException {
		// runReport fills this map with the task status, error description, connection handle,
		// viewability flag and object id read below.
		Map contextObjects = new HashMap();

		// License and SOAP faults are thrown at once, but a report service error is held so the
		// task status can be checked first. It is rethrown when there is no status and attached as
		// the cause when the status is failure.
		IVExecutionException exceptionToThrow = null;

		String reportDocumentPath = null;
		IActuReportService reportService = null;
		try {
			AcRequestHandlerBean requestHandler = new AcRequestHandlerBean();
			requestHandler.setRequest(context.getRequest());
			try {
				reportService = ReportServiceProxy.getService(requestHandler);
			} catch (ReportServiceException ex) {
				throw new IVExecutionException(ex);
			}

			Map inputOptions = new HashMap();
			if (context.isBizDesign()) {
				inputOptions.put("FileType", "bizdocument");
			} else {
				inputOptions.put("FileType", "rptdocument");
			}
			// Progressive execution is requested only when the context is progressive and has no
			// reportlet id.
			inputOptions.put("isProgressive",
					(context.getReportletId() == null) && context.isProgressive());
			inputOptions.put("renderDPI", context.getRenderDPI());
			inputOptions.put("VIEWER_HTTP_SERVLET_REQUEST", requestHandler.getRequest());

			reportDocumentPath = reportService.runReport(_designName, null,
					context.getLocale(), _parameters, inputOptions, contextObjects);
		} catch (ActuLicenseException e) {
			throw new IVExecutionException(e);
		} catch (ActuReportServiceException e) {
			exceptionToThrow = new IVExecutionException(e);
		} catch (ServerSoapFault e) {
			throw new IVExecutionException(e);
		} finally {
			// The service is released on every exit path, including the rethrown faults.
			if (reportService != null) {
				reportService.release();
			}
		}

		// The document path is saved before the status is checked, so it stays in the context even
		// when the run is reported as failed.
		if (reportDocumentPath != null) {
			// save rpt document name in context for further use
			context.setReportDocumentName(reportDocumentPath);
		}

		Object oStatus = contextObjects.get("taskStatus");
		// Without a status, rendering is cancelled and either the held service error or error 7 is
		// thrown.
		if (oStatus == null) {
			needRender = false;

			if (exceptionToThrow != null)
				throw exceptionToThrow;
			else
				throw new IVExecutionException(7,
						new Object[] { "unknow reason" });
		}

		_status = ((Integer) oStatus).intValue();
		switch (_status) {
		case 3: // TASK_STATUS_FAILURE
			needRender = false;

			String errorDesc = (String) contextObjects.get("ErrorDescription");

			// Error 7 carries the engine's error description and, when present, the held service
			// error as its cause.
			throw new IVExecutionException(7,
					new Object[] { errorDesc }, exceptionToThrow);

		case 2: // TASK_STATUS_PENDING
			String connectionHandle = (String) contextObjects.get("connectionHandle");
			// A blank or missing connection handle leaves the context's existing handle unchanged.
			if (connectionHandle != null && connectionHandle.trim().length() > 0)
				context.setConnectionHandle(connectionHandle);
			needRender = true;

			break;

		case 1: // TASK_STATUS_FINISHED
			connectionHandle = (String) contextObjects.get("connectionHandle");
			if (connectionHandle != null && connectionHandle.trim().length() > 0)
				context.setConnectionHandle(connectionHandle);
			// For a finished task, the viewability flag decides rendering, and prepareResponse
			// uses it to add the no-data page.
			needRender = ((Boolean) contextObjects.get("isViewable")).booleanValue();
			WaitForExecuteReport((String) contextObjects.get("ObjectID"));
			break;
		// An unrecognised status leaves needRender at its current value.
		default: // TASK_STATUS_UNKNOWN
		    break;
		}

	}

	/**
	 * 
	 * Parse incoming request parameters to prepare new report parameters
	 */
	protected void prepareParameters() {
		// _parameters is reset to an empty list before the null checks, so it is never null after
		// this method.
		_designName = context.getReportDesignName();

		_parameters = new ArrayList<ReportParameterValue>();
		if ((operation == null) || (operation.getData() == null))
			return;

		// prepare the parameters from the calling service.
		if ("true".equalsIgnoreCase(context.getRequest().getHeader("standalone"))) {
			ParameterValues parameterValues = operation.getData().getParameterValues();
			ParameterValue[] arr = ((parameterValues != null) ? parameterValues
					.getParameterValue() : null);
			if (arr != null) {
				for (int i = 0; i < arr.length; i++) {
					ReportParameterValue param = new ReportParameterValue();
					Boolean nullInd = arr[i].getValueIsNull();
					String value = arr[i].getValue();
					String dispName = arr[i].getDisplayName();
					// A true null indicator forces a null value even when a value string was sent.
					if ((nullInd != null) && nullInd.booleanValue()) {
						value = null;
						param.setIsValueNull(true);
					}
					if (dispName != null) {
						param.setDisplayName(dispName);
					}
					param.setName(arr[i].getName());
					param.setValue(value);
					_parameters.add(param);
				}
			}
		} else {

			ParameterValue[] parameters = ReportParameterUtil
					.getURLAndSessionLevelReportParameters(context.getRequest());
			// Maps each parameter name to its index in _parameters. For example, URL parameters a
			// and b with operation parameters b and c give a, the operation's b, then c.
			HashMap id_map = new HashMap();

			// When there are no URL or session parameters, the operation parameters in this branch
			// are not read either.
			if (parameters != null) {
				for (int i = 0; i < parameters.length; i++) {
					ReportParameterValue param = new ReportParameterValue();
					Boolean nullInd = parameters[i].getValueIsNull();
					String value = parameters[i].getValue();
					if ((nullInd != null) && nullInd.booleanValue()) {
						value = null;
						param.setIsValueNull(true);
					}
					param.setName(parameters[i].getName());
					param.setValue(value);
					id_map.put(parameters[i].getName(), i);
					_parameters.add(param);
				}

				// get parameters from the calling service.
				ParameterValue[] reqParams = null;
				if (operation.getData() != null) {
					if (operation.getData().getParameterValues() != null) {
						reqParams = operation.getData().getParameterValues()
								.getParameterValue();
					}
				}

				if (reqParams != null) {
					for (int i = 0; i < reqParams.length; i++) {
						ReportParameterValue param = new ReportParameterValue();
						Boolean nullInd = reqParams[i].getValueIsNull();
						String value = reqParams[i].getValue();
						if ((nullInd != null) && nullInd.booleanValue()) {
							value = null;
							param.setIsValueNull(true);
						}
						param.setName(reqParams[i].getName());
						param.setValue(value);
						if (id_map.containsKey(reqParams[i].getName())) {
							int ind = ((Integer) id_map.get(reqParams[i].getName()))
									.intValue();
							_parameters.set(ind, param);
						} else {
							_parameters.add(param);
						}
					}
				}
			}
		}
	}

	protected void prepareResponse() throws IVExecutionException {
		response.setReportDocument(context.getReportDocumentName());
		response.setTransientDocument(context.getTransientDocName());
		response.setConnectionHandle(context.getConnectionHandle());
		// A finished run that is not viewable sends the navbar an empty page: page 0 of 0, not
		// completed.
		if ((_status == 1) && !needRender) {
			// add the no-data info
			Page page = new Page();
			page.setPageNumber(String.valueOf(0));
			page.setTotalPage(String.valueOf(0));
			page.setCompleted(Boolean.FALSE);

			Data data = new Data();
			data.setPage(page);
			this.appendUpdate(
					response,
					createUpdateData(IVResources.getString("com.obvivio.iv.resource.id.Control",
							"navbar.jsId"), UpdateDataAction.None, data));
		}
	}

	/**
	 * Opens its own service instance for the wait and releases it on every exit path. Only a
	 * "Done" or "FirstPage" result, compared ignoring case, updates the context's connection
	 * handle, and only when the returned handle is non-blank.
	 */
	private void WaitForExecuteReport(String documentName)
			throws IVExecutionException {
		Map contextObjects = null;
		String status = null;
		IActuReportService reportService = null;
		contextObjects = new HashMap();
		try {
			AcRequestHandlerBean requestHandler = new AcRequestHandlerBean();
			requestHandler.setRequest(context.getRequest());
			try {
				reportService = ReportServiceProxy.getService(requestHandler);
			} catch (ReportServiceException ex) {
				throw new IVExecutionException(ex);
			}

			status = reportService.waitForReportExecution(documentName,
					context.getConnectionHandle(), contextObjects,
					context.getLocale());

			if (status.equalsIgnoreCase("Done") || status.equalsIgnoreCase("FirstPage")) {
				String connectionHandle = (String) contextObjects.get("connectionHandle");
				if (connectionHandle != null && connectionHandle.trim().length() > 0)
					context.setConnectionHandle(connectionHandle);
			}
		} catch (ActuReportServiceException e) {
			throw new IVExecutionException(e);
		} catch (ServerSoapFault e) {
			throw new IVExecutionException(e);
		} finally {
			if (reportService != null) {
				reportService.release();
			}
		}

	}
}

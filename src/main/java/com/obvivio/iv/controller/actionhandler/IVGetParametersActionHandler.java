package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.reportapi.engine.ReportParameter;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.reportservice.IActuReportService;
import com.obvivio.reportservice.ReportServiceProxy;
import com.obvivio.reportservice.ReportServiceUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Action Handler for IV getParameters SOAP API.
 * 
 */
public class IVGetParametersActionHandler extends AbstractActionHandler implements IActionHandler {
	private static Logger logger = Logger
			.getLogger(com.obvivio.iv.controller.actionhandler.IVGetParametersActionHandler.class.getName());

	private Map parameters = null;

	private String reportName = null;

	/**
	 * These three maps are keyed by parameter display name and hold, in turn, the internal name
	 * and the required flag.
	 */
	private Map parameterNamePairs = null;

	private Map parameterProps = null;

	/**
	 * Constructs the <code>IVGetParametersActionHandler</code> object specified
	 * interactive viewer context, <code>Operation</code> object,
	 * <code>GetUpdatedObjects</code> object and result of update report design
	 * state <code>GetUpdatedObjectsResponse</code> object.
	 * 
	 * @param context
	 *            Interactive viewer context
	 * @param operation
	 *            <code>Operation</code> object need to execute
	 * @param updatedObjects
	 *            <code>GetUpdatedObjects</code> object of updated report design
	 *            state
	 * @param updateResponse
	 *            Result of update report design state
	 *            <code>GetUpdatedObjectsResponse</code> object
	 * @throws IVExecutionException
	 *             if specified operation is invalid or action handler cannot
	 *             relate to it
	 */
	public IVGetParametersActionHandler(IIVContext context, Operation operation, GetUpdatedObjects updatedObjects,
			GetUpdatedObjectsResponse updateResponse) throws IVExecutionException {
		super(context, operation, updatedObjects, updateResponse);
	}

	@Override
	public boolean allowRemoteExecution() {
		// Unlike the bookmarks handler, this action is not run remotely.
		return false;
	}

	/**
	 * Returns the name of GetParameters action.
	 * 
	 * @return Name of GetParameters action
	 */
	protected String getActionName() {
		return "GetParameters";
	}

	/**
	 * Generate update data and appends it to
	 * <code>GetUpdatedObjectsResponse</code>.
	 * 
	 */
	protected void updateGetParameterResponse() {
		JSONObject json = new JSONObject();

		Data data = new Data();
		// The three maps are either all null or all created together, so checking parameters is
		// enough to cover the other two.
		if (parameters != null) {
			if (!parameters.isEmpty()) {
				json.put("parameters", parameters);
			}

			if (!parameterNamePairs.isEmpty()) {
				json.put("parameterNamePairs", parameterNamePairs);
			}

			if (!parameterProps.isEmpty()) {
				json.put("parameterProps", parameterProps);
			}
		}

		data.setJson(json.toString());

		String target = null;
		UpdateDataAction action = null;
		appendUpdate(response, createUpdateData(target, action, data));

		response.setLocale(this.context.getLocale().toString());
	}

	protected IActionHandler doExecute() throws IVExecutionException {

		JSONObject parameterObject = JSONObject.fromObject(operation.getData().getJson());

		// Same document-versus-design rule as for bookmarks: "rptdocument" must appear after the
		// first character of the name.
		if (parameterObject.getString("fileName").toLowerCase().indexOf("rptdocument") > 0) {
			context.setReportDocumentName(parameterObject.getString("fileName"));
		} else {
			context.setReportDesignName(parameterObject.getString("fileName"));
		}

		context.setConnectionHandle(parameterObject.getString("connectionHandle"));

		IActuReportService reportService = null;

		try {
			this.reportName = parameterObject.getString("fileName");
			reportService = ReportServiceProxy.getService(this.context.getRequest());
			// The arguments 2, true and null are passed to the report service exactly as given.
			List<ReportParameter> brdParameters = reportService.getReportParameters(reportName, 2,
					context.getLocale(), true, null);
			this.parameters = new HashMap();
			this.parameterNamePairs = new HashMap();
			this.parameterProps = new HashMap();

			if (brdParameters != null) {
				Iterator<ReportParameter> iterator = brdParameters.iterator();
				while (iterator.hasNext()) {
					ReportParameter param = iterator.next();

					int dataType = ReportServiceUtil.MapJREMDataTypeToBIRT(param.getDataType());
					String paramValue = param.getDefaultValue();
					String displayName = param.getDisplayName();
					String name = param.getName();

					// For data type 2 the default value is upper-cased; a parameter without a
					// default keeps none.
					if (dataType == 2 && paramValue != null) {
						paramValue = paramValue.toUpperCase();
					}

					// Parameters that share a display name overwrite one another, so the last one
					// wins.
					this.parameters.put(displayName, paramValue);
					this.parameterNamePairs.put(displayName, name);
					JSONObject parameterPropsJSO = new JSONObject();
					// A parameter is marked required when it does not allow an empty value, or does
					// not say whether it does.
					parameterPropsJSO.put("isRequired", !Boolean.TRUE.equals(param.getAllowEmtpyValue()));
					this.parameterProps.put(displayName, parameterPropsJSO);
				}
			}
		} catch (ReportServiceException r) {
			String msg = "Get Parameter ReportServiceException -- " + reportName;
			JulUtil.logMsg(logger, r, Level.WARNING, msg);
			throw new IVExecutionException(r);
		} catch (Exception e) {
			String msg = "Get Parameter ReportServiceException -- " + reportName;
			JulUtil.logMsg(logger, e, Level.WARNING, msg);
			throw new IVExecutionException(13, new Object[] { e.getLocalizedMessage() }, e);
		} finally {
			if (reportService != null) {
				// The service is always released once it has been obtained, whether the call
				// succeeded or failed.
				reportService.release();
			}
		}

		this.updateGetParameterResponse();
		return null;
	}
}

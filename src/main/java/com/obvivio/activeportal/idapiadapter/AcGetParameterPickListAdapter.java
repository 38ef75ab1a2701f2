/*
 * Fetches the list of choices for one report parameter from a report service and returns it as a
 * SOAP GetParameterPickListResponse. Fields come either from a GetParameterPickList request given
 * to the constructor or from the setters. invokeService gets a service for the current request
 * handler, converts any earlier parameter values, passes filter and paging options in a context
 * map, and converts the returned picks to name/value pairs. The total count is read from a second
 * map that the service call fills. When the JSAPI parameter page setting and the ac-update-form
 * header are both "true", the new list is also set on the matching parameter definition held in
 * the session.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.iportal.session.ReportPDsInSession;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageBean;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.reportservice.ConversionUtil;
import com.obvivio.reportservice.IActuReportService;
import com.obvivio.reportservice.ReportServiceProxy;
import com.obvivio.reportservice.ServerSoapFault;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfParameterValue;
import com.obvivio.schemas.GetParameterPickList;
import com.obvivio.schemas.GetParameterPickListResponse;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.ParameterDefinition;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.axis.AxisFault;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class AcGetParameterPickListAdapter extends IPortalBaseAdapter {

	String reportFileName = null;
	String reportFileID = null;
	String parameterName = null;
	String cascadingGroupName = null;
	String dependentFileType = null;
	String filter = null;
	Long startIndex = null;
	Long fetchSize = null;
	Long countLimit = null;
	GetParameterPickList request = null;

	ArrayOfParameterValue precedingParameterValues = null;

	public AcGetParameterPickListAdapter() {
		super();
	}

	/**
	 * Copies the parameter name, cascading group, earlier values, filter and paging limits out of
	 * the request, and the report name from its object identifier. A null request leaves every
	 * field null. reportFileID and dependentFileType are not taken from the request.
	 */
	public AcGetParameterPickListAdapter(GetParameterPickList request) {

		this.request = request;
		if (request != null) {
			parameterName = request.getParameterName();
			cascadingGroupName = request.getCascadingGroupName();
			precedingParameterValues = request.getPrecedingParameterValues();
			filter = request.getFilter();
			startIndex = request.getStartIndex();
			fetchSize = request.getFetchSize();
			countLimit = request.getCountLimit();
			ObjectIdentifier obj = request.getObject();
			if (obj != null) {
				reportFileName = obj.getName();
			}
		}
	}

	public String getReportFileName() {
		return reportFileName;
	}

	public void setReportFileName(String rptFileName) {
		this.reportFileName = rptFileName;
	}

	public void setReportFileID(String rptFileID) {
		this.reportFileID = rptFileID;
	}

	/**
	 * Returns the same value as getReportFileName.
	 */
	public String getExecutableFileName() {
		return reportFileName;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String paramName) {
		this.parameterName = paramName;
	}

	public String getCascadingGroupName() {
		return cascadingGroupName;
	}

	public void setCascadingGroupName(String groupName) {
		this.cascadingGroupName = groupName;
	}

	public ArrayOfParameterValue getPrecedingParameterValue() {
		return this.precedingParameterValues;
	}

	public void setPrecedingParameterValue(
			ArrayOfParameterValue parameterValues) {
		this.precedingParameterValues = parameterValues;
	}

	public String getDependentFileType() {
		return dependentFileType;
	}

	public void setDependentFileType(String fileType) {
		this.dependentFileType = fileType;
	}

	@Override
	protected Object invokeService() throws RemoteException {
		GetParameterPickListResponse response = null;

		AxisFault axisFault = null;
		IActuReportService service = null;
		try {
			// If no service can be obtained, the fault is thrown right away. This happens before
			// the try block whose finally releases the service, so there is nothing to release.
			service = ReportServiceProxy.getService(m_requestHandler);
		} catch (ReportServiceException ex) {
			axisFault = constructAxisFault(ex, "getParameterPickList");
			throw axisFault;
		}
		// Requires a user info bean in the session, since its locale is read without a null check.
		Locale locale = m_requestHandler.getUserInfoBeanFromSession()
				.getLocale();

		try {

			List precedingParameterValueList = null;
			if (precedingParameterValues != null) {
				precedingParameterValueList = ConversionUtil
						.convertSoapParameterValuesToJREMReportParameterValues(precedingParameterValues
								.getParameterValue());
			}

			Map msgContextMap = new HashMap();

			// Filled by the service call. Only the PickListTotalCount entry is read afterwards,
			// and a missing entry gives a null total count.
			Map resultInfoMap = new HashMap();

			// Only options that are set go into the context map, so the service sees missing keys
			// as unset.
			if (filter != null) {
				msgContextMap.put("PickListFilter",
						filter);
			}
			if (startIndex != null) {
				msgContextMap.put("PickListStartIndex",
						startIndex);
			}
			if (fetchSize != null) {
				msgContextMap.put("PickListFetchSize",
						fetchSize);
			}
			if (countLimit != null) {
				msgContextMap.put("PickListCountLimit",
						countLimit);
			}
			String cookie = this.getConnectionHandle();

			final List parameterPicks = service.getParameterPickList(
					reportFileName, parameterName, cascadingGroupName,
					precedingParameterValueList, locale, dependentFileType,
					msgContextMap, resultInfoMap, cookie);
			final NameValuePair[] nameValuePairArray = ConversionUtil
					.convertJREMNameValuePairsToSoapNameValuePairs(parameterPicks);
			
			ArrayOfNameValuePair arrayOfNameValuePair = new ArrayOfNameValuePair();
			// If conversion yields null, the response still carries an empty ArrayOfNameValuePair
			// with no list set.
			if (nameValuePairArray != null) {
				arrayOfNameValuePair.setNameValuePair(nameValuePairArray);
			}

			// The session update needs both the JSAPI parameter page setting and the
			// ac-update-form request header to equal "true", ignoring case.
			if (StaticFuncs.getUseJSAPIParameterPage() != null
					&& StaticFuncs.getUseJSAPIParameterPage().equalsIgnoreCase(
							"true")
					&& "true".equalsIgnoreCase(this.m_httpRequest
							.getHeader("ac-update-form"))) {
				String reportFileName = this.reportFileName;
				ParameterDefinition[] reportPDs = ReportPDsInSession
						.getReportPDsFromSession(this.m_httpRequest,
								reportFileName);
				
				if (reportPDs != null) {
					if (arrayOfNameValuePair != null) {
						ParameterDefinition parameterDefinition = getChangedParameterDefinition(
								reportPDs, parameterName);
						if (parameterDefinition != null) {
							// Sets the fresh choices on the definition returned by the session
							// lookup for this report and parameter.
							parameterDefinition
									.setSelectNameValueList(arrayOfNameValuePair);
						}
					}
				}
			}
			response = new GetParameterPickListResponse();
			response.setParameterPickList(arrayOfNameValuePair);
			response.setTotalCount((Long) resultInfoMap.get("PickListTotalCount"));

		} catch (ActuReportServiceException e) {
			// Failures are kept rather than thrown, so the finally block releases the service
			// before the fault is thrown below. In that case no response is returned.
			axisFault = constructAxisfaultWithCustMsg(e, e.getErrorCode(),
					"getParameterPickList");
		} catch (ServerSoapFault e) {
			axisFault = constructAxisfaultWithCustMsg(e, e.getErrorCode(),
					"getParameterPickList");
		} finally {
			if (service != null) {
				service.release();
			}
		}

		if (axisFault != null) {
			throw axisFault;
		}

		return response;
	}

	/**
	 * An error code of 0 falls back to the named default message key. Any other code is used as
	 * its decimal text, so 3001 becomes "3001". The reason is looked up in the ErrorMessages
	 * resource using that code and the exception's localized message, then set on the fault built
	 * by the inherited constructAxisFault.
	 */
	private AxisFault constructAxisfaultWithCustMsg(Exception e, int errCode,
			String methodName) {
		String errorCode = "ERRMSG_FAILED_GET_JAVA_REPORT_PARAMETERS";
		if (errCode != 0) {
			errorCode = String.valueOf(errCode);
		}

		String reason = MessageBean.getMessage(
				"com.obvivio.reportcast.resources.ErrorMessages",
				Utility.createErrorObj(errorCode, e.getLocalizedMessage(), null));

		AxisFault axisFault = constructAxisFault(e, methodName);
		axisFault.setFaultReason(reason);

		return axisFault;
	}

	/**
	 * Returns the first definition whose name matches parameterName ignoring case, or null if none
	 * matches. A null parameterName never matches. Every definition must have a non-null name,
	 * because getName() is dereferenced directly.
	 */
	private static ParameterDefinition getChangedParameterDefinition(
			ParameterDefinition[] reportPDs, String parameterName) {
		int count = reportPDs.length;
		ParameterDefinition parameterDefinition = null;
		for (int i = 0; i < count; i++) {
			if (reportPDs[i].getName().equalsIgnoreCase(parameterName)) {
				parameterDefinition = reportPDs[i];
				break;
			}
		}
		return parameterDefinition;
	}

}

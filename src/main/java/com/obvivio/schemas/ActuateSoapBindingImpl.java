/*
 * Serves the SOAP port by turning each incoming request object into work for one of several
 * engines, each reached through a context object held per thread or per session. Folder items,
 * parameter pick lists and report parameters go to a web-service context, which initializes the
 * request and then executes it. The four updated-objects entry points walk the request's Operation
 * array in order. For each operation they pick a processor by target type or operator name, and
 * every processor fills one shared GetUpdatedObjectsResponse. Each entry point starts a timer
 * keyed by the SoapRequestID header, and in each path the context is initialized with the request
 * before operation counts are set or processors run.
 */
package com.obvivio.schemas;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.da.context.DAContext;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.soapengine.processor.DAProcessorFactory;
import com.obvivio.da.soapengine.processor.IDAComponentProcessor;
import com.obvivio.erni.context.ERNIServerContext;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.soapengine.processor.ERNIProcessorFactory;
import com.obvivio.erni.soapengine.processor.IERNIComponentProcessor;
import com.obvivio.infoapp.InfoAppException;
import com.obvivio.infoapp.context.IContext;
import com.obvivio.infoapp.context.InfoAppThreadLocal;
import com.obvivio.infoapp.soapengine.processor.IProcessor;
import com.obvivio.infoapp.soapengine.processor.ProcessorFactory;
import com.obvivio.iportal.license.LicenseManager;
import com.obvivio.iportal.webservice.context.IWSContext;
import com.obvivio.iportal.webservice.context.WSThreadLocal;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.context.IVThreadLocal;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.processor.IComponentProcessor;
import com.obvivio.iv.soapengine.processor.IVProcessorFactory;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.mashboard.actionhandler.DashboardActionUtil;
import com.obvivio.mashboard.context.DashboardServerContext;
import com.obvivio.mashboard.context.DashboardThreadLocal;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.soapengine.processor.DashboardProcessorFactory;
import com.obvivio.mashboard.soapengine.processor.IDashboardComponentProcessor;
import com.obvivio.reportapi.engine.JremUtil;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import net.sf.json.JSONObject;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.eclipse.birt.report.resource.BirtResources;
import org.eclipse.birt.report.service.BirtViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;

/**
 *
 * This class provides default implementations for all operations defined in the
 * API interface
 *
 */

public class ActuateSoapBindingImpl implements com.obvivio.schemas.ActuateSoapPort {
	/**
	 * Static and shared by all instances, used for the timers and the SoapRequestID warning; the
	 * IV, InfoApp and DA fault handlers log through a separate logger named after the runtime
	 * class.
	 */
	private static Logger logger = Logger.getLogger("ActuateSoapBindingImpl");

	public com.obvivio.schemas.PingResponse ping(com.obvivio.schemas.Ping pingRequest) {
		return null;
	}

	@Override
	public com.obvivio.schemas.GetUserPreferenceResponse getUserPreference(GetUserPreference request)
			throws RemoteException {
		return null;
	}

	@Override
	public com.obvivio.schemas.SetUserPreferenceResponse setUserPreference(SetUserPreference request)
			throws RemoteException {
		return null;
	}

	public com.obvivio.schemas.LoginResponse login(com.obvivio.schemas.Login login) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.SystemLoginResponse systemLogin(com.obvivio.schemas.SystemLogin systemLogin) {
		return null;
	}

	public com.obvivio.schemas.CloseInfoObjectResponse closeInfoObject(
			com.obvivio.schemas.CloseInfoObject closeInfoObject) {
		return null;
	}

	public com.obvivio.schemas.CreateDatabaseConnectionResponse createDatabaseConnection(
			com.obvivio.schemas.CreateDatabaseConnection createDatabaseConnection) {
		return null;
	}

	public com.obvivio.schemas.DeleteDatabaseConnectionResponse deleteDatabaseConnection(
			com.obvivio.schemas.DeleteDatabaseConnection deleteDatabaseConnection) {
		return null;
	}

	public com.obvivio.schemas.ExecuteQueryResponse executeQuery(com.obvivio.schemas.ExecuteQuery executeQuery) {
		return null;
	}

	public com.obvivio.schemas.FetchInfoObjectDataResponse fetchInfoObjectData(
			FetchInfoObjectData fetchInfoObjectData) {
		return null;
	}

	public com.obvivio.schemas.GetConnectionPropertiesResponse getConnectionProperties(
			com.obvivio.schemas.GetConnectionProperties getConnectionProperties) {
		return null;
	}

	public com.obvivio.schemas.GetFolderItemsResponse getFolderItems(com.obvivio.schemas.GetFolderItems getFolderItems)
			throws java.rmi.RemoteException {
		// The thread's web-service context receives the request first and then executes it; the
		// result is cast to this operation's response type, so a context that produces another
		// type fails here with ClassCastException.
		IWSContext context = WSThreadLocal.getContext();
		context.initialize(getFolderItems);
		return (GetFolderItemsResponse) context.execute();
	}

	public com.obvivio.schemas.GetParameterPickListResponse getParameterPickList(
			com.obvivio.schemas.GetParameterPickList getParameterPickList) throws java.rmi.RemoteException {
		// Same initialize-then-execute sequence on the thread's web-service context, with the
		// result cast to the pick-list response type.
		IWSContext context = WSThreadLocal.getContext();
		context.initialize(getParameterPickList);
		return (GetParameterPickListResponse) context.execute();
	}

	public com.obvivio.schemas.GetReportParametersResponse getReportParameters(
			com.obvivio.schemas.GetReportParameters getReportParameters) throws java.rmi.RemoteException {
		// Same sequence again; the context decides what to run from the request object it was
		// initialized with.
		IWSContext context = WSThreadLocal.getContext();
		context.initialize(getReportParameters);
		return (GetReportParametersResponse) context.execute();
	}

	public com.obvivio.schemas.UploadFileResponse uploadFile(com.obvivio.schemas.UploadFile uploadFile) {
		return null;
	}

	public com.obvivio.schemas.ProcessSAMLLogoutMessageResponse processSAMLLogoutMessage(
			com.obvivio.schemas.ProcessSAMLLogoutMessage req) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.SaveSearchResponse saveSearch(com.obvivio.schemas.SaveSearch req) {
		return null;
	}

	public com.obvivio.schemas.ExportParameterDefinitionsToFileResponse exportParameterDefinitionsToFile(
			com.obvivio.schemas.ExportParameterDefinitionsToFile req) {
		return null;
	}

	public com.obvivio.schemas.GetSavedSearchResponse getSavedSearch(com.obvivio.schemas.GetSavedSearch req) {
		return null;
	}

	public com.obvivio.schemas.DeleteIOCacheResponse deleteIOCache(com.obvivio.schemas.DeleteIOCache req) {
		return null;
	}

	public com.obvivio.schemas.GetSyncJobInfoResponse getSyncJobInfo(com.obvivio.schemas.GetSyncJobInfo req) {
		return null;
	}

	public com.obvivio.schemas.GetDatabaseConnectionParametersResponse getDatabaseConnectionParameters(
			com.obvivio.schemas.GetDatabaseConnectionParameters req) {
		return null;
	}

	public com.obvivio.schemas.SaveTransientReportResponse saveTransientReport(
			com.obvivio.schemas.SaveTransientReport req) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.CubeExtractionResponse cubeExtraction(com.obvivio.schemas.CubeExtraction req) {
		return null;
	}

	/**
	 * Runs IV engine operations, unless the first operation asks for a screen, in which case the
	 * whole request goes to the InfoApp processors instead.
	 */
	public com.obvivio.schemas.GetUpdatedObjectsResponse getIVUpdatedObjects(
			com.obvivio.schemas.GetUpdatedObjects getUpdatedObjects) throws java.rmi.RemoteException {
		// The request ID is null when no SoapRequestID header is present; it is still passed to
		// both timer calls, which are paired by the returned id.
		String soapRequestID = getSoapRequestID();
		String timer = "GetIVUpdatedObjects";
		long id = JremUtil.startTimer(logger, timer, soapRequestID);

		// screen requests are served by the InfoApp processors
		Operation[] operations = getUpdatedObjects.getOperation();
		// Routing is decided by the first operation alone: if its operator is getscreen in any
		// letter case, the whole request, including any later operations, goes to
		// processInfoAppRequest and none of the IV steps below run.
		if (operations != null && operations.length > 0) {
			if ("getscreen".equalsIgnoreCase(operations[0].getOperator())) {
				return processInfoAppRequest(getUpdatedObjects);
			}
		}

		// One response object collects the output of every operation processed below and is
		// returned as is, even when no processor was found.
		GetUpdatedObjectsResponse resp = new GetUpdatedObjectsResponse();
		try {
			IIVContext context = IVThreadLocal.getContext();
			context.initialize(getUpdatedObjects);

			// The JSAPI license check runs only for the IVContext implementation; any other
			// IIVContext implementation skips it.
			if (context instanceof IVContext) {
				checkJSAPILicense(context.getRequest());
			}

			operations = getUpdatedObjects.getOperation();
			IComponentProcessor processor = null;
			if (operations != null) {
				// The count is set once before the loop from the full array length, whether or not
				// each operation later finds a processor.
				context.setOperationCount(operations.length);
				for (int i = 0; i < operations.length; i++) {
					// A processor is looked up for every operation from the string form of its
					// target type; when the factory returns null the operation is not processed,
					// though its gadgetId and file settings below are still applied to the
					// context.
					processor = IVProcessorFactory.getInstance()
							.createProcessor(operations[i].getTarget().getType().toString());
					String gadgetId = IVParameterAccessor.getSoapOperand(operations[i].getOprand(), "gadgetId");
					JSONObject json = null;
					if ("GetBookmarks".equalsIgnoreCase(operations[i].getOperator())
							|| "GetParameters".equalsIgnoreCase(operations[i].getOperator())) {
						// For these two operators the operation's JSON payload must carry fileName
						// and connectionHandle; JSONObject.getString throws JSONException if
						// either key is absent, and that exception is not an IVExecutionException.
						json = JSONObject.fromObject(operations[i].getData().getJson());
						// The name is lower-cased and searched for rptdocument after its first
						// character: "Sales.rptdocument" gives index 6, so it is stored as the
						// document name; "sales.rptdesign" gives -1, so it becomes the design name
						// and the document name is set to the wildcard *.rptdocument.
						if (json.getString("fileName").toLowerCase().indexOf("rptdocument") > 0) {
							context.setReportDocumentName(json.getString("fileName"));
						} else {
							context.setReportDesignName(json.getString("fileName"));
							context.setReportDocumentName("*.rptdocument");
						}
						context.setConnectionHandle(json.getString("connectionHandle"));
					}
					// Only a non-null gadgetId operand is written to the context; an operation
					// without one does not clear the value set by an earlier operation of the same
					// request.
					if (gadgetId != null) {
						context.setGadgetId(gadgetId);
					}
					if (processor != null) {
						// Every processor writes into the same resp. In enterprise mode a true
						// return ends the request at once and later operations are not processed;
						// outside enterprise mode the return value has no effect on the loop.
						boolean processFinish = processor.process(context, operations[i], getUpdatedObjects, resp);
						if (context.isEnterpriseMode() && processFinish) {
							return resp;
						}
					}
				}
			}
		} catch (IVExecutionException ex) {
			// This local logger, named after the runtime class, shadows the static field only
			// inside the catch block.
			Logger logger = Logger.getLogger(this.getClass().getName());
			logger.log(java.util.logging.Level.SEVERE, ex.getMessage(), ex);

			// Only one level of cause is unwrapped, so the fault reflects the direct cause of the
			// IVExecutionException, or that exception itself when it has no cause.
			Throwable e = ex;
			if (e.getCause() != null) {
				e = e.getCause();
			}
			// AxisFault.makeFault takes an Exception, hence the type test and the cast.
			if (e instanceof Exception) {
				AxisFault ae = AxisFault.makeFault((Exception) e);
				// The fault takes the cause's stack trace, and its frames are joined into the
				// fault detail with <BR> after each one; for example, two frames A and B give
				// "A<BR>B<BR>".
				ae.setStackTrace(e.getStackTrace());
				StackTraceElement stacks[] = ae.getStackTrace();
				StringBuffer sb = new StringBuffer();
				if (stacks != null) {
					for (StackTraceElement stack : stacks) {
						sb.append(stack.toString());
						sb.append("<BR>");
					}
				}
				ae.setFaultDetailString(sb.toString());

				String msg = e.getLocalizedMessage();
				// A null, blank or whitespace-only localized message leaves the fault string that
				// makeFault derived from the exception.
				if (msg != null && msg.trim().length() > 0) {
					ae.setFaultString(msg);
				}

				// The servlet response is taken from the current Axis message context, and the
				// HTTP response is marked with SoapFault: true before the fault is thrown.
				MessageContext messageContext = MessageContext.getCurrentContext();
				HttpServletResponse response = (HttpServletResponse) messageContext
						.getProperty("transport.http.servletResponse");
				response.setHeader("SoapFault", "true");
				throw ae;
			}
		}finally{
			// The finally block ends the timer on every exit from the try: a normal return, the
			// enterprise-mode early return and a thrown fault.
			JremUtil.endTimer(logger, timer, soapRequestID, id);
		}

		return resp;
	}

	/**
	 * Runs every operation of the request through a Screen processor from the InfoApp factory,
	 * whatever each operation's target type is, and collects all output in one response.
	 */
	private com.obvivio.schemas.GetUpdatedObjectsResponse processInfoAppRequest(GetUpdatedObjects request)
			throws RemoteException {
		IProcessor processor = null;
		GetUpdatedObjectsResponse response = new GetUpdatedObjectsResponse();
		try {
			// The InfoApp context comes from its own thread-local holder and is initialized with
			// the same GetUpdatedObjects request the IV path received.
			IContext context = InfoAppThreadLocal.getContext();
			context.initialize(request);
			Operation[] operations = request.getOperation();
			if (operations != null) {
				context.setOperationCount(operations.length);
				for (int i = 0; i < operations.length; i++) {
					// A fresh Screen processor is created for each operation; its process result
					// is not consulted, so every operation runs.
					processor = ProcessorFactory.getInstance().createProcessor("Screen");
					if (processor != null) {
						processor.process(context, operations[i], request, response);
					}
				}
			}
		} catch (InfoAppException ex) {
			Logger logger = Logger.getLogger(this.getClass().getName());
			logger.log(java.util.logging.Level.SEVERE, ex.getMessage(), ex);

			// Same fault translation as the IV path: one cause level unwrapped, stack frames
			// joined with <BR> as the detail, a non-blank localized message as the fault string,
			// and the SoapFault header set before the throw.
			Throwable e = ex;
			if (e.getCause() != null) {
				e = e.getCause();
			}
			if (e instanceof Exception) {
				AxisFault ae = AxisFault.makeFault((Exception) e);
				ae.setStackTrace(e.getStackTrace());
				StackTraceElement stacks[] = ae.getStackTrace();
				StringBuffer sb = new StringBuffer();
				if (stacks != null) {
					for (StackTraceElement stack : stacks) {
						sb.append(stack.toString());
						sb.append("<BR>");
					}
				}
				ae.setFaultDetailString(sb.toString());

				String msg = e.getLocalizedMessage();
				if (msg != null && msg.trim().length() > 0) {
					ae.setFaultString(msg);
				}

				MessageContext messageContext = MessageContext.getCurrentContext();
				HttpServletResponse resp = (HttpServletResponse) messageContext
						.getProperty("transport.http.servletResponse");
				resp.setHeader("SoapFault", "true");
				throw ae;
			}
		}

		return response;
	}

	public com.obvivio.schemas.GetNoticeJobDetailsResponse getNoticeJobDetails(
			com.obvivio.schemas.GetNoticeJobDetails req) {
		return null;
	}

	public com.obvivio.schemas.AdministrateResponse administrate(com.obvivio.schemas.Administrate req) {
		return null;
	}

	public com.obvivio.schemas.GetJobDetailsResponse getJobDetails(com.obvivio.schemas.GetJobDetails req) {
		return null;
	}

	@Override
	public GetLicenseTermsResponse getLicenseTerms(GetLicenseTerms req) throws RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetSAMLAuthnRequestResponse getSAMLAuthnRequest(
			com.obvivio.schemas.GetSAMLAuthnRequest req) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.DownloadTransientFileResponse downloadTransientFile(
			com.obvivio.schemas.DownloadTransientFile req) {
		return null;
	}

	public com.obvivio.schemas.GetCounterValuesResponse getCounterValues(
			com.obvivio.schemas.GetCounterValues getCounterValues) {
		return null;
	}

	public com.obvivio.schemas.ResetCountersResponse resetCounters(com.obvivio.schemas.ResetCounters resetCounters) {
		return null;
	}

	public com.obvivio.schemas.GetSPMetadataResponse getSPMetadata(com.obvivio.schemas.GetSPMetadata getSPMetadata)
			throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.SetUserExtendedPropertiesResponse setUserExtendedProperties(
			com.obvivio.schemas.SetUserExtendedProperties setUserExtendedProperties) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetUserExtendedPropertiesResponse getUserExtendedProperties(
			com.obvivio.schemas.GetUserExtendedProperties getUserExtendedProperties) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetCapabilityCategoriesResponse getCapabilityCategories(
			com.obvivio.schemas.GetCapabilityCategories getCapabilityCategories) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GrantUserGroupCapabilitiesResponse grantUserGroupCapabilities(
			com.obvivio.schemas.GrantUserGroupCapabilities grantUserGroupCapabilities) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.RevokeUserGroupCapabilitiesResponse revokeUserGroupCapabilities(
			com.obvivio.schemas.RevokeUserGroupCapabilities revokeUserGroupCapabilities)
			throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetCapabilitiesResponse getCapabilities(
			com.obvivio.schemas.GetCapabilities getCapabilities) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetCapabilitiesByCategoryResponse getCapabilitiesByCategory(
			com.obvivio.schemas.GetCapabilitiesByCategory getCapabilitiesByCategory) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GrantUserGroupProductAccessResponse grantUserGroupProductAccess(
			com.obvivio.schemas.GrantUserGroupProductAccess grantUserGroupProductAccess)
			throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.RevokeUserGroupProductAccessResponse revokeUserGroupProductAccess(
			com.obvivio.schemas.RevokeUserGroupProductAccess revokeUserGroupProductAccess)
			throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetUserGroupProductAccessResponse getUserGroupProductAccess(
			com.obvivio.schemas.GetUserGroupProductAccess getUserGroupProductAccess) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.SetUserGroupExtendedPropertiesResponse setUserGroupExtendedProperties(
			com.obvivio.schemas.SetUserGroupExtendedProperties setUserGroupExtendedProperties)
			throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetUserGroupExtendedPropertiesResponse getUserGroupExtendedProperties(
			com.obvivio.schemas.GetUserGroupExtendedProperties getUserGroupExtendedProperties)
			throws java.rmi.RemoteException {
		return null;
	}

	@Override
	public com.obvivio.schemas.SelectUserGroupsResponse selectUserGroups(
			com.obvivio.schemas.SelectUserGroups selectUserGroups) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetServerResourceGroupConfigurationResponse getServerResourceGroupConfiguration(
			com.obvivio.schemas.GetServerResourceGroupConfiguration getServerResourceGroupConfiguration)
			throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.CancelRequestResponse cancelRequest(
			com.obvivio.schemas.CancelRequest cancelRequest) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.CancelRequestsResponse cancelRequests(
			com.obvivio.schemas.CancelRequests cancelRequests) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetSAMLLogoutRequestResponse getSAMLLogoutRequest(
			com.obvivio.schemas.GetSAMLLogoutRequest request) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetUserLoadingStatusResponse getUserLoadingStatus(
			com.obvivio.schemas.GetUserLoadingStatus getUserLoadingStatus) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.VerifyAuthIDResponse verifyAuthID(
			com.obvivio.schemas.VerifyAuthID verifyAuthID) throws org.apache.axis.AxisFault {
		return null;
	}

	public com.obvivio.schemas.GetSystemVolumeNamesResponse getSystemVolumeNames(
			com.obvivio.schemas.GetSystemVolumeNames getSystemVolumeNames) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetVolumePropertiesResponse getVolumeProperties(
			com.obvivio.schemas.GetVolumeProperties getVolumeProperties) {
		return null;
	}

	public com.obvivio.schemas.GetPageCountResponse getPageCount(
			com.obvivio.schemas.GetPageCount getPageCount) {
		return null;
	}

	public com.obvivio.schemas.GetPageNumberResponse getPageNumber(
			com.obvivio.schemas.GetPageNumber getPageNumber) {
		return null;
	}

	public com.obvivio.schemas.GetMetaDataResponse getMetaData(
			com.obvivio.schemas.GetMetaData getMetaData) {
		return null;
	}

	/**
	 * Serves ERNI engine operations. Its context comes from ERNISessionInfo rather than a
	 * thread-local holder, and AxisFaults are built directly instead of by translating engine
	 * exceptions.
	 */
	public com.obvivio.schemas.GetUpdatedObjectsResponse getUpdatedObjects(
			com.obvivio.schemas.GetUpdatedObjects getUpdatedObjects) throws java.rmi.RemoteException {

		String soapRequestID = getSoapRequestID();
		String timer = "GetUpdatedObjects";
		long id = JremUtil.startTimer(logger, timer, soapRequestID);

		IERNIContext context = ERNISessionInfo.getContext();
		context.initialize(getUpdatedObjects);

		// An exception recorded on the context by initialize stops the whole request before any
		// operation runs; the fault code is a QName made from a fixed method label, and the fault
		// string is that exception's localized message.
		if (context.getException() != null) {
			AxisFault fault = new AxisFault();
			fault.setFaultCode(new QName("BirtSoapBindingImpl.getUpdatedObjects( )"));
			fault.setFaultString(context.getException().getLocalizedMessage());
			throw fault;
		}

		ERNIProcessorFactory factory = ERNIProcessorFactory.getInstance();

		GetUpdatedObjectsResponse resp = new GetUpdatedObjectsResponse();
		Operation[] operations = getUpdatedObjects.getOperation();
		IERNIComponentProcessor cp = null;

		// Operations run in array order, each with a processor keyed by its target type's value. A
		// missing processor fails the request with the localized NO_HANDLER_FOR_TARGET message
		// that names the target, and no later operation is processed.
		for (Operation operation : operations) {
			cp = factory.createProcessor(operation.getTarget().getType().getValue());

			if (cp == null) {
				AxisFault fault = new AxisFault();
				fault.setFaultCode(new QName("BirtSoapBindingImpl.getUpdatedObjects( )"));
				String msg = BirtResources.getFormattedString("birt.viewer.soapBindingException.NO_HANDLER_FOR_TARGET", //$NON-NLS-1$
						new Object[] { operation.getTarget() });
				fault.setFaultString(msg);
				throw fault;
			}

			String opName = operation.getOperator();

			// these operations also need an IV context alongside the ERNI one
			if ("BindDataMart".equalsIgnoreCase(opName) || "BindIO".equalsIgnoreCase(opName)
					|| "GetDatasets".equalsIgnoreCase(opName)
					|| "ReorderDataset".equalsIgnoreCase(opName)
					|| "GetDesignState".equalsIgnoreCase(opName)
					|| "QueryDataMartFileList".equalsIgnoreCase(opName)
					|| "QueryDataMartFileMetadata".equalsIgnoreCase(opName)
					|| "GetDataMartsMetadata".equalsIgnoreCase(opName)
					|| "GetDataToBind".equalsIgnoreCase(opName) || "Undo".equalsIgnoreCase(opName)
					|| "Redo".equalsIgnoreCase(opName)

					|| "GetDatasetSelector".equalsIgnoreCase(opName)
					|| "GetCrosstab".equalsIgnoreCase(opName)
					|| "DataMartMoreValuesFilter".equalsIgnoreCase(opName)
					|| "DataSourceMoreValuesFilter".equalsIgnoreCase(opName)
					|| "ValidateFilterExpression".equalsIgnoreCase(opName)
					|| "ApplyCrosstabBuilder".equalsIgnoreCase(opName)

					|| "GetTableBuilder".equalsIgnoreCase(opName) 
					|| "ApplyTableBuilder".equalsIgnoreCase(opName)) {
				
				// A new IV context is built for each matching operation with an operation count of
				// 1. With an ERNIServerContext it is a server context initialized from the request
				// alone; otherwise the repository proxy's portal session is first set on the
				// servlet request as __portalSession, and a portal IVContext is initialized with a
				// new viewer design handle.
				IIVContext ivContext = null;
				try{
					if(context instanceof ERNIServerContext){
						ivContext = new IVServerContext(context.getRequest(), context.getResponse());
						ivContext.setOperationCount(1);
						ivContext.initialize(getUpdatedObjects);
					}else{
						context.getRequest().setAttribute("__portalSession", ERNISessionInfo.getRepositoryProxy().getiPortalSession());
						ivContext = new IVContext(context.getRequest(), context.getResponse());
						ivContext.setOperationCount(1);
						ivContext.initialize(getUpdatedObjects, new BirtViewerReportDesignHandle("rptDesignObject", ""));
					}
				}catch(Exception e){
					// Any failure while building the IV context is logged at SEVERE and rethrown
					// as an AxisFault made from that exception.
					logger.log(java.util.logging.Level.SEVERE, e.getMessage(), e);
					throw AxisFault.makeFault(e);
				}
				// The IV context is handed to ERNISessionInfo before the ERNI processor runs the
				// operation.
				ERNISessionInfo.setIVContext(ivContext);
			}
			cp.process(context, operation, resp);
		}

		// After all operations, a transient document connection handle and a transient document
		// name left on the context are copied onto the response; a null value is skipped.
		if (context.getTransientDocConnHandle() != null) {
			resp.setConnectionHandle(context.getTransientDocConnHandle());
		}

		if (context.getTransientDocName() != null) {
			resp.setTransientDocument(context.getTransientDocName());
		}
		
		JremUtil.endTimer(logger, timer, soapRequestID, id);
		return resp;
	}

	public com.obvivio.schemas.SubmitJobResponse submitJob(
			com.obvivio.schemas.SubmitJob submitJob) {
		return null;
	}

	public com.obvivio.schemas.GetTOCResponse getTOC(
			com.obvivio.schemas.GetTOC getTOC) {
		return null;
	}

	public com.obvivio.schemas.GetStyleSheetResponse getStyleSheet(
			com.obvivio.schemas.GetStyleSheet getStyleSheet) {
		return null;
	}

	public com.obvivio.schemas.SelectJobSchedulesResponse selectJobSchedules(
			com.obvivio.schemas.SelectJobSchedules selectJobSchedules) {
		return null;
	}

	public com.obvivio.schemas.SelectPageResponse selectPage(
			com.obvivio.schemas.SelectPage selectPage) {
		return null;
	}

	public com.obvivio.schemas.OpenInfoObjectResponse openInfoObject(
			com.obvivio.schemas.OpenInfoObject openInfoObject) {
		return null;
	}

	public com.obvivio.schemas.GetUserPrinterOptionsResponse getUserPrinterOptions(
			com.obvivio.schemas.GetUserPrinterOptions getUserPrinterOptions) {
		return null;
	}

	public com.obvivio.schemas.GetInfoObjectResponse getInfoObject(
			com.obvivio.schemas.GetInfoObject getInfoObject) {
		return null;
	}

	public com.obvivio.schemas.GetDynamicDataResponse getDynamicData(
			com.obvivio.schemas.GetDynamicData getDynamicData) {
		return null;
	}

	public com.obvivio.schemas.GetStaticDataResponse getStaticData(
			com.obvivio.schemas.GetStaticData getStaticData) {
		return null;
	}

	public com.obvivio.schemas.SelectFileTypesResponse selectFileTypes(
			com.obvivio.schemas.SelectFileTypes selectFileTypes) {
		return null;
	}

	public com.obvivio.schemas.GetQueryResponse getQuery(
			com.obvivio.schemas.GetQuery getQuery) {
		return null;
	}

	public com.obvivio.schemas.PrintReportResponse printReport(com.obvivio.schemas.PrintReport printReport) {
		return null;
	}

	public com.obvivio.schemas.CallOpenSecurityLibraryResponse callOpenSecurityLibrary(
			com.obvivio.schemas.CallOpenSecurityLibrary call) {
		return null;
	}

	public com.obvivio.schemas.SearchReportResponse searchReport(
			com.obvivio.schemas.SearchReport search) {
		return null;
	}

	public com.obvivio.schemas.CancelJobResponse cancelJob(com.obvivio.schemas.CancelJob cancelJob) {
		return null;
	}

	public com.obvivio.schemas.SelectChannelsResponse selectChannels(
			com.obvivio.schemas.SelectChannels selectChannels) {
		return null;
	}

	public com.obvivio.schemas.SelectFilesResponse selectFiles(
			com.obvivio.schemas.SelectFiles selectFiles) {
		return null;
	}

	public com.obvivio.schemas.SelectJobNoticesResponse selectJobNotices(
			com.obvivio.schemas.SelectJobNotices selectJobNotices) {
		return null;
	}

	public com.obvivio.schemas.SelectJobsResponse selectJobs(
			com.obvivio.schemas.SelectJobs selectJobs) {
		return null;
	}

	public com.obvivio.schemas.ODBOTunnelResponse oDBOTunnel(
			com.obvivio.schemas.ODBOTunnel oDBOTunnel) {
		return null;
	}

	public com.obvivio.schemas.SelectUsersResponse selectUsers(
			com.obvivio.schemas.SelectUsers selectUsers) {
		return null;
	}

	public com.obvivio.schemas.GetChannelACLResponse getChannelACL(com.obvivio.schemas.GetChannelACL getChannelACL) {
		return null;
	}

	public com.obvivio.schemas.GetFileACLResponse getFileACL(com.obvivio.schemas.GetFileACL getFileACL) {
		return null;
	}

	public com.obvivio.schemas.GetFileCreationACLResponse getFileCreationACL(
			com.obvivio.schemas.GetFileCreationACL getFileCreationACL) {
		return null;
	}

	public com.obvivio.schemas.DataExtractionResponse dataExtraction(
			com.obvivio.schemas.DataExtraction dataExtraction) {
		return null;
	}

	public com.obvivio.schemas.GetDocumentConversionOptionsResponse getDocumentConversionOptions(
			com.obvivio.schemas.GetDocumentConversionOptions getDocumentConversionOptions) {
		return null;
	}

	public com.obvivio.schemas.GetConnectionPropertyAssigneesResponse getConnectionPropertyAssignees(
			com.obvivio.schemas.GetConnectionPropertyAssignees getConnectionPropertyAssignees) {
		return null;
	}

	public com.obvivio.schemas.GetContentResponse getContent(
			com.obvivio.schemas.GetContent getContent) {
		return null;
	}

	public com.obvivio.schemas.GetSystemServerListResponse getSystemServerList(
			com.obvivio.schemas.GetSystemServerList getSystemServerList) {
		return null;
	}

	public com.obvivio.schemas.GetSystemMDSInfoResponse getSystemMDSInfo(
			com.obvivio.schemas.GetSystemMDSInfo getSystemMDSInfo) {
		return null;
	}

	public com.obvivio.schemas.GetSystemPrintersResponse getSystemPrinters(
			com.obvivio.schemas.GetSystemPrinters getSystemPrinters) {
		return null;
	}

	public com.obvivio.schemas.GetFactoryServiceInfoResponse getFactoryServiceInfo(
			com.obvivio.schemas.GetFactoryServiceInfo getFactoryServiceInfo) {
		return null;
	}

	public com.obvivio.schemas.GetFactoryServiceJobsResponse getFactoryServiceJobs(
			com.obvivio.schemas.GetFactoryServiceJobs getFactoryServiceJobs) {
		return null;
	}

	public com.obvivio.schemas.GetFormatsResponse getFormats(
			com.obvivio.schemas.GetFormats getFormats) {
		return null;
	}

	public com.obvivio.schemas.InstallAppResponse installApp(
			com.obvivio.schemas.InstallApp installApp) {
		return null;
	}

	public com.obvivio.schemas.GetDataExtractionFormatsResponse getDataExtractionFormats(
			com.obvivio.schemas.GetDataExtractionFormats getDataExtractionFormats) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.WaitForExecuteReportResponse waitForExecuteReport(
			com.obvivio.schemas.WaitForExecuteReport waitForExecuteReport)  {
		return null;
	}

	public com.obvivio.schemas.GetUserLicenseOptionsResponse getUserLicenseOptions(
			com.obvivio.schemas.GetUserLicenseOptions getUserLicenseOptions) {
		return null;
	}

	public com.obvivio.schemas.GetFileTypeParameterDefinitionsResponse getFileTypeParameterDefinitions(
			com.obvivio.schemas.GetFileTypeParameterDefinitions getFileTypeParameterDefinitions) {
		return null;
	}

	public com.obvivio.schemas.ExecuteReportResponse executeReport(
			com.obvivio.schemas.ExecuteReport executeReport) {
		return null;
	}

	public com.obvivio.schemas.GetEmbeddedComponentResponse getEmbeddedComponent(
			com.obvivio.schemas.GetEmbeddedComponent getEmbeddedComponent) {
		return null;
	}

	public com.obvivio.schemas.GetJavaReportEmbededComponentResponse getJavaReportEmbededComponent(
			com.obvivio.schemas.GetJavaReportEmbededComponent getJavaReportEmbededComponent) {
		return null;
	}

	public com.obvivio.schemas.GetJavaReportTOCResponse getJavaReportTOC(
			com.obvivio.schemas.GetJavaReportTOC getJavaReportTOC) {
		return null;
	}

	public com.obvivio.schemas.SelectJavaReportPageResponse selectJavaReportPage(
			com.obvivio.schemas.SelectJavaReportPage selectJavaReportPage) {
		return null;
	}

	public com.obvivio.schemas.ExecuteVolumeCommandResponse executeVolumeCommand(
			com.obvivio.schemas.ExecuteVolumeCommand executeVolumeCommand) {
		return null;
	}

	public com.obvivio.schemas.DownloadFileResponse downloadFile(
			com.obvivio.schemas.DownloadFile downloadFile) {
		return null;
	}

	public com.obvivio.schemas.GetCustomFormatResponse getCustomFormat(
			com.obvivio.schemas.GetCustomFormat getCustomFormat) {
		return null;
	}

	public com.obvivio.schemas.GetAllCounterValuesResponse getAllCounterValues(
			com.obvivio.schemas.GetAllCounterValues getAllCounterValues) {
		return null;
	}

	/**
	 * Runs DA operations against the thread's DA context. When the context is a DAContext it
	 * checks the data analyzer license first, then sends each operation to the DA processor for
	 * its target type.
	 */
	@Override
	public com.obvivio.schemas.GetUpdatedObjectsResponse getDAUpdatedObjects(
			com.obvivio.schemas.GetUpdatedObjects getUpdatedObjects) throws java.rmi.RemoteException {
		String soapRequestID = getSoapRequestID();
		String timer = "GetDAUpdatedObjects";
		long id = JremUtil.startTimer(logger, timer, soapRequestID);

		IDAContext context = null;
		IDAComponentProcessor processor = null;
		GetUpdatedObjectsResponse response = new GetUpdatedObjectsResponse();
		try {
			context = DAThreadLocal.getContext();
			context.initialize(getUpdatedObjects);
			// Only the DAContext implementation is license-checked; a failed check throws
			// DAExecutionException, which the handler below turns into a fault.
			if (context instanceof DAContext) {
				checkDALicense(context.getRequest());
			}
			Operation[] operations = getUpdatedObjects.getOperation();
			if (operations != null) {
				context.setOperationCount(operations.length);

				// Operations whose target type has no DA processor are skipped; the others write
				// into the one response in array order.
				for (int i = 0; i < operations.length; i++) {
					processor = DAProcessorFactory.getInstance()
							.createProcessor(operations[i].getTarget().getType().toString());
					if (processor != null) {
						processor.process(context, operations[i], response);
					}
				}
			}
		} catch (DAExecutionException ex) {
			Logger logger = Logger.getLogger(this.getClass().getName());
			logger.log(java.util.logging.Level.SEVERE, ex.getMessage(), ex);

			// Unlike the IV path, the cause chain is followed to its deepest exception: A wrapping
			// B wrapping C reports C's message. The fault carries no stack-frame detail string.
			Throwable e = ex;
			while (e.getCause() != null) {
				e = e.getCause();
			}
			if (e instanceof Exception) {
				AxisFault ae = AxisFault.makeFault((Exception) e);
				String msg = e.getLocalizedMessage();
				if (msg != null && msg.trim().length() > 0) {
					ae.setFaultString(msg);
				}

				MessageContext messageContext = MessageContext.getCurrentContext();
				HttpServletResponse res = (HttpServletResponse) messageContext
						.getProperty("transport.http.servletResponse");
				res.setHeader("SoapFault", "true");
				throw ae;
			}
		}

		JremUtil.endTimer(logger, timer, soapRequestID, id);
		return response;
	}

	/**
	 * Dispatches dashboard operations. The listed operators go to the IV engine through a
	 * per-operation IV context and a DashboardDelegate processor, and all others go to the
	 * dashboard Engine processor; both kinds write into one response.
	 */
	@Override
	public com.obvivio.schemas.GetUpdatedObjectsResponse getDashboardUpdatedObjects(
			com.obvivio.schemas.GetUpdatedObjects getUpdatedObjects) throws java.rmi.RemoteException {
		String soapRequestID = getSoapRequestID();
		String timer = "GetDashboardUpdatedObjects";
		long id = JremUtil.startTimer(logger, timer, soapRequestID);

		IDashboardContext context = null;
		IDashboardComponentProcessor processor = null;
		GetUpdatedObjectsResponse response = new GetUpdatedObjectsResponse();
		try {
			context = DashboardThreadLocal.getContext();
			context.initialize(getUpdatedObjects);
			Operation[] operations = getUpdatedObjects.getOperation();
			// Set when any operation is StartUp; the start-up client-side info is then added once,
			// after every operation has run.
			boolean isStartUp = false;
			if (operations != null) {
				for (int i = 0; i < operations.length; i++) {
					
					// NewGadgetBuilder and NewSelectorBuilder operators are skipped before any
					// other check and add nothing to the response.
					if("NewGadgetBuilder".equalsIgnoreCase(operations[i].getOperator()) 
							|| "NewSelectorBuilder".equalsIgnoreCase(operations[i].getOperator())) {
						continue;
					}
					
					if("StartUp".equalsIgnoreCase(operations[i].getOperator())){
						isStartUp = true;
					}
					
					IIVContext ivContext = null;
					// CopyTab and DeleteTab go to the IV engine only when the dashboard context
					// already holds an IV session id; with a null id they fall through to the
					// dashboard Engine processor.
					String ivSessionId = context.getIVSessionId();
					// these operations are delegated to the IV engine, the rest go to the dashboard engine
					if("ExecuteDashboard".equalsIgnoreCase(operations[i].getOperator()) 
							|| "NewGadgetBuilder".equalsIgnoreCase(operations[i].getOperator()) 
							|| "NewReportletGadget".equalsIgnoreCase(operations[i].getOperator())
							|| "NewParameterGadget".equalsIgnoreCase(operations[i].getOperator()) 
							|| "EditReportletGadget".equalsIgnoreCase(operations[i].getOperator())
							|| "AddGadget".equalsIgnoreCase(operations[i].getOperator()) 
							|| ("CopyTab".equalsIgnoreCase(operations[i].getOperator()) && ivSessionId != null)
							|| "ClearAllSelections".equalsIgnoreCase(operations[i].getOperator())
							|| ("DeleteTab".equalsIgnoreCase(operations[i].getOperator()) && ivSessionId != null)
							|| "AddSharedGadget".equalsIgnoreCase(operations[i].getOperator())
							|| "DeleteGadget".equalsIgnoreCase(operations[i].getOperator()) 
							|| "ResizeGadget".equalsIgnoreCase(operations[i].getOperator())
							|| "ResizeColumns".equalsIgnoreCase(operations[i].getOperator())
							|| "ResizeTab".equalsIgnoreCase(operations[i].getOperator())
							|| "ChangeLayout".equalsIgnoreCase(operations[i].getOperator()) 
							|| "MoveGadget".equalsIgnoreCase(operations[i].getOperator())
							|| "SyncDataMartMetaData".equalsIgnoreCase(operations[i].getOperator())
							|| "ApplyDataManager".equalsIgnoreCase(operations[i].getOperator())
							|| "RemoveTable".equalsIgnoreCase(operations[i].getOperator())
							|| "RemoveSummaryTable".equalsIgnoreCase(operations[i].getOperator())
							|| "RemoveFlashChart".equalsIgnoreCase(operations[i].getOperator())
							|| "RemoveFlashGadget".equalsIgnoreCase(operations[i].getOperator())
							|| "RemoveDataSelector".equalsIgnoreCase(operations[i].getOperator())
							|| "RemoveReportLibrary".equalsIgnoreCase(operations[i].getOperator())
							|| "RemoveCrosstab".equalsIgnoreCase(operations[i].getOperator())
							|| "ApplyFlashGadgetBuilder".equalsIgnoreCase(operations[i].getOperator())
							|| "ApplyTableBuilder".equalsIgnoreCase(operations[i].getOperator())
							|| "ApplySummaryTableBuilder".equalsIgnoreCase(operations[i].getOperator())
							|| "ApplyCrosstabBuilder".equalsIgnoreCase(operations[i].getOperator())
							|| "ApplySelectorBuilder".equalsIgnoreCase(operations[i].getOperator())
							|| "ApplyReportLibraryBuilder".equalsIgnoreCase(operations[i].getOperator())
							|| "ApplyGadgetRelationships".equalsIgnoreCase(operations[i].getOperator())
							|| "ApplyChartBuilder".equalsIgnoreCase(operations[i].getOperator())
							|| "ApplyFlexComponentBuilder".equalsIgnoreCase(operations[i].getOperator())
							|| "RemoveFlexComponent".equalsIgnoreCase(operations[i].getOperator())
							|| "ApplyApplyButtonBuilder".equalsIgnoreCase(operations[i].getOperator())
							|| "RemoveApplyButton".equalsIgnoreCase(operations[i].getOperator())) {
						// With a DashboardServerContext the IV context is a server context
						// initialized from the request alone; otherwise it is a portal IVContext
						// initialized with the report viewer design handle held by the dashboard
						// bean. Its operation count is set to 1 because only this one operation is
						// passed on.
						try{
							if(context instanceof DashboardServerContext) {
								ivContext = new IVServerContext(context.getRequest(), context.getResponse());
								ivContext.initialize(getUpdatedObjects);
							}else{
								IViewerReportDesignHandle handle = context.getDashboardBean().getReportViewerDesignHandle();
								ivContext = new IVContext(context.getRequest(), context.getResponse());
								ivContext.initialize(getUpdatedObjects, handle);
							}
							ivContext.setOperationCount(1);
							IComponentProcessor ivProcessor = IVProcessorFactory.getInstance().createProcessor("DashboardDelegate");
							if (ivProcessor != null) {
								ivProcessor.process(ivContext, operations[i], getUpdatedObjects, response);
							}
						}catch (IVExecutionException ex) {
							// An IV failure is unwrapped to its deepest cause and rethrown; if
							// that cause is an Exception, the handlers below turn it into an
							// AxisFault through DashboardExecutionException.createAxisFault.
							Throwable e = ex;
							while (e.getCause() != null) {
								e = e.getCause();
							}
							throw e;
						}
					} else {
						// Every operation not delegated goes to the Engine processor, which is
						// looked up again for each operation.
						processor = DashboardProcessorFactory.getInstance()
								.createProcessor("Engine");
						if (processor != null) {
							processor.process(context, operations[i], response);
						}
					}
				}
			}
			
			if(isStartUp){
				DashboardActionUtil.addStartupClientSideInfo(context, response);
			}
			
		} catch (DashboardExecutionException ex) {
			// DashboardExecutionException and any other Exception are both converted by the same
			// createAxisFault helper.
			throw DashboardExecutionException.createAxisFault(ex);
		} catch(Exception ex) {
			throw DashboardExecutionException.createAxisFault(ex);
		} catch(Throwable th) {
			
		} finally {
			// The timer is ended in finally, so it is closed whether the call returns or throws.
			JremUtil.endTimer(logger, timer, soapRequestID, id);
		}

		return response;
	}

	/**
	 * Reads the caller's request ID from the SOAP header of the current Axis request message.
	 * Returns null when there is no message context, no request message, or no header child named
	 * SoapRequestID in any letter case.
	 */
	private String getSoapRequestID() {
		String calleeID = null;
		MessageContext messageContext = MessageContext.getCurrentContext();
		if (messageContext != null && messageContext.getRequestMessage() != null) {
			Message message = messageContext.getRequestMessage();
			try {
				Iterator iterator = message.getSOAPHeader().getChildElements();

				if (iterator != null) {
					// Every header child is checked, so when the name appears more than once the
					// last matching element's value is returned.
					while (iterator.hasNext()) {
						SOAPElement element = (SOAPElement) iterator.next();

						String name = element.getNodeName();
						if (name != null && name.equalsIgnoreCase("SoapRequestID")) {
							calleeID = element.getValue();
						}
					}
				}
			} catch (SOAPException e) {
				// A SOAPException while reading the header is logged as a warning, and the method
				// returns the value found before the failure, which is null if nothing matched
				// yet.
				logger.log(java.util.logging.Level.WARNING, "Fail to get SoapRequestID.", e);
			}
		}
		return calleeID;
	}

	/**
	 * Throws DAExecutionException with code 28 when the request carries a user info bean and the
	 * license manager denies the data analyzer for its feature options and repository type; a
	 * request with no user info bean passes.
	 */
	private void checkDALicense(HttpServletRequest request) throws DAExecutionException {
		UserInfoBean userInfoBean = IVParameterAccessor.getUserInfoBean(request);
		if (userInfoBean != null && !LicenseManager.isBIRTDataAnalyzerAllowed(userInfoBean.getFeatureOptionsBean(),
				userInfoBean.isEnterpriseRepository())) {
			throw new DAExecutionException(28, null);
		}
	}

	/**
	 * Throws IVExecutionException with code 28 only when all of these hold: a user info bean
	 * exists, its repository is not enterprise, the standalone header is not true in any case, and
	 * IV is not allowed for the user's feature options. The deployment kit must also not be
	 * allowed.
	 */
	private void checkJSAPILicense(HttpServletRequest request) throws IVExecutionException {
		boolean bFireFoundException = true;
		UserInfoBean userInfoBean = IVParameterAccessor.getUserInfoBean(request);
		// For example, a non-enterprise user whose request has standalone: TRUE passes without any
		// license lookup. The same user without that header passes only if isIVAllowed or
		// isDeploymentKitAllowed returns true.
		if (userInfoBean != null && !userInfoBean.isEnterpriseRepository() && !"true".equalsIgnoreCase(request.getHeader("standalone"))) {
			if (LicenseManager.isIVAllowed(userInfoBean.getFeatureOptionsBean(), userInfoBean.isEnterpriseRepository()))
				bFireFoundException = false;
			else if (LicenseManager.isDeploymentKitAllowed())
				bFireFoundException = false;
		} else
			bFireFoundException = false;

		if (bFireFoundException)
			throw new IVExecutionException(28, null);
	}

	@Override
	public com.obvivio.schemas.CancelReportResponse cancelReport(com.obvivio.schemas.CancelReport cancelReport) {
		return null;
	}

	public com.obvivio.schemas.CreateIOCacheResponse createIOCache(com.obvivio.schemas.CreateIOCache createIOCache) {
		return null;
	}

	public com.obvivio.schemas.CreateParameterValuesFileResponse createParameterValuesFile(
			com.obvivio.schemas.CreateParameterValuesFile createParameterValuesFile) {
		return null;
	}

	public com.obvivio.schemas.CreateQueryResponse createQuery(com.obvivio.schemas.CreateQuery createQuery) {
		return null;
	}

	public com.obvivio.schemas.ExtractParameterDefinitionsFromFileResponse extractParameterDefinitionsFromFile(
			com.obvivio.schemas.ExtractParameterDefinitionsFromFile extractParameterDefinitionsFromFile) {
		return null;
	}

	@Override
	public com.obvivio.schemas.GetBookmarksResponse getBookmarks(com.obvivio.schemas.GetBookmarks getBookmarks)
			throws java.rmi.RemoteException {
		return null;
	}

	@Override
	public com.obvivio.schemas.GetCubeMetaDataResponse getCubeMetaData(
			com.obvivio.schemas.GetCubeMetaData getCubeMetaData) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetDatabaseConnectionDefinitionResponse getDatabaseConnectionDefinition(
			com.obvivio.schemas.GetDatabaseConnectionDefinition getDatabaseConnectionDefinition) {
		return null;
	}

	public com.obvivio.schemas.GetDatabaseConnectionTypesResponse getDatabaseConnectionTypes(
			com.obvivio.schemas.GetDatabaseConnectionTypes getDatabaseConnectionTypes) {
		return null;
	}

	@Override
	public com.obvivio.schemas.GetFileDetailsResponse getFileDetails(com.obvivio.schemas.GetFileDetails getFileDetails) {
		return null;
	}

	public com.obvivio.schemas.GetIOCacheDefinitionResponse getIOCacheDefinition(
			com.obvivio.schemas.GetIOCacheDefinition getIOCacheDefinition) {
		return null;
	}

	public com.obvivio.schemas.SetConnectionPropertiesResponse setConnectionProperties(
			com.obvivio.schemas.SetConnectionProperties setConnectionProperties) {
		return null;
	}

	public com.obvivio.schemas.UpdateDatabaseConnectionResponse updateDatabaseConnection(
			com.obvivio.schemas.UpdateDatabaseConnection updateDatabaseConnection) {
		return null;
	}

	public com.obvivio.schemas.UpdateIOCacheResponse updateIOCache(com.obvivio.schemas.UpdateIOCache updateIOCache) {
		return null;
	}

	public com.obvivio.schemas.GetAggregateLogFilesResponse getAggregateLogFiles(
			com.obvivio.schemas.GetAggregateLogFiles getAggregateLogFiles) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetLatestPartOfAggregateLogFileResponse getLatestPartOfAggregateLogFile(
			com.obvivio.schemas.GetLatestPartOfAggregateLogFile getLatestPartOfAggregateLogFile)
			throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.SelectGroupsResponse selectGroups(com.obvivio.schemas.SelectGroups selectGroups)
			throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.SelectRolesResponse selectRoles(com.obvivio.schemas.SelectRoles selectRoles)
			throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetResourceGroupListResponse getResourceGroupList(
			com.obvivio.schemas.GetResourceGroupList getResourceGroupList) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.CreateResourceGroupResponse createResourceGroup(
			com.obvivio.schemas.CreateResourceGroup createResourceGroup) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.UpdateResourceGroupResponse updateResourceGroup(
			com.obvivio.schemas.UpdateResourceGroup updateResourceGroup) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.DeleteResourceGroupResponse deleteResourceGroup(
			com.obvivio.schemas.DeleteResourceGroup deleteResourceGroup) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetResourceGroupInfoResponse getResourceGroupInfo(
			com.obvivio.schemas.GetResourceGroupInfo getResourceGroupInfo) throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.SetServerResourceGroupConfigurationResponse setServerResourceGroupConfiguration(
			com.obvivio.schemas.SetServerResourceGroupConfiguration setServerResourceGroupConfiguration)
			throws java.rmi.RemoteException {
		return null;
	}

	public com.obvivio.schemas.GetSystemInfoResponse getSystemInfo(com.obvivio.schemas.GetSystemInfo getSystemInfo)
			throws java.rmi.RemoteException {
		return null;
	}
}

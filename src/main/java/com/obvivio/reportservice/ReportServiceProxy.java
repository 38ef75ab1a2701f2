/*
 * Creates a report service for the caller. The request-based getService entry points wrap their
 * input in an HttpRequestParamHandler and authenticate it through IPortalAuth to obtain an
 * iPortalSession. The service is then chosen by the session: ReportServiceRemote for an enterprise
 * session, ReportServiceLocal otherwise. Nothing is cached, so each call builds a new instance.
 * When no session results, the caller gets null.
 */
package com.obvivio.reportservice;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.iportal.auth.IPortalAuth;
import com.obvivio.iportal.portlet.helper.HttpRequestParamHandler;
import com.obvivio.iportal.portlet.helper.IParameterHandler;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.repository.file.RepositoryFileException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.report.service.api.ReportServiceException;

public class ReportServiceProxy {
	
	/**
	 * Returns null without calling getService when authentication yields no session. The servlet
	 * context and user bean come from the same handler that was authenticated.
	 */
	protected static IActuReportService getServiceFromParamHandler(HttpRequestParamHandler requestParamHandler, boolean boolException) throws ReportServiceException {
		IActuReportService service = null;
		
		iPortalSession session = getSession(requestParamHandler);
		
		if(session != null) {
			UserInfoBean userBean = requestParamHandler.getUserInfoBean();

			service = getService(session, requestParamHandler.getServletContext(), userBean);
		}
		
		return service;
	}
	
	/**
	 * Returns null for a null session. Callers that already hold a session use this overload
	 * directly and skip authentication.
	 */
	public static IActuReportService getService(iPortalSession session, ServletContext context, UserInfoBean userBean) throws ReportServiceException {
		IActuReportService service = null;
		
		if(session == null) {
			return service;
		}
		
		if(service == null) {
			// The session alone decides the implementation: enterprise sessions get
			// ReportServiceRemote and all others get ReportServiceLocal.
			if(session.isEnterprise()) {
				service = new ReportServiceRemote(session, context, userBean);
			} else {
				service = new ReportServiceLocal(session, context, userBean);
			}
		}
		
		return service;
	}
	
	public static IActuReportService getService(AcRequestHandlerBean requestHandlerBean) throws ReportServiceException {
		HttpRequestParamHandler baseParamsHandler = new HttpRequestParamHandler(requestHandlerBean);
		
		return getServiceFromParamHandler(baseParamsHandler, false);
	}

	public static IActuReportService getService(HttpServletRequest request) throws ReportServiceException {
		HttpRequestParamHandler baseParamsHandler = new HttpRequestParamHandler(request, null);
		
		return getServiceFromParamHandler(baseParamsHandler, false);
	}

	public static IActuReportService getService(HttpServletRequest request, boolean boolException) throws ReportServiceException {
		HttpRequestParamHandler baseParamsHandler = new HttpRequestParamHandler(request, null);
		
		return getServiceFromParamHandler(baseParamsHandler, boolException);
	}
	
	/**
	 * Wraps RepositoryFileException in ReportServiceException, keeping its message and cause, so
	 * the getService overloads declare only that one checked exception. Whatever authenticate
	 * returns, including null, is passed on unchanged.
	 */
	private static iPortalSession getSession(IParameterHandler requestParamHandler) throws ReportServiceException {
		iPortalSession session = null;
		
		try {
			session = IPortalAuth.authenticate(requestParamHandler);
		} catch (RepositoryFileException e) {
			throw new ReportServiceException(e.getMessage(), e);
		}
		
		return session;
	}
}

/*
 * Per-user store, kept on the UserInfoBean found from the request, that maps IV session ids to
 * document beans. getUserSession returns the existing store or creates one and attaches it.
 * createDocumentBean builds a bean from a design name, request parameters and SOAP operations.
 * setDocumentBean and getDocumentBean store and find beans under the context's IV session id, and
 * updateDocumentBean loads a new design into an existing bean.
 */
package com.obvivio.infoapp.context;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.Operation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class InfoAppUserSession implements Serializable{

	private static Logger logger = Logger.getLogger(InfoAppUserSession.class.getName());
	private static final long serialVersionUID = 4917521836007142651L;

	/**
	 * Creates the store on first use and attaches it to the UserInfoBean. Because the constructor
	 * is private, this is the only way to obtain one.
	 */
	public static InfoAppUserSession getUserSession(HttpServletRequest request) {

		UserInfoBean userInfoBean = IVParameterAccessor.getUserInfoBean(request);
		InfoAppUserSession userSession = userInfoBean.getInfoAppUserSession();
		if (userSession == null) {
			logger.info("Create New User Session.");
			userSession = new InfoAppUserSession();
			userInfoBean.setInfoAppUserSession(userSession);
		}
		return userSession;
	}

	/**
	 * Keyed by IV session id. An entry stays until setDocumentBean is called with null for the
	 * same id.
	 */
	protected Map<String, InfoAppDocumentBean> documentBeanTable = null;

	private InfoAppUserSession() {
		this.documentBeanTable = new HashMap<String, InfoAppDocumentBean>();
	}

	public InfoAppDocumentBean createDocumentBean(
			String requestParamReportDesignName, 
			IContext context, GetUpdatedObjects soapInfo)
			throws ReportServiceException {
		
		IViewerReportDesignHandle designHandle = null;
		
		// With a null design name the bean wraps a null handle and no service call is made.
		if (requestParamReportDesignName != null) {
			InputOptions options = context.getReportServiceInputOptions();
			designHandle = context.getReportService().getReportDesignHandle( requestParamReportDesignName, options );
		}
		InfoAppDocumentBean documentBean;
		documentBean = new InfoAppDocumentBean( designHandle );

		// The connection handle comes from the request parameter and may be null.
		String  connectionHandle = IVParameterAccessor.getParameter( context.getRequest(), "connectionHandle");
		documentBean.setConnectionHandle(connectionHandle);

		String format = IVParameterAccessor.getFormat( context.getRequest() );
		// In reportlet format the bookmark parameter supplies the reportlet id, and SOAP
		// operations are not examined, so the context's operation count is left unchanged.
		if ("reportlet".equalsIgnoreCase(format)) {
			String bookMark = IVParameterAccessor.getBookmark( context.getRequest());
			if (bookMark != null && bookMark.trim().length() > 0) {
				documentBean.setReportletId(bookMark);
			}
		} else if(soapInfo != null) {
			Operation[] operation = soapInfo.getOperation();
			if (operation != null) {
				// The count is the full array length, even when no operation carries a
				// reportletId.
				context.setOperationCount( operation.length );
				// Every operand is checked. When several carry a non-blank reportletId, the last
				// one wins.
				for (int i = 0; i < operation.length; i++) {
					String reportletId = IVParameterAccessor.getSoapOperand(operation[i].getOprand(), "reportletId");
					if (reportletId != null && reportletId.trim().length() > 0) {
						documentBean.setReportletId(reportletId);
					}
				}
			}
		}

		return documentBean;
	}

	public InfoAppDocumentBean getDocumentBean(IContext context)
	{
		// Returns null when nothing is stored for the id. Null ids are never stored, so a null id
		// also yields null.
		return this.documentBeanTable.get(context.getIVSessionId());
	}
	
	public void setDocumentBean(IContext context, InfoAppDocumentBean documentBean){
		String ivSessionId = context.getIVSessionId();
		// Without an IV session id, nothing is stored or removed.
		if(ivSessionId==null){
			return;
		}
		if( documentBean != null ){
			// The logged count is taken before the put, so it does not include this entry if it is
			// new.
			logger.info( "Stored DesignSession. DesignSession = " + this.documentBeanTable.size() + " IVSessionID = " + ivSessionId);
			this.documentBeanTable.put(ivSessionId, documentBean);
		} else {
			logger.info( "Cleared DesignSession. DesignSession = " + this.documentBeanTable.size() + " IVSessionID = " + ivSessionId);
			this.documentBeanTable.remove(ivSessionId);
		}
	}

	public void updateDocumentBean(
			InfoAppDocumentBean documentBean, 
			String reportDesignName, 
			IContext context ) {
		InputOptions options = context.getReportServiceInputOptions();
		IViewerReportDesignHandle designHandle = null;
		try 
		{
			designHandle = context.getReportService().getReportDesignHandle(reportDesignName, options);
		} 
		catch (ReportServiceException e) 
		{
			// If the design cannot be loaded, the bean keeps its old design and connection handle.
			return;
		}
		documentBean.setReportDesign(designHandle);
		// The connection handle is taken from the newly loaded design, replacing whatever the bean
		// held before.
		String connectionHandle = designHandle.getConnectionHandle();
		documentBean.setConnectionHandle(connectionHandle);
	}
	
}

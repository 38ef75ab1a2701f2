package com.obvivio.iv.context.session;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.bean.IVDocumentBean;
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

/**
 * An IVUserSession represents a user's active IVDocumentBeans, indexed by
 * the IV session ID. The user session is cached in the user info bean and
 * looked up for the user that issued the request.
 */
public class IVUserSession implements Serializable {

	static final private long serialVersionUID = 4917521836007142651L;

	/**
	 * Retrieve user session from cache, creating it if absent
	 */
	public static IVUserSession getUserSession(HttpServletRequest request) {
		// The session is stored on the user info bean, so later requests from the same user reuse
		// the same document table.
		UserInfoBean userInfoBean = IVParameterAccessor.getUserInfoBean(request);
		IVUserSession userSession = userInfoBean.getIvUserSession();
		if (userSession == null) {
			Logger.getLogger(IVUserSession.class.getName()).info(
					"Create New User Session.");
			userSession = new IVUserSession();
			userInfoBean.setIvUserSession(userSession);
		} 
		return userSession;
	}
	
	/**
	 * Keyed by IV session ID. A null key is never stored, because setDocumentBean returns early on
	 * a null ID.
	 */
	protected Map<String, IVDocumentBean> documentBeanTable = null;

	private IVUserSession() {
		documentBeanTable = new HashMap<String, IVDocumentBean>();
	}

	/**
	 * Creates an IVDocumentBean from a report design and reportlet
	 * identifiers.
	 * 
	 * @param reportDesignName
	 *            Identifier for a report design
	 * @param context
	 *            Document generation control
	 * @param objects
	 *            Information on the current reportlet
	 * @return A freshly created document bean
	 * @throws ReportServiceException
	 *             Report cannot be loaded by the designer
	 */
	public IVDocumentBean createDocumentBean(final String reportDesignName,
			IIVContext context, GetUpdatedObjects objects)
			throws ReportServiceException {
		IVDocumentBean documentBean = null;
		IViewerReportDesignHandle designHandle = null;
		// Without a design name, the bean is created with a null design handle.
		if (reportDesignName != null) {
			InputOptions options = context.getReportServiceInputOptions();
			// ReportServiceException thrown from this call will be handled by
			// the caller
			designHandle = context.getReportService().getReportDesignHandle(
					reportDesignName, options);
		}
		documentBean = new IVDocumentBean(designHandle);

		// Handler for getting connection information
		documentBean.setConnectionHandle(IVParameterAccessor.getParameter(
				context.getRequest(), "connectionHandle"));

		// set reportlet id
		if ("reportlet".equalsIgnoreCase(IVParameterAccessor
				.getFormat(context.getRequest()))) {
			String reportletId = IVParameterAccessor.getBookmark(context
					.getRequest());
			if (reportletId != null && reportletId.trim().length() > 0) {
				documentBean.setReportletId(reportletId);
			}
		} else if (objects != null) {
			Operation[] operations = objects.getOperation();
			if (operations != null) {
				// The operation count is recorded even when no operation carries a reportletId.
				// When several do, the last non-blank one wins.
				context.setOperationCount(operations.length);
				for (int i = 0; i < operations.length; i++) {
					com.obvivio.schemas.Oprand[] oprand = operations[i].getOprand();
					String reportletId = IVParameterAccessor
							.getSoapOperand(
									oprand,
									"reportletId");
					if (reportletId != null && reportletId.trim().length() > 0) {
						documentBean.setReportletId(reportletId);
					}
				}
			}
		}
		return documentBean;
	}

	public IVDocumentBean getDocumentBean(IIVContext context) {
		// Returns null when no bean is stored for this IV session ID.
		return documentBeanTable.get(context.getIVSessionId());
	}

	/**
	 * Sets or removes a document bean, indexed by the IV session ID
	 * 
	 * @param context
	 *            Viewer execution context
	 * @param sessionBean
	 *            Document state representation, or null for removal
	 */
	public void setDocumentBean(IIVContext context, IVDocumentBean sessionBean) {
		String ivSessionId = context.getIVSessionId();
		// A null IV session ID stores and removes nothing.
		if (ivSessionId == null) {
			return;
		}
		Logger logger = Logger.getLogger(IVUserSession.class.getName());
		if (sessionBean != null) {
			// The logged size is taken before the put or remove.
			logger.info("Stored DesignSession. DesignSession = " + documentBeanTable.size() + " IVSessionID = " + ivSessionId);
			documentBeanTable.put(ivSessionId, sessionBean);
		} else {
			logger.info("Cleared DesignSession. DesignSession = " + documentBeanTable.size() + " IVSessionID = " + ivSessionId);
			documentBeanTable.remove(ivSessionId);
		}
	}

	/**
	 * Reload design handle
	 */
	public void updateDocumentBean(IVDocumentBean sessionBean,
			final String reportDesignName, IIVContext context) {
		// If reloading fails, the bean keeps its old design and connection handle. On success,
		// both are replaced from the new design handle.
		InputOptions options = context.getReportServiceInputOptions();
		IViewerReportDesignHandle designHandle = null;
		try {
			designHandle = context.getReportService().getReportDesignHandle(
					reportDesignName, options);
		} catch (ReportServiceException re) {
			// if the design can not be reloaded, keep the stored design handle
			return;
		}
		sessionBean.setReportDesign(designHandle);
		sessionBean.setConnectionHandle(designHandle.getConnectionHandle());
	}

}

package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.idapiadapter.AcCancelReportAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.reportservice.ReportServiceProxy;
import com.obvivio.reportservice.ServerSoapFault;
import com.obvivio.schemas.CancelReportResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class AcCancelReportAction extends AcBaseAction {

	/**
	 * This is the entry method for executing cancel report operations.
	 * 
	 * @see org.apache.struts.action.Action#execute( org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 * 
	 * @param ActionMapping mapping
	 * @param ActionForm form, form bean used to store parameters and display
	 *                     GUI elements
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		// Create new instance of AcRequestHandlerBean and initializes it with
		// the reference to HttpServletRequest object passed in by container.
		AcRequestHandlerBean reqHandler = new AcRequestHandlerBean();
		reqHandler.setRequest(request);
		// Variable declaration
		MessageItem msgItem = null;
		// Check that the necessary parameter is present in the request object
		msgItem = checkObjectIdParameter(reqHandler);
		String forwardName_ = null;
		if (msgItem != null) {
			// Errors stay on the current page, so both failure paths forward to "Succeeded" after
			// the message target is resolved.
			msgItem.setStayInThisPage(true);
			this.resolveMessageTarget(request, msgItem);
			reqHandler.release();
			return mapping.findForward("Succeeded");
		}
		// This method handles the operation which is common for all actions.
		forwardName_ = commonActionOperations(reqHandler, response);
		if (forwardName_ != null) {
			reqHandler.release();
			return mapping.findForward(forwardName_);
		}
		// from this point on, you can assume there is no access issue on
		// resources related to AcCancelReportAction at all.
		// use the report service API
		msgItem = cancelReportService(request, reqHandler);
		if (msgItem != null) {
			msgItem.setStayInThisPage(true);
			this.resolveMessageTarget(request, msgItem);
			reqHandler.release();
			return mapping.findForward("Succeeded");
		}
		// The forward name is the status string from the report service, so the mapping must
		// define a forward for every status it can return.
		forwardName_ = (String) request.getAttribute("status");
		reqHandler.release();
		return mapping.findForward(forwardName_);
	}

	// Use ReportAPI
	public MessageItem cancelReportService(HttpServletRequest request, AcRequestHandlerBean reqHandler) {
		// Service exceptions are printed and the cancel then goes through the adapter, which
		// either sets the "status" attribute or returns its error message.
		try {
			String status = ReportServiceProxy.getService(reqHandler).cancelReport(reqHandler.getParameter("id"), reqHandler.getParameter("connectionHandle"),
					request.getLocale());
			request.setAttribute("status", status);
			return null;

		} catch (ReportServiceException e) {
			e.printStackTrace();
		} catch (ActuReportServiceException e) {
			e.printStackTrace();
		} catch (ServerSoapFault e) {
			e.printStackTrace();
		}
		return cancelReportByAdapter(request, reqHandler);
	}

	/**
	 * This method is used for performing cancel report operation. It invokes
	 * the AcCancelReportAdapter and passes it the request parameter handler
	 * 
	 * @param request
	 * @param reqHandler
	 * 
	 * @return MessageItem
	 */
	public MessageItem cancelReportByAdapter(HttpServletRequest request, AcRequestHandlerBean reqHandler) {
		// Declare & implement the AcCancelReportAdapter object
		AcCancelReportAdapter adapter;
		MessageItem msgItem = null;
		// Implement the AcCancelReportAdapter
		adapter = new AcCancelReportAdapter();
		adapter.setParameterHandler(reqHandler);
		// Execute the current adapter
		CancelReportResponse response = (CancelReportResponse) adapter.execute();
		// Check if the adapter is successful
		if (response != null) {
			// Set the attribute "status" to the value obtained from the
			// adapter's
			// method invokation
			request.setAttribute("status", response.getStatus());
		} else {
			msgItem = adapter.getErrorObj();
			return msgItem;
		}
		return null;
	}

	/**
	 * This method is used for performing cancel report operation. It checks for
	 * any null value of the id parameter
	 * 
	 * @param AcRequestHandlerBean
	 *            reqHandler
	 * 
	 * @return MessageItem
	 */
	public MessageItem checkObjectIdParameter(AcRequestHandlerBean reqHandler) {
		// Variable Declaration
		MessageItem msgItem = null;
		// Only a missing id parameter fails; an empty value passes.
		String objectId = reqHandler.getParameterFromHttpRequest("id", null);
		if (objectId == null) {
			msgItem = new MessageItem();
			msgItem.setKey("ERR_MSG_PARA_MISSING_OBJECTID");
			return msgItem;
		}
		return null;

	}
}

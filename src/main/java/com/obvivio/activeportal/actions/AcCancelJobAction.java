package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.idapiadapter.AcCancelJobAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.CancelJobResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Cancels a specified job
 */

public class AcCancelJobAction extends AcBaseAction {

	/**
	 * This is the entry method for executing cancel jobs operation.
	 * 
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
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
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		// Create new instance of AcRequestHandlerBean and initializes it with
		// the reference to HttpServletRequest object passed in by container.
		AcRequestHandlerBean reqHandler = new AcRequestHandlerBean();
		reqHandler.setRequest(request);

		// Variable declaration
		MessageItem msgItem = null;
		String forwardName = null;

		// The job ID is checked before the common operations, so a missing ID is reported without
		// them running.
		msgItem = this.checkJobIdParameter(reqHandler);
		if (msgItem != null) {
			reqHandler.release();
			return mapping.findForward(this.resolveMessageTarget(request,
					msgItem));
		}

		// This method handles the operation which is common for all actions.
		forwardName = this.commonActionOperations(reqHandler, response);
		if (forwardName != null) {
			reqHandler.release();
			return mapping.findForward(forwardName);
		}

		// This method is used for performing cancel job request
		msgItem = cancelJob(request, reqHandler);
		if (msgItem != null) {
			reqHandler.release();
			return mapping.findForward(this.resolveMessageTarget(request,
					msgItem));
		}

		// A redirect target only selects the "goto" forward here; the target value itself is not
		// used by this action.
		String redirectTarget = getRedirectTarget(reqHandler);
		if (redirectTarget != null) {
			reqHandler.release();
			return mapping.findForward("goto");
		}

		reqHandler.release();

		return mapping.findForward("success");

	}

	/**
	 * This method is used for performing cancel job request. It invokes the
	 * AcCancelJobAdapter and passes it the request parameter handler
	 * 
	 * @param request
	 * @param reqHandler
	 * 
	 * @return MessageItem
	 */

	public MessageItem cancelJob(HttpServletRequest request,
			AcRequestHandlerBean reqHandler) {

		// Variable Declaration
		// Declare & implement the AcCancelJobAdapter object
		AcCancelJobAdapter adapter = null;

		// Implement the AcCancelJobAdapter
		adapter = new AcCancelJobAdapter();
		adapter.setParameterHandler(reqHandler);
		CancelJobResponse respBackground = (CancelJobResponse) adapter
				.execute();

		if (respBackground == null) {
			return adapter.getErrorObj();
		} else {
			// The status string is exposed to the page whatever its value; the error description
			// is set only when the status is not "Succeeded", and null becomes an empty string.
			String status = respBackground.getStatus().getValue();
			request.setAttribute("cancelJobStatusString", status);
			if (!"Succeeded".equalsIgnoreCase(status)) {
				String errorDescription = respBackground.getErrorDescription();
				if (errorDescription == null || errorDescription.length() == 0) {
					errorDescription = "";
				}

				request.setAttribute("errorDescription",
						errorDescription);
			}

			// Set the operation status in the request context
			request.setAttribute(
					"jobOperation",
					"cancelJob");
		}
		return null;

	}

	/**
	 * This method is used for cancel job request. It checks for any null value
	 * of the jobId parameter
	 * 
	 * @param AcRequestHandlerBean
	 *            reqHandler
	 * 
	 * @return MessageItem
	 */
	public MessageItem checkJobIdParameter(AcRequestHandlerBean reqHandler) {

		// Variable Declaration
		MessageItem msgItem = null;
		// Only a missing jobid parameter fails this check; an empty value passes.
		String jobid = reqHandler.getParameterFromHttpRequest(
				"jobid", null);

		if (jobid == null) {
			msgItem = new MessageItem();
			msgItem.setKey("ERR_MSG_PARA_MISSING_JOBID");
			return msgItem;
		}

		return null;
	}
}

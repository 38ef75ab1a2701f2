package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.idapiadapter.AcCreateChannelAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.AdministrateResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcCreateChannelAction extends AcBaseAction {

	/**
	 * This is the entry method for executing Create Channel operation.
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
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		// Create new instance of AcRequestHandlerBean and initializes it with
		// the reference to HttpServletRequest object passed in by container.
		AcRequestHandlerBean reqHandler = new AcRequestHandlerBean();
		reqHandler.setRequest(request);

		// Variable declaration
		MessageItem msgItem = null;
		String forwardName = null;
		// Check that the necessary parameters are present in the request object

		msgItem = validateRequest(reqHandler);

		// validateRequest always returns null, so this branch is not taken as written.
		if (msgItem != null) {
			reqHandler.release();
			return mapping.findForward("error");
		}

		// This method handles the operation which is common for all actions.
		forwardName = this.commonActionOperations(reqHandler, response);
		if (forwardName != null) {
			reqHandler.release();
			return mapping.findForward(forwardName);
		}

		AcCreateChannelAdapter adapter = new AcCreateChannelAdapter();
		adapter.setParameterHandler(reqHandler);
		AdministrateResponse respBackground = (AdministrateResponse) adapter.execute();

		// A null response means the adapter failed and holds the error object.
		if (respBackground == null) {
			msgItem = adapter.getErrorObj();
			reqHandler.release();
			return mapping.findForward(this.resolveMessageTarget(request, msgItem));
		} else {
			request.setAttribute("channelOperation", "create");
		}

		// The handler is released before either forward, since neither path uses it again.
		String redirectTarget = this.getRedirectTarget(reqHandler);
		reqHandler.release();
		if (redirectTarget != null) {
			return mapping.findForward("goto");
		}

		return mapping.findForward("success");

	}

	public MessageItem validateRequest(AcRequestHandlerBean reqHandler) {
		return null;
	}

}

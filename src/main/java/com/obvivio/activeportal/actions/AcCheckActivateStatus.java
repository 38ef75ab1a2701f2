/*
 * Checks the activation code held in the form through ActivationAPI.activate and picks a forward:
 * "success" unless the call returns a MessageItem or throws. In either failure case a localized
 * message is stored on the form for the page and "error" is chosen.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.forms.ActivateActionForm;
import com.obvivio.activeportal.utils.ActivationAPI;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcCheckActivateStatus extends AcBaseAction {

	/**
	 * This is the entry method for executing check Activate Status operation.
	 * 
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		ActivateActionForm frm = (ActivateActionForm) form;

		// Stays "success" unless one of the two failure branches below replaces it.
		ActionForward forward = mapping.findForward("success");

		try {
			Object obj = ActivationAPI.activate(frm.getActivationCode());

			// Any result that is not a MessageItem, including null, counts as a valid code.
			if (obj != null && (obj instanceof MessageItem)) {

				String msg = ((MessageItem) obj).getKey();

				// The resource key is the returned key with a prefix, so a key X is read as
				// ACTIVATION_CODE_X.
				frm.setErrorMsg(this.getResources(request).getMessage("ACTIVATION_CODE_" + msg));
				forward = mapping.findForward("error");

			} else {
				StaticFuncs.info("Activation code validated by server");
			}
		} catch (Exception exc) {
			// Any exception thrown by the activation call or the message lookup lands here and
			// falls back to the generic error text.
			StaticFuncs.error(AcCheckActivateStatus.class.getName(), "Activation code server error", exc);
			frm.setErrorMsg(this.getResources(request).getMessage("ACTIVATION_CODE_error"));
			forward = mapping.findForward("error");
		}
		return forward;
	}

	public static void main(String[] args) {
	}
}

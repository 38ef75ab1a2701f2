/*
 * Checks an activation code entered on the form by sending the trimmed, URL-encoded code and the
 * product version to StaticFuncs.getActivationReponse. The response "ok" (any case) stores the
 * trimmed code as a request attribute and forwards to success. Any other response, a blank code or
 * an exception puts a localised message on the form and forwards to "error".
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.forms.ActivateActionForm;
import com.obvivio.reportcast.dstruct.VersionInfo;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ActivateAction extends AcBaseAction {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		ActivateActionForm sif = (ActivateActionForm) form;
		ActionForward forwardTo = mapping.findForward("success");

		try {
			if (sif.getActivationCode() != null
					&& sif.getActivationCode().trim().length() != 0) {

				// Trimming comes before encoding, so surrounding spaces never reach the service.
				String code = StaticFuncs.getActivationReponse(URLEncoder
						.encode(sif.getActivationCode().trim(), "UTF-8"),
						VersionInfo.instance().getVersion());

				if ("ok".equalsIgnoreCase(code)) {
					request.setAttribute("activationCode", sif
							.getActivationCode().trim());
				} else {
					StaticFuncs
							.error("StaticFuncs",
									"Validation error from marketing service: error code = "
											+ code);
					// The service's response text forms the message key; for example, a response
					// "expired" looks up ACTIVATION_CODE_expired.
					String error = getResources(request).getMessage(
							"ACTIVATION_CODE_" + code);
					sif.setErrorMsg(error);
					forwardTo = mapping.findForward("error");
				}

			} else {
				sif.setErrorMsg(getResources(request).getMessage(
						"ACTIVATION_CODE_MISSING"));
				forwardTo = mapping.findForward("error");
			}
		} catch (Exception e) {
			StaticFuncs.error("StaticFuncs",
					"Validation exception activation code = "
							+ sif.getActivationCode(), e);
			sif.setErrorMsg(getResources(request).getMessage(
					"ACTIVATION_CODE_error"));
			forwardTo = mapping.findForward("error");
		}
		return forwardTo;

	}
	public static void main(String[] args) {
		
	}

}

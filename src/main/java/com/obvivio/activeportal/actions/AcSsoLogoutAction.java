/*
 * Logs the user out, using SAML single logout when the session holds a non-empty SAML session
 * index, and otherwise invalidating the session and redirecting to the context root. Any exception
 * ends in that same invalidate-and-redirect path, and null is returned so no Struts forward
 * follows.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.sso.saml.client.AcSAMLSSOClient;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcSsoLogoutAction extends AcBaseAction
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException
    {
        try
        {
            AcRequestHandlerBean rhBean = new AcRequestHandlerBean();
            rhBean.setRequest(request);
            UserInfoBean ui = rhBean.findBestMatchUserInfoBean();
            // An Expires value of -1 marks the response as already expired, so browsers do not
            // serve the logout result from cache.
            response.setHeader("Expires", "-1");
            String sessionIndex = (String) request.getSession().getAttribute("saml.session.index");
            if (null != sessionIndex && !sessionIndex.isEmpty())
            {
                // Single logout uses the user's auth ID and returns to /iportal; if ui is null,
                // the resulting exception is caught below and handled as a local logout.
                AcSAMLSSOClient.getInstance().singleLogout(ui.getAuthid(), "/iportal", request, response);
            }
            else
            {
                request.getSession().invalidate();
                response.sendRedirect(request.getContextPath());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            request.getSession().invalidate();
            response.sendRedirect(request.getContextPath());
        }
        return null;
    }

}

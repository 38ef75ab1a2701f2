/*
 * Runs a login request through license checks and then SAML single sign-on, falling back to the
 * form login of AcLoginAction. In evaluation mode it first reads the license terms and may forward
 * to an expiry message or the activation page instead of logging in. Two session attributes steer
 * later requests: once a SAML auth response is stored, the request is treated as a login postback
 * for the parent, and once SSO is marked disabled, later requests in that session skip SAML
 * entirely. Otherwise the shared SAML client is initialized on first use and asked to
 * authenticate, and execute returns null rather than a forward.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.ActivateActionForm;
import com.obvivio.activeportal.forms.LoginForm;
import com.obvivio.activeportal.utils.ActivationAPI;
import com.obvivio.iportal.utils.SingleLogoutHandlerImpl;
import com.obvivio.reportcast.dstruct.VersionInfo;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.provisioning.GetLicenseTermsResponse;
import com.obvivio.sso.saml.client.AcSAMLSSOClient;
import com.obvivio.sso.saml.client.exception.AcSAMLSSOClientException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcSsoLoginAction extends AcLoginAction
{
    private static Logger logger = Logger.getLogger(AcSsoLoginAction.class.getName());

    /**
     * Only the presence of this key is checked, not its value; it is set to "yes" when the entity
     * ID is missing, the client cannot initialize, or the service reports it cannot process the
     * request.
     */
    public static final String SESSION_KEY_SSI_DISABLED = "ssiDisabled";
    /**
     * Only checked for non-null; when present, the request is handed to the parent as a login
     * postback.
     */
    public static final String SESSION_KEY_SSI_AUTH_RESP = "ssiAuthResponse";

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {
    	
    	HttpSession session = request.getSession();
    	
    	// License checks run only in evaluation mode; the terms call may return terms, a
    	// MessageItem error, or anything else, and any other result (including null) falls through
    	// to login.
    	if (StaticFuncs.isEvaluationMode()) {
    		Object tmp = ActivationAPI.getLicenseTerms();
    		if(tmp != null && tmp instanceof GetLicenseTermsResponse) {
    			GetLicenseTermsResponse licenseTerms = (GetLicenseTermsResponse) tmp;
    			if(licenseTerms.getRequiresActivation() !=null && licenseTerms.getRequiresActivation()) {
	    			// A negative days-to-expiration count means the evaluation period is over; for
	    			// example, -1 forwards to the expired-license message.
	    			if(licenseTerms.getDaysToExpiration() != null && Integer.valueOf(licenseTerms.getDaysToExpiration()) < 0) {
	    				return mapping.findForward(resolveMessageTarget(request, new MessageItem("EVALUATION_LICENSE_EXPIRED")));
	    			} else if ("EXPIRED".equals(licenseTerms.getActivationState().getValue())) {
	    				session.removeAttribute("activationCode");
	    				ActivateActionForm activationForm = new ActivateActionForm();
	    				String message = this.getResources(request).getMessage("ACTIVATION_CODE_completed");
	    				activationForm.setErrorMsg(message);
	    				request.setAttribute("activateActionForm", activationForm);
	    				return mapping.findForward("activate");
	    			} else if ("NOTACTIVATED".equals(licenseTerms.getActivationState().getValue())) {
	    				return mapping.findForward("activate");
	    			} else {
	    				// In any other state the activation code is checked against the activation
	    				// service; only the answer "existingexpired" blocks login, and its error
	    				// text uses the key ACTIVATION_CODE_ plus that answer.
	    				String res = StaticFuncs.getActivationReponse(URLEncoder.encode(licenseTerms.getActivationCode().trim(), "UTF-8"), VersionInfo.instance().getVersion());
	    				if("existingexpired".equalsIgnoreCase(res)) {
	    					StaticFuncs.error("StaticFuncs", "Validation error from marketing service: error code = " + res);
	    					ActivateActionForm activationForm = new ActivateActionForm();
	    					String message = this.getResources(request).getMessage("ACTIVATION_CODE_" + res); 
    						activationForm.setErrorMsg(message);
    						request.setAttribute("activateActionForm", activationForm);
    						return mapping.findForward("activate");
	    				}
	    				// A passing check keeps the code in the session and continues to login.
	    				session.setAttribute("activationCode", licenseTerms.getActivationCode());
	    			}
        		} 
    		} else if(tmp != null && tmp instanceof MessageItem) {
    			return mapping.findForward(this.resolveMessageTarget(request, (MessageItem)tmp));
    		}
    	} 
    	
        AcRequestHandlerBean rhBean = new AcRequestHandlerBean();
        rhBean.setRequest(request);
        rhBean.setResponse(response);

        LoginForm loginform = (LoginForm) form;
        
        // The auth-response check comes first, so a returned SAML response is processed as a
        // postback even if SSO was disabled earlier in the session.
        if (session.getAttribute(SESSION_KEY_SSI_AUTH_RESP) != null) {
            loginform.setLoginpostback(true);
            return super.execute(mapping, loginform, request, response);     
        } else if (session.getAttribute(SESSION_KEY_SSI_DISABLED) != null) {
            return super.execute(mapping, loginform, request, response);
        }
        
        try {
            // The service-provider ID comes from the SAMLEntityID context init parameter; without
            // it, SSO is disabled for this session.
            String ssoSpId = request.getSession().getServletContext().getInitParameter("SAMLEntityID");
            if (ssoSpId == null || ssoSpId.length() == 0) {
                logger.log(Level.WARNING, "IHUB SAMLEntityID is null or empty");
                session.setAttribute(SESSION_KEY_SSI_DISABLED, "yes");
                return super.execute(mapping, loginform, request, response);
            }
            
            AcSAMLSSOClient client =  AcSAMLSSOClient.getInstance();
            // initSamlClient is synchronized and checks again, so concurrent first requests
            // initialize the shared client once; if it is still uninitialized afterwards, SSO is
            // disabled for the session.
            if (!client.isInitialized())
            {
            	initSamlClient(request, ssoSpId);
                if (!client.isInitialized())
                {
                    System.out.println("SSI SSO client is not initialized");
                    session.setAttribute(SESSION_KEY_SSI_DISABLED, "yes");
                    return super.execute(mapping, loginform, request, response);
                }
            }
            
            // The optional volume parameter, null when absent, is passed along to the SAML
            // authentication.
            client.authenticate(request, response, rhBean.getParameterFromHttpRequest("volume", null));
        } catch (AcSAMLSSOClientException ex) {
            logger.log(Level.SEVERE, "IHUB SAML Service Error", ex);
            // Only FAIL_TO_PROCESS_REQUEST falls back to form login; any other SAML error shows
            // the service-unavailable message without disabling SSO, so the next request tries
            // SAML again.
            if (AcSAMLSSOClientException.FAIL_TO_PROCESS_REQUEST.getCode() == ex.getCode()){
                session.setAttribute(SESSION_KEY_SSI_DISABLED, "yes");
                return super.execute(mapping, loginform, request, response);
            }
            return mapping.findForward(this.resolveMessageTarget(request, new MessageItem("errors.ihub.service.unavailable")));
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServletException(ex);
        }
        
        return null;
    }

    /**
     * The second isInitialized check inside this synchronized method stops two threads from both
     * calling init. The server URL comes from the default server URL, with a local fallback when
     * it is null or empty.
     */
    private synchronized void initSamlClient(HttpServletRequest request, String ssoSpId) throws AcSAMLSSOClientException
    {
        AcSAMLSSOClient client = AcSAMLSSOClient.getInstance();
        if (!client.isInitialized())
        {
            String ssoUrl = UserInfoBean.getDefaultServerURL();
            logger.log(Level.INFO, "SsoUrl = " + ssoUrl + ", SsoSpId = " + ssoSpId);
            if (null == ssoUrl || 0 == ssoUrl.length())
            {
            	// Fallback to default ssi port 8000
            	ssoUrl = "http://localhost:8000/ihub3ssi";
            	System.out.println("fallback to default SsoUrl = " + ssoUrl);
            }
            client.init(ssoUrl, ssoSpId, new SingleLogoutHandlerImpl());
        }
    }

}

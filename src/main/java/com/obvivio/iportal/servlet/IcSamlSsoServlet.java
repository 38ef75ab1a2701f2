/*
 * Customizes a SAML single sign-on servlet. It builds the login request, asking for the product's
 * role names to be validated as user groups. After authentication it stores the SAML response in
 * the HTTP session, or marks SSO as disabled there when no response came back.
 */
package com.obvivio.iportal.servlet;

import com.obvivio.activeportal.functionality.FeatureManager;
import com.obvivio.sso.saml.client.AcSAMLSSOServlet;
import com.obvivio.sso.saml.schemas.ArrayOfString;
import com.obvivio.sso.saml.schemas.Login;
import com.obvivio.sso.saml.schemas.LoginClientVersion;
import com.obvivio.sso.saml.schemas.LoginResponse;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class IcSamlSsoServlet extends AcSAMLSSOServlet
{
    private transient Logger logger = Logger.getLogger(getClass().getName());
    
    public void postAuthnProcess(HttpServletRequest req, LoginResponse samlAuthResp)
    {
        HttpSession httpSession = req.getSession();
        
        if (samlAuthResp == null)
        {
            logger.warning("postAuthnProcess: Saml SSO returned null auth response, disabling SSO");
            // The "ssiDisabled" flag and the "ssiAuthResponse" attribute are mutually exclusive
            // per call; the response is stored only when it is non-null.
            httpSession.setAttribute("ssiDisabled", "yes");
        }
        else
            httpSession.setAttribute("ssiAuthResponse", samlAuthResp);
    }
    
    public Login constructLoginRequest()
    {
        Login login = new Login();
        ArrayOfString arrayOfString = new ArrayOfString();
        arrayOfString.setString(FeatureManager.getDefaultInstance()
                        .getRoleNames());
        login.setValidateUserGroups(arrayOfString);
        login.setClientVersion(LoginClientVersion.ihub3);
        
        return login;
    }
}

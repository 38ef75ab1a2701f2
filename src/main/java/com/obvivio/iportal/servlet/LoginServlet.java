/*
 * Login endpoint that answers with a status line rather than a page. GET is handled as POST. The
 * inherited authenticate either yields a UserMap or null. A UserMap leads to a Succeeded reply
 * carrying the portal id, repository type, volume profile, HTTP session id and build number. Null
 * leads to a Failed reply with a localized error message. submitRequest is overridden to return
 * null, so no repository request is sent.
 */
package com.obvivio.iportal.servlet;

import com.obvivio.activeportal.utils.Utility;
import com.obvivio.reportcast.dstruct.VersionInfo;
import com.obvivio.reportcast.servlets.AcServlet;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.UserMap;
import com.obvivio.reportcast.utils.beans.message.MessageBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginServlet extends AcServlet
{
    public static final String LOGIN_STATUS_SUCCEEDED = "Succeeded";
    public static final String LOGIN_STATUS_FAILED = "Failed";

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
                                                                               IOException
    {
        doPost(request, response);
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
                                                                                IOException
    {
        DefaultParamHandler paramHandler = new DefaultParamHandler();
        paramHandler.setRequest(request);
        
        Properties props = new Properties();
        // The failure branch reads the error from props under "errorObj"; when it is absent the
        // generic message is used.
        UserMap userMap = this.authenticate(request, response, null, props);
        if(userMap != null)
        {
            this.handleServletRequest(request, response, userMap, paramHandler);
        }
        else
        {
            MessageItem errorObj = (MessageItem)props.get("errorObj");
            String errorMsg = "Failed to login.";            
            if(errorObj != null)
            {
                // Prefer the localized error message when one is available
                errorMsg = getErrorMessage(errorObj);
                // A lookup that finds nothing in either bundle, or finds an empty text, falls back
                // to the generic message.
                if(errorMsg == null || errorMsg.length() <= 0)
                    errorMsg = "Failed to login.";
            }
            Utility.printInfo2Response(null, response, errorMsg, LOGIN_STATUS_FAILED);
        }

        // Both handlers are released after the reply is written on either path; userMap exists
        // only after a successful login.
        if(userMap != null) userMap.release();
        paramHandler.release();
    }    

    protected String getErrorMessage(MessageItem errorObj)
    {
        // Tries the reportcast error bundle first and the active-portal resources only when that
        // yields null; an empty string from the first bundle is returned as is.
        String basename = "com.obvivio.reportcast.resources.ErrorMessages";
        String msg = MessageBean.getMessage(basename, errorObj);
        if(msg == null)
        {
            basename = "com.obvivio.activeportal.resources.ActivePortalResources";
            msg = MessageBean.getMessage(basename, errorObj);
        }
        
        return msg;
    }

    @Override
    protected HttpResponse submitRequest(HttpServletRequest request, 
                                         DefaultParamHandler paramHandler,
                                         UserMap userMap) throws ServletException
    {
        //Skip to submit RequestBean
        return null;
    }
    
    @Override
    protected void handleServletRequest(HttpServletRequest request, HttpServletResponse response,
                                UserMap userMap, 
                                DefaultParamHandler paramHandler) throws ServletException, IOException
    {
        // Each value goes out as a key=value string, with "__vp" carrying the volume profile.
        // getSession() creates an HTTP session if the request has none, so the reply always holds
        // a session id.
        String iPortalId = userMap.getIPortalID();
        String volumeProfile = userMap.getVolumeProfile();
        String repositoryType = userMap.getRepositoryType();
        String buildNumber = VersionInfo.instance().getBuildNumber();
        
        ArrayList<String> otherParams = new ArrayList<String>();
        otherParams.add("iPortalId=" + iPortalId);      
        otherParams.add("repositoryType=" + repositoryType);        
        otherParams.add("__vp=" + volumeProfile);
        otherParams.add("httpSessionId=" + request.getSession().getId());
        otherParams.add("build=" + buildNumber);
        
        Utility.printInfo2Response(otherParams, response, null, LOGIN_STATUS_SUCCEEDED);
    }
}

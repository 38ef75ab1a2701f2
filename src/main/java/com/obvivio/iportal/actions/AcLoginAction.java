/*
 * Handles the login form in a Struts action: a request that is not a form postback just shows the
 * login page again, while a postback is authenticated. Before authenticating it copies the
 * session's saved target URL into the request and stores the form's credentials, repository type,
 * server URL and volume in both request and session scope. If authentication returns a session,
 * the saved target URL is cleared and the user is redirected to it with the iPortalID appended, or
 * forwarded to "landing" when there is none. If authentication fails, control returns to the login
 * form.
 */
package com.obvivio.iportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcGetVolumesAdapter;
import com.obvivio.iportal.auth.IPortalAuth;
import com.obvivio.iportal.forms.IPortalLoginForm;
import com.obvivio.iportal.portlet.helper.HttpRequestParamHandler;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.GetSystemInfoResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcLoginAction extends Action {
	/**
	 * Writes the same key and value into request scope and session scope, so both the next page
	 * and later requests can read it; does nothing when the request is null.
	 */
	private void saveHttpAttr(HttpServletRequest request, String key, Object val){
		if (request==null) return;
		
		request.setAttribute(key, val);
		request.getSession().setAttribute(key, val);
	}
	
	// Saves the required login info to the request and session for later use
	private void SaveAttrToHttp (HttpServletRequest request, IPortalLoginForm acform) {
		
		saveHttpAttr(request, "userid",    acform.getUserid());
		saveHttpAttr(request, "password",  acform.getPassword());
		saveHttpAttr(request, "repositoryType", acform.getRepositoryType());
		
		// The server URL comes from the raw request parameter rather than the form; a missing,
		// empty or whitespace-only value falls back to the default server URL.
		String url = request.getParameter("serverURL");
		if (url==null || url.trim().length()<=0) {
			url = StaticFuncs.getDefaultServerUrl();
		}
		saveHttpAttr(request, "serverURL",  url);
		
		saveHttpAttr(request, "volume", acform.getVolume());		
	}	
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException, RepositoryFileException {
    	HttpSession session = request.getSession();

    	IPortalLoginForm acform = (IPortalLoginForm) form;
    	
		if (!acform.isLoginpostback()) { //is not upon user submiting and a new login page is to be displayed
			return (mapping.findForward("iPortalLoginForm"));
		}
    	
    	// Read before authenticating and copied into the request so a redisplayed login page can
    	// still carry it; it is removed from the session only after a successful login, so a
    	// failed attempt keeps it for the retry.
    	String targetUrl= (String) session.getAttribute("targeturl");
    	request.setAttribute("targeturl", targetUrl);
		SaveAttrToHttp(request, acform);

		HttpRequestParamHandler reqHandler = new HttpRequestParamHandler(request, response);
		iPortalSession iPortalSession = IPortalAuth.authenticate(reqHandler);
		if(iPortalSession == null){
			return (mapping.findForward("iPortalLoginForm"));
		}
		session.removeAttribute("targeturl");
    	
    	//intercept user request to forward to target URL
    	if(targetUrl != null && targetUrl.length() != 0){
    		String contextName = request.getContextPath();
    		/*
	    	first, targetURL like "/TestAuth/getWebResource.do?xxx",
	    		   so should change targetURL to "/getWebResource.do?xxx" 
	    	second, need to process url and insert iPortalID param
    	*/
    		if(targetUrl.indexOf(contextName,0) == 0) {
    			targetUrl = targetUrl.substring(contextName.length(), targetUrl.length());
    		}
    		String delimit = "&";
    		// "?" is used when there is no query yet (or "?" is the first character), so
    		// "/page.do" becomes "/page.do?iPortalID=<id>" and "/page.do?x=1" becomes
    		// "/page.do?x=1&iPortalID=<id>".
    		if(targetUrl.indexOf("?") <= 0) {
    			delimit = "?";
    		}
    		targetUrl = targetUrl + delimit + "iPortalID"+"="+iPortalSession.getSessionID(); 
    		StaticFuncs.dbgln("URL is redirected to following page afer login = " + targetUrl);
    		// The true flag makes this a client redirect, so the browser issues a fresh request
    		// that carries the iPortalID parameter.
    		return new ActionForward(targetUrl, true);
    	}
      	return mapping.findForward("landing");
	}

    /**
     * Returns a string of length dots, e.g. 3 gives "..."; zero or a negative length gives an
     * empty string.
     */
    private static String createDummyString(int length){
    	StringBuffer ret = new StringBuffer("");
		
		for(int i = 0 ; i < length; i++ ){
			ret.append(".");
		}

		return ret.toString(); 
    }
    
	private String setRequiredDataByLoginPage(HttpServletRequest request,AcRequestHandlerBean reqHandler){
		String result = "";
		
		AcGetVolumesAdapter getSysInfoApater = new AcGetVolumesAdapter();
		getSysInfoApater.setParameterHandler(reqHandler);
		
		int tryCount = 0;
		GetSystemInfoResponse getSysInfoRes = null;
		// Makes at most two attempts and stops at the first non-null response; if both return
		// null, no system name is recorded.
		while( (getSysInfoRes == null) && (tryCount < 2) ){
			getSysInfoRes = (GetSystemInfoResponse)(getSysInfoApater.execute());
			tryCount ++;
		}
		if(getSysInfoRes != null){
			request.setAttribute("VolumeList", null);
			String systemName = getSysInfoRes.getSystemName();

			UserInfoBean userInfo = reqHandler.getUserInfoBeanFromSession();
			// The system name reaches the session only when a user info bean is already in the
			// session.
			if(userInfo != null){
			   userInfo.setSystemname(systemName);
			   request.getSession().setAttribute("systemname",systemName);
			}

		}

		return result;
	}
}

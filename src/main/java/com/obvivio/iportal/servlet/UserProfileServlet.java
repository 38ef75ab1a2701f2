/*
 * Serves the logged-in user's profile as JSON and saves changes to it. doGet delegates to doPost,
 * which first authenticates through LoginHandler and stores the resulting iPortalSession as the
 * "__portalSession" request attribute. On failure it replies with a profile marked not
 * authenticated. "GetData" combines the user record, a security-integration flag and the locale,
 * timezone and dashboard preferences into a UserProfile built by getReponseJSONData. "UpdateData"
 * parses the "data" parameter, may set a new encrypted password after re-checking the existing
 * one, and saves the three preferences. Any other operation writes no body.
 */
package com.obvivio.iportal.servlet;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcGetVolumePropertiesAdapter;
import com.obvivio.activeportal.idapiadapter.AcSelectUsersAdapter;
import com.obvivio.activeportal.idapiadapter.AcUpdateUserPrefAdapter;
import com.obvivio.activeportal.idapiadapter.GetUserPreferenceSSIAdapter;
import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.activeportal.utils.UserProfile;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.iportal.repository.encyc.IDAPIAdapter;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.TimeZoneManager;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.repository.file.RepositoryFilePermissionException;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.GetUserPreference;
import com.obvivio.schemas.GetUserPreferenceResponse;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.SelectUsersResponse;
import com.obvivio.schemas.SetUserPreference;
import com.obvivio.schemas.User;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSON;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class UserProfileServlet   extends HttpServlet  {
	
	private static final long serialVersionUID = 1L;

	/** Logger */
    private static transient Logger logger = Logger.getLogger(UserProfileServlet.class.getName());
    
    private static final String OPERATION_TAG = "operation";
    
    private static final String PARAM_DATA        = "data";
    
    
    public static final String fakePassword = "f@Ke^@!$p@55V0rD";
    
    /**
     * Every reply from sendJSONResponse uses this type, matching the UTF-8 bytes it writes.
     */
    public static final String CONTENT_TYPE = "text/javascript;charset=utf-8";    
 
	/**
	 * Asks for the three preferences under product family "0". Any failure is logged and yields
	 * null, which getReponseJSONData treats as no stored preferences, so defaults apply.
	 */
	private GetUserPreferenceResponse getUserPreference( AcRequestHandlerBean requestHandlerBean,
															UserInfoBean userInfoBean ) {

		GetUserPreferenceResponse response = null;
		
		try {
			GetUserPreference userPreference = new GetUserPreference();
			userPreference.setUserName(userInfoBean.getUserid());
			userPreference.setProductFamily("0");
			ArrayOfString nameList = new ArrayOfString();
			nameList.setString(new String[] { "locale", "timezone", "dashboard" });
			userPreference.setPreferenceNameList(nameList);

			GetUserPreferenceSSIAdapter adapter = new GetUserPreferenceSSIAdapter();
			adapter.setVolume( userInfoBean.getVolume());
			adapter.setAuthId( userInfoBean.getAuthid());
			adapter.setUserPrefrenceRequest(userPreference);
			adapter.setParameterHandler(requestHandlerBean);
			response = (GetUserPreferenceResponse) adapter.execute();
		}
		catch (Exception e) {
			e.printStackTrace();
			logger.warning("Unable to get the User Preferences");
			return null;
		}
		return response;
	}
	
	/**
	 * Builds the profile from preferences, server defaults and the user record, then serializes it
	 * with JSONSerializer.
	 */
	public JSON getReponseJSONData( UserInfoBean userInfoBean, User userinfo, 
											GetUserPreferenceResponse resp, Boolean IsSetPwd ) {
	
		String timeZone = null;
		String language = null;
		
		UserProfile userProfile = new UserProfile();
		if ( resp != null )
		{
			ArrayOfNameValuePair nPairArray = resp.getPreference();
			if (nPairArray != null)
			{
				NameValuePair[] nPair = nPairArray.getNameValuePair();
				
				// Names are compared ignoring case, unknown names are skipped, and when a name
				// repeats the later value wins.
				for ( int iLoop = 0; iLoop < nPair.length; iLoop++ ) {
	                if ("timezone".equalsIgnoreCase(nPair[iLoop].getName()))
	                {
	                	timeZone = nPair[iLoop].getValue();
	                	userProfile.setTimeZone(timeZone);
	                }
	                else if ("locale".equalsIgnoreCase(nPair[iLoop].getName()))
	                {
	                	language = nPair[iLoop].getValue();
	                	userProfile.setLanguage(language);
	                }
	                else if ("dashboard".equalsIgnoreCase(nPair[iLoop].getName()))
	                {
	                	String dashboardFile = nPair[iLoop].getValue();
	                	userProfile.setDashboard(dashboardFile);
	                	
	                }
	            }
			}
		}
		
		// Timezone and language fall back to the server defaults, but a missing dashboard stays
		// unset.
		if ( userProfile.getTimeZone() == null  )
		{
			TimeZoneManager tzManager = TimeZoneManager.instance();
			//Get the default time zone
			String defaultTimeZone = tzManager.getDefaultTimeZone().getName();
			timeZone = defaultTimeZone;
        	userProfile.setTimeZone(timeZone);        				
		}
		

		if ( userProfile.getLanguage() == null  )
		{
			LocaleManager manager = LocaleManager.instance();
			//Get the default language
			String defaultLanguage = manager.getDefaultLocale().getID();
			language = defaultLanguage;
        	userProfile.setLanguage(language);
		}					        	
        
		// userinfo is null when the user lookup returned nothing, leaving id, name, email, home
		// folder and description unset.
		if ( userinfo != null ) {
			userProfile.setUserID( userinfo.getId());
        	userProfile.setUserName(userinfo.getName());
        	userProfile.setEmail(userinfo.getEmailAddress());
        	userProfile.setHomeFolder(userinfo.getHomeFolder());
        	userProfile.setDescription(userinfo.getDescription());
		}
    	// The security-integration flag from doPost is exposed as disablePwd.
    	userProfile.setDisablePwd(IsSetPwd);
    	
		return JSONSerializer.toJSON(userProfile);
	}						         

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		
		String operation = request.getParameter(OPERATION_TAG);
		
		AcRequestHandlerBean parameterHandler = new AcRequestHandlerBean();
        parameterHandler.setRequest(request);
        parameterHandler.setResponse(response);
        
        // The session's user bean is read before authentication; authenticate builds its own
        // AcRequestHandlerBean.
        UserInfoBean userInfoBeanFromSession = parameterHandler.getUserInfoBeanFromSession();
		boolean successLogin = true;
		
		User userbean = null;
		
		//Check for the authentication
		successLogin = authenticate(request, response);
		if(!successLogin) //Login failed
		{
			UserProfile userProfile = new UserProfile();
			userProfile.setAuthenticated(false);
        	JSON json = JSONSerializer.toJSON(userProfile);
			sendJSONResponse(response, json);
			return;
		}
		
		if ( operation != null && operation.equalsIgnoreCase("GetData") ) {
			AcSelectUsersAdapter aSelectUsersAdapter = new AcSelectUsersAdapter();
			aSelectUsersAdapter.setParameterHandler(parameterHandler);
			aSelectUsersAdapter.setName( userInfoBeanFromSession.getUserid());
			SelectUsersResponse uResponse = (SelectUsersResponse) aSelectUsersAdapter.execute();
			if ( uResponse != null )
			{
				userbean = aSelectUsersAdapter.getUser();
			}
			
			//check if security integration is enabled for iPortal volume.
			boolean isSecurityIntegration = false;
			// "Administrator" (any case) skips the volume lookup and keeps the flag false. For
			// others, any non-zero option, such as 1, makes it true.
			if ( !"Administrator".equalsIgnoreCase(userInfoBeanFromSession.getUserid())  )
			{
				AcGetVolumePropertiesAdapter vAdapter = new AcGetVolumePropertiesAdapter();
				vAdapter.setParameterHandler( parameterHandler );
				vAdapter.setResultDef(new String[] { "VolumeProperties" });
				vAdapter.setIgnoreConnectionHandle(true);
				vAdapter.execute();
				int securityIntegrationOption = vAdapter.getSecurityIntegrationOption();
				isSecurityIntegration = ( securityIntegrationOption != 0 );
			}
				
			// get time Zone and Language from user preference
			JSON json = getReponseJSONData( userInfoBeanFromSession,
											userbean,
									getUserPreference(parameterHandler,
							userInfoBeanFromSession), isSecurityIntegration );
			sendJSONResponse(response, json);
		}
		else if ( operation != null && operation.equalsIgnoreCase("UpdateData") ) {
			// The "data" parameter is JSON whose keys are mapped onto UserProfile properties.
			String userData = request.getParameter(PARAM_DATA);
			JSONObject jsonObj  = JSONObject.fromObject(userData);
			User newUser = new User();
			UserProfile userProfile = (UserProfile)JSONObject.toBean(jsonObj, UserProfile.class);
			// A null profile returns without writing any response body.
			if ( userProfile == null )
				return;
			
			newUser.setDescription(userProfile.getDescription());
			newUser.setEmailAddress(userProfile.getEmail());
			newUser.setHomeFolder(userProfile.getHomeFolder());
        	
			// if not set the hidden field, meaning Password has been changed.
        	if ( userProfile.getCurrentPassword() != null && userProfile.getCurrentPassword().trim().length() > 0 )
        	{
                // A non-blank currentPassword is the new password. existingPassword is used to log
                // in as the session user, and only a non-empty auth id lets the encrypted new
                // password go onto newUser. If the auth id is empty or encryption fails, the
                // preferences are still saved without a password change.
                try
        		{
                	iPortalSession portalSession = (iPortalSession) request.getAttribute("__portalSession");
        			IDAPIAdapter connector = portalSession.getAdapter();
        			connector.setUsername(userInfoBeanFromSession.getUserid());
        			connector.setPassword(userProfile.getExistingPassword());
        			if (connector.login().getAuthId().length() > 0)
        			{
        				try {
        					newUser.setEncryptedPwd(StaticFuncs
        								.getEncryptedUTF8PWD(userProfile.getCurrentPassword()));
        					System.out.println("Password changed successfully");
        				}
        				catch (Exception e) {
        					e.printStackTrace();
        					logger.warning("unable to encrypt the password");	
        				}
        				
        			}    			
        		}
                catch (RepositoryFilePermissionException ex) 
                {
                	// A permission exception answers {"exception":"exception"} and stops before
                	// any preference is saved.
                	JSONObject jsonException = new JSONObject();
                	jsonException.put("exception", "exception");
                	sendJSONResponse(response, jsonException);
                	
        			return;
        		}
        	}
        	
        	// All three preferences are always sent, even with null values, under product family
        	// "All" rather than the "0" used when reading.
        	SetUserPreference setPreferenceRequest = new SetUserPreference();
        	String userName = userInfoBeanFromSession.getUserid();
        	setPreferenceRequest.setUserName( userName);
        	ArrayOfNameValuePair preferenceList = new ArrayOfNameValuePair();
        	NameValuePair prefer01 = new  NameValuePair();
        	prefer01.setName("locale");
        	prefer01.setValue(userProfile.getLanguage());
        	NameValuePair prefer02 = new  NameValuePair();
        	prefer02.setName("timezone");
        	prefer02.setValue(userProfile.getTimeZone());
        	NameValuePair prefer03 = new NameValuePair();
        	prefer03.setName("dashboard");
        	prefer03.setValue(userProfile.getDashboard());
        	
        	// The session's dashboard path changes before the update adapter runs.
        	userInfoBeanFromSession.setPersonalDashboardPath( userProfile.getDashboard());
        	preferenceList.setNameValuePair(new NameValuePair[] {prefer01, prefer02, prefer03} );
        	setPreferenceRequest.setPreference(preferenceList);
        	setPreferenceRequest.setProductFamily("All");
			// One adapter call carries both the user fields and the preference list.
			AcUpdateUserPrefAdapter updateAdapter = new AcUpdateUserPrefAdapter( 
														newUser, setPreferenceRequest, userName);
			updateAdapter.setParameterHandler(parameterHandler);
			updateAdapter.execute();
			
			// execute's result is not checked; the reply is {"success":"success"} once it returns.
			JSONObject jsonSuccess = new JSONObject();
        	jsonSuccess.put("success", "success");
			sendJSONResponse(response, jsonSuccess);
		}

	}
	
	/**
	 * IO errors are printed and not rethrown, so the caller cannot tell whether the reply reached
	 * the client.
	 */
	private void sendJSONResponse(HttpServletResponse response, JSON json)
	{
		try
		{
			ServletOutputStream os  = response.getOutputStream();
			response.setContentType(CONTENT_TYPE);
			byte[] jsonBytes = json.toString().getBytes("UTF-8");
			os.write(jsonBytes);
			os.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
    
    /**
     * LoginHandler returns a message only on failure. Success also needs a session, which is
     * stored for UpdateData's password re-check.
     */
    private boolean authenticate(HttpServletRequest request,
    							 HttpServletResponse response) {
       
        AcRequestHandlerBean rhb = new AcRequestHandlerBean();
        rhb.setRequest(request);
        rhb.setResponse(response);

        LoginHandler loginHandler = new LoginHandler();
        MessageItem message = loginHandler.authenticate(rhb, false);
        if (message != null)
        {
            return false;
        }

        iPortalSession session = loginHandler.getiPortalSession(rhb);
        if(session != null)
        {
            request.setAttribute("__portalSession", session);
            return true;
        }
        return false;
        
    }
    
}

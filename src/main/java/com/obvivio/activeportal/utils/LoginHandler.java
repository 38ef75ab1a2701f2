/*
 * Runs the portal login and keeps the per-user UserInfoBean in step with it. authenticate gets an
 * iPortalSession through getiPortalSession, which reuses the session id stored in the user's bean
 * or else calls IPortalAuth.authenticate. On success it fills the bean from the session and login
 * response, loads stored preferences, the system name, the profile and the file types, and
 * registers the bean with the request handler. On failure it returns a MessageItem built from the
 * handler's credential fields or the request parameters. populateUserBeanWithVolumeProperties
 * relies on the serverLoginMessageSent flag left by authenticate, so it must run afterwards on the
 * same handler instance; createUserMap and UpdateVariablesRequiredByManganementConsole then copy
 * bean values into a UserMap and into HTTP session attributes.
 */
package com.obvivio.activeportal.utils;

import com.obvivio.activeportal.beans.FeatureOptionsBean;
import com.obvivio.activeportal.beans.ProfileBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcGetVolumePropertiesAdapter;
import com.obvivio.activeportal.idapiadapter.AcGetVolumesAdapter;
import com.obvivio.activeportal.idapiadapter.AcLoadUserProfileAdapter;
import com.obvivio.activeportal.idapiadapter.AcSelectUsersAdapter;
import com.obvivio.activeportal.idapiadapter.AcUpdateUserPrefAdapter;
import com.obvivio.activeportal.idapiadapter.GetUserPreferenceSSIAdapter;
import com.obvivio.activeportal.skin.SkinManagerEx;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.iportal.VolumeProfileBean;
import com.obvivio.iportal.VolumeProfileManager;
import com.obvivio.iportal.auth.IPortalAuth;
import com.obvivio.iportal.license.LicenseManager;
import com.obvivio.iportal.portlet.helper.HttpRequestParamHandler;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.CookieHandlerBean;
import com.obvivio.reportcast.utils.IPortalFileTypeManager;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.TimeZoneManager;
import com.obvivio.reportcast.utils.UserMap;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.GetSystemInfoResponse;
import com.obvivio.schemas.GetUserPreference;
import com.obvivio.schemas.GetUserPreferenceResponse;
import com.obvivio.schemas.GetVolumePropertiesResponse;
import com.obvivio.schemas.LoginResponse;
import com.obvivio.schemas.LoginResponseAdminRights;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.SelectUsersResponse;
import com.obvivio.schemas.SetUserPreference;
import com.obvivio.schemas.User;
import com.obvivio.sso.ICLoginResponse;
import com.obvivio.sso.SSOContext;
import com.obvivio.web.StartupUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginHandler
{
    /**
     * Shared by all instances; receives the warnings for a missing login name and for user
     * preferences that could not be read or written.
     */
    private static transient Logger logger = Logger.getLogger( LoginHandler.class.getName( ) );

    /**
     * Request attribute name under which commonUpdatesRequestSessionCookieObj publishes the
     * session's UserInfoBean for the pages that handle the request.
     */
    public static final String USERINFOBEAN_KEY = "userinfobean";
    /**
     * Filled only through the setters. On a failed authenticate, a non-empty strUserid, strVolume,
     * strServerurl or strRepositoryType takes precedence over the matching request parameter when
     * the failure reason is chosen; strPassword and strVolumeProfile are only read back through
     * their getters.
     */
    private transient String strUserid = null;
    private transient String strPassword = null;
    private transient String strServerurl = null;
    private transient String strVolume = null;
    private transient String strVolumeProfile = null;

    /**
     * Package-private and, unlike the other credential fields, not transient; the shown code only
     * reads and writes it through getExtendedCredentials and setExtendedCredentials.
     */
    byte[] byteExtendedCredentials = null;
    
    /**
     * Reset at the start of every authenticate call and set only when that call produced a new
     * enterprise session, so it describes the latest call alone;
     * populateUserBeanWithVolumeProperties does nothing unless it is true.
     */
    private transient boolean serverLoginMessageSent = false;
    /**
     * When true, authenticate may load the server-side profile even for a bean whose profile is
     * already marked initialized, though only on a pass where the stored preferences did not
     * report the profile as loaded.
     */
    private transient boolean getUserProfile = false;
    /**
     * Defaults to true, so each successful authenticate republishes the fileTypeList request
     * attribute; setUpdateFileTypeList(false) skips that step.
     */
    private transient boolean updateFileTypeList = true;
    /**
     * Defaults to true; when cleared, commonUpdatesRequestSessionCookieObj stops writing the
     * one-year "skin" cookie.
     */
    private transient boolean updateSkinCookie = true;
    /**
     * Decides the failure checks in authenticate: only an "Enterprise" value, compared without
     * case, requires a server URL and a volume.
     */
    private transient String strRepositoryType = null;
    
    
    /**
     * Authenticate method for Enterprise
     * @param bean
     * @param forceLogin
     * @return
     */
    public MessageItem authenticate( 
            AcRequestHandlerBean bean, 
            boolean forceLogin )
    {
        // Passes reportInvalidId as false, so a stale iPortal id in the user's bean is not
        // reported as an error and getiPortalSession falls through to a fresh authentication.
        return authenticate( bean, forceLogin, false );
    }

    
    /**
     * populate UserInfoBean by authenticate with input/reloaded parameters
     * @param bean
     * @param forceLogin
     * @param reportInvalidId
     * @return MessageItem, null on success
     */
    public MessageItem authenticate( 
            AcRequestHandlerBean bean, 
            boolean forceLogin, 
            boolean reportInvalidId )
    {
        // Cleared before anything else so that a failed or reused-session call leaves the flag
        // false, not the value from an earlier call.
        serverLoginMessageSent = false;

        String strVolumeProfileName = VolumeProfileManager.getVolumeProfileName( bean );
        
        // The volume named explicitly on the request; it only matters when a new UserInfoBean is
        // created, to decide whether that bean must add the volume to URLs.
        String strpVolume = bean.getParameter("volume");
        HttpSession session = bean.getRequest( ).getSession( );
        String message = "ERROR_LOGIN_REQUIRED";
        MessageItem mi = new MessageItem();
        mi.setKey(message);

        // Receives output values from IPortalAuth.authenticate; this method reads the "newSession"
        // and "__isMC" entries as strings. When an existing session is reused no authentication
        // runs, so the map stays empty.
        Map map = new HashMap( );
        
        // Returns null on failure, having stored the reason on the request handler bean; the else
        // branch below reads it back through getErrorObject.
        iPortalSession session1 = getiPortalSession( bean, forceLogin, reportInvalidId, map );
        
        // Boolean.parseBoolean treats a missing entry (null) as false, so a reused session counts
        // as not new.
        boolean newSession = Boolean.parseBoolean( (String)map.get("newSession") );
        
        // Becomes 1 only when a UserInfoBean is created in this call; together with newSession it
        // decides whether to run newUserLogin, load preferences, and store the bean in the cookie.
        int userinfo_existNew = 0;
        if ( session1 != null )
        {
            UserInfoBean currentUserInfoBean = null;
            String strProfile = session1.getVolumeProfile();
            String strVolume = session1.getVolume( );
            // A bean bound to the volume profile wins; only when no profile bean exists is the
            // request handler asked to find the bean by session id.
            VolumeProfileBean vpb = VolumeProfileBean.getVolumeProfileBean( bean.getRequest(), 
            							strProfile, 
            							strVolume,
                                        session1.getSessionID( ));
            if ( vpb != null )
            {
                currentUserInfoBean = vpb.getUserInfoBean( );
            }
            else
            {
                currentUserInfoBean = bean.findUserInfoBean( session1.getSessionID( ) );
            }
            if (currentUserInfoBean == null)
            {
                userinfo_existNew = 1; // it is a new userinfo object
                currentUserInfoBean = bean.createUserInfoBeanInstance( );

                // Example: request volume "Sales" with session volume "sales" gives true, because
                // the comparison ignores case. With no volume parameter, a session volume that
                // differs from the profile's volume also gives true. A volume parameter with an
                // empty session volume gives false.
                boolean isAddVolumeToUrlNeeded = false;
                
                if (strpVolume != null && strpVolume.length( ) > 0)
                {
                    if ( strVolume != null && strVolume.length( ) > 0 )
                    {
                        isAddVolumeToUrlNeeded = strVolume.equalsIgnoreCase( strpVolume );
                    }
                }
                else if ( vpb != null && strVolume != null && !strVolume.equalsIgnoreCase(vpb.getVolumeFromVolumeProfile( )) )
                {
                    isAddVolumeToUrlNeeded = true;
                }
                
                // Set only on a newly created bean; an existing bean keeps the value chosen when
                // it was created.
                currentUserInfoBean.setAddVolumeToUrl( isAddVolumeToUrlNeeded );
                
                //put the new obj to a place that it can be enqueued later
                bean.setCurrentUserInfoBean( currentUserInfoBean );
            }
                       
            // Overwritten on every pass, so a reused bean always carries the user id of the
            // session that authenticated this request.
            currentUserInfoBean.setUserid(session1.getUserID( ));
            if (session != null)
            {
                // Taken from the HTTP session attribute "password", which
                // UpdateVariablesRequiredByManganementConsole sets or removes.
                currentUserInfoBean.setPassword((String)session.getAttribute("password"));
            }
            // Derived only from session1.isEnterprise(); other methods such as
            // populateUserInfoBeanWithUserInfo and UpdateVariablesRequiredByManganementConsole
            // compare against exactly these two strings.
            String repositoryType = "Workgroup";
            if (session1.isEnterprise( ))
                repositoryType = "Enterprise";
            currentUserInfoBean.setRepositoryType(repositoryType);
            
            // A blank or null iPortal id means the bean has not yet been tied to a session, so its
            // profile is marked uninitialized, which makes loadUserProfile eligible later in this
            // pass.
            if (currentUserInfoBean.getIportalid( ) == null || currentUserInfoBean.getIportalid( ).trim( ).length( ) <= 0)
            	currentUserInfoBean.setIsProfileInit("false");
            
            // Must come after the check above, which reads the previous id.
            currentUserInfoBean.setIportalid(session1.getSessionID( ));

			// A new session of the server means this pass sent the server a login message.
			serverLoginMessageSent = newSession && session1.isEnterprise( );

			// May be null, for instance for a workgroup session; the enterprise block below checks
			// it before reading the user.
			LoginResponse response = session1.getLoginResponse();

			// stays true unless the user preferences were loaded and report no profile
			boolean userProfileLoaded = true;
			// A reused session with an existing bean skips the full population and keeps the
			// values from the earlier login.
			if (newSession || userinfo_existNew != 0) {
                
                // userinfobean values are set in the following fuction
                newUserLogin(session1, currentUserInfoBean, response);

                if (session1.isEnterprise()) {
                    // loadUserPreference returns the stored "userProfileLoaded" value, or false
                    // when none is stored or reading fails; false lets loadUserProfile run below.
                    userProfileLoaded = loadUserPreference(bean, response, currentUserInfoBean);
                }
			}

			if (session1.isEnterprise()) {

				if (response != null) {
					User user = response.getUser();
					if (user != null) {
						// The maximum job priority is copied only when the server sent one, so a
						// missing value keeps the bean's earlier setting.
						if (null != user.getMaxJobPriority()) {
							currentUserInfoBean.setMaxJobPriority(user
									.getMaxJobPriority().intValue());
						}
						currentUserInfoBean.setProperty("attachdoc", user
								.getAttachReportInEmail().toString());
					}
				}
                
				bean.setRequestInfo(currentUserInfoBean);

				/* get system name */
				String systemName = currentUserInfoBean.getSystemname();

				// The system name is resolved once per bean: first from the "systemname" session
				// attribute, which is removed so it is consumed only once, otherwise from the
				// response of a get-volumes adapter call. A null response leaves the name empty,
				// so the next pass tries again.
				if (null == systemName || systemName.trim().length() <= 0) {
					if (session != null) {
						systemName = (String) session
								.getAttribute("systemname");
					}
					if (null != systemName && systemName.length() > 0) {
						currentUserInfoBean.setSystemname(systemName);
						if (session != null) {
							session.removeAttribute("systemname");
						}
					} else {
						AcGetVolumesAdapter adapter = 
							new AcGetVolumesAdapter();
						adapter.setParameterHandler(bean);
						GetSystemInfoResponse sysResponse = 
							(GetSystemInfoResponse)adapter.execute( );
						
						if (null != sysResponse) {
							currentUserInfoBean.setSystemname(sysResponse.getSystemName());
						}
					}
				}
				
                // Example: on a new login whose preferences lack userProfileLoaded,
                // userProfileLoaded is false and the profile is not yet initialized, so
                // loadUserProfile runs. It then writes userProfileLoaded=true back, so the next
                // new login skips this call.
                if ((isGetUserProfile( ) || !currentUserInfoBean.isProfileInit()) && !userProfileLoaded)
                {
                	loadUserProfile(currentUserInfoBean, bean);
                }
                
                // Null when this pass reused an existing session, because the map was then never
                // filled.
                currentUserInfoBean.setIsMC((String) map.get("__isMC"));
			}
            
            // put the transient user bean to the user list and queue it as the recently used one
            boolean put2Cookie = (newSession || userinfo_existNew != 0)?  true : false;
            // The cookie is written only for a new session or a newly created bean; otherwise the
            // bean is only queued as the most recently used one.
            bean.addNewUserInfoBean(currentUserInfoBean, put2Cookie);
            if (updateFileTypeList)
            {
            	updateFileTypeList(bean);
            }
            
            if (session != null)
            {
            	// The inactivity timeout of the HTTP session is reset to the configured login
            	// timeout on every successful pass.
            	session.setMaxInactiveInterval((int)com.obvivio.iportal.utils.Utility.getLoginTimeout());
            	
            	// Skipped for workgroup users and when the install mode is "standalone".
            	if (currentUserInfoBean.isEnterpriseRepository( ) 
            			&& !"standalone".equalsIgnoreCase(StartupUtil.getInstallMode( )))
            	{
            		// save the login response for the Management Console
            		saveLoginResponse(bean.getRequest( ), response);
            	}
            }

			// Null is the success signal for callers; any non-null MessageItem means the login
			// failed.
			return null;
        }
        else
        {
            map.clear();
            // The error object set by getiPortalSession, either ERROR_BAD_IPORTALID or the reason
            // reported by IPortalAuth.authenticate.
            mi = bean.getErrorObject( );
            
            // Each value prefers the handler field when it is non-empty, otherwise the request
            // parameter with "" as the default, so the checks below never see null. Example:
            // strUserid null and a request with userid=admin gives "admin".
            String userid = (strUserid == null || strUserid.length( ) == 0) ? bean.getGenericParameter( "userid", "" ): strUserid;
            String volume = (strVolume == null || strVolume.length( ) == 0)? bean.getGenericParameter( "volume", "" ): strVolume;
            String serverurl = (strServerurl == null || strServerurl.length( ) == 0)? bean.getGenericParameter("serverurl", "" ): strServerurl;
            String repositoryType = (strRepositoryType == null || strRepositoryType.length( ) == 0)? bean.getGenericParameter("repositoryType", "" ): strRepositoryType;

            // Used only for its default user name and not checked for null, so a session user bean
            // must exist to reach the empty-user-id check.
            UserInfoBean userInfoBean = bean.getUserInfoBeanFromSession( );
            
            if (repositoryType.equalsIgnoreCase( "Enterprise" ) )
            {
        	    // The "$$Default_Volume$$" placeholder and an empty volume are both handed to
        	    // getDefaultVolume.
        	    if ( "$$Default_Volume$$".equals( volume )
        	            || 0 == volume.length( ) )
        	    { // Default volume
        	        volume = getDefaultVolume( serverurl, bean);
        	    }
        	}
            
            // An empty user id is accepted only when the configured default user is "anonymous",
            // compared without case; any other empty id returns ERRMSG_MISSING_LOGIN_NAME at once.
            if (userid.equals(""))
            {
            	if ("anonymous".equalsIgnoreCase(userInfoBean.getDefaultUserName( )))
            	{
            	     userid = "anonymous";
            	}
            	else
            	{
            		mi = new MessageItem();
            		mi.setKey("ERRMSG_MISSING_LOGIN_NAME");
            		logger.warning("LoginInfoRequired: Empty user name");
            		return mi;
            	}
            }
            
            if (repositoryType.equalsIgnoreCase( "Enterprise" ))
            {
                // Enterprise logins need both a server URL and a volume; when either is empty the
                // bean's error object is returned after a warning.
                if (serverurl.equals("") || volume.equals(""))
                {
                    logger.warning("Authentication() failed -  Empty serverurl/volume name");
                    return mi;
                }
            }
        }

		return mi;
    }

	/**
	 * save the login response into the Management Console context
	 * @param httpRequest
	 * @param logonResponse
	 */
	private void saveLoginResponse(HttpServletRequest httpRequest, LoginResponse logonResponse) 
	{
		// Binds the context to this request and the console context path from
		// StaticFuncs.getMCContext.
		SSOContext ssc = new SSOContext(httpRequest, StaticFuncs.getMCContext());
		// only need to maintain the session/context if LoginResponse exists
		if (ssc != null && logonResponse != null) 
		{
			// Copies the schema LoginResponse into the console's ICLoginResponse field by field;
			// admin rights, feature options, valid roles and the user are each copied only when
			// present.
			ICLoginResponse icLogonResponse = new ICLoginResponse();
			// convert LoginResponse into ICLoginResponse
			if( logonResponse.getAdminRights() != null )
				icLogonResponse.setAdminRights(logonResponse.getAdminRights().getValue());
			icLogonResponse.setAuthID(logonResponse.getAuthId());
			if (logonResponse.getFeatureOptions() != null && logonResponse.getFeatureOptions().getString() != null )
				icLogonResponse.setFeatureOptions(logonResponse.getFeatureOptions().getString());
			if (logonResponse.getValidRoles() != null) 
				icLogonResponse.setValidRoles(logonResponse.getValidRoles().getString());
			
			com.obvivio.schemas.User oldUser = logonResponse.getUser();

			if (oldUser != null)
			icLogonResponse.setUser(new com.obvivio.sso.User( oldUser.getId(),
					oldUser.getName(), oldUser.getPassword(), oldUser.getEncryptedPwd(),
					oldUser.getDescription(), oldUser.getIsLoginDisabled(),	oldUser.getEmailAddress(),
					oldUser.getHomeFolder(), oldUser.getViewPreference().getValue(), oldUser.getMaxJobPriority(),
					oldUser.getMaxNotices(), oldUser.getSendNoticeForSuccess(),	oldUser.getSendNoticeForFailure(),
					oldUser.getSuccessNoticeExpiration(), oldUser.getFailureNoticeExpiration(), oldUser.getSendEmailForSuccess(),
					oldUser.getSendEmailForFailure(), oldUser.getAttachReportInEmail( ), oldUser.getDefaultPrinterName()));
			// A failed save is only written to the debug log; the login itself still succeeds.
			if (!ssc.setData(icLogonResponse)) {
				StaticFuncs.dbgln("Failed to save login response into Management Console context");
			}
		}
	}

		
	/**
	 * Populates the user info bean after a new login
	 * @param session
	 * @param currentUserInfoBean
	 * @param response
	 */
	public void newUserLogin(iPortalSession session, UserInfoBean currentUserInfoBean, LoginResponse response) {	
		// Holds the value later stored as the bean's volume: the session's volume for enterprise,
		// the workgroup host name otherwise.
		String strServerURL;
		// Kept as the only role when an enterprise response lists no valid user groups.
		String [] roles = { "all" };
		String strPath = "";
		try
		{
			// A RepositoryFileException is printed and the path stays ""; a null path is also
			// mapped to "" so the folder setters below never receive null from this step.
			strPath = session.getUserHomeFolderPath( );
			strPath = strPath == null ? "" : strPath;
			
		}
		catch ( RepositoryFileException e)
		{
			e.printStackTrace( );
		}
		ArrayOfString featureOptions = null;
		
		String strProfile = session.getVolumeProfile();
			
		// get feature options and roles of the user
		if (session.isEnterprise( ))
		{
			String strVolume = session.getVolume( );
			// The auth id and server URL are set only for enterprise sessions; workgroup beans
			// keep whatever values they already had.
			currentUserInfoBean.setAuthid(session.getAuthId());
			currentUserInfoBean.setServerurl(session.getServerUrl( ));
			if (response != null) {

				if (response.getValidUserGroups() != null) {
					roles = response.getValidUserGroups().getString();
				}

				featureOptions = response.getFeatureOptions();

				User user = response.getUser();
				if (user != null) {
					currentUserInfoBean.setProperty("internalid", user.getId());
					currentUserInfoBean.setEmailForSuccess(user
							.getSendEmailForSuccess().toString());
					currentUserInfoBean.setEmailForFailure(user
							.getSendEmailForFailure().toString());
					currentUserInfoBean.setSuccessNotice(user
							.getSendNoticeForSuccess().toString());
					currentUserInfoBean.setFailureNotice(user
							.getSendNoticeForFailure().toString());
						
					// For enterprise users the home folder from the login response replaces the
					// session's path, which also drives the personal dashboard path below.
					strPath = user.getHomeFolder();
				}

				LoginResponseAdminRights adminRights = response
						.getAdminRights();
				if (adminRights != null) {
					currentUserInfoBean.setProperty("adminrights", adminRights
							.getValue());
				}
			}
			strServerURL = strVolume;
		} else {

			// Workgroup feature options come from license checks. Example: only isSVAllowed true
			// gives ["BIRTReport"]; if no check passes, featureOptions stays null and the bean's
			// feature options are left unchanged.
			ArrayList fullFeatureOptions = new ArrayList();
			if (LicenseManager.isBRSAllowed(null, false)) {
				fullFeatureOptions.add("ReportStudio");
			}
			if (LicenseManager.isIVAllowed( null, false ))
			{
				fullFeatureOptions.add( "BIRTInteractiveViewer" );
			}

			if (LicenseManager.isSVAllowed(null, false)) {
				fullFeatureOptions.add("BIRTReport");
			}

			if (fullFeatureOptions.size( ) > 0) {
				String[] fo = (String[]) fullFeatureOptions
						.toArray(new String[fullFeatureOptions.size( )]);
				featureOptions = new ArrayOfString(fo);
			}

			// Workgroup users get the "all" role plus the configured default functionality role
			// when that role is non-blank.
			String controlRole = com.obvivio.iportal.utils.Utility.getDefaultFunctionalityRole();
			if (controlRole != null && controlRole.trim( ).length( ) > 0) {
				roles = new String[] { "all", controlRole };
			}

			strServerURL = com.obvivio.iportal.utils.Utility.getWorkgroupHostname();
		}
		// Both values are overwritten on each full population.
		currentUserInfoBean.setVolumeProfile(strProfile);
		currentUserInfoBean.setVolume(strServerURL);
		
		if (featureOptions != null) {
			currentUserInfoBean
					.setFeatureOptions(new FeatureOptionsBean(featureOptions
							.getString()));
		}
		
		
		currentUserInfoBean.setRoleNames(roles);

		// Home folder and current folder start out the same; populateUserInfoBeanWithUserInfo can
		// later move both to a new home folder.
		String strCurrentFolder = strPath;
		currentUserInfoBean.setHomefolder(strPath);
		currentUserInfoBean.setCurrentfolder(strCurrentFolder);

        // Built from the user id, "dashboard" and the home folder; because authenticate calls
        // loadUserPreference after this method, a stored "dashboard" preference replaces this
        // path.
        currentUserInfoBean.setPersonalDashboardPath(StaticFuncs.getPersonalDashboardPath(
                                            session.getUserID(), "dashboard", strPath ));
	}
    
	
    /**
     * get iPortalSession object
     * @param bean -- AcRequestHandlerBean
     * @return iPortalSession
     */
    public iPortalSession getiPortalSession( 
            AcRequestHandlerBean bean )
    {
        // Passes a null map, so no output values such as "newSession" are collected for the
        // caller.
        return getiPortalSession(bean, false, false, null);
    }
    
    /**
     * get iPortalSession object
     * @param bean -- AcRequestHandlerBean
     * @param forceLogin -- if true, force to login always
     * @param reportInvalidId -- report invalid id in session if existed
     * @return iPortalSession
     */
    public iPortalSession getiPortalSession( 
            AcRequestHandlerBean bean, 
            boolean forceLogin, 
            boolean reportInvalidId, Map hashmap )
    {
        // Wraps the request handler bean for IPortalAuth; it is released on every return path
        // below.
        HttpRequestParamHandler hrph = new HttpRequestParamHandler( bean );

        // A request parameter forceLogin=true, compared without case by Boolean.valueOf, forces a
        // new login whatever the argument says; the parameter can only add force, never remove it.
        forceLogin = Boolean.valueOf(bean.getParameter("forceLogin")) || forceLogin;
        
        // Stays "" when no user bean exists, so the lookup below cannot find a session and the
        // invalid-id report is skipped.
        String strId = "";
        UserInfoBean currentUserInfoBean = hrph.getUserInfoBean();
        iPortalSession session = null;
        if (!forceLogin)
        {
        	if (currentUserInfoBean != null)
        	{
        		strId = currentUserInfoBean.getIportalid( ); 
        	}
        	session = IPortalAuth.getiPortalSessionFromID( hrph, strId );
            // Only when the caller asked for it, the bean held a non-empty id and that id no
            // longer resolves: the error ERROR_BAD_IPORTALID is stored on the bean and null is
            // returned without trying a new login.
            if ( reportInvalidId && strId != null 
            		&& !strId.equals( "" ) && session == null )
            {
                String errorKey = "ERROR_BAD_IPORTALID";
                MessageItem mi = new MessageItem();
                mi.setKey(errorKey);
                StaticFuncs.dbgln( "Existing invalid iportal id, authentication failed!" );
                bean.setErrorObject( mi );
                hrph.release( );
                return null;
            }
        }
        //no usable session found: authenticate
        if (forceLogin || session == null || session.getSessionID( ) == null)
        {
        	// if found session but it is empty, we should recreate one   
        	if (session != null && session.getSessionID( ) == null)
        		forceLogin = true;
        	
        	// The hashmap is filled by this call only; a session found by id above never touches
        	// it.
        	session = IPortalAuth.authenticate(hrph, forceLogin, false, hashmap);
            //failed authentication
            if ( session == null )
                bean.setErrorObject( hrph.getErrorObject( ) );
        }
        hrph.release( );
        return session;
    }

    /**
     * update session/cookie/object user following by global tags
     * @param bean -- AcRequestHandlerBean
     * @param response -- HttpServletResponse
     * @param updateFileTypes -- true, will update the IPortalFileTypeManager object
     */
    public void commonUpdatesRequestSessionCookieObj( AcRequestHandlerBean bean, 
                                HttpServletResponse response,
                                boolean updateFileTypes)
    {
        // Dereferenced without a null check, so this method must only be called once a user bean
        // exists in the session.
        UserInfoBean uib = bean.getUserInfoBeanFromSession( );
        HttpServletRequest request = bean.getRequest( );
        // Publishes the handler and the user bean as request attributes for the pages that render
        // this request.
        request.setAttribute( "requesthandlerbean", bean );
        request.setAttribute( USERINFOBEAN_KEY, uib );

        // update uib values per request
        uib.setSideBarSelected( bean.getNonNullParameter( "sidebarSelected" ));
        
        // View and skin are set from the request on every call, whatever the parameters hold.
        uib.setView( bean.getParameter("view") );
        
        //get user's skin name
        uib.setSkinName(bean.getParameter("skin"));
        //see if the Filter Panel should be displayed.
        String showFilters = bean.getParameter("showfilters");
        //accept "on" as well as "true"
        if (showFilters != null && "on".equalsIgnoreCase(showFilters)) {
        	// Example: "on" or "ON" becomes "true"; "yes" stays as it is and Boolean.valueOf turns
        	// it into false.
        	showFilters = "true";
        }
        // When the parameter is absent, the bean keeps its earlier filter setting.
        if (null != showFilters) {
        	uib.setShowFilters(Boolean.valueOf(showFilters));
        }
        
        //reset locale/timezone per request
        String strLocaleName = bean.getParameterFromHttpRequest("__locale", null);
        // "__locale" wins; "locale" is read only when "__locale" is missing.
        if (strLocaleName == null) // try old name
        {
            strLocaleName = bean.getParameterFromHttpRequest("locale", null);
        }
        String strTimeZoneName = bean.getParameterFromHttpRequest("timezone", null);
        if (null != strLocaleName)
        {
            // Unknown locale names are ignored. A known locale is also stored under Struts'
            // Globals.LOCALE_KEY in the HTTP session, so Struts messages and the bean use the same
            // locale.
            AcLocale acLocale = 
                LocaleManager.instance().getLocale(strLocaleName);
            if (null != acLocale)
            {
                //
                // Sync up Locale with struts
                //
                request.getSession( )
                    .setAttribute( org.apache.struts.Globals.LOCALE_KEY, 
                    		acLocale.getJavaLocale( ) );

                uib.setAcLocale(acLocale);
            }
        }
        if (null != strTimeZoneName)
        {
            // The name is first resolved to a time zone and then mapped to its displayed time
            // zone; if either lookup fails, the bean keeps its earlier time zone.
            AcTimeZone acTimeZone = 
                TimeZoneManager.instance().getTimeZone(strTimeZoneName);
            if (null != acTimeZone)
            {          
                AcTimeZone displayedTimeZone = 
                    TimeZoneManager.instance().getDisplayedTimeZone(acTimeZone.getName());
                if (null != displayedTimeZone)
                {
                    //
                    // Sync up TimeZone with anything we write out in HTML
                    //
                    uib.setTimezone(displayedTimeZone);
                }               
            }
        }
        
        // The "skin" cookie lasts one year and is written only when this handler allows it and the
        // bean has both a skin name and an auth id.
        if (updateSkinCookie && uib.getSkinName( ) != null && uib.getAuthid( ) != null)
        {
            CookieHandlerBean.createCookie( request, response, "skin", uib.getSkinName( ), 
                	CookieHandlerBean.ONE_YEAR );
        }
        if (updateFileTypes)
        {
        	updateFileTypeList(bean);
        }
        
        //save the user id on a cookie
        Utility.saveUserIdOnCookie(bean, response);
    }

    
    /**
     * get file type list from IPortalFileTypeManager
     * @param bean --AcRequestHandlerBean
     */
    private void updateFileTypeList(AcRequestHandlerBean bean){
        // Reads the repository type, locale, server URL, volume and auth id from the session's
        // user bean, so that bean must already be filled by a login.
        Map fTypes = null;

        HttpServletRequest request = bean.getRequest( );
        IPortalFileTypeManager manager = 
			IPortalFileTypeManager.instance();
        
        UserInfoBean uib = bean.getUserInfoBeanFromSession( );
        AcLocale acloc = uib.getAcLocale();
        String authID = uib.getAuthid();
        String sURL = uib.getServerurl();
        String volume = uib.getVolume();
         
        fTypes = manager.getRepositoryFileTypes(uib.getRepositoryType(),acloc, sURL, volume, authID, false); 
        // Pages read the map from the "fileTypeList" request attribute; it is replaced on each
        // call.
        request.setAttribute("fileTypeList",fTypes);
    }
    
    public String getDefaultVolume( String serverURL, 
            AcRequestHandlerBean bean )
    {
        AcGetVolumesAdapter adapter = new AcGetVolumesAdapter();
        adapter.setParameterHandler(bean);
        GetSystemInfoResponse sysResponse = (GetSystemInfoResponse)adapter.execute( );
        
        return "";
    }
    
    /**
     * debug login authentication failed
     * @param bean
     * @param userid
     * @param serverurl
     * @param volume
     */
    public void dbgLogAuthFailed(AcRequestHandlerBean bean, 
            String userid, 
            String serverurl, 
            String volume )
    {
        // Rebuilds the request URL, adding the query string only when one exists, so the debug log
        // shows exactly what was requested.
        StringBuffer buffer = 
            new StringBuffer(bean.getRequest( ).getRequestURI( ));
        if (bean.getRequest( ).getQueryString( ) != null)
            buffer.append("?").append(bean.getRequest( ).getQueryString( ));
        StaticFuncs.dbgln("Login Operation Failed: userid=" + userid 
                            + ", serverurl=" + serverurl + ", volume=" + volume);
        StaticFuncs.dbgln("Url= " + buffer.toString( )); 
    }
    
    public void dbg(String msg)
    {
        // Uses the runtime class, so a subclass logs under its own name. Example:
        // "a.b.LoginHandler" becomes "LoginHandler"; a name without a dot is used unchanged.
        String cls = this.getClass( ).getName( );
        int dotPos = cls.lastIndexOf('.');
        if (-1 < dotPos)
        {
            cls = cls.substring(dotPos + 1);
        }
        
        System.out.println(cls + "\t" + msg);
    }
    
    public boolean isAPSEEnabled( 
            AcRequestHandlerBean bean)
    {
        boolean ret = false;
        // Returns true exactly when a security manager class name is configured, meaning non-null
        // and non-empty; the bean argument plays no part.
        String secMgrClsName = AcRequestHandlerBean.getSecurityManagerClassName( );
        if (secMgrClsName != null && secMgrClsName.length( ) > 0 )
        {
            ret = true;
        }
        return ret;
    }
    
    
    ////////////////////////////////
    //                            //
    //   getter and setter here   //
    //                            //
	////////////////////////////////
	
    public String getPassword( )
    {
        return strPassword;
    }
    public String getServerurl( )
    {
        return strServerurl;
    }
    public String getUserid( )
    {
        return strUserid;
    }
    public String getVolume( )
    {
        return strVolume;
    }
    public String getVolumeProfile( )
    {
        return strVolumeProfile;
    }
    public String getRepositoryType( )
    {
        return strRepositoryType;
    }
    
    public void setPassword( String strPassword )
    {
        this.strPassword = strPassword;
    }
    public void setServerurl( String strServerurl )
    {
        this.strServerurl = strServerurl;
    }
    public void setUserid( String strUserid )
    {
        this.strUserid = strUserid;
    }
    public void setVolume( String strVolume )
    {
        this.strVolume = strVolume;
    }
    public void setVolumeProfile( String strVolumeProfile )
    {
        this.strVolumeProfile = strVolumeProfile;
    }
    public void setRepositoryType(String strRepositoryType )
    {
        this.strRepositoryType = strRepositoryType;
    }
    
	/**
	 * @return Returns the byteExtendedCredentials.
	 */
	public byte[] getExtendedCredentials() {
		return byteExtendedCredentials;
	}
	/**
	 * @param byteExtendedCredentials The byteExtendedCredentials to set.
	 */
	public void setExtendedCredentials(byte[] byteExtendedCredentials) {
		this.byteExtendedCredentials = byteExtendedCredentials;
	}

    /**
     * create a UserMap from the user info bean
     * @param bean
     * @return
     */
    public static UserMap createUserMap( 
            UserInfoBean bean)
    {
        // A null bean gives a null map, so callers must check the result.
        UserMap map = null;
        if ( bean != null)
        {
            map = new UserMap();
            map.setAuthID(bean.getAuthid());
            map.setIPortalID(bean.getIportalid( ));
            map.setRepositoryType(bean.getRepositoryType());
            map.setLocale(bean.getAcLocale( ));
            map.setTimeZone(bean.getTimezone( ));
            map.setServerURL(bean.getServerurl( ));
            map.setVolume(bean.getVolume( ));
            map.setVolumeProfile(bean.getVolumeProfile( ));
            map.setUserName(bean.getUserid( ));
            map.setPassword(bean.getPassword( ));
            map.setProperty("homefolder", bean.getHomefolder( ) );
            map.setFeatureOptionsBean( bean.getFeatureOptionsBean( ));
            map.setProperty("adminrights", bean.getProperty("adminrights"));
            // Concatenation stores the priority as text. Example: 5 becomes "5".
            map.setProperty("maxjobpriority", "" + bean.getMaxJobPriority( ));
            // The translated role names are filled by populateUserBeanWithVolumeProperties; if
            // that never ran, these values come back as whatever the bean holds for unset
            // properties.
            map.setTransAdministrator( bean.getProperty( "TranslatedRoleName_Admin" ) );
            map.setTransOperator( bean.getProperty( "TranslatedRoleName_Operator" ) );
            map.setTransAll( bean.getProperty( "TranslatedRoleName_All" ) );
           
            // Each external property name is copied one at a time in array order.
            if (bean.getExternalUserPropertyNames( ) != null)
            {
                for (int index = 0; index < bean.getExternalUserPropertyNames( ).length; index++)
                {
                    map.addExternalUserProperty(bean.getExternalUserPropertyNames( )[index]);
                }
            }
            
            // Volume properties exist only after populateUserBeanWithVolumeProperties has run;
            // optional values are converted with toString only when non-null, so a missing value
            // adds no entry under its key.
            if (bean.getVolumeProperty( ) != null)
            {
                map.setProperty("actuateversion", bean.getVolumeProperty( ).getActuateVersion( ));
                map.setProperty("actuatebuildnumber", bean.getVolumeProperty( ).getActuateBuildNumber( ));
                if (bean.getVolumeProperty( ).getSecurityIntegrationOption( ) != null)
                {
                    map.setProperty("securityintegrationoption", bean.getVolumeProperty( ).getSecurityIntegrationOption( ).toString( ));
                }
                if (bean.getVolumeProperty( ).getOpenSecuritySelectGroupsOfUser( ) != null)
                {
                    map.setProperty("opensecurityselectgroupsofuser", bean.getVolumeProperty( ).getOpenSecuritySelectGroupsOfUser( ).toString( ));
                }
                if (bean.getVolumeProperty( ).getOpenSecuritySelectUsersOfUserGroup( ) != null)
                {
                    map.setProperty("opensecurityselectusersofrole", bean.getVolumeProperty( ).getOpenSecuritySelectUsersOfUserGroup( ).toString( ));
                }
                
                map.setProperty("defaultprintername", bean.getVolumeProperty( ).getDefaultPrinterName( ) );
                if (bean.getVolumeProperty( ).getMaxJobRetryCount( ) != null)
                {
                    map.setProperty("maxjobretrycount", bean.getVolumeProperty( ).getMaxJobRetryCount( ).toString( ));
                }
                if (bean.getVolumeProperty( ).getJobRetryInterval( ) != null)
                {
                    map.setProperty("jobretryinterval", bean.getVolumeProperty( ).getJobRetryInterval( ).toString( ));
                }
                if (bean.getVolumeProperty( ).getDefaultViewingPreference( ) != null)
                {
                    map.setProperty("defaultviewingpreference", bean.getVolumeProperty( ).getDefaultViewingPreference( ).getValue( ));
                }
                if (bean.getVolumeProperty( ).getDHTMLPageCaching( ) != null)
                {
                    map.setProperty("dhtmlpagecaching", bean.getVolumeProperty( ).getDHTMLPageCaching( ).toString( ));
                }
                if (bean.getVolumeProperty( ).getDHTMLPageCachingExpirationAge( ) != null)
                {
                    map.setProperty("dhtmlpagecachingexpirationage", bean.getVolumeProperty( ).getDHTMLPageCachingExpirationAge( ).toString( ));
                }
                if (bean.getVolumeProperty( ).getAuthorizationIsExternal( ) != null)
                {
                    map.setProperty("authorizationisexternal", bean.getVolumeProperty( ).getAuthorizationIsExternal( ).toString( ));
                }
            }
        }

        return map;
    }


    /**
     * populate User Bean with volume properties
     * @param bean AcRequestHandlerBean
     * @return MessageItem, null on success
     */
    public MessageItem populateUserBeanWithVolumeProperties(
    		AcRequestHandlerBean bean){
    	
    	UserInfoBean uib = bean.getUserInfoBeanFromSession( );
    	// Runs only after an authenticate call on this instance that opened a new enterprise
    	// session; otherwise it returns null and changes nothing.
    	if ( isServerLoginMessageSent( ) )
   		{     			
    		AcGetVolumePropertiesAdapter propAdapter = new AcGetVolumePropertiesAdapter();
    		propAdapter.setParameterHandler(bean);
    		// Names the sections the server is asked to return; the code below reads the volume
    		// properties, event options, translated role names, external property names and
    		// archive settings from the response.
    		String[] strResultDef = 
    			{ 	
    				"VolumeProperties", 
    				"EventOptions",
    				"TranslatedRoleNames",
    				"ExternalUserPropertyNames",
    				"ArchiveLibrary",
    				"ArchiveServiceCmd"
    			};
    		propAdapter.setResultDef(strResultDef);
    		propAdapter.setIgnoreConnectionHandle( true );
    		
    		GetVolumePropertiesResponse propResponse = 
    			(GetVolumePropertiesResponse)propAdapter.execute( );
    		// A null response is logged and the adapter's error object is returned as the failure;
    		// the bean is left untouched.
    		if ( propResponse == null )
    		{
    			if ( propAdapter.getErrorObj( ) != null)
    			{
    			    String msg = "LoginTag - Following error occurred while getting volume properties.";
    			    StaticFuncs.error( msg, 
    					propAdapter.getErrorObj( ).getMessage( ) );
    			}
    			return propAdapter.getErrorObj( );
    		}
    		
    		uib.setVolumeProperty( propResponse.getVolumeProperties( ) );      				
    				
    		// The translated group names are dereferenced without a null check, so the response
    		// must carry them.
    		uib.setProperty("TranslatedRoleName_Admin",propResponse.getTranslatedUserGroupNames().getAdministrator());
    		uib.setProperty("TranslatedRoleName_All",propResponse.getTranslatedUserGroupNames().getAll());
    		uib.setProperty("TranslatedRoleName_Operator",propResponse.getTranslatedUserGroupNames().getOperator());
    		
    		uib.setArchiveLibrary( propResponse.getArchiveLibrary( ) );
    		uib.setArchiveServiceCmd( propResponse.getArchiveServiceCmd( ) );
    		
    		// External property names are copied only when the server sent them, so an older list
    		// on the bean stays otherwise.
    		if (propResponse.getExternalUserPropertyNames( ) != null)
    	        uib.setExternalUserPropertyNames( propResponse.getExternalUserPropertyNames( ).getString( ) );
    		
    		//set event polling interval/duration/lag time, when the server sent event options
    		if (propResponse.getEventOptions( ) != null)
    		{
    			// Polling interval, duration, lag time and the custom-event switch change only
    			// when event options were sent.
    			uib.setEventPollingInterval(propResponse.getEventOptions().getDefaultEventPollingInterval());
    			uib.setEventPollingDuration(propResponse.getEventOptions().getDefaultEventPollingDuration());
    			uib.setEventLagTime(propResponse.getEventOptions().getDefaultEventLagTime());
    			uib.setEnableCustomEvent(propResponse.getEventOptions().getEnableCustomEventService());
    		}
    	} //if
    	return null;
    }

	/**
	 * Function returns a flag to know if server login message is sent during
	 * authentication
	 */
	public boolean isServerLoginMessageSent() {
		return serverLoginMessageSent;
	}
	
	public void UpdateVariablesRequiredByManganementConsole( UserMap pUserMap, HttpServletRequest request ){
		// Management Console (ActuConsole) relies on the existence of some of
		// the following values in an HttpSession.
		
		//Set the Max Inactive Interval for the session so it won't timeout too early
		HttpSession session = request.getSession();
		// The inactivity timeout is refreshed here too, so the console's session lasts as long as
		// the login timeout.
		if (session != null )
	    	session.setMaxInactiveInterval((int)com.obvivio.iportal.utils.Utility.getLoginTimeout());
		
		// These three attributes are written for every repository type.
		StaticFuncs.setAttribute( session, "userID", pUserMap.getUserName( ));
		StaticFuncs.setAttribute( session, "IPortalID", pUserMap.getIPortalID( ));
		StaticFuncs.setAttribute( session, "__vp", pUserMap.getVolumeProfile( ));
		
		// whether workgroup or enterprise, set the repositoryType attribute
		StaticFuncs.setAttribute( session, "repositoryType", pUserMap.getRepositoryType( ));

		String repType = pUserMap.getRepositoryType( );
		// A null repository type is treated as enterprise and receives the enterprise attributes
		// too.
		if( repType == null || repType.equalsIgnoreCase( "Enterprise" ))
		{
			// only enterprise needs the following attributes
			StaticFuncs.setAttribute( session, "authID", pUserMap.getAuthID( ));
			StaticFuncs.setAttribute( session, "volume", pUserMap.getVolume( ));
			StaticFuncs.setAttribute( session, "serverURL", pUserMap.getServerURL( ));
			// An absent daemon URL removes the attribute, so a value left by an earlier call does
			// not remain; the same set-or-remove rule holds for designation, password and home
			// folder below.
			if( pUserMap.getDaemonURL( ) != null )
			{
				StaticFuncs.setAttribute( session, "daemonURL", pUserMap.getDaemonURL( ));
			}
			else
			{
				StaticFuncs.removeAttribute( session, "daemonURL" );	
			}
		}
		if( pUserMap.getDesignation( ) != null )
		{
			StaticFuncs.setAttribute( session, "designation", pUserMap.getDesignation( ));
		}
		else
		{
			StaticFuncs.removeAttribute( session, "designation" );	
		}
		if( pUserMap.getPassword( ) != null )
		{
			StaticFuncs.setAttribute( session, "password", pUserMap.getPassword( ));
		}
		else
		{
			StaticFuncs.removeAttribute( session, "password" );	
		}
		if( pUserMap.getHomeFolder( ) != null )
		{
			StaticFuncs.setAttribute( session, "homeFolder", pUserMap.getHomeFolder( ));
		}
		else
		{
			StaticFuncs.removeAttribute( session, "homeFolder" );
		}
	}

	public boolean isGetUserProfile() {
		return getUserProfile;
	}
	public void setGetUserProfile(boolean getUserProfile) {
		this.getUserProfile = getUserProfile;
	}

	public boolean getUpdateSkinCookie() {
		return updateSkinCookie;
	}

	public void setUpdateSkinCookie(boolean updateSkinCookie) {
		this.updateSkinCookie = updateSkinCookie;
	}

	public void setUpdateFileTypeList(boolean updateFileTypeList) {
		this.updateFileTypeList = updateFileTypeList;
	}
	
	/**
	 * populate user bean with user infor for enterprise login
	 * @param uib
	 * @param bean
	 */
    public void populateUserInfoBeanWithUserInfo(UserInfoBean uib, AcRequestHandlerBean bean)
    {
    	// it is no need to reload user information for workgroup
    	if (uib.getRepositoryType( ).equalsIgnoreCase("Workgroup"))
    		return;
    	
    	// Looks the user up by the bean's user id; adapter.getUser supplies the matching user once
    	// the call has returned a response.
    	AcSelectUsersAdapter adapter = new AcSelectUsersAdapter();
        adapter.setParameterHandler(bean);
        adapter.setName(uib.getUserid( ));
        SelectUsersResponse ucResponse = (SelectUsersResponse)adapter.execute( );
        
        if (ucResponse != null)
        {
        	// update user maxjobpriority, home folder, internalid and notification settings
        	User user = adapter.getUser();
        	if (user != null) {
				// The maximum job priority is unboxed directly, so the selected user must carry
				// one.
				uib.setMaxJobPriority( user.getMaxJobPriority().intValue( ));
				// An empty home folder from the server leaves both the home and current folders
				// unchanged.
				if (!user.getHomeFolder().equals(""))
				{
					uib.setHomefolder(user.getHomeFolder());
					uib.setCurrentfolder(user.getHomeFolder());
				}
	
				uib.setProperty("internalid", user.getId());
				uib.setEmailForSuccess(user.getSendEmailForSuccess().toString());
				uib.setEmailForFailure(user.getSendEmailForFailure().toString());
				// Concatenation stores the flag as text.
				uib.setProperty("attachdoc", ""+user.getAttachReportInEmail());
        	}
        }
	}
	
	private void loadUserProfile(UserInfoBean uib, AcRequestHandlerBean bean)
	{
        // The adapter receives the bean's own profile object, and on success the view, skin and
        // autosave values below are read back from that same object.
        ProfileBean profile = uib.getProfile();
        
        AcLoadUserProfileAdapter adapter = 
            new AcLoadUserProfileAdapter(uib.getInternalid( ), profile);
        adapter.setParameterHandler(bean);
        
        Object luResp = adapter.execute( );

        // On failure both the profile and the bean fall back to the default view; isProfileInit
        // stays as it was and no preferences are written back.
        if (luResp == null) {
            /* error occurred */
            profile.setView(ApplicationConfig.getDefaultView( ));
            uib.setView(ApplicationConfig.getDefaultView( ));
        }
        else 
        {
            uib.setView( profile.getView( ));
            // A skin name the skin manager does not know is replaced by its default skin, so the
            // bean never keeps an unknown skin.
            String strSkinName = profile.getSkin();
			
			if (null == SkinManagerEx.getInstance(bean.getRequest()).getSkinConfig(strSkinName)) {
				strSkinName = SkinManagerEx.getInstance(bean.getRequest()).getDefaultSkin().getName();
			}

			uib.setSkinName(strSkinName);
			
			//
			// Normalize the auto save delay as long as the default delay setting is set.
			//
			if (!profile.isUseDefaultAutoSaveSettings() 
					&& profile.isAutoSaveDashboard() && isDefaultAutoSaveDelaySet())
			{
				String delaySetting = profile.getAutoSaveDashboardDelay();
				if (delaySetting != null)
				{
					try
					{
						delaySetting = Integer.parseInt(delaySetting)+"";
					}
					catch (NumberFormatException e)
					{
						delaySetting = com.obvivio.iportal.utils.Utility.getDefaultAutoSaveDashboardDelay();
					}
				}
				if (delaySetting != null)
				{
					if ("30".equalsIgnoreCase(delaySetting) || "60".equalsIgnoreCase(delaySetting))
					{
						profile.setAutoSaveDashboardDelay(delaySetting);
					}
					else
					{
						//set custom
						profile.setAutoSaveDashboardDelay("custom");
						profile.setAutoSaveDashboardDelayCustom(delaySetting);
					}
				}
			}
						
			// Marked initialized before the preferences are written back, so a failed write does
			// not undo the flag on the bean.
			uib.setIsProfileInit("true");
			//then update the preference data
			updateUserPreference(uib, bean);		
		}
	}
	
	private boolean loadUserPreference(AcRequestHandlerBean bean,LoginResponse responseCollab,UserInfoBean userInfo ){
        GetUserPreferenceResponse prefResponse = null;
        // Stays false when no "userProfileLoaded" preference is returned or the lookup throws; a
        // true result keeps authenticate from calling loadUserProfile.
        boolean userProfileLoaded = false;
        try {
        	ProfileBean profile = userInfo.getProfile();
            GetUserPreference getUserPreference = new GetUserPreference();
            // The user name comes from the login response, so a null response or user throws and
            // ends in the catch below.
            getUserPreference.setUserName(responseCollab.getUser().getName());
            getUserPreference.setProductFamily("0");
            ArrayOfString arraystr = new ArrayOfString();
            // Only these preference names are requested, and the loop below handles each of them.
            arraystr.setString(new String[] { "locale", "timezone", "dashboard", "userProfileLoaded", "showFilters",
                 "viewInNewBrowserWindow", "defaultDashboardLayout", "freeFormLayoutShowGrid","freeFormLayoutSnapToGrid","freeFormLayoutDefaultGridSpacing","analyticsExperienceLevel","dashboardProfileExist",
                 "dashboardTemplateType", "dashboardTemplatePath","dashboardDefaultAutoSaveDelay", "dashboardIsAutoSave", "dashboardAutoSaveDelay"});
            getUserPreference.setPreferenceNameList( arraystr );

            GetUserPreferenceSSIAdapter ssiAdapter = new GetUserPreferenceSSIAdapter();
            
            ssiAdapter.setVolume(responseCollab.getLoginVolume());
            ssiAdapter.setAuthId(responseCollab.getAuthId());
            ssiAdapter.setHttpRequest(bean.getRequest( ));
            ssiAdapter.setParameterHandler(bean);
            ssiAdapter.setUserPrefrenceRequest( getUserPreference );
            prefResponse = (GetUserPreferenceResponse)ssiAdapter.execute( );

            // The response is dereferenced directly; any exception here or in the loop is caught
            // below, and values applied before it are kept.
            ArrayOfNameValuePair name_value = prefResponse.getPreference();
            if (name_value != null) {
                NameValuePair[] nvArray = name_value.getNameValuePair();
                
                // The first four names are matched without case, the rest exactly. Each value is
                // applied only when non-null, except dashboardTemplatePath, which becomes "" when
                // null and is trimmed otherwise.
                for(int i=0;i<nvArray.length;i++)
                {
                	if("timezone".equalsIgnoreCase(nvArray[i].getName()))
                	{
                		String value = nvArray[i].getValue();
                        if (null != value)
                        {
                            AcTimeZone acTimeZone = 
                                TimeZoneManager.instance().getTimeZone(value);
                            if (null != acTimeZone)
                            {          
                                AcTimeZone displayedTimeZone = 
                                    TimeZoneManager.instance().getDisplayedTimeZone(acTimeZone.getName());
                                if (null != displayedTimeZone)
                                {
                                    userInfo.setTimezone(displayedTimeZone);
                                }               
                            }
                        }
                	}
                	else if("locale".equalsIgnoreCase(nvArray[i].getName()))
                	{
                		String value = nvArray[i].getValue();
                		if (null != value)
                        {
                            AcLocale acLocale = 
                                LocaleManager.instance().getLocale(value);
                            if (null != acLocale)
                            {
                                userInfo.setAcLocale(acLocale);
                            }
                        }
                	}
                	else if("dashboard".equalsIgnoreCase(nvArray[i].getName()))
                	{
                		String value = nvArray[i].getValue();
                		if(value != null)
                			userInfo.setPersonalDashboardPath(value);
                	}
                	else if ("userProfileLoaded".equalsIgnoreCase(nvArray[i].getName()))
                	{
                		String value = nvArray[i].getValue();
                		if(value != null) {
	                		// Boolean.parseBoolean gives true only for "true" in any case; any
	                		// other text gives false.
	                		userProfileLoaded = Boolean.parseBoolean(value);	                		
                		}
                	}
                	else if ("showFilters".equals(nvArray[i].getName( )))
                    {
                        String showfilters = nvArray[i].getValue( );
                        if (showfilters != null)
                        {
                            profile.setShowFilters(Boolean.parseBoolean(showfilters));
                            // The preference name is also added to profile.getParamExits()
                            // whenever a value was applied; the analyticsExperienceLevel,
                            // dashboardTemplateType and dashboardAutoSaveDelay branches do not add
                            // their names.
                            profile.getParamExits().add("showFilters");
                        }
                    }
                	else if ("viewInNewBrowserWindow".equals(nvArray[i].getName( )))
                    {
                        String vinbw = nvArray[i].getValue( );
                        if (vinbw != null)
                        {
                            profile.setViewInNewBrowserWindow(Boolean.parseBoolean(vinbw));
                            profile.getParamExits().add("viewInNewBrowserWindow");
                        }
                    }
                	else if ("defaultDashboardLayout".equals(nvArray[i].getName( )))
                	{
	                	    String ffldl = nvArray[i].getValue( );
	                	    if (ffldl != null)
	                	    {
	                	    	profile.setDashboardDefaultLayout(ffldl);
                            profile.getParamExits().add("defaultDashboardLayout");
	                	    }
                	}
                	else if ("freeFormLayoutShowGrid".equals(nvArray[i].getName( )))
                    {
                        String ffsg = nvArray[i].getValue( );
                        if (ffsg != null)
                        {
	                            profile.setFreeFormLayoutShowGrid(Boolean.parseBoolean(ffsg));
                            profile.getParamExits().add("freeFormLayoutShowGrid");
                        }
                    }
                	else if ("freeFormLayoutSnapToGrid".equals(nvArray[i].getName( )))
                    {
                        String ffsg = nvArray[i].getValue( );
                        if (ffsg != null)
                        {
	                            profile.setFreeFormLayoutSnapToGrid(Boolean.parseBoolean(ffsg));
                            profile.getParamExits().add("freeFormLayoutSnapToGrid");
                        }
                    }
                	else if ("freeFormLayoutDefaultGridSpacing".equals(nvArray[i].getName( )))
                    {
                        String ffgs = nvArray[i].getValue( );
                        if (ffgs != null)
                        {
                            profile.setFreeFormLayoutDefaultGridSpacing(ffgs);
                            profile.getParamExits().add("freeFormLayoutDefaultGridSpacing");
                        }
                    }
                	else if ("analyticsExperienceLevel".equals(nvArray[i].getName( )))
                    {
                        String analEL = nvArray[i].getValue( );
                        if (analEL != null)
                        {
                            profile.setAnalyticsExperienceLevel(analEL);
                        }
                    }
                	else if ("dashboardProfileExist".equals(nvArray[i].getName( )))
                    {
                        String dphe = nvArray[i].getValue( );
                        if (dphe != null)
                        {
                            profile.setDashboardProfileExist(Boolean.parseBoolean(dphe));
                            profile.getParamExits().add("dashboardProfileExist");
                        }
                    }
                	else if ("dashboardTemplateType".equals(nvArray[i].getName( )))
                    {
                        String dtt = nvArray[i].getValue( );
                        if (dtt != null)
                        {
                            profile.setDashboardTemplateType(dtt);
                        }
                    }
                	else if ("dashboardTemplatePath".equals(nvArray[i].getName( )))
                    {
                        String dtp = nvArray[i].getValue( );
                        profile.setDashboardTemplatePath(dtp == null ? "" : dtp.trim());
                    }
                	else if ("dashboardDefaultAutoSaveDelay".equals(nvArray[i].getName( )))
                    {
                        String dasd = nvArray[i].getValue( );
                        if (dasd != null)
                        {
                            profile.setUseDefaultAutoSaveSettings(Boolean.parseBoolean(dasd));
                            profile.getParamExits().add("dashboardDefaultAutoSaveDelay");
                        }
                    }
                	else if ("dashboardIsAutoSave".equals(nvArray[i].getName( )))
                    {
                        String dias = nvArray[i].getValue( );
                        if (dias != null)
                        {
                            profile.setAutoSaveDashboard(Boolean.parseBoolean(dias));
                            profile.getParamExits().add("dashboardIsAutoSave");
                        }
                    }
                	else if ("dashboardAutoSaveDelay".equals(nvArray[i].getName( )))
                    {
                        String dasd = nvArray[i].getValue( );
                        if (dasd != null)
                        {
                            // Stored as received; loadUserProfile later turns it into a preset or
                            // a custom value.
                            profile.setAutoSaveDashboardDelay(dasd);                            
                        }
                    }
                }
            } 
            
        } 
        catch(Exception e) 
        {
        	// A failed lookup is logged only, so login continues with whatever values were already
        	// applied.
        	e.printStackTrace( );
        	logger.warning("Unable to get the User Preferences");
        }
        return userProfileLoaded;
    }
	
	private void updateUserPreference(UserInfoBean userInfo, AcRequestHandlerBean bean)
	{
    	ProfileBean profile = userInfo.getProfile();
    	
		SetUserPreference setUserPreference = new SetUserPreference();
    	setUserPreference.setUserName(userInfo.getUserid( ));
    	ArrayOfNameValuePair nvPair = new ArrayOfNameValuePair();

    	// Always written as "true", so the next new login's loadUserPreference returns true and
    	// loadUserProfile is skipped.
    	NameValuePair boolval = this.getNameValuePair("userProfileLoaded", "true");
    	NameValuePair nvShowFilters = this.getNameValuePair("showFilters",
        		String.valueOf(profile.isShowFilters()));
    	NameValuePair nvViewInNewBrowserWindow = this.getNameValuePair("viewInNewBrowserWindow",
        		String.valueOf(profile.isViewInNewBrowserWindow()));

   		NameValuePair nvFreeFormDefaultLayout = this.getNameValuePair("defaultDashboardLayout", profile.getDefaultDashboardLayout());

		NameValuePair nvFreeFormShowGrid = this.getNameValuePair("freeFormLayoutShowGrid",
        		String.valueOf(profile.getFreeFormLayoutShowGrid()));
        
		NameValuePair nvFreeFormSnapToGrid = this.getNameValuePair("freeFormLayoutSnapToGrid",
        		String.valueOf(profile.getFreeFormLayoutSnapToGrid()));
        
		NameValuePair nvFreeFormDefaultGridSpacing = this.getNameValuePair("freeFormLayoutDefaultGridSpacing", profile.getFreeFormLayoutDefaultGridSpacing());
        
		NameValuePair nvAnalExpLevel = this.getNameValuePair("analyticsExperienceLevel",
        		profile.getAnalyticsExperienceLevel());

        

		NameValuePair nvDHTPE = this.getNameValuePair("dashboardProfileExist",
        		String.valueOf(profile.isDashboardProfileExist()));
              
		NameValuePair nvDHTT = this.getNameValuePair("dashboardTemplateType", profile.getDashboardTemplateType());

		NameValuePair nvDHTP = this.getNameValuePair("dashboardTemplatePath", profile.getDashboardTemplatePath());

    	// The fixed part holds 11 pairs; the autosave branch below can add up to three more.
    	nvPair.setNameValuePair(new NameValuePair[]{boolval, nvShowFilters, nvViewInNewBrowserWindow,
                nvFreeFormDefaultLayout, nvFreeFormShowGrid, nvFreeFormSnapToGrid, nvFreeFormDefaultGridSpacing,
                nvAnalExpLevel, nvDHTPE, nvDHTT, nvDHTP});
		
		// Autosave pairs are sent only when the user does not use the default settings;
		// dashboardDefaultAutoSaveDelay is then always written as "false". Example: delay "custom"
		// with custom value "45" and autosave on gives dashboardAutoSaveDelay "45" and 14 pairs in
		// all.
		if (!profile.isUseDefaultAutoSaveSettings())
		{
			boolean eDASD = profile.isAutoSaveDashboard();
			String duration = profile.getAutoSaveDashboardDelay();
			if ("custom".equalsIgnoreCase(duration))
				duration = profile.getAutoSaveDashboardDelayCustom(); 
			
			nvPair.setNameValuePair(appendNameValuePair(nvPair.getNameValuePair( ), 
					this.getNameValuePair("dashboardIsAutoSave", 
							String.valueOf(profile.isAutoSaveDashboard()))));
			nvPair.setNameValuePair(appendNameValuePair(nvPair.getNameValuePair( ), 
					this.getNameValuePair("dashboardDefaultAutoSaveDelay", 
							String.valueOf(false))));
			// The delay pair is added only when autosave is on and a delay exists, otherwise the
			// list stops at 13 pairs.
			if (eDASD && duration != null)
			{
				NameValuePair autoSaveDelay = this.getNameValuePair(
										"dashboardAutoSaveDelay", duration);
				nvPair.setNameValuePair(appendNameValuePair(nvPair.getNameValuePair( ), autoSaveDelay));
			}
		}
    	
		setUserPreference.setPreference(nvPair);
		
		setUserPreference.setProductFamily("All");
    	
    	AcUpdateUserPrefAdapter adapter = new AcUpdateUserPrefAdapter(null, setUserPreference, userInfo.getUserid( ));
    	adapter.setParameterHandler(bean);
    	Object setPrefResponse = adapter.execute( );
    	// A failed update is only logged; loadUserProfile does not learn of it and the bean stays
    	// marked initialized.
    	if (setPrefResponse == null)
    	{
            logger.warning("Unable to update the user preference");
    	}
	}
	
	/**
	 * Builds one preference entry; a null value is stored as null.
	 */
	private NameValuePair getNameValuePair(String name, String value){
		NameValuePair nvPair = new NameValuePair();
    	nvPair.setName(name);
    	nvPair.setValue(value);
		return nvPair;
	}

	/**
	 * Returns a new array one longer with the pair at the end; the input array is not changed.
	 * Example: 11 pairs in gives 12 out.
	 */
	private NameValuePair[] appendNameValuePair(NameValuePair[] pairs, NameValuePair pair)
	{
		NameValuePair[] result = new NameValuePair[pairs.length + 1];
		System.arraycopy(pairs, 0, result, 0, pairs.length);
		result[pairs.length] = pair;
		return result;
	}

	/**
	 * True only when the configured default delay parses to a positive integer; "0", "-5", "abc"
	 * or null (parseInt throws NumberFormatException) give false.
	 */
	private boolean isDefaultAutoSaveDelaySet()
	{
		String defaultDelay = com.obvivio.iportal.utils.Utility.getDefaultAutoSaveDashboardDelay();
		try
		{
			int val = Integer.parseInt(defaultDelay);
			return val > 0;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
}

package com.obvivio.iportal.auth;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.LicenseTermsManager;
import com.obvivio.iportal.IPortalInfoBean;
import com.obvivio.iportal.VolumeProfileBean;
import com.obvivio.iportal.VolumeProfileManager;
import com.obvivio.iportal.portlet.helper.HttpRequestParamHandler;
import com.obvivio.iportal.portlet.helper.IParameterHandler;
import com.obvivio.iportal.repository.encyc.EncycSession;
import com.obvivio.iportal.security.iPortalSecurityAdapter;
import com.obvivio.iportal.session.IRepositorySession;
import com.obvivio.iportal.session.iPortalRepository;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.repository.RepositorySecurityException;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.LoginResponseAdminRights;
import com.obvivio.schemas.UserViewPreference;
import com.obvivio.schemas.internal.GetLicenseTermsResponse;
import com.obvivio.sso.MCLoginResponse;
import com.obvivio.sso.User;
import com.obvivio.sso.saml.schemas.LoginResponse;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class IPortalAuth
{
	static private transient Logger log = Logger.getLogger(IPortalAuth.class.getName()); 
	/**
	 * Session key under which a SAML Single Sign In authentication response
	 * object is stored, which can be used for validating, authenticating and
	 * creating an iportal session.
	 */
	public final static String SAML_SSI_AUTH_RESPONSE = "SamlSSIAuthResponse";

	/*
	 *  if unauthenticated then redirect to login page 
	 */
	private static void redirectToLogin (HttpRequestParamHandler handler)
		throws ServletException, IOException
	{
		HttpServletRequest request = handler.getHttpServletRequest ();
		HttpServletResponse response = handler.getHttpServletResponse ();
		
		String queryStr = request.getQueryString ();
		String url = request.getRequestURI ();
		if(queryStr != null && queryStr.trim().length() > 0){
			url += "?" + queryStr;
		}

		request.setAttribute ("targeturl", url);
		request.getSession ().setAttribute ("targeturl", url);
		
		request.getSession ().getServletContext ().getRequestDispatcher (
				"/login.jsp").forward (request,
				response);

	}

	/**
	 * Determine the basic type of a repository -- workgroup or enterprise.
	 * 
	 * @return Type of the repository.
	 */
	private static String getRepositoryType( IParameterHandler paramQ )
	{
		String type = paramQ.getRepositoryType();

		if ( type != null && type.compareToIgnoreCase("Enterprise") == 0 )
		{
			return "Enterprise";
		}
		return "Workgroup";
	}

	/**
	 * Initialize any application's iportal parameter properties.
	 * 
	 * @param paramQ
	 *            Parameter Queue.
	 * @return Properties loaded.
	 */
	private static Properties initProperties( IParameterHandler paramQ )
	{

		Properties props = new Properties();

		String value = paramQ.getProperty( "locale" );
		props.setProperty( "locale", value == null
				|| ( value != null && value.trim().length() == 0 ) ? Locale
				.getDefault().toString() : value );

		value = getFromWebDotXml( paramQ, "STANDALONE_REPOSITORY_CLASS" );
		if ( value != null )
			props.setProperty( "jcrRepositoryClass", value );

		value = getFromWebDotXml( paramQ, "STANDALONE_ACCESS_MANAGER" );
		if ( value != null )
			props.setProperty( "AccessManagerClass", value );

		value = getFromWebDotXml( paramQ, "STANDALONE_REPOSITORY_PATH" );
		if ( value != null )
			props.setProperty( "RootFolder", value );

		value = getFromWebDotXml( paramQ, "STANDALONE_HOME_FOLDER" );
		if ( value != null )
			props.setProperty( "HomeFolder", value );

		value = getFromWebDotXml( paramQ, "STANDALONE_PUBLIC_FOLDER" );
		if ( value != null )
			props.setProperty( "PublicFolder", value );

		value = getFromWebDotXml( paramQ, "STANDALONE_ALLOW_ANONYMOUS" );
		if ( value != null )
			props.setProperty( "AllowAnonymous", value );

		value = getFromWebDotXml( paramQ, "STANDALONE_ANONYMOUS_USERNAME" );
		if ( value != null )
			props.setProperty( "AnonymousUserName", value );

		value = getFromWebDotXml( paramQ, "STANDALONE_REPOSITORY_FILE_AUTHENTICATION" );
		if ( value != null )
			props.setProperty( "repositoryFileAuthentication", value );

		String vp = paramQ.getParamter( "__vp" );
		String vpId = null;
		String serverUrl = paramQ
				.getParamter( "serverUrl" );
		String volume = paramQ.getParamter( "volume" );
		String repositoryType = paramQ
				.getParamter( "repositorytype" );
		String asUser = paramQ.getParamter( "runAsUser" );
		VolumeProfileManager vpm = VolumeProfileManager.getInstance(
				null, null, null, null );
		if ( vp == null || vp.length() <= 0 )
		{
			// try unpacking some other parameters:
			if ( serverUrl == null && volume == null && repositoryType == null )
			{
				vp = VolumeProfileManager.getDefaultProfileName();
			}
			else
			{
				vp = VolumeProfileManager.getProfileName( serverUrl, volume,
						repositoryType );
			}
		}
		if ( vp != null && vp.length() > 0 )
		{
			vpId = vpm.getProfileValue( vp );
			if ( vpId != null && vpId.length() > 0 )
			{
				serverUrl = vpm.getServerUrl( vpId );
				String defVolume = vpm.getVolume( vpId );
				volume = volume == null || volume != null
						&& volume.length() <= 0 ? defVolume : volume;
				repositoryType = vpm.getRepositoryType( vpId );
			}
		}
		if ( vp != null )
		{
			props.setProperty( "__vp", vp );
		}

		if ( "workgroup".equalsIgnoreCase( repositoryType ) )
		{
			volume = null; //overrides workgroup volume.
			serverUrl = null;
		}

		if ( serverUrl != null )
		{
			props.setProperty( "serverURL", serverUrl );
		}
		if ( volume != null )
		{
			props.setProperty( "volume", volume );
		}

		if ( repositoryType == null && vp == null )
		{
			repositoryType = Utility.getDefaultRepositoryType();
		}
		if ( repositoryType != null )
		{
			props.setProperty( "repositoryType",
					repositoryType );
		}
		if ( asUser != null )
		{
			props.setProperty( "runAsUser", asUser );
		}
		if ( paramQ.getReqHandlerBean() != null )
		{
			if ( paramQ.getReqHandlerBean().getRequest() != null )
			{
				props.setProperty( "HTTP_REQUEST_SCHEME",
						paramQ.getReqHandlerBean().getRequest().getScheme() );
			}
		}
		paramQ.setInSession( "repositoryType", repositoryType );

		return props;
	}

	/**
	 * Create an iPortalRepository that is used to access the repository and
	 * perform various repository services and operations.
	 * 
	 * @param paramQ
	 *            Request/session that made the request.
	 * @param props
	 *            Properties to use.
	 * @return Established iPortal implementation, null if it could not be created.
	 * @throws RepositoryFileException
	 */
	private static iPortalRepository getRepository( IParameterHandler paramQ,
			Properties props ) throws RepositoryFileException
	{
		iPortalRepository repository = null;
		try
		{
			repository = iPortalRepository.getRepository( props
					.getProperty( "repositoryType" ), props );
		}
		catch ( RepositoryFileException e )
		{
			e.printStackTrace();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return repository;
	}

	/**
	 * Gets a valid iPortalSession that has already been established from a good
	 * login. This is identified with just the ID.
	 * 
	 * @param paramQ
	 *            requestHandler that provides info for the request.
	 * @param siid
	 *            Client-cached iPortalSession Identifier
	 * @return iPortalSession. Null if not found.
	 */
	static public iPortalSession getiPortalSessionFromID(
			IParameterHandler paramQ, String siid )
	{
		iPortalSession res = null;
		IPortalInfoBean acpinfo;
		acpinfo = (IPortalInfoBean)paramQ.getFromSession( "acportalinfobean" );
		if ( acpinfo != null )
		{
			res = acpinfo.getIPortalSession( siid );
		}
		return res;
	}

	/**
	 * Authenticate the current user rquest, redirecting to the login page as needed.
	 * 
	 * @param paramQ
	 *            Request/session with connect info.
	 * @return iPortalSession. Null if not authorized. To further investigate why
	 *         this occurs, use paramQ.getErrorObject() to retrieve additional
	 *         relevant details.
	 * @throws RepositoryFileException
	 */
	static public iPortalSession authenticate( IParameterHandler paramQ ) throws RepositoryFileException
	{
		return	authenticate( paramQ, true );
	}

	/**
	 * Authenticate the current user rquest.
	 * 
	 * @param paramQ
	 *            Request/session with connect info.
	 * @param redirect
	 *            Indicate if redirect to login page as needed.
	 * @return iPortalSession. Null if not authorized. To further investigate why
	 *         this occurs, use paramQ.getErrorObject() to retrieve additional
	 *         relevant details.
	 * @throws RepositoryFileException
	 */
	static public iPortalSession authenticate( IParameterHandler paramQ, boolean redirect) throws RepositoryFileException
	{
		return	authenticate( paramQ, false, redirect, null );
	}

	/**
	 * Authenticate the request and save volume profiles in session.
	 * @param acpinfo		- Info bean for caching relevant resources.
	 * @param paramQ		- Request handler.
	 * @param userId		- User name.
	 * @param password		- Password.
	 * @param props			- iPortalSession properties.
	 * @return 'null' if failed otherwise iPortalSession.
	 */
	static private iPortalSession authenticate( IPortalInfoBean acpinfo,
			IParameterHandler paramQ, String userId, String password,
			Properties props )
	{
		iPortalSession res = null;
		if ( acpinfo == null )
		{
			acpinfo = new IPortalInfoBean();
			paramQ.setInSession( "acportalinfobean", acpinfo );
		}
		MessageItem me = new MessageItem();
		try
		{
			iPortalRepository repository = getRepository( paramQ, props );
			if ( repository == null )
			{
				me
						.setKey( "ERRMSG_FAILED_TO_INITIALIZE_IPORTAL_REPOSITORY" );
				paramQ.setErrorObject( me );
				return null;
			}
			if ( userId == null || userId.length() <= 0 )
			{
				me.setKey( "ERRMSG_MISSING_LOGIN_NAME" );
				paramQ.setErrorObject( me );
				return null;
			}
			Properties sessionProperties = new Properties();
			copyProperties( props, sessionProperties );

			LoginResponse samlResponse = getSSIAuthResponse( paramQ );
			if ( samlResponse != null )
			{
				String sessId = samlResponse.getAuthId();
				com.obvivio.schemas.LoginResponse loginResponse = Utility
						.convertLoginResponse( samlResponse );
				if ( loginResponse.getLoginVolume() != null )
				{
					props.setProperty( "__vp",
							loginResponse.getLoginVolume() );

					props.setProperty( "volume",
							loginResponse.getLoginVolume() );

					repository = getRepository( paramQ, props );
					if ( repository == null )
					{
						me
								.setKey( "ERRMSG_FAILED_TO_INITIALIZE_IPORTAL_REPOSITORY" );
						paramQ.setErrorObject( me );
						return null;
					}
					res = repository.retrieveSession( userId, sessId,
							props );

					IRepositorySession actuateSession = res
							.getActuateSession();
					if ( actuateSession instanceof EncycSession )
					{
						( (EncycSession) actuateSession )
								.setLoginResponse( loginResponse );
					}
					updateVolumeProfileBean( acpinfo, res,
							loginResponse.getLoginVolume(), loginResponse
									.getLoginVolume() );
					updateVolumeProfileManager( res, loginResponse
							.getLoginVolume() );
				}
			}
			else
			{

				res = repository.login( userId, password, props );
				if ( res != null )
				{
					updateVolumeProfileBean( acpinfo, res, props
							.getProperty( "__vp" ),
							props
									.getProperty( "volume" ) );
				}
			}
			return res;
		}
		catch ( RepositorySecurityException e )
		{
			e.printStackTrace();
			me.setKey( String.valueOf( e.getErrorCode() ) );
			me.setMessage( e.getLocalizedMessage() );
			paramQ.setErrorObject( me );
		}
		catch ( RepositoryFileException e )
		{
			e.printStackTrace();
			me.setKey( String.valueOf( e.getErrorCode() ) );
			me.setMessage( e.getLocalizedMessage() );
			paramQ.setErrorObject( me );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			paramQ.setErrorObject( me );
			paramQ.getErrorObject().setMessage( e.getLocalizedMessage() );
		}
		return null;
	}

	/**
	 * Copy properties from source to destination.
	 * 
	 * @param properties -
	 *            source properties.
	 * @param sessionProperties -
	 *            destination properties.
	 */
	static public void copyProperties( Properties properties,
			Properties sessionProperties )
	{
		Enumeration pnames = properties.propertyNames();
		while ( pnames.hasMoreElements() )
		{
			Object name = pnames.nextElement();
			sessionProperties.put( name, properties.get( name ) );
		}		
	}
	
	static private final LoginResponse getSSIAuthResponse( IParameterHandler paramQ) {
		LoginResponse res = null;
		Object o = paramQ.getFromSession( SAML_SSI_AUTH_RESPONSE );
		if( o == null ) {
			o = paramQ.getFromSession( "ssiAuthResponse" );
			if( o != null ) {
				paramQ.setInSession( "ssiAuthResponse", null );
				paramQ.setInSession(SAML_SSI_AUTH_RESPONSE, o);
			}
		}
		if( o != null ){
			res = (LoginResponse)o;
		}
		return res;
	}
		
	@SuppressWarnings("deprecation")
	static private VolumeProfileBean getVolumeProfileBean( IParameterHandler paramQ, IPortalInfoBean acpinfo, Properties props, String userId){
		VolumeProfileBean vpb = acpinfo.getVolumeProfileBean( props
				.getProperty( "__vp" ), props
				.getProperty( "volume" ), null );				
		if( vpb != null ){
			String vpb_user_id = vpb.getUserID();
			String vp_sessionId = vpb.getVolumeProfileSessionID();
			String vp_sessionId_q = paramQ.getParamter( "vpsessionid" );
			if( (userId != null && !userId.equalsIgnoreCase( vpb_user_id) ) || (vp_sessionId_q != null && !vp_sessionId_q.equalsIgnoreCase( vp_sessionId ) ) ){
				// the vpbean's userId does not match with that of the request.
				log.warning( "volumeProfileBean userId=" + vpb_user_id + " request userId=" + userId + " is inconsitent." );
				props.remove( "loginResponse" );
				vpb = null;//re-authenticate
			}
		}
		return vpb;
	}
	
	static private String getiPortalSessionID( Properties props, String userId){
		String iPortalSessionID = null;
		String repoType = props.getProperty( "repositoryType" );
		if( repoType != null ){
			String volumeProfile = props.getProperty( "__vp" );
			String volume = props.getProperty( "volume" );				
			String serverUrl = props.getProperty( "serverURL" );
			iPortalSessionID = iPortalRepository.generateSessionID( repoType, userId, serverUrl, volume, volumeProfile );
		}
		return iPortalSessionID;
	}
	
	/**
	 * Authenticate the user request.
	 * @param paramQ -		Request/Session handler.
	 * @param reCreateSession -	boolean, true forces a new login instead of reusing a cached session.
	 * @param redirect-		boolean, true indicates that redirection to login is needed, otherwise not.
	 * @param results-		Map for storing miscelleneous results.
	 * @return -			iPortalSession object.
	 */
	static public iPortalSession authenticate( IParameterHandler paramQ, boolean reCreateSession, boolean redirect, Map results)
	{
		LoginResponse samlResponse = getSSIAuthResponse( paramQ );
		iPortalSession res = null;
		MessageItem me = new MessageItem();
		Properties props = initProperties( paramQ );
		boolean isSMC = false;
		if ( reCreateSession || Boolean.parseBoolean( paramQ.getProperty("forcelogin" ) ) )
			isSMC = true;
		String userId = paramQ.getUserid();
		if( userId == null && samlResponse != null ){
			userId = samlResponse.getUser().getName();
		}

		com.obvivio.schemas.LoginResponse sslres = null;
		
		try
		{
			// check if we can reuse what already exist, i.e. from volume profile... in case we've locally authenticated against iPortal, then we already have ID and can retrieve from the instance bean 
			String iPortalSessionID = paramQ.getProperty("iPortalID");
			if ( null == iPortalSessionID || iPortalSessionID.trim().length() <= 0 )
			{  //not possible to retrieve, so check if we can construct
				if( !isSMC )
				{
					sslres = getLoginResponse( paramQ, userId );
					if( sslres != null ){				
						userId = sslres.getUser().getName();
						props.setProperty( "repositoryType", "Enterprise" );
						props.put( "loginResponse", sslres );
						if( results != null ){
							results.put( "__isMC", "true");
						}
					}	
				}
				iPortalSessionID = getiPortalSessionID( props, userId );//returns null if no repository type is set.
			}
			
			IPortalInfoBean acpinfo = (IPortalInfoBean) paramQ.getFromSession( "acportalinfobean" );
			if ( acpinfo != null ) //if cached 
			{
				if( !isSMC )
				{
					VolumeProfileBean vpb = getVolumeProfileBean( paramQ, acpinfo, props, userId );				
					if ( vpb != null ){
						res = vpb.getIPortalSession();
					}
					else
					{
						if( results != null ){
							results.remove( "__isMC" );
						}
						if( sslres == null )//there is no userID & password to autehnticate, force SMC.
						{
							isSMC = true;
						}
						else if( iPortalSessionID != null && iPortalSessionID.length() > 0 ){
							res = acpinfo.getIPortalSession( iPortalSessionID );
						}
					}
					if ( res != null )
					{
						return res;
					}
				}
			}
			
			String password = null;
			if( isSMC){
				password = paramQ.getPasswordFromRequest();
			}else{
				password = paramQ.getPassword();
			}		
			byte[] credentials = paramQ.getExtendedCredentials();
			iPortalSecurityAdapter securityAdapter = null;

			HttpRequestParamHandler httpParamH = null;
			if ( paramQ instanceof HttpRequestParamHandler ) // if it is a web app make sure that we do authenticate if not already decrypted along the way
			{
				httpParamH		= (HttpRequestParamHandler) paramQ;
				if ( sslres == null )  // its already been decrypted if not null
				{
					securityAdapter = securityAdapterAuthenticate(httpParamH, redirect, props, me); //new try of extending with custom login providers
					if( securityAdapter == null && me.getKey() != null )
					{
						paramQ.setErrorObject( me );
						return null;
					}
					else if( securityAdapter != null)
					{
						userId = securityAdapter.getUserName();
						password = securityAdapter.getPassword();
					}
				}
			}
			if( acpinfo != null //check cached for iPortalSession object only after iPortal Security Extension is called.
				&& !isSMC){// check the iPortalSession cache before determining if an already existing one can be re-used
				res = acpinfo.getIPortalSession( iPortalSessionID );
				if ( res != null )
					return res;
			}
			if( results != null ){
				results.put( "newSession", "true");
			}

			if( credentials != null ){
				props.put( "externalCredentials", credentials );
			}
			
			iPortalRepository repository = getRepository( paramQ, props );
			if ( repository == null )
			{
				me.setKey( "ERRMSG_FAILED_TO_INITIALIZE_IPORTAL_REPOSITORY" );
				paramQ.setErrorObject( me );
				return null;
			}
			res = authenticate( acpinfo, paramQ, userId, password, props );
			if ( res == null )
			{
				if ( httpParamH != null ) // that is it is a web application
				{
					if( redirect )
						redirectToLogin( httpParamH );
				}
				return null;
			}
			if ( paramQ instanceof HttpRequestParamHandler )
			{
				UserInfoBean userInfoBean = ((HttpRequestParamHandler) paramQ).getUserInfoBean();
				GetLicenseTerms( httpParamH.getHttpServletRequest(), res, userInfoBean );
			}
			paramQ.setInSession( "userid", userId );
	        paramQ.setInSession( "password", password );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			paramQ.setErrorObject( me );
			if ( me != null && me.getKey() == null )
			{
				paramQ.getErrorObject().setMessage( e.getLocalizedMessage() );
			}
			res = null; 
		}
		return res;
	}

	public static String volumeProfileBeanKey(String volumeProfile, String volume){
		return volumeProfile + ":" + volume;
	}
	
	/**
	 * Adds an enterprise entry for the volume profile to the VolumeProfileManager,
	 * unless the volume registered for that profile already equals the profile name.
	 * @param iPortalSession Session providing the server URL for the new entry.
	 * @param volumeProfile
	 */
	private static void updateVolumeProfileManager (iPortalSession iPortalSession,  String volumeProfile)
	{
		String profile = null;			// name of profile 		- find and update
		String volume = null;
		
		VolumeProfileManager vpm = VolumeProfileManager.getInstance( null, null, null, null );
		profile = vpm.getProfileValue( volumeProfile );
		volume = vpm.getVolume( profile );	
		String oVolume = volume;
		String serverUrl = vpm.getServerUrl( profile );
		if( !volumeProfile.equalsIgnoreCase( oVolume )  ){
			volume = volumeProfile;
			vpm.addProfileEntry( volumeProfile, iPortalSession.getServerUrl(), volume, "enterprise", false, null, null);		// update VP 
		}
	}
	
	private static VolumeProfileBean updateVolumeProfileBean ( IPortalInfoBean acpinfo0, iPortalSession iPortalSession,  String volumeProfile, String volume)
	{
		String sessionId = null;
		if( iPortalSession != null ){
			sessionId = iPortalSession.getSessionID();//get the Volume Profile Session's ID
		}
		
		String key = VolumeProfileBean.getKey(volumeProfile, volume, sessionId);

		VolumeProfileBean bean = acpinfo0.getVolumeProfileBean( key );
		if( bean == null )
		{
			bean = new VolumeProfileBean( volumeProfile, volume );
			acpinfo0.addVolumeProfileBeanWithKey( bean, key );
		}
		
		bean.setIPortalSession( iPortalSession );
		
		return bean;
	}
	
	private static MessageItem securityAuthFailed( IParameterHandler paramQ,
			boolean redirect, MessageItem me, HttpRequestParamHandler httpParamH )
			throws ServletException, IOException
	{
		me.setKey("ERR_MSG_SECURITY_MANAGER_AUTH_FAILED");
		me.addArgument(Utility.getSecurityAdapterName());				
		paramQ.setErrorObject( me );
		log.warning("IPortalAuth.authenticate(): iPortal Security Extenstion - authenticate() method failed. ");
		if( redirect )
			redirectToLogin( httpParamH );
		return me;
	}
	
	private static Map webXmlCache = new HashMap();

	private static void GetLicenseTerms( HttpServletRequest request,
			iPortalSession iportalSession, UserInfoBean userInfo )
	{
		if ( iportalSession == null )
		{
			return;
		}
		Properties iportalProps = iportalSession.getSessionProperties();
		//get only for enterprise sessions.
		if ( iportalSession != null && iportalSession.isEnterprise() )
		{
			String serverUrl = iportalSession.getServerUrl();
			GetLicenseTermsResponse res = LicenseTermsManager.instance()
					.getLicenseTerms( request, serverUrl,
							userInfo.getAcLocale(), userInfo.getTimezone(),
							false );
			if ( res != null )
			{ //there is 'use terms' being placed.
				boolean isDevelopment = res.getIsDevelopment().booleanValue() ? res
						.getIsDevelopment().booleanValue()
						: false;
				boolean applyWatermark = res.getApplyWatermark().booleanValue() ? res
						.getApplyWatermark().booleanValue()
						: false;
				StaticFuncs.setLicenseUsageTerms( serverUrl,
						isDevelopment, applyWatermark,
						res.getUsageType(), res.getWatermarkType(),
						res.getWatermarkText(), res.getLicenseId() );
				
			}
		}
	}
	
	public static String getFromWebDotXml( IParameterHandler paramQ, String var )
	{

		if ( webXmlCache.get( var ) != null )
			return (String) webXmlCache.get( var );
		else
		{
			String val = null;
			try
			{
				val = paramQ.getConfigVariable( var );
				if ( val != null )
					webXmlCache.put( var, val );
				return val;
			}
			catch ( Exception e )
			{
				return null;
			}
		}
	}

	public static String getRootDir( IParameterHandler paramQ )
	{
		return getFromWebDotXml( paramQ, "STANDALONE_REPOSITORY_PATH" );
	}

	public static void setWebXmlParam( String var, String val )
	{
		webXmlCache.put( var, val );
	}

	public static String getWebXmlParam( String var )
	{
		if ( webXmlCache.get( var ) != null )
		{
			return (String) webXmlCache.get( var );
		}
		return null;
	}

	/**
	 * Builds a login response from the login response shared for the given user.
	 * @param paramQ
	 * @param userId
	 * @return the login response, null if none is shared.
	 */
	protected static com.obvivio.schemas.LoginResponse getLoginResponse(IParameterHandler paramQ,	String userId)
	{
		 com.obvivio.schemas.LoginResponse loginResponse = null;
		 MCLoginResponse mcLoginResponse = paramQ.getSharedLoginResponse( userId );
		 if( mcLoginResponse != null )
		 {
			 loginResponse = new com.obvivio.schemas.LoginResponse();
			 if( mcLoginResponse.getAdminRights() != null )
			 {
				 loginResponse.setAdminRights(LoginResponseAdminRights.fromValue( mcLoginResponse.getAdminRights() ));
			 }
			 loginResponse.setAuthId( mcLoginResponse.getAuthID() );
			 loginResponse.setFeatureOptions( new ArrayOfString(mcLoginResponse.getFeatureOptions()) );
			 User mcUser = mcLoginResponse.getUser();
			 com.obvivio.schemas.User portalUser = new com.obvivio.schemas.User();
			 portalUser.setId( mcUser.getId() );
			 portalUser.setName( mcUser.getName() );
			 portalUser.setPassword( mcUser.getPassword() );
			 portalUser.setEncryptedPwd( mcUser.getEncryptedPwd() );
			 portalUser.setDescription( mcUser.getDescription() );
			 portalUser.setIsLoginDisabled( mcUser.getIsLoginDisabled() );
			 portalUser.setEmailAddress( mcUser.getEmailAddress() );			 
			 portalUser.setHomeFolder( mcUser.getHomeFolder() );
			 portalUser.setViewPreference( UserViewPreference.fromValue( mcUser.getViewPreference() ) );
			 portalUser.setMaxJobPriority( mcUser.getMaxJobPriority() );
			 portalUser.setMaxNotices( mcUser.getMaxNotices() );
			 portalUser.setSendNoticeForSuccess( mcUser.getSendNoticeForSuccess() );
			 portalUser.setSendNoticeForFailure( mcUser.getSendNoticeForFailure() );
			 portalUser.setSuccessNoticeExpiration( mcUser.getSuccessNoticeExpiration() );
			 portalUser.setFailureNoticeExpiration( mcUser.getFailureNoticeExpiration() );
			 portalUser.setSendEmailForSuccess( mcUser.getSendEmailForSuccess() );
			 portalUser.setSendEmailForFailure( mcUser.getSendEmailForFailure() );
			 portalUser.setAttachReportInEmail( mcUser.getAttachReportInEmail() );
			 portalUser.setDefaultPrinterName( mcUser.getDefaultPrinterName() );
			 loginResponse.setUser( portalUser );
			 loginResponse.setValidUserGroups( new ArrayOfString(mcLoginResponse.getValidRoles()) );				
		 }
		 return loginResponse;
	}
	
	static iPortalSecurityAdapter securityAdapterAuthenticate(HttpRequestParamHandler paramQ,
			boolean redirect, Properties props, MessageItem me)
			throws ServletException, IOException, Exception
	{
		iPortalSecurityAdapter securityAdapter = null;
		//new try of extending with custom login providers
		if ( paramQ != null)
		{
			HttpServletRequest request = paramQ.getHttpServletRequest();
			securityAdapter = Utility.getSecurityAdapter( me );
			if( securityAdapter != null )
			{
				if ( !securityAdapter.authenticate( request ) ) //auth in order to fetch userId/password
				{
					securityAuthFailed( paramQ, redirect, me, paramQ );
					return null;
				}
				else{
					String volumeProfile = securityAdapter.getVolumeProfile();
					String serverUrl = securityAdapter.getServerUrl();
					String volume = securityAdapter.getVolume();
					String repositoryType = securityAdapter.getRepositoryType();
					String iPortalTemplateName = securityAdapter.getDashboardTemplate();
					String volumeDefFromVolProfile = null;
					String asUser = securityAdapter.getRunAsUser();
					VolumeProfileManager vpm = VolumeProfileManager.getInstance( null, null, null, null );
					
					//verify the volumeProfile,  etc.
					if( volumeProfile != null && volumeProfile.length() > 0 ){
						String profileValue = vpm.getProfileValue( volumeProfile );
						if( profileValue != null && profileValue.length() > 0 ){
							repositoryType = vpm.getRepositoryType( profileValue );
							if( "enterprise".equalsIgnoreCase( repositoryType ) ){
								volumeDefFromVolProfile = vpm.getVolume( profileValue );
								serverUrl = vpm.getServerUrl(profileValue);
								String vol = securityAdapter.getVolume();
								volume = vol != null  && vol.length() > 0 ? vol : volumeDefFromVolProfile; //volume is assigned based on priority whether explicitly provided or defaulted to by the said profile entry. 
							}else{
								serverUrl = null; 	//workgroup shouldn't get serverUrl & volume passed thu
								volume = null;
							}
						}else{
							//Auto-populated an entry with the specified volumeProfile key.
							vpm.addProfileEntry(volumeProfile, serverUrl, volume, 
								"enterprise".equalsIgnoreCase( repositoryType ) ? 
									"enterprise" : "workgroup", false, null, null);
						}
					}else{//verify if repositoryType provided
						if( repositoryType == null || ( repositoryType != null && repositoryType.trim().length() == 0) ){
							if( securityAdapter.isEnterprise() )
								repositoryType = "enterprise";
							else
								repositoryType = "workgroup";
						}
						if( "workgroup".equalsIgnoreCase(repositoryType) ){
							serverUrl = null;
							volume = null;
						}
						volumeProfile = VolumeProfileManager.getProfileName( serverUrl, volume, repositoryType);
					}
					
					if ( volumeProfile != null )
					{
						props.put( "__vp", volumeProfile );
						vpm.setCurrentDashboardTemplate( volumeProfile, iPortalTemplateName );
					}else{
						props.remove( "__vp" );	
					}
					if( repositoryType != null  ){
						props.setProperty( "repositoryType", repositoryType );
					}
					if( asUser != null ){
						props.setProperty( "runAsUser", asUser );
					}
					if( serverUrl != null ){
						props.put( "serverURL", serverUrl );
					}
					if( volume != null ){
						props.put( "volume", volume );
					}
					if( repositoryType != null ){
						props.put( "repositoryType", repositoryType );
					}
					if( volumeDefFromVolProfile != null && volumeDefFromVolProfile.length() > 0 ) 
						props.put( "volumeFromVolumeProfile", volumeDefFromVolProfile );				
					
					byte[] externalCredentials = securityAdapter.getExtendedCredentials();
					if( externalCredentials != null &&  externalCredentials.length > 0 ){
						props.put( "externalCredentials", externalCredentials );
					}
					
					String userHomeFolderPath = securityAdapter.getUserHomeFolder();
					if( userHomeFolderPath != null ){
						props.put( "UserHomeFolder", userHomeFolderPath );
					}
					String volProfileValue = VolumeProfileManager.createVolumeProfileValue(serverUrl, volume, repositoryType);
					HttpSession session = request.getSession();
					VolumeProfileManager.saveToSession( session, volumeProfile, volProfileValue );
					VolumeProfileManager.saveTemplateToSession( session, volumeProfile, iPortalTemplateName );
					VolumeProfileManager.saveDefaultTemplateToSession( session, volumeProfile );
				}
			}
		}
		return securityAdapter;
	}
	
	static public iPortalSession getIportalSession(HttpRequestParamHandler paramQ, String volProfName, String iid){
		iPortalSession portalSession = null;
		if( volProfName != null && volProfName.trim().length() > 0 ){		
			IPortalInfoBean acpinfo = (IPortalInfoBean)paramQ.getFromSession( "acportalinfobean" );
			VolumeProfileBean vpb = acpinfo == null ? null : acpinfo.getVolumeProfileBean( 
				volProfName, paramQ.getParamter( "volume" ), iid);
			if( vpb != null )
				portalSession = vpb.getIPortalSession();
		}else{
			if( iid != null && iid.trim().length() > 0 ){
				portalSession =	getiPortalSessionFromID( paramQ, iid );
			}
		}		
		return portalSession;
	}
}

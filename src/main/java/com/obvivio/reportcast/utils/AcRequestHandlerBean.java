/*
 * Resolves, for each HTTP request, the UserInfoBean that describes the user's repository
 * connection, on top of BaseRequestHandlerBean. The request attribute "userinfobean" caches the
 * current record. When it is missing, or its volume profile differs from the "__vp" parameter,
 * getUserInfoBeanFromSession searches the session's IPortalInfoBean list through
 * findBestMatchUserInfoBean. If that finds nothing it reuses the latest record or builds a new one
 * from request parameters and volume profile settings. The result is written back to request and
 * session attributes, setRequest copies it into a RequestInfo, and the locale getters derive their
 * values from it lazily.
 */
package com.obvivio.reportcast.utils;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.utils.RequestInfo;
import com.obvivio.common.util.AcLocale;
import com.obvivio.iportal.IPortalInfoBean;
import com.obvivio.iportal.VolumeProfileBean;
import com.obvivio.iportal.VolumeProfileManager;
import com.obvivio.iportal.session.iPortalRepository;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.util.Enumeration;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AcRequestHandlerBean extends BaseRequestHandlerBean
{
	private static Logger logger = Logger.getLogger(AcRequestHandlerBean.class.getName());

	/**
	 * Static, so one value is shared by every instance and thread; it is only stored here and read
	 * or written through the static accessors below.
	 */
	private static String securityManagerClassName = null;

	public static final String LATEST_ELEMENT_KEY = "latest";

	/**
	 * Per-instance message slot, held only through setErrorObject and getErrorObject.
	 */
	private MessageItem errorObject = null;

	public AcRequestHandlerBean() 
	{
		super();
	}

	/**
	 * Calls super.setRequest directly rather than this class's override, so constructing with a
	 * request does not resolve a user record or fill request info.
	 */
	public AcRequestHandlerBean(HttpServletRequest request) 
	{
		super();
		super.setRequest(request);
	}

	public HttpServletResponse getResponse()
	{
		return this.response;
	}
	
	public HttpServletRequest getRequest()
	{
		return this.request;
	}

	/**
	 * Copies the connection fields of the user record into a fresh RequestInfo and hands it to the
	 * RequestInfo overload; a null record leaves the existing request info untouched.
	 */
	public void setRequestInfo(UserInfoBean uib)
	{
		if (uib != null)
		{
			RequestInfo info = new RequestInfo();
			info.setProperty("userid", uib.getUserid());
			info.setProperty("authid", uib.getAuthid());
			info.setProperty("serverurl", uib.getServerurl());
			info.setProperty("volume", uib.getVolume());
			info.setProperty("volumeProfile", uib.getVolumeProfile());
			info.setProperty("connectionHandle", uib.getProperty("connectionHandle"));
			info.setProperty("id", uib.getProperty("id"));
			info.setProperty("homefolder", uib.getHomefolder());
			info.setAcTimeZone(uib.getTimezone());
			setRequestInfo(info);
		}
	}

	public void setRequest(HttpServletRequest request)
	{
		// The base request must be stored first, because getUserInfoBeanFromSession reads request
		// parameters and the session from it.
		super.setRequest(request);
		UserInfoBean uib = getUserInfoBeanFromSession();
		setRequestInfo(uib);
	}

	public void release()
	{
		super.release();
	}
	
	/**
	 * A request parameter wins over a session attribute of the same name; the attribute is cast to
	 * String, so a non-String value there throws ClassCastException.
	 */
	public String getSystemAdminParameter(String name, String defaultValue)
	{
		String value = getParameter(name);
		if (value == null)
		{
			value = (String)request.getSession().getAttribute(name);
		}
		return value != null ? value : defaultValue;
	}
	
	/**
	 * Reads a property of the resolved user record rather than a raw session attribute, so calling
	 * it may run the full resolution and write session attributes.
	 */
	public String getParameterFromSession(String name, String defaultValue)
	{
		String value = null;
		UserInfoBean uib = getUserInfoBeanFromSession();
		if (uib == null)
		{
			return defaultValue;
		}
		value = uib.getProperty(name);
		return value != null ? value : defaultValue;
	}
	
	public String getParameterFromHttpRequest(String name, String defaultValue)
	{
		String value = getParameter(name);
		return value != null ? value : defaultValue;
	}

	/**
	 * Request parameter first, then the user record's property, then the default.
	 */
	public String getGenericParameter(String name, String defaultValue)
	{
		String value = getParameter(name);
		if (value == null)
		{
			UserInfoBean uib = getUserInfoBeanFromSession();
			if (uib == null)
			{
				return defaultValue;
			}
			value = uib.getProperty(name);
		}
		return value != null ? value : defaultValue;
	}
	
	/**
	 * A null profile name never counts as stale; the comparison ignores case, so "__vp=Sales"
	 * against a record holding "sales" keeps the record.
	 */
	private boolean isCurrentVPStale(String volumeProfileName, UserInfoBean uib)
	{
		boolean result = false;

		if (volumeProfileName != null)
		{
			if (!volumeProfileName.equalsIgnoreCase(uib.getVolumeProfile()))
			{
				result = true;
			}
		}

		return result;
	}

	public UserInfoBean getUserInfoBeanFromSession()
	{
		UserInfoBean userInfoBean = null;
		HttpSession session = request.getSession();

		// Caching on the request means repeated calls within one request skip the search unless
		// "__vp" names another profile.
		userInfoBean = (UserInfoBean)request.getAttribute("userinfobean");
		String vpName = getParameterFromHttpRequest("__vp", null);
		if (userInfoBean == null || isCurrentVPStale(vpName, userInfoBean))
		{
			IPortalInfoBean ipib = (IPortalInfoBean)session.getAttribute("acportalinfobean");
			if (ipib != null)
			{
				userInfoBean = findBestMatchUserInfoBean();
			}
			if (userInfoBean == null)
			{
				String repositoryType = getParameterFromHttpRequest("repositoryType", null);
				String userid 		  = getParameterFromHttpRequest("userid", null);
				String volume         = getParameterFromHttpRequest("volume", null);
				String serverUrl      = getParameterFromHttpRequest("serverurl", null);
				String authid         = getParameterFromHttpRequest("authid", null);
				String password       = getParameterFromHttpRequest("password", "");
				
				// without any connection parameters in the request, the latest cached UserInfoBean is reused
				VolumeProfileManager volumeProfileManager = VolumeProfileManager.getInstance(null, null, null, null);
				String volumeProfileName = null;
				if (vpName != null) 
				{ 
					volumeProfileName = volumeProfileManager.getProfileValue(vpName);
				} 
				
				// True only when no connection parameter was sent and "__vp" did not resolve to a
				// known profile; only then is the session's latest record reused.
				boolean assignVP = ( volumeProfileName == null && repositoryType == null && userid == null && volume == null && serverUrl == null );
				
				// check if the user info bean is still valid
				if (ipib != null && assignVP)
				{
				    userInfoBean = ipib.getLatestUIB();
				    
				    VolumeProfileBean vpBean = ipib.getVolumeProfileBean(vpName);
				    // The latest record is dropped when the session holds a profile bean for
				    // "__vp" whose name differs from the record's profile.
				    if (vpBean != null && !userInfoBean.getVolumeProfile().equalsIgnoreCase(vpBean.getVolumeProfileName()))
				        userInfoBean = null;
				}

			    	if (userInfoBean == null)
				{
					boolean addVolumeToUrl = false;
					// With a "__vp" parameter the profile supplies repository type and server URL;
					// a non-empty volume from the request is kept but flagged so it is added to
					// URLs.
					if (vpName != null)
					{
						repositoryType = volumeProfileManager.getRepositoryType(volumeProfileName);
						if (volume != null && volume.length() > 0)
						{
							addVolumeToUrl = true;
						}
						else
						{
							volume = volumeProfileManager.getVolume(volumeProfileName);
						}
						serverUrl = volumeProfileManager.getServerUrl(volumeProfileName);
					}
	
					userInfoBean = createUserInfoBeanInstance();
					userInfoBean.setIportalid(null);
					userInfoBean.setVolumeProfile(vpName);
					// Workgroup repositories use neither volume nor server URL, so both are
					// cleared before the setters below.
					if ("workgroup".equalsIgnoreCase(repositoryType))
					{
						volume = null;
						serverUrl = null;
					}
					userInfoBean.setAddVolumeToUrl(addVolumeToUrl);
	
					if (repositoryType != null) userInfoBean.setRepositoryType(repositoryType);
					if (userid != null) userInfoBean.setUserid(userid);
					if (volume != null) userInfoBean.setVolume(volume);
					if (serverUrl != null) userInfoBean.setServerurl(serverUrl);
					if (authid != null) userInfoBean.setAuthid(authid);
					// The password defaults to an empty string, so this setter runs for every
					// newly built record.
					if (password != null) userInfoBean.setPassword(password);
			    	}
			}
			// Stored even when null, so a later getCurrentUserInfoBean sees the outcome of this
			// pass.
			setCurrentUserInfoBean(userInfoBean);
		}
		
		if (userInfoBean != null) 
		{
			session.setAttribute("userinfobean", userInfoBean);
			// Also publishes the record's Java locale under the Struts locale key so locale-aware
			// views follow the user record.
			session.setAttribute("org.apache.struts.action.LOCALE", userInfoBean.getAcLocale().getJavaLocale());
		}
		
		return userInfoBean;
	}


	/**
	 * Scores each session record against the request: within a matching repository type a userid
	 * match adds 6, and for Enterprise an authid match adds 3, server URL 1 and volume 1. For
	 * example, a record matching userid and server URL scores 7 and beats one matching authid and
	 * volume with 4.
	 */
	public UserInfoBean findBestMatchUserInfoBean()
	{

		UserInfoBean userInfoBean = null;
		IPortalInfoBean iportalInfo = null;

		HttpSession session = request.getSession();
		userInfoBean = (UserInfoBean)request.getAttribute("userinfobean");
		{
			String volumeProfileName = getParameter("__vp");

			String repositoryType = getParameterFromHttpRequest("repositoryType", null);
			String volume         = getParameterFromHttpRequest("volume", null);
			String serverUrl      = getParameterFromHttpRequest("serverurl", null);

			// These three default to empty strings rather than null, so the length checks below
			// need no null guard and the condition at the next block is always entered.
			String userid         = getParameterFromHttpRequest("userid", "");
			String iportalid      = getParameterFromHttpRequest("iportalid", "");
			String authid         = getParameterFromHttpRequest("authid", "");

			if (volumeProfileName != null)
			{
				if (userInfoBean != null && !volumeProfileName.equalsIgnoreCase(userInfoBean.getVolumeProfile()))
				{
					userInfoBean = null;
				}
			}
			if (userInfoBean == null)	// none found in request, check session.
			{
				if (volumeProfileName != null || repositoryType != null || volume != null || serverUrl != null || iportalid != null)
				{
					if (volumeProfileName != null)
					{
						VolumeProfileManager vpm = VolumeProfileManager.getInstance(null, null, null, null);
						String vpValue = vpm.getProfileValue(volumeProfileName);
						// An unknown profile name ends the search with null instead of falling
						// back to defaults.
						if (vpValue == null)
						{
							return null;
						}

						repositoryType = vpm.getRepositoryType(vpValue);
						if ("workgroup".equalsIgnoreCase(repositoryType))
						{
							volume = null;
							serverUrl = null;
						}
						else
						{
							if (volume == null)
							{
								volume = vpm.getVolume(vpValue);
							}
							serverUrl = vpm.getServerUrl(vpValue);
						}
					}
					else
					{
						// Without a profile, missing values come from the global defaults so the
						// comparisons below have non-null operands.
						repositoryType = repositoryType == null ? Utility.getDefaultRepositoryType() : repositoryType;
						volume = volume == null ? StaticFuncs.getDefaultVolume() : volume;
						serverUrl = serverUrl == null ? StaticFuncs.getDefaultServerUrl() : serverUrl;
					}

					if (iportalid.length() <= 0 && userid.length() > 0)
					{
						// When only a userid is known, a session id is derived from the connection
						// values so the direct lookup below can hit.
						iportalid = iPortalRepository.generateSessionID(repositoryType, userid, serverUrl, volume, volumeProfileName);
					}

					iportalInfo = (IPortalInfoBean)session.getAttribute("acportalinfobean");
					if (iportalInfo != null)
					{
						if (iportalid != null && iportalid.length() > 0)
						{
						    userInfoBean = findUserInfoBean(iportalid);
						}

						if (userInfoBean == null)
						{
							Enumeration e = iportalInfo.getUserInfoBeanList().elements();
							UserInfoBean uib = null;
							// tmpMatch is reset after every element, including skipped repository
							// mismatches, so scores never carry over.
							int match = 0, tmpMatch = 0;
							while (e.hasMoreElements())
							{
								uib = (UserInfoBean)e.nextElement();

								if (uib == null)
									continue;
								if (volumeProfileName != null)
								{
									if (!volumeProfileName.equalsIgnoreCase(uib.getVolumeProfile()))
									{
										continue;
									}
								}

								if (repositoryType.equalsIgnoreCase(uib.getRepositoryType()))
								{
									if (userid.length() > 0)
									{
										if (userid.equalsIgnoreCase(uib.getUserid()))
										{
											tmpMatch += 6;
										}
									}
									if ("Enterprise".equalsIgnoreCase(repositoryType))
									{
										if (authid.length() > 0)
										{
											if (authid.equalsIgnoreCase(uib.getAuthid()))
											{
												tmpMatch += 3;
											}
										}
										if (serverUrl.equalsIgnoreCase(uib.getServerurl()))
										{
											tmpMatch += 1;
										}
										if (volume.equalsIgnoreCase(uib.getVolume()))
										{
											tmpMatch += 1;
										}
									}

									// Ties go to the later element because of >=, and only records
									// with a non-empty iportalid can be chosen.
									if (tmpMatch >= match)
									{
										if (uib.getIportalid() != null && uib.getIportalid().length() > 0)
										{
											userInfoBean = uib;
											match = tmpMatch;
										}
									}
								}
								tmpMatch = 0;
							}
							// The best scorer is still rejected if a requested userid differs, or
							// for Enterprise if the server URL, or when that is empty the volume,
							// differs.
							if (userInfoBean != null)
							{
								if (userid.length() > 0)
								{
									if (!userid.equalsIgnoreCase(userInfoBean.getUserid()))
									{
										userInfoBean = null;
									}
								}
								if ("Enterprise".equalsIgnoreCase(repositoryType))
								{
									if (userInfoBean != null)
									{
										if (serverUrl.length() > 0)
										{
											if (!serverUrl.equalsIgnoreCase(userInfoBean.getServerurl()))
											{
												userInfoBean = null;
											}
										}
										else if (volume.length() > 0)
										{
											if (!volume.equalsIgnoreCase(userInfoBean.getVolume()))
											{
												userInfoBean = null;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return userInfoBean;
	}

	/**
	 * Returns null when the session has no portal bean or the id is null or empty.
	 */
	public UserInfoBean findUserInfoBean(String iportalid)
	{
		HttpSession session = request.getSession();
		UserInfoBean ub = null;
		IPortalInfoBean iportalInfo = (IPortalInfoBean)session.getAttribute("acportalinfobean");
		if (iportalInfo != null)
		{
			if (iportalid != null && iportalid.length() > 0)
			{
				ub = iportalInfo.getUserInfoBean(iportalid);
			}
		}
		return ub;
	}

	/**
	 * Request-scoped: the value lasts only for the current request, unlike the session copy
	 * written by getUserInfoBeanFromSession.
	 */
	public UserInfoBean getCurrentUserInfoBean()
	{
		return (UserInfoBean)request.getAttribute("userinfobean");
	}

	public void setCurrentUserInfoBean(UserInfoBean userInfoBean)
	{
		request.setAttribute("userinfobean", userInfoBean);
	}

	/**
	 * Creates the session's portal bean on first use, optionally attaches the record to its
	 * matching profile bean, then marks it latest and current. The latest mark is what
	 * getUserInfoBeanFromSession later reuses when no connection parameters are sent.
	 */
	public void addNewUserInfoBean(UserInfoBean userInfoBean, boolean add2VolumeProfile)
	{
		HttpSession session = request.getSession();
		IPortalInfoBean iPortalBean = (IPortalInfoBean)session.getAttribute("acportalinfobean");

		if (iPortalBean == null)
		{
			iPortalBean = new IPortalInfoBean();
			session.setAttribute("acportalinfobean", iPortalBean);
		}

		if (add2VolumeProfile)
		{
			VolumeProfileBean vpb = iPortalBean.getVolumeProfileBean(userInfoBean.getVolumeProfile(), userInfoBean.getVolume(), userInfoBean.getIportalid());
			if (vpb != null)
			{
				vpb.setUserInfoBean(userInfoBean);
			}
		}
		iPortalBean.setLatestUIB(userInfoBean);
		this.setCurrentUserInfoBean(userInfoBean);
	}

	public void addNewUserInfoBean(UserInfoBean userInfoBean)
	{
		addNewUserInfoBean(userInfoBean, false);
	}


	public UserInfoBean createUserInfoBeanInstance()
	{
		UserInfoBean userInfoBean = null;
		userInfoBean = new UserInfoBean();
		// Passes this handler to the new record's init, so it is set up against the current
		// request.
		userInfoBean.init(this);
		return userInfoBean;
	}

	public static String getSecurityManagerClassName()
	{
		return securityManagerClassName;
	}

	public static void setSecurityManagerClassName(String className)
	{
		securityManagerClassName = className;
	}

	public void setErrorObject(MessageItem msgItem)
	{
		this.errorObject = msgItem;
	}

	public MessageItem getErrorObject()
	{
		return this.errorObject;
	}

	/**
	 * Login is not required only when a matching profile bean exists and each of the "userid" and
	 * "vpsessionid" parameters is either absent or equal, ignoring case, to the bean's value. For
	 * example, userid=admin against a bean holding "Admin" needs no login, while a different
	 * vpsessionid does.
	 */
	public boolean isLoginRequired(final String volumeProfileName)
	{
		boolean	isLoginRequired = false;

		final HttpSession session = request.getSession();
		final IPortalInfoBean iPortalBean = (IPortalInfoBean)session.getAttribute("acportalinfobean");

		VolumeProfileBean vpb = null;

		if (iPortalBean != null)
		{
			final String userID = getParameter("userid");
			final String vpSessionID = getParameter("vpsessionid");
			// The lookup key combines the given profile, the "volume" parameter and the session
			// attribute "iPortalID".
			vpb = iPortalBean.getVolumeProfileBean(volumeProfileName, getParameter("volume"), (String)session.getAttribute("iPortalID"));
			if (vpb != null)
			{
				final String vbUserID = vpb.getUserID();
				final String vbSessionID = vpb.getVolumeProfileSessionID();

				if ( (userID == null || userID.equalsIgnoreCase(vbUserID)) && (vpSessionID == null || vpSessionID.equalsIgnoreCase(vbSessionID)) )
					isLoginRequired = false;
				else
					isLoginRequired = true;
			}
			else
				isLoginRequired = true;
		}
		else
			isLoginRequired = true;

		return isLoginRequired;
	}

	public Locale getJavaLocale()
	{
		// While the field stays null, each call resolves the user record again and passes its
		// locale to the inherited overload.
		if (this.locale == null)
			super.getJavaLocale(this.getUserInfoBeanFromSession().getLocale());
		return this.locale;
	}
	public AcLocale getAcLocale()
	{
		// Same lazy pattern as getJavaLocale, using the user record's AcLocale.
		if (this.acLocale == null)
			super.getAcLocale(this.getUserInfoBeanFromSession().getAcLocale());
		return this.acLocale;
	}
	public String getJavaLocaleId()
	{
		// Same lazy pattern, keyed on the user record's locale.
		if (this.javaLocaleId == null)
			super.getJavaLocaleId(this.getUserInfoBeanFromSession().getLocale());
		return this.javaLocaleId;
	}
}

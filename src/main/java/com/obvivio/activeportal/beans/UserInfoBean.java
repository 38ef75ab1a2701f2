/*
 * Holds one portal user's session state: login identity, repository connection settings, locale
 * and timezone, skin, role-derived features and dashboard preferences. Most string settings go
 * into a property map whose keys are lowercased, so lookups ignore case. The constructor fills
 * defaults from the static defaults and the manager singletons. init(request) then applies request
 * and cookie overrides and rebinds the skin and feature managers to the request, and setRoleNames
 * computes features and subfeatures, which switch flags on the FeatureOptionsBean. Skin
 * configuration, features, subfeatures, side-bar features, locale and timezone are computed on
 * first use and cached, and the bean can also emit a JavaScript snippet that configures request
 * options with escaped values.
 */
package com.obvivio.activeportal.beans;

import com.obvivio.activeportal.functionality.FeatureManager;
import com.obvivio.activeportal.functionality.config.Feature;
import com.obvivio.activeportal.skin.SkinConfig;
import com.obvivio.activeportal.skin.SkinManager;
import com.obvivio.activeportal.skin.SkinManagerEx;
import com.obvivio.activeportal.utils.FileUtility;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.da.context.session.DAUserSession;
import com.obvivio.erni.context.ERNIUserSession;
import com.obvivio.infoapp.context.InfoAppUserSession;
import com.obvivio.iportal.license.LicenseManager;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.iv.context.session.IVUserSession;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.session.DashboardUserSession;
import com.obvivio.reportcast.common.AcConstants;
import com.obvivio.reportcast.dstruct.JsprcBrowserSettings;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.CookieHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.TimeZoneManager;
import com.obvivio.schemas.LoginResponseAdminRights;
import com.obvivio.schemas.Volume;
import com.obvivio.web.extension.IFeatureManager;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class UserInfoBean implements Serializable {
	private static final long serialVersionUID = -2303906933051664961L;
	/**
	 * Backing store for most string settings. Every key passes through setProperty/getProperty,
	 * which lowercase it with Locale.US, so "iPortalID" and "iportalid" name the same entry.
	 */
	private Properties m_propertyList = new Properties();
	private FeatureOptionsBean featureOptionsBean;
	private ProfileBean profile = null;
	private String homefolder;
	/**
	 * Transient, so it is null after deserialization; getTimezone rebuilds it from timezoneId,
	 * which is serialized. acLocale is rebuilt from localeId in the same way.
	 */
	private transient  AcTimeZone timezone = null;
	private transient  AcLocale acLocale = null;
	private Locale locale  = Locale.ENGLISH;
	private String localeId = null;
	private String timezoneId = null;
	private String sideBarSelected = "";
	/**
	 * Cache for getSideBarFeatures. It is filled only while null, or replaced wholesale through
	 * setSideBarFeatures.
	 */
	private transient Feature[] sideBarFeatures;
	private String view = "Categories";
	private String skinName;
	private SkinManager skinManager;
	private transient SkinConfig skinConfig;
	/**
	 * Set by initSkinAndFeature. The feature getters fall back to a default or request instance
	 * while it is null, but setRoleNames uses it directly, so that method needs one of those
	 * earlier calls.
	 */
	private transient IFeatureManager featureManager;
	private String[] roleNames;
	private transient Feature[] features;
	private transient LinkedList<String> subfeatures;
	private int maxJobPriority = 1;
	private boolean alwaysGetFolderList = false;
	private UserAgentBean userAgent;
	private String defaultUserName = "";
	/**
	 * Static and shared by every instance; setServerurl and setVolume compare against these values
	 * to set the useDefault flags, so changing them through the static setters affects later
	 * comparisons in all beans.
	 */
	private static String defaultServerURL = "http://localhost:8000";
	private static String defaultVolume = "$$Default_Volume$$";
	/**
	 * Report whether the last value set matched the default, case-insensitively; only the setters
	 * change them.
	 */
	private boolean useDefaultServerUrl = true;
	private boolean useDefaultVolume = true;
	private boolean useDefaultRepositoryType = true;
	private Volume volumeProperty = null;
	private String[] externalUserPropertyNames = null;

	//only present in archive
	private String archiveLibrary = null;
	// Archive service command
	private String archiveServiceCmd = null;
	
	//Events Options
	private Long eventPollingInterval = null;
	private Long eventPollingDuration = null;
	private Long eventLagTime = null;
	private Boolean enableCustomEvent =  null;
	/**
	 * Free-form objects keyed by lowercased name, like m_propertyList. A null value removes the
	 * entry instead of storing null.
	 */
	private HashMap<String, Object> m_attributes = new HashMap<String, Object>();
	
	private IVUserSession ivUserSession = null;
	private InfoAppUserSession infoAppUserSession = null;
	private ERNIUserSession brsUserSession = null;
	private DAUserSession daUserSession = null;
	private DashboardUserSession dashUserSession = null;
	private boolean initializeDashboard = false;
	private String volumeProfile = null;
	private boolean saveDashboardJson = false;
	private boolean dashboardDeveloper = false;
	private boolean dashboardBusinessUser = false;
	private String personalDashboardPath = null;
	/**
	 * Cached JavaScript built by createRequestOptsScripts on its first call and reused afterwards.
	 */
	private StringBuffer requestOptsScripts = null;
	private boolean addVolumeToUrl = false;
	private String volumeDefaultDashboard = "/__default_dashboard.dashboard";
	
	/**
	 * Returns null only on the Enterprise path when the server supplies no license terms; the
	 * other path always returns a Properties object.
	 */
	public Properties getUsageTerms() {
		Properties props = null;
		String usageType = null;
		String isDevelopment = null;
		String applyWatermark = null;
		String waterMarkType = null;
		String waterMarkText = null;
		
		// Enterprise repositories read the terms from the server at getServerurl(); any other type
		// reads the local LicenseManager.
		if("Enterprise".equalsIgnoreCase(getRepositoryType())) {
			Properties licenseProps = StaticFuncs.getLicenseUsageTerms(getServerurl());
			if(licenseProps != null) {
				props = new Properties();
				usageType = licenseProps.getProperty("usageType");
				isDevelopment = licenseProps.getProperty("isDevelopment");
				applyWatermark = licenseProps.getProperty("applyWatermark");
				if("true".equalsIgnoreCase(applyWatermark)) {
					waterMarkType = licenseProps.getProperty("waterMarkType");
					waterMarkText = licenseProps.getProperty("waterMarkText");
				}
			}
		}else {
			props = new Properties();
			usageType = LicenseManager.GetUsageType();
			// A null IsDevelopment is reported as "false" rather than omitted.
			isDevelopment = String.valueOf(LicenseManager.IsDevelopment != null  ? LicenseManager.IsDevelopment : false);
			applyWatermark = String.valueOf(LicenseManager.GetApplyWatermark());
			if(LicenseManager.GetApplyWatermark()) {
				waterMarkType = LicenseManager.GetWatermarkType();
				waterMarkText = LicenseManager.GetWatermarkText();
			}
		}
		
		// Only non-null values are copied, because Properties rejects null values.
		if(usageType != null) props.setProperty("usageType", usageType);
		if(isDevelopment != null) props.setProperty("isDevelopment", isDevelopment);
		if(applyWatermark != null) props.setProperty("applyWatermark", applyWatermark);
		// Watermark keys appear only when applyWatermark is "true" in any case. For example, type
		// "Renewal" passes true to getWaterMarkStyles, and any other type passes false.
		if("true".equalsIgnoreCase(applyWatermark)) {
			if(waterMarkType != null) props.setProperty("waterMarkType", waterMarkType);
			if(waterMarkText != null) props.setProperty("waterMarkText", waterMarkText);
			props.setProperty("waterMarkStyles", StaticFuncs.getWaterMarkStyles("Renewal".equalsIgnoreCase(waterMarkType)));
		}
		return props;
	}
	
	/**
	 * Defaults are applied in order: the repository type must be set before initSkinAndFeature and
	 * setSkinName, because setSkinName reads it, and the skin manager must exist before
	 * setSkinName uses it.
	 */
	public UserInfoBean() {
		
		featureOptionsBean = new FeatureOptionsBean();
		m_attributes = new HashMap<String, Object>();
		// setTimezone and setAcLocale dereference their argument, so the managers' defaults must
		// be non-null here.
		setTimezone(TimeZoneManager.instance().getDefaultTimeZone());
		setServerurl(defaultServerURL);
		setVolume(defaultVolume);
		setAcLocale(LocaleManager.instance().getDefaultLocale());
		setRepositoryType(Utility.getDefaultRepositoryType());
		setAuthid(null);
		setIportalid(null);
		setCurrentfolder("/");
		setIsProfileInit("false");
		setFilter("");
		setShowdocuments("true");
		setShowexecutables("true");
		setShowfolders("true");
		setOnlylatest("false");
		setRecursive("false");
		setHomefolder("");
		setPassword("");
		
		// No request exists yet, so the managers are obtained with null; init later repeats this
		// with the real request.
		initSkinAndFeature(null);
		setSkinName(skinConfig != null ? skinConfig.getName()
				: null);
		
		// The profile is built last so it records the skin that setSkinName actually settled on.
		profile = initProfileBean(skinName);
	
	}
	
	/**
	 * A default delay of exactly "30" or "60" is stored directly. Any other value, for example
	 * "45", is stored as "custom" with "45" as the custom value, and getAutoSaveDashboardDelay
	 * resolves that back to "45".
	 */
	public ProfileBean initProfileBean(String skinName){
		ProfileBean profile = new ProfileBean();
		
		String waitTime = Utility.getDefaultAutoSaveDashboardDelay();
		if (!"30".equalsIgnoreCase(waitTime) && !"60".equalsIgnoreCase(waitTime)) {
			profile.setAutoSaveDashboardDelay("custom");
			profile.setAutoSaveDashboardDelayCustom(waitTime);
		} else {
			profile.setAutoSaveDashboardDelay(waitTime);
		}
		profile.setSkin(skinName);
		profile.setAnalyticsExperienceLevel("Novice");
		return profile;
	}

	@Override
	public String toString() {
		// Calls every public method whose name starts with "get", including static and inherited
		// ones such as getClass. Methods that take parameters fail the invoke with
		// IllegalArgumentException and are skipped silently.
		Method[] methods = getClass().getMethods();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < methods.length; i++) {
			try {
				String methodName = methods[i].getName();
				// Calling getters here can trigger the lazy loads in getFeatures, getSubfeatures
				// and getSideBarFeatures as a side effect. The line order follows getMethods,
				// which has no fixed order.
				if (methodName.startsWith("get")) {
					Object result = methods[i].invoke(this);
					buffer.append(methodName).append("=");
					if (result != null)
						buffer.append(result.toString());
					buffer.append("\n");
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
		return buffer.toString();
	}

	/**
	 * A null name is ignored. Keys are lowercased with Locale.US so the result does not depend on
	 * the server's default locale.
	 */
	public void setAttribute(String name, Object value) {
		if (name == null)
			return;
		if (value != null)
			m_attributes.put(name.toLowerCase(Locale.US), value);
		else
			m_attributes.remove(name.toLowerCase(Locale.US));
	}

	public Object getAttribute(String name) {
		if (name == null)
			return null;
		return m_attributes.get(name.toLowerCase(Locale.US));
	}

	public void setProperty(String name, String value) {
		if (name == null)
			return;
		if (value != null)
			m_propertyList.setProperty(name.toLowerCase(Locale.US), value);
		else
			m_propertyList.remove(name.toLowerCase(Locale.US));
	}

	public String getProperty(String name) {
		if (name == null)
			return null;
		return m_propertyList.getProperty(name.toLowerCase(Locale.US));
	}

	/**
	 * Stored as a string; isProfileInit treats a missing value, or anything other than "true" in
	 * any case, as false.
	 */
	public void setIsProfileInit(String value) {
		setProperty("isprofileinit", value);
	}

	public boolean isProfileInit() {
		return Boolean.valueOf(getProperty("isprofileinit")).booleanValue();
	}

	public void setAuthid(String value) {
		setProperty("authid", value);
	}

	public String getAuthid() {
		return getProperty("authid");
	}

	public String getInternalid() {
		return getProperty("internalid");
	}

	/**
	 * The mixed-case key is lowercased by getProperty, so this reads the same entry setIportalid
	 * writes.
	 */
	public String getIportalid() {
		return getProperty("iPortalID");
	}

	public void setIportalid(String value) {
		setProperty("iPortalID", value);
	}
	
	public String getRepositoryType() {
		return getProperty("repositoryType");
	}

	/**
	 * A null type falls back to the default and counts as default. A value equal to the default
	 * ignoring case also counts as default, but is stored with the caller's spelling.
	 */
	public void setRepositoryType(String repositoryType) {
		String type = repositoryType;
		if (repositoryType == null) {
			useDefaultRepositoryType = true;
			type = Utility.getDefaultRepositoryType();
		} else if (Utility.getDefaultRepositoryType().equalsIgnoreCase(
				repositoryType)) {
			useDefaultRepositoryType = true;
		} else {
			useDefaultRepositoryType = false;
		}
		setProperty("repositoryType", type);
	}
	
	public boolean isEnterpriseRepository() {
		return "Enterprise".equalsIgnoreCase(getRepositoryType());
	}

	/**
	 * HIDDEN INPUT Whether the repository type is the default.
	 */
	public boolean isDefaultRepositoryType() {
		return useDefaultRepositoryType;
	}

	/**
	 * Boolean.valueOf gives false when the property is absent.
	 */
	public boolean isMC() {
		return Boolean.valueOf(getProperty("__isMC"));
	}

	public void setIsMC(String value) {
		setProperty("__isMC", value);
	}

	public String getPassword() {
		return getProperty("password");
	}

	public void setPassword(String value) {
		setProperty("password", value);
	}

	public String getUserid() {
		return getProperty("userid");
	}

	public void setUserid(String value) {
		setProperty("userid", value);
	}

	/**
	 * Set the server url which should be valid http url.
	 * 
	 * @param serverUrl
	 *            - the server url to set
	 */
	public void setServerurl(String serverUrl) {
		try {
			URL url = new URL(serverUrl);
			url.getHost();
		} catch (MalformedURLException e1) {
		}
	
		// Only the flag depends on this comparison; the value is stored either way. A null URL
		// sets the flag false and, through setProperty, removes the stored entry.
		if (defaultServerURL.equalsIgnoreCase(serverUrl)) {
			useDefaultServerUrl = true;
		} else {
			useDefaultServerUrl = false;
		}
		setProperty("serverurl", serverUrl);
	}

	/**
	 * Workgroup repositories have no server URL, so null is returned even if one was stored;
	 * getVolume follows the same rule.
	 */
	public String getServerurl() {
		return "workgroup"
				.equalsIgnoreCase(getRepositoryType()) ? null
				: getProperty("serverurl");
	}

	/**
	 * HIDDEN INPUT Whether the server url is the default.
	 */
	public boolean isDefaultServerUrl() {
		return useDefaultServerUrl;
	}

	public void setSystemname(String value) {
		setProperty("systemname", value);
	}

	public String getSystemname() {
		return getProperty("systemname");
	}

	public String getCurrentfolder() {
		return getProperty("folder");
	}

	public void setCurrentfolder(String folder) {
		// Adds a trailing slash, so "/reports" becomes "/reports/". Null and "" are stored
		// unchanged, and setProperty removes the entry for null.
		if (folder != null && folder.length() > 0 && !folder.endsWith("/")) {
			folder = folder + "/";
		}
		setProperty("folder", folder);
	}

	public String getHomefolder() {
		return homefolder;
	}

	public void setHomefolder(String homefolder) {
		this.homefolder = homefolder;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getVolume() {
		return "workgroup"
				.equalsIgnoreCase(getRepositoryType()) ? null
				: getProperty("volume");
	}

	public void setVolume(String volume) {
		// Matches the static default ignoring case; for example "$$default_volume$$" counts as the
		// default.
		if (defaultVolume.equalsIgnoreCase(volume)) {
			useDefaultVolume = true;
		} else {
			useDefaultVolume = false;
		}
		setProperty("volume", volume);
	}

	/**
	 * Get the filter.
	 */
	public String getFilter() {
		return getProperty("filter");
	}

	/**
	 * HIDDEN INPUT Whether the volume is the default.
	 */
	public boolean isDefaultVolume() {
		return useDefaultVolume;
	}

	public void setFilter(String filter) {
		setProperty("filter", filter);
	}

	public String getSideBarSelected() {
		return sideBarSelected;
	}

	public void setSideBarSelected(String sideBarSelected) {
		this.sideBarSelected = sideBarSelected;
	}

	/**
	 * Looks the locale up again from localeId when the transient field is empty, for example after
	 * deserialization.
	 */
	public AcLocale getAcLocale(){
		if (acLocale == null) {
			acLocale = LocaleManager.instance().getLocale(localeId);
		}
		return acLocale;	
	}
	/**
	 * The argument must be non-null. It sets the cached object, the Java locale returned by
	 * getLocale, and the serializable id together so they stay consistent.
	 */
	public void setAcLocale(AcLocale value) {
		this.acLocale = value;
		locale = value.getJavaLocale();
		localeId = (value).getID();
	}


	/**
	 * Rebuilds from timezoneId the same way getAcLocale does.
	 */
	public AcTimeZone getTimezone(){	
		if (timezone == null) {
			timezone = TimeZoneManager.instance().getTimeZone(timezoneId);
		}
		return timezone;
	}
	public void setTimezone(AcTimeZone value) {	
		this.timezone = value;
		timezoneId = (value).getID();
	}

	public static String getDefaultServerURL() {
		return defaultServerURL;
	}

	public static String getDefaultVolume() {
		return defaultVolume;
	}

	/**
	 * Static: affects every instance, and only comparisons made by later setServerurl calls.
	 */
	public static void setDefaultServerURL(String defaultServerURL) {
		UserInfoBean.defaultServerURL = defaultServerURL;
	}

	public static void setDefaultVolume(String defaultVolume) {
		UserInfoBean.defaultVolume = defaultVolume;
	}

	public FeatureOptionsBean getFeatureOptionsBean() {
		return featureOptionsBean;
	}

	public void setFeatureOptions(FeatureOptionsBean featureOptionsBean) {
		this.featureOptionsBean = featureOptionsBean;
	}

	public boolean isEanalysisOptionEnabled() {
		return featureOptionsBean.eAnalysisOptionEnabled();
	}

	public String getDefaultUserName() {
		return defaultUserName;
	}

	public void setDefaultUserName(String defaultUserName) {
		this.defaultUserName = defaultUserName;
	}

	public UserAgentBean getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(UserAgentBean userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * Treats a whitespace-only folder the same as an unset one.
	 */
	public boolean isHomeFolderSet() {
		String folder = getHomefolder();
		return (null != folder && folder.trim().length() > 0);
	}

	/**
	 * Must run after construction. It replaces the user agent, the locale and timezone, the
	 * managers and the profile bean, so profile settings made earlier are lost.
	 */
	public void init(AcRequestHandlerBean requestBean) {
		
		HttpServletRequest request = requestBean.getRequest();
		UserAgentBean userAgent = new UserAgentBean();
		userAgent.setRequest(request);

		setUserAgent(userAgent);

		// The locale is published to the session here, and again once the request overrides
		// below have been applied.
		request.getSession().setAttribute("org.apache.struts.action.LOCALE",
				getLocale());

		CookieHandlerBean cookieHandlerBean = new CookieHandlerBean();
		cookieHandlerBean.setRequest(request);
		// Browser settings come from cookies and are seeded with the current locale and timezone;
		// they act only as fallbacks for values the request does not supply.
		JsprcBrowserSettings browserSettings = (JsprcBrowserSettings) cookieHandlerBean
				.loadJsprcBrowserSettings(request, null,
						request.getSession(), getAcLocale(),
						getTimezone());
		// "__locale" takes precedence over "locale". An empty value counts as absent, so
		// "__locale=" falls through to "locale".
		String localeString = requestBean.getParameterFromHttpRequest(
				"__locale", "");
		
		if (localeString.length() <= 0)
			localeString = requestBean.getParameterFromHttpRequest(
					"locale", "");
		AcLocale acLocale = null;
		if (localeString.length() > 0)
			acLocale = LocaleManager.instance().getLocale(localeString);
	
		// A "timezone" parameter is looked up by id. An unknown id leaves acTimeZone null, so the
		// cookie value or the current one is kept.
		String timezoneIDParam = requestBean.getParameterFromHttpRequest(
				"timezone", null);

		AcTimeZone acTimeZone = null;
		if (null != timezoneIDParam && timezoneIDParam.length() > 0)
			acTimeZone = TimeZoneManager.instance().getTimeZone(
					timezoneIDParam);

		// Without cookie settings, only request parameters can change locale and timezone, and
		// "__usedefaultuserid" is ignored.
		if (null != browserSettings) {

			if (null == acTimeZone)
				acTimeZone = browserSettings.getTimeZone();
			if (null == acLocale)
				acLocale = browserSettings.getLocale();

			if (requestBean.getParameterFromHttpRequest("__usedefaultuserid",
					null) != null) {
				setDefaultUserName("administrator");
			}
		}
		// Applied only when something was resolved, so the constructor defaults survive otherwise.
		if (null != acTimeZone)
			setTimezone(acTimeZone);
		if (null != acLocale)
			setAcLocale(acLocale);
		request.getSession().setAttribute("org.apache.struts.action.LOCALE",
				getLocale());

		// The managers are now bound to the real request, replacing the ones the constructor got
		// with null.
		initSkinAndFeature(request);
			
		// Rebuilding the profile here resets its preferences to defaults, with the default skin's
		// name as its skin.
		profile = initProfileBean(skinConfig != null ? skinConfig.getName() : null);
	}

	/**
	 * Both managers are replaced on every call. If skinName is already set, the skin configuration
	 * is reloaded for that name; otherwise the default skin's name is adopted.
	 */
	public void initSkinAndFeature(HttpServletRequest request)
	{
		skinManager = SkinManagerEx.getInstance(request);
		skinConfig = skinManager.getDefaultSkin();
		featureManager = FeatureManager.getInstance(request);
		
		// skinName is non-null after the constructor whenever setSkinName resolved a skin, so the
		// init call usually takes this branch.
		if (skinName != null)
		{
			if (!skinName.equalsIgnoreCase(skinConfig.getName()))
			{
				// Clearing the field forces getSkinConfig to reload by name instead of returning
				// the default skin.
				skinConfig = null;
				skinConfig = getSkinConfig();
			}
		}
		else
		{
			skinName = skinConfig.getName();
		}
	}
	
	
	public SkinConfig getSkinConfig() {
		if (null == skinConfig)// If the skin has changed, skinConfig will be set to null.
		{
			// reloadSkin is used rather than getSkinConfig, so a changed skin definition is read
			// again.
			skinConfig = skinManager.reloadSkin(skinName);
		}

		//If skin is not available or it is set for deletion, reset it
		if ((!skinConfig.isAvailable() && !featureOptionsBean.isCustomizeFeature())
				|| skinConfig.isDeleted()) {
			//If the skin configuration is for NS4 user, keep the current skin
			if (userAgent != null && userAgent.isNS4()) {
				return skinConfig;
			}

			// Fallback order: the skin remembered in the profile if it is available and not
			// deleted, otherwise the default skin. The fallback is returned but not stored, so the
			// availability check repeats on every call.
			SkinConfig memoryConfig = skinManager.getSkinConfig(profile
					.getSkin());
			SkinConfig defaultSkinConfig = skinManager.getDefaultSkin();
			if ((null != memoryConfig && memoryConfig.isAvailable() && !memoryConfig
					.isDeleted())) {
				return memoryConfig;
			} else {
				return defaultSkinConfig;
			}
		} else {
			return skinConfig;
		}
	}

	public String getSkinName() {
		return skinName;
	}

	public void setSkinName(String skinName) {
		setSkinName(skinName, false);
	}

	/**
	 * Choice order: NS4 browsers get "treeview", a Workgroup repository overrides that with the
	 * workgroup skin, and a non-shared skin that is not public is replaced by the default skin.
	 */
	public void setSkinName(String skinName, boolean isSkinShared) {
		// Tree View skin is used for NS4 user.
		String sharedSkin = skinName;
		if (userAgent != null && userAgent.isNS4()) {
			sharedSkin = "treeview";
		}
		
		if (getRepositoryType().equalsIgnoreCase("Workgroup"))
		{
			sharedSkin = Utility.getDefaultWorkgroupSkin();
		}

		// A null name that is not overridden leaves the current skin and skinName untouched.
		if (sharedSkin != null) {
			// skin must be public for user's role
			if (!isSkinShared && !(skinManager.isPublicSkin(sharedSkin))) {
				sharedSkin = skinManager.getDefaultSkin().getName();
			}
			// An unknown name falls back to the default skin, so skinName always ends up as a name
			// the manager knows.
			skinConfig = skinManager.getSkinConfig(sharedSkin);
			if (null == skinConfig)
				skinConfig = skinManager.getDefaultSkin();

			this.skinName = skinConfig.getName();
		}
	}

	/**
	 * Computed once from roleNames and cached. A null featureManager is replaced by the default
	 * instance and kept for later calls.
	 */
	public Feature[] getFeatures() {
		if (null == features) {
			featureManager = featureManager == null ? FeatureManager
					.getDefaultInstance() : featureManager;
			features = featureManager.getFeatures(roleNames);
		}
		return features;
	}
	
	/**
	 * Shares the cache with getFeatures(); the request is used only when no feature manager has
	 * been set yet.
	 */
	public Feature[] getFeatures(javax.servlet.http.HttpServletRequest request) {
		if (null == features) {
			featureManager = featureManager == null ? FeatureManager.getInstance(request)
				: featureManager;
			features = featureManager.getFeatures(roleNames);
		}
		return features;
	}



	/**
	 * Same caching rule as getFeatures, applied to subfeature names.
	 */
	public LinkedList<String> getSubfeatures() {
		if (null == subfeatures) {
			featureManager = featureManager == null ? FeatureManager
					.getDefaultInstance() : featureManager;
			subfeatures = featureManager.getSubfeatures(roleNames);
		}
		return subfeatures;
	}

	public LinkedList<String> getSubfeatures(javax.servlet.http.HttpServletRequest request) {
		if (null == subfeatures) {
			featureManager = featureManager == null ? FeatureManager
					.getInstance(request) : featureManager;
			subfeatures = featureManager.getSubfeatures(roleNames);
		}
		return subfeatures;
	}

	/**
	 * Only turns FeatureOptionsBean flags on and never clears them. A null array just clears the
	 * cache.
	 */
	private void setFeatures(Feature[] features) {
		this.features = features;
		if (null == features) {
			return;
		}
		// Workgroup repositories enable only the documents feature and skip the link scan
		// entirely.
		if (getRepositoryType().equalsIgnoreCase("Workgroup"))
		{
			featureOptionsBean.setDocumentsFeature(true); 
			return;
		}
		int fl = features.length;
		for (int i = 0; i < fl; i++) {
			Feature feature = features[i];
			// Customization is not available for NS4 users.
			if (userAgent != null
					&& !userAgent.isNS4()
					&& (FileUtility.isRealPathWorking())
					&& feature.getLink().equals(
							"/customize.do")) {
				featureOptionsBean.setCustomizeFeature(true);
			}
			// Links are matched exactly and case-sensitively; each feature can switch on several
			// flags, because the checks are independent.
			if (feature.getLink().equals("/getfolderitems.do")) {
				featureOptionsBean.setDocumentsFeature(true);
			}

			if (feature.getLink().equals("/selectjobs.do")) {
				featureOptionsBean.setJobsFeature(true);
			}

			if (feature.getLink().equals("/selectjobnotices.do")) {
				featureOptionsBean.setChannelsFeature(true);
			}

			if (feature.getLink().equals("/searchfiles.do")) {
				featureOptionsBean.setSearchFeature(true);
			}

			if (feature.getLink().equals("/mobilesubscription.do")) {
				featureOptionsBean.setMobileFeature(true);
			}
		}
	}
	
	/**
	 * The list passed in is modified in place. This must run after setFeatures, because it reads
	 * the documents and channels flags that setFeatures sets.
	 */
	private void setSubfeatures(LinkedList<String> subfeatures) {
		this.subfeatures = subfeatures;

		// Without the documents feature, the file and folder subfeatures are stripped even if a
		// role grants them, so their flags below come out false.
		if (!featureOptionsBean.isDocumentsFeature()) {
			this.subfeatures.remove("AddFile");
			this.subfeatures.remove("CreateFolder");
			this.subfeatures.remove("DeleteFolder");
			this.subfeatures.remove("DeleteFile");
			this.subfeatures
					.remove("ShareFile");
		}

		if (!featureOptionsBean.isChannelsFeature()) {
			this.subfeatures
					.remove("SubscribeChannel");
		}

		// Each flag is set from list membership and can therefore turn false as well as true.
		featureOptionsBean.setAddFileSubfeature(this.subfeatures
				.contains("AddFile"));
		featureOptionsBean.setDeleteFileSubfeature(this.subfeatures
				.contains("DeleteFile"));
		featureOptionsBean.setDownloadFileSubfeature(this.subfeatures
				.contains("DownloadFile"));
		featureOptionsBean
				.setSelfNotificationWithAttachmentSubfeature(this.subfeatures
						.contains("SelfNotificationWithAttachment"));
		featureOptionsBean.setSubscribeChannelSubfeature(this.subfeatures
				.contains("SubscribeChannel"));

		// Share file is not available for NS4 users.
		if (userAgent != null && !userAgent.isNS4()) {
			// For NS4 browsers or an unknown user agent, this flag keeps whatever value it had
			// before.
			featureOptionsBean.setShareFileSubfeature(this.subfeatures
					.contains("ShareFile"));
		}
		featureOptionsBean.setDeleteFolderSubfeature(this.subfeatures
				.contains("DeleteFolder"));
		
		featureOptionsBean.setJobPrioritySubfeature(this.subfeatures
				.contains("JobPriority"));
		
		featureOptionsBean.setCreateFolderSubfeature(this.subfeatures
				.contains("CreateFolder"));

		featureOptionsBean.setDashboardBusinessUserSubFeature(this.subfeatures
				.contains("DashboardBusinessUser"));

		featureOptionsBean.setDashboardDeveloperSubFeature(this.subfeatures
				.contains("DashboardDeveloper"));

		featureOptionsBean.setShareDashboard(this.subfeatures
				.contains("ShareDashboard"));

		featureOptionsBean.setAnalyze(this.subfeatures
				.contains("Analyze"));

		// These role flags also live on this bean and drive getDashboardTemplateType.
		setDashboardBusinessUser(this.subfeatures
				.contains("DashboardBusinessUser"));

		setDashboardDeveloper(this.subfeatures
				.contains("DashboardDeveloper"));

	}

	public String[] getRoleNames() {
		return roleNames;
	}
	
	public String getAdminRights() {
		return getProperty("adminrights");
	}

	/**
	 * The admin branch depends on the "adminrights" property being set first. The final calls need
	 * featureManager, which initSkinAndFeature provides.
	 */
	public void setRoleNames(String[] roleNames) {

		// For application type 1, all feature flags are switched on and the roles come from the
		// manager, ignoring the argument. The setSubfeatures call below then recomputes the
		// subfeature flags from the role list.
		if (1 == StaticFuncs.getApplicationType()) {
			featureOptionsBean.setChannelsFeature(true);
			featureOptionsBean.setSubscribeChannelSubfeature(true);
			featureOptionsBean.setCustomizeFeature(true);

			// Other feature options are set default to true when documents
			// feature is enabled
			featureOptionsBean.setDocumentsFeature(true);
			featureOptionsBean.setJobPrioritySubfeature(true);
			featureOptionsBean.setCreateFolderSubfeature(true);
			featureOptionsBean.setDeleteFolderSubfeature(true);
			featureOptionsBean.setDeleteFileSubfeature(true);
			featureOptionsBean.setAddFileSubfeature(true);
			featureOptionsBean.setDownloadFileSubfeature(true);
			featureOptionsBean.setShareFileSubfeature(true);
			featureOptionsBean.setSelfNotificationWithAttachmentSubfeature(true);

			featureOptionsBean.setJobPrioritySubfeature(true);
			featureOptionsBean.setJobsFeature(true);

			featureOptionsBean.setSearchFeature(true);
			this.roleNames = featureManager.getRoleNames();
		} else if (LoginResponseAdminRights.Administrator.getValue().equalsIgnoreCase(getAdminRights())) {
			// Administrators get "active portal administrator" first, followed by the given roles
			// lowercased and without duplicates. For example, ["Sales","sales","Active Portal
			// Administrator"] becomes ["active portal administrator","sales"].
			ArrayList<String> list = new ArrayList<String>();
			String strAdministrator = "Active Portal Administrator";
			list.add(strAdministrator.toLowerCase());
			for (int i = 0; i < roleNames.length; i++) {
				if (-1 == list.indexOf(roleNames[i].toLowerCase())) {
					list.add(roleNames[i].toLowerCase());
				}
			}
			this.roleNames = list.toArray(new String[list.size()]);
		} else {
			this.roleNames = roleNames;
		}

		// Features are set before subfeatures because setSubfeatures reads the flags that
		// setFeatures switches on.
		setFeatures(featureManager.getFeatures(this.roleNames));
		setSubfeatures(featureManager.getSubfeatures(this.roleNames));
	}

	public String getView() {
		return view;
	}

	/**
	 * An unrecognized view leaves the current view unchanged. A match ignoring case is stored with
	 * the spelling used in AcConstants.VIEWS.
	 */
	public void setView(String view) {

		// NS4 does not support Folder View.
		if (userAgent != null && userAgent.isNS4()) {
			view = "Categories";
		}
		for (int i = 0; i < AcConstants.VIEWS.length; i++) {
			if (AcConstants.VIEWS[i].equalsIgnoreCase(view)) {
				this.view = AcConstants.VIEWS[i];
				break;
			}
		}
	}


	/**
	 * Returns all features for side bar, but does not include the
	 * Customization and Search features.
	 */
	public Feature[] getSideBarFeatures() {
		// Filled once from getFeatures(); later role changes do not refresh this cache.
		if (null == sideBarFeatures) {
			fillSideBarFeatures(getFeatures());
		}
		return sideBarFeatures;
	}
	
	// Fills sideBarFeatures with the given features that belong in the side bar.
	private void fillSideBarFeatures(Feature[] features) {
		// Customization and Search are always excluded. In a Workgroup repository, Jobs, Channels
		// and Mobile are excluded too, so [Documents, Jobs, Search] becomes [Documents].
		Vector<Feature> sideBarFeatureVec = new Vector<Feature>();
		for (int i = 0; i < features.length; i++) {
			if (!features[i].getID().equals("Customization")
					&& !features[i].getID().equals("Search")
					&& !(getRepositoryType().equalsIgnoreCase("Workgroup") 
					//If repository type is workgroup,
					//Does not show Schedules(Jobs) feature, Notification (Channels) feature and mobile
					//in side bar pane, no matter it has the right to access.
							&& (features[i].getID().equals("Jobs") 
									|| features[i].getID().equals("Channels") 
									|| features[i].getID().equals("Mobile")) )
						) {
				sideBarFeatureVec.add(features[i]);
			}
		}
		sideBarFeatures = sideBarFeatureVec
				.toArray(new Feature[sideBarFeatureVec.size()]);
	}
	
	/**
	 * Same cache as getSideBarFeatures(); the request only matters if features are not yet loaded.
	 */
	public Feature[] getSideBarFeatures(javax.servlet.http.HttpServletRequest request) {
		if (null == sideBarFeatures) {
			fillSideBarFeatures(getFeatures(request));
		}
		return sideBarFeatures;
	}

	public boolean isAlwaysGetFolderList() {
		return alwaysGetFolderList;
	}

	public void setAlwaysGetFolderList(boolean alwaysGetFolderList) {
		this.alwaysGetFolderList = alwaysGetFolderList;
	}

	/**
	 * Set whether to show filters or not.
	 * 
	 * @param showFilters
	 */
	public void setShowFilters(boolean showFilters) {
		this.getProfile().setShowFilters(showFilters);
	}

	/**
	 * Returns whether the filters are shown.
	 * 
	 * @return true if the filters are shown
	 */
	public boolean isShowFilters() {
		return this.getProfile().isShowFilters();

	}

	/**
	 * Sets whether or not to view file in new browser windows.
	 * 
	 * @param ViewInNewBrowserWindow
	 */
	public void setViewInNewBrowserWindow(boolean ViewInNewBrowserWindow) {
		profile.setViewInNewBrowserWindow(ViewInNewBrowserWindow);
	}

	/**
	 * Gets the whether or not to view file in new browser window.
	 */
	public boolean isViewInNewBrowserWindow() {

		return profile.isViewInNewBrowserWindow();
	}


	public void setSideBarFeatures(Feature[] sideBarFeatures) {
		this.sideBarFeatures = sideBarFeatures;
	}

	/*
	 * Analytics Experience Level
	 */
	public void setDefaultAnalyticsExpLevel(String analyticsLevelValue) {
		profile.setAnalyticsExperienceLevel(analyticsLevelValue);
	}

	public String getDefaultAnalyticsExpLevel() {
		return profile.getAnalyticsExperienceLevel();
	}

	/*
	 * Dashboard Template Type
	 */
	public String getDashboardTemplateType() {
		// A user with neither dashboard role who chose "none" is given "default". With a role,
		// "none" is returned unchanged.
		String dashboardTemplateType = profile.getDashboardTemplateType();
		boolean hasRole = isDashboardDeveloper() || isDashboardBusinessUser();
		boolean isNone = "none".equalsIgnoreCase(dashboardTemplateType);

		if (!hasRole && isNone) {
			return "default";
		}

		return dashboardTemplateType;
	}

	public ProfileBean getProfile() {
		return profile;
	}

	public void setProfile(ProfileBean profile) {
		this.profile = profile;
	}

	public void setSkinConfig(SkinConfig skinConfig) {
		this.skinConfig = skinConfig;
	}

	/**
	 * @return the maxJobPriority
	 */
	public int getMaxJobPriority() {
		return maxJobPriority;
	}

	/**
	 * @param maxJobPriority the maxJobPriority to set
	 */
	public void setMaxJobPriority(int maxJobPriority) {
		this.maxJobPriority = maxJobPriority;
	}

	public Volume getVolumeProperty() {
		return volumeProperty;
	}

	public void setVolumeProperty(Volume volumeProperty) {
		this.volumeProperty = volumeProperty;
	}

	public String[] getExternalUserPropertyNames() {
		return externalUserPropertyNames;
	}

	public void setExternalUserPropertyNames(String[] externalUserPropertyNames) {
		this.externalUserPropertyNames = externalUserPropertyNames;
	}

	/**
	 * Gets recursive.
	 * 
	 * @return recursive
	 */
	public String isRecursive() {
		return getProperty("recursive");
	}

	/**
	 * Gets onlylatest.
	 * 
	 * @return onlylatest
	 */
	public String getOnlylatest() {
		return getProperty("onlylatest");
	}

	/** Gets showdocuments. */
	public String getShowdocuments() {
		return getProperty("showdocuments");
	}

	/**
	 * Gets showexecutables.
	 * 
	 * @return showexecutables
	 */
	public String getShowexecutables() {
		return getProperty("showexecutables");
	}

	/** Gets showfolders. */
	public String getShowfolders() {
		return getProperty("showfolders");
	}

	/**
	 * Sets onlylatest.
	 * 
	 * @param value
	 *            The onlylatest to set
	 */
	public void setOnlylatest(String value) {
		setProperty("onlylatest", value);
	}

	/**
	 * Sets recursive.
	 * 
	 * @param value
	 *            The recursive to set
	 */
	public void setRecursive(String value) {
		setProperty("recursive", value);
	}

	/**
	 * Sets showdocuments.
	 * 
	 * @param value
	 *            The showdocuments to set
	 */
	public void setShowdocuments(String value) {
		setProperty("showdocuments", value);
	}

	/**
	 * Sets showexecutables.
	 * 
	 * @param value
	 *            The showexecutables to set
	 */
	public void setShowexecutables(String value) {
		setProperty("showexecutables", value);
	}

	/**
	 * Sets showfolders.
	 * 
	 * @param value
	 *            The showfolders to set
	 */
	public void setShowfolders(String value) {
		setProperty("showfolders", value);
	}
	
	/**
	 * Gets multiple volume parameter for mashboard
	 * 
	 * @return multivolumeParam
	 */
	public String getMultivolumeParameter() {
		// The text comes entirely from Utility, built from this bean's settings.
		return Utility.getCommonConfigureParam(this).toString();
	}


	public String getArchiveLibrary() {
		return archiveLibrary;
	}

	public void setArchiveLibrary(String archiveLibrary) {
		this.archiveLibrary = archiveLibrary;
	}

	/**
	 * True if either the library or the service command is non-blank, for example library null and
	 * command "run".
	 */
	public boolean isArchiveLibraryPresent() {
		return (getArchiveLibrary() != null && getArchiveLibrary().trim()
				.length() > 0)
				|| ((getArchiveServiceCmd() != null && getArchiveServiceCmd().trim().length() > 0));
	}

	public String getArchiveServiceCmd() {
		return archiveServiceCmd;
	}

	public void setArchiveServiceCmd(String archiveServiceCmd) {
		this.archiveServiceCmd = archiveServiceCmd;
	}

	public Long getEventPollingInterval() {
		return eventPollingInterval;
	}

	public void setEventPollingInterval(Long eventPollingInterval) {
		this.eventPollingInterval = eventPollingInterval;
	}

	public Long getEventPollingDuration() {
		return eventPollingDuration;
	}

	public void setEventPollingDuration(Long eventPollingDuration) {
		this.eventPollingDuration = eventPollingDuration;
	}

	public Long getEventLagTime() {
		return eventLagTime;
	}

	public void setEventLagTime(Long eventLagTime) {
		this.eventLagTime = eventLagTime;
	}

	public Boolean getEnableCustomEvent() {
		return enableCustomEvent;
	}

	public void setEnableCustomEvent(Boolean enableCustomEvent) {
		this.enableCustomEvent = enableCustomEvent;
	}

	
	public IVUserSession getIvUserSession() {
		return ivUserSession;
	}

	public void setIvUserSession(IVUserSession ivUserSession) {
		this.ivUserSession = ivUserSession;
	}

	public InfoAppUserSession getInfoAppUserSession() {
		return infoAppUserSession;
	}

	public void setInfoAppUserSession(InfoAppUserSession infoAppUserSession) {
		this.infoAppUserSession = infoAppUserSession;
	}

	public ERNIUserSession getBRSUserSession() {
		return brsUserSession;
	}
	
	public void setBRSUserSession(ERNIUserSession brsUserSession) {
		this.brsUserSession = brsUserSession;
	}

	public DAUserSession getDaUserSession() {
		return daUserSession;
	}

	public void setDaUserSession(DAUserSession daUserSession) {
		this.daUserSession = daUserSession;
	}

	public DashboardUserSession getDashUserSession() {
		return dashUserSession;
	}

	public void setDashboardUserSession(DashboardUserSession dashUserSession) {
		this.dashUserSession = dashUserSession;
	}

	public boolean isDashboardProfileExist()
	{
		return true;
	}

	public void setVolumeProfile (String volumeProfile)
	{
		this.volumeProfile = volumeProfile;
	}

	public String getVolumeProfile()
	{
		return this.volumeProfile;
	}

	public void setSaveDashboardJson (boolean saveDashboardJson)
	{
		this.saveDashboardJson = saveDashboardJson;
	}

	public boolean isSaveDashboardJson()
	{
		return saveDashboardJson;
	}

	public void setInitializeDashboard (boolean initializeDashboard)
	{
		this.initializeDashboard = initializeDashboard;
	}

	public boolean isInitializeDashboard()
	{
		return this.initializeDashboard;
	}

	public String getDashboardTemplatePath()
	{
		// "none" gives no template and "other" uses the profile's own path. Any other type,
		// including the "default" substituted above, uses the volume profile's template.
		String templateType = getDashboardTemplateType();
		String templatePath = null;
		if ("none".equalsIgnoreCase(templateType))
		{
			templatePath = null;
		}
		else if ("other".equalsIgnoreCase(templateType))
		{
			templatePath = profile.getDashboardTemplatePath();
		}
		else
		{
			templatePath = DashboardUtil.getDashboardTemplate(getVolumeProfile()); //get the default template
		}
		return templatePath;
	}

	public String getVolumeDefaultDashboard()
	{
		return this.volumeDefaultDashboard;
	}

	public void setVolumeDefaultDashboard(String volumeDefaultDashboard)
	{
		this.volumeDefaultDashboard = volumeDefaultDashboard;
	}

	/*
	 * Dashboard Default Layout Type
	 */
	public void setDefaultDashboardLayout(String layout) {
		profile.setDashboardDefaultLayout(layout);
	}

	public String getDefaultDashboardLayout() {
		return profile.getDefaultDashboardLayout();
	}

	/*
	 * Dashboard Layout Grid
	 */
	public void setFreeFormLayoutShowGrid(boolean freeFormLayoutShowGrid) {
		profile.setFreeFormLayoutShowGrid(freeFormLayoutShowGrid);
	}

	public boolean getFreeFormLayoutShowGrid() {
		return profile.getFreeFormLayoutShowGrid();
	}

	public void setFreeFormLayoutSnapToGrid(boolean freeFormLayoutSnapToGrid) {
		profile.setFreeFormLayoutSnapToGrid(freeFormLayoutSnapToGrid);
	}

	public boolean getFreeFormLayoutSnapToGrid() {
		return profile.getFreeFormLayoutSnapToGrid();
	}

	public void setFreeFormLayoutDefaultGridSpacing(String defaultGridSpacing) {
		profile.setFreeFormLayoutDefaultGridSpacing(defaultGridSpacing);
	}

	public String getFreeFormLayoutDefaultGridSpacing() {
		return profile.getFreeFormLayoutDefaultGridSpacing();
	}

	/*
	 * Dashboard auto save delay
	 */
	public String getAutoSaveDashboardDelay() {

		// An empty or missing choice falls back to the configured default. A "custom" choice is
		// then replaced by the custom value, so "custom" with "45" returns "45".
		String delay = profile.getAutoSaveDashboardDelay();

		if (null == delay || 0 == delay.length()) {
			delay = Utility.getDefaultAutoSaveDashboardDelay();
		}
		if ("custom".equalsIgnoreCase(delay)) {
			delay = profile.getAutoSaveDashboardDelayCustom();
		}
		return delay;
	}

	public void setDashboardDeveloper(boolean dashboardDeveloper)
	{
		this.dashboardDeveloper = dashboardDeveloper;
	}

	public boolean isDashboardDeveloper()
	{
		return dashboardDeveloper;
	}

	public void setDashboardBusinessUser(boolean businessUser)
	{
		dashboardBusinessUser = businessUser;
	}

	public boolean isDashboardBusinessUser()
	{
		return dashboardBusinessUser;
	}

	public void setPersonalDashboardPath(String dashboardPath)
	{
		personalDashboardPath = dashboardPath;
	}

	public String getPersonalDashboardPath()
	{
		return personalDashboardPath;
	}

	public void setEmailForSuccess(String email) {
		setProperty("successemail", email);
	}

	public boolean isEmailForSuccess() {
		String emailForSuccess = getProperty("successemail");
		// Missing means false; parseBoolean accepts only "true" ignoring case. The other notice
		// getters follow the same rule.
		return emailForSuccess == null ? false : Boolean.parseBoolean(emailForSuccess);
	}

	public void setEmailForFailure(String email) {
		setProperty("failemail", email);
	}

	public boolean isEmailForFailure() {
		String emailForFailure = getProperty("failemail");
		return emailForFailure == null ? false : Boolean.parseBoolean(emailForFailure);
	}

	public void setSuccessNotice(String successNotice) {
		setProperty("successnotice", successNotice);
	}

	public boolean isSuccessNotice() {
		String successNotice = getProperty("successnotice");
		return successNotice == null ? false : Boolean.parseBoolean(successNotice);
	}

	public void setFailureNotice(String failureNotice) {
		setProperty("failurenotice", failureNotice);
	}

	public boolean isFailureNotice() {
		String failureNotice = getProperty("failurenotice");
		return failureNotice == null ? false : Boolean.parseBoolean(failureNotice);
	}
	
	public boolean isShareDashboard(){		
		return featureOptionsBean.isShareDashboard();
	}

	public boolean isAnalyzeAllowed(){		
		return featureOptionsBean.isAnalyzeAllowed();
	}
	
	public void setAddVolumeToUrl(boolean addVolumeUrl)
	{
		addVolumeToUrl = addVolumeUrl;
	}

	public boolean isAddVolumeToUrl()
	{
		return addVolumeToUrl;
	}
	
	/**
	 * To return the request options scripts from the beans.
	 * 
	 * @param varName
	 *            - the java script variable name of the requestOpts which will
	 *            be used in the final string.
	 * @param locale
	 *            - the locale id
	 * @return the request options scripts
	 */
	public String getRequestOptsScripts(String varName, String locale) {
		
		StringBuffer scripts = createRequestOptsScripts(locale);
		// replaceAll treats the pattern as a regex and varName as a replacement string, so "$" or
		// "\" in varName have special meaning. "RequestOptions" is not matched because of its
		// capital R.
		return scripts.toString().replaceAll("requestOpts", varName);
	}

	/**
	 * Synchronized so concurrent requests in one session build the cache once. The text is built
	 * on the first call and reused, so later calls get the locale given the first time.
	 */
	private synchronized StringBuffer createRequestOptsScripts(String locale) {
		if (requestOptsScripts == null) {
			String profile = getVolumeProfile();
			String repType = getRepositoryType();
			requestOptsScripts = new StringBuffer(
					"var requestOpts = new actuate.RequestOptions();");
			requestOptsScripts.append("requestOpts.setRepositoryType('")
					.append(escapeJsString(repType)).append("' );");
			// A volume profile takes precedence; the server URL is written only for Enterprise
			// repositories without a profile, and the volume is written in that case or when
			// addVolumeToUrl is on.
			if (profile != null) {
				requestOptsScripts.append("requestOpts.setVolumeProfile('")
						.append(escapeJsString(profile)).append("' );");
				
				if (isAddVolumeToUrl()) {
					requestOptsScripts.append("requestOpts.setVolume('")
							.append(escapeJsString(getVolume())).append("' );");
				}
			} else if ("enterprise"
					.equalsIgnoreCase(repType)) {
				requestOptsScripts.append("requestOpts.setIServerUrl('")
						.append(escapeJsString(getServerurl())).append("' );");
				requestOptsScripts.append("requestOpts.setVolume('")
						.append(escapeJsString(getVolume())).append("' );");
			}

			requestOptsScripts.append("requestOpts.setLocale('").append(escapeJsString(locale))
					.append("' );");
		}
		return requestOptsScripts;
	}

	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// The c < 128 test keeps non-ASCII letters, which isLetterOrDigit would accept, on the
			// escaped path.
			if ((c < 128 && Character.isLetterOrDigit(c)) || c == ' '
					|| c == '.' || c == '_' || c == '-' || c == ':'
					|| c == '/' || c == ',') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	
}

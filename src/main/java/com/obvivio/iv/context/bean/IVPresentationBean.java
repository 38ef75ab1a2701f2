/*
 * Builds the per-request view state for an interactive report viewer: the constructor runs init,
 * which leaves every field at its default when the request has no user info bean. Otherwise init
 * gathers the encoded report parameters, base URL, viewing privileges, locale, help base, report
 * names, browser name and role-based feature options in a fixed order, and the getters expose the
 * results. Image-fetch requests stop partway, so the report names, browser name, feature options
 * and common query string are not set for them. The other public methods only read configuration
 * or overwrite single fields.
 */
package com.obvivio.iv.context.bean;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.iv.config.IVConfiguration;
import com.obvivio.iv.config.schema.types.FeatureNameType;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.FeatureOptions;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.report.resource.BirtResources;

public class IVPresentationBean {

	/**
	 * allowInteractiveViewing is true only when the user's subfeatures contain
	 * "InteractiveViewing" and the web.xml flag IV_ENABLE_IV is also true.
	 */
	private boolean allowInteractiveViewing,enableFacebookPlugin;
	private String facebookBaseUrl, browserName;
	private AcLocale acLocale = null;
	private String baseUrl = null;
	private String bookmark = null;
	private String connectionHandle = null;
	private FeatureOptions globalFeatureOptions = null;
	private String helpBase = null;
	/**
	 * Holds report parameters keyed by their request name; viewer control keys are never stored
	 * here.
	 */
	private Map parameters = null;
	private String reportDesignName;
	private String userEnv = "";
	private String reportDocName;
	private String reportPage = null;
	/**
	 * Stays false unless init finds both a feature options bean and a design name, or the setter
	 * changes it.
	 */
	private boolean BRSEnabled = false;

	public IVPresentationBean(HttpServletRequest request) {

		init(request);
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getBookmark() {
		return bookmark;
	}

	public String getBrowserName() {
		return browserName;
	}

	/**
	 * Resolves the configuration from the request on every call rather than keeping it in a field.
	 */
	public IVConfiguration getConfig(HttpServletRequest request) {
		return IVConfiguration.getInstance(request);
	}

	public String getConnectionHandle() {
		return connectionHandle;
	}

	public String getFacebookBaseUrl() {
		return facebookBaseUrl;
	}

	public FeatureOptions getGlobalFeatureOptions() {
		return globalFeatureOptions;
	}

	public String getHelpBase() {
		return helpBase;
	}

	public Locale getLocale() {
		return acLocale.getJavaLocale();
	}

	public Map getParameters() {
		return parameters;
	}

	public String getReportDesign() {
		return reportDesignName;
	}

	public String getReportDocName() {
		return reportDocName;
	}

	public String getReportPage() {
		return reportPage;
	}

	/**
	 * Substrings are tested in order, so an agent string holding both "firefox" and "netscape"
	 * yields "Firefox", and any other non-null agent falls through to "Mozilla"; with no
	 * User-Agent header browserName keeps its previous value.
	 */
	private void getUserAgent(HttpServletRequest req) {
		String userAgent = req.getHeader("User-Agent");
		if (userAgent != null) {
			userAgent = userAgent.toLowerCase();
			if (userAgent.indexOf("msie") != -1)
				browserName = "Explorer";
			else if (userAgent.indexOf("firefox") != -1)
				browserName = "Firefox";
			else if (userAgent.indexOf("netscape") != -1)
				browserName = "Netscape";
			else
				browserName = "Mozilla";
		}
	}

	protected void init(HttpServletRequest request) {

		UserInfoBean userInfoBean = IVParameterAccessor
				.getUserInfoBean(request);

		// userinfo bean might be null; nothing to initialize then
		if (userInfoBean == null)
			return;

		String parameterValue;
		parameters = new HashMap();
		Enumeration keys = request.getParameterNames();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// Viewer control keys are skipped so that only report parameters reach the map;
			// matching ignores case, so "__PAGE" is skipped as well.
			if (("__bookmark".equalsIgnoreCase(key)
					|| "connectionHandle"
							.equalsIgnoreCase(key)
					|| "__launchiv"
							.equalsIgnoreCase(key)
					|| "__userenv".equalsIgnoreCase(key)
					|| "__locale".equalsIgnoreCase(key)
					|| "__svg".equalsIgnoreCase(key)
					|| "__toc".equalsIgnoreCase(key)
					|| "__page".equalsIgnoreCase(key)
					|| "__format".equalsIgnoreCase(key)
					|| "__bookmark".equalsIgnoreCase(key)
					|| "__floatingfooter"
							.equalsIgnoreCase(key)
					|| "__masterpage"
							.equalsIgnoreCase(key)
					|| "__design".equalsIgnoreCase(key)
					|| "__timezone".equalsIgnoreCase(key)
					|| "__htmlPagination"
							.equalsIgnoreCase(key) || ("__dpi"
					.equalsIgnoreCase(key))))
				continue;
			// Each value goes through the JavaScript encoder before storage, and a key whose
			// encoded value is null is left out of the map.
			String value = StaticFuncs.jsEncodeNonXSS(IVParameterAccessor
					.getReportParameter(request, key, null), null);
			if (value != null) {
				parameterValue = value;
				parameters.put(key, parameterValue);
			}
		}

		baseUrl = IVParameterAccessor.getParameterFromWebXml(request,
				"PROXY_BASEURL");
		// When PROXY_BASEURL is missing or blank, the URL is built as scheme, "://", server name,
		// ":", port, context path and a trailing slash, so the port appears even when it is the
		// scheme's default.
		if (baseUrl == null || baseUrl.trim().length() <= 0) {

			baseUrl = request.getScheme() + "://" + request.getServerName()
					+ ":" + request.getServerPort() + request.getContextPath()
					+ "/";
		}

		allowInteractiveViewing = false;
		enableFacebookPlugin = false;
		// The scan stops at the first matching subfeature, compared without regard to case.
		Iterator privilegeIter = userInfoBean.getSubfeatures(request)
				.iterator();
		while (privilegeIter.hasNext()) {
			if ("InteractiveViewing"
					.equalsIgnoreCase((String) privilegeIter.next())) {
				allowInteractiveViewing = true;
				break;
			}
		}
		allowInteractiveViewing = allowInteractiveViewing
				&& IVParameterAccessor.getParameterFromWebXmlAsBoolean(
						request, "IV_ENABLE_IV");
		enableFacebookPlugin = IVParameterAccessor.getParameterFromWebXmlAsBoolean(request,
				"ENABLE_FACEBOOK");
		facebookBaseUrl = IVParameterAccessor.getParameterFromWebXml(request,
				"FACEBOOK_BASE_URL");

		// A locale named on the request wins; if it is blank or the manager returns no match, the
		// user's own locale is used.
		String localeString = IVParameterAccessor.getLocaleString(request);
		if (localeString != null && localeString.trim().length() > 0) {
			acLocale = LocaleManager.instance().getLocale(localeString);
		}

		// if $locale is null, set locale to what's in userInfoBean.
		if (acLocale == null) {
			acLocale = userInfoBean.getAcLocale();
		}

		// apply the resolved locale to the resource bundles
		Locale javaLocale = acLocale.getJavaLocale();
		// The resource bundles and the help base are set only after the locale is settled, because
		// all of them take the resolved Java locale.
		BirtResources.setLocale(javaLocale);
		IVResources.setLocale(javaLocale);
		CommonResources.setLocale(javaLocale);
		helpBase = Utility.getHelpLocaleDocBase(javaLocale, request);
		// A blank or missing help base falls back to the base URL computed above.
		if (helpBase == null || helpBase.trim().length() <= 0) {
			helpBase = baseUrl;
		}

		// Image requests return here, before browser detection, feature options and the common
		// query string are filled in.
		if (IVParameterAccessor.isGetImageOperator(request)) {
			return;
		} else {
			reportDocName = StaticFuncs.jsEncodeNonXSS(IVParameterAccessor
					.getParameter(request, "__report"), null);
			reportDesignName = StaticFuncs.jsEncodeNonXSS(IVParameterAccessor
					.getParameter(request, "__design"), null);
			userEnv = StaticFuncs.jsEncodeNonXSS(IVParameterAccessor
					.getParameter(request, "__userenv"),
					null);
			connectionHandle = StaticFuncs.jsEncodeNonXSS(IVParameterAccessor
					.getParameter(request,
							"connectionHandle"), null);
			bookmark = IVParameterAccessor.getParameter(request,
					"__bookmark");
			reportPage = IVParameterAccessor.getParameter(request,
					"__page");
		}

		getUserAgent(request);

		// Both the feature options bean and a design name are required before the studio option is
		// read.
		if (userInfoBean.getFeatureOptionsBean() != null
				&& reportDesignName != null) {
			BRSEnabled = userInfoBean.getFeatureOptionsBean()
					.birtReportStudioOptionEnabled();
		}
		// This must follow the assignment of the report names, since the link-to-this-page check
		// reads them through isTransientWithoutDesign.
		initFeatureOptions(request);

		// The user info bean is fetched again from the request, and its common configuration
		// parameters are turned into a string for callers.
		commonQueryString = com.obvivio.iportal.utils.Utility
				.getCommonConfigureParam(
						IVParameterAccessor.getUserInfoBean(request))
				.toString();
	}

	/**
	 * @return the brsEnabled
	 */
	public boolean isBRSEnabled() {
		return BRSEnabled;
	}

	/**
	 * @param brsEnabled
	 *            the brsEnabled to set
	 */
	public void setBRSEnabled(boolean brsEnabled) {
		this.BRSEnabled = brsEnabled;
	}

	/**
	 * Every flag comes from asking the configuration whether the user's roles allow that feature
	 * name, with the same option value for each feature.
	 */
	private void initFeatureOptions(HttpServletRequest request) {
		UserInfoBean userInfoBean = IVParameterAccessor
				.getUserInfoBean(request);

		// pulling feature options
		IVConfiguration config = IVConfiguration.getInstance(request);
		int option = 0;
		String[] roles = userInfoBean.getRoleNames();
		globalFeatureOptions = new FeatureOptions();
		globalFeatureOptions.setToolBar(config.allow(roles, option,
				FeatureNameType.TOOLBAR.toString()));
		globalFeatureOptions.setMainmenu(config.allow(roles, option,
				FeatureNameType.MAINMENU.toString()));
		globalFeatureOptions.setEditReport(config.allow(roles, option,
				FeatureNameType.EDITREPORT.toString()));
		globalFeatureOptions.setSaveDesign(config.allow(roles, option,
				FeatureNameType.SAVEDESIGN.toString()));
		globalFeatureOptions.setSaveDocument(config.allow(roles, option,
				FeatureNameType.SAVEDOCUMENT.toString()));
		globalFeatureOptions.setPrint(config.allow(roles, option,
				FeatureNameType.PRINT.toString()));
		globalFeatureOptions.setServerPrint(config.allow(roles, option,
				FeatureNameType.SERVERPRINT.toString()));
		globalFeatureOptions.setExportReport(config.allow(roles, option,
				FeatureNameType.EXPORTREPORT.toString()));
		globalFeatureOptions.setExportData(config.allow(roles, option,
				FeatureNameType.EXPORTDATA.toString()));
		globalFeatureOptions.setToc(config.allow(roles, option,
				FeatureNameType.TOC.toString()));
		globalFeatureOptions.setParameter(config.allow(roles, option,
				FeatureNameType.PARAMETER.toString()));
		globalFeatureOptions.setHideShowItems(config.allow(roles, option,
				FeatureNameType.HIDESHOWITEMS.toString()));
		globalFeatureOptions.setToolbarHelp(config.allow(roles, option,
				FeatureNameType.TOOLBARHELP.toString()));
		// Link-to-this-page also requires that the report is not a transient document opened
		// without a design.
		globalFeatureOptions.setLinkToThisPage(config.allow(roles, option,
				FeatureNameType.LINKTOTHISPAGE.toString())
				&& !(isTransientWithoutDesign()));
		globalFeatureOptions.setHighlight(config.allow(roles, option,
				FeatureNameType.HIGHLIGHT.toString()));
		globalFeatureOptions.setHoverHighlight(config.allow(roles, option,
				FeatureNameType.HOVERHIGHLIGHT.toString()));
		globalFeatureOptions.setPageNavigation(config.allow(roles, option,
				FeatureNameType.PAGENAVIGATION.toString()));
	}

	public boolean isAllowFacebookComments() {
		return enableFacebookPlugin;
	}

	public boolean isAllowInteractiveViewing() {
		return allowInteractiveViewing;
	}

	public String getUserEnv() {
		// Callers get an empty string instead of null.
		return (userEnv == null ? "" : userEnv); // handle null pointer
	}

	

	/**
	 * The web.xml flag is read again on each call, not cached.
	 */
	public boolean isStressLogEnabled(HttpServletRequest request) {

		return IVParameterAccessor.getParameterFromWebXmlAsBoolean(request,
				"ENABLE_STRESS_LOGGING");
	}

	/**
	 * For example, a document name containing "$$$Transient" with a null or empty design gives
	 * true, while the same document with design "x" gives false.
	 */
	private boolean isTransientWithoutDesign() {
		String reportDesign = this.getReportDesign();
		String reportDocument = this.getReportDocName();

		boolean hasreportDesign = (reportDesign != null && reportDesign.length() > 0) ? true : false;
		boolean isTransientReport = (reportDocument != null && reportDocument.indexOf("$$$Transient") >= 0) ? true
				: false;

		return (isTransientReport && !hasreportDesign);
	}

	public void setGlobalFeatureOptions(FeatureOptions globalFeatureOptions) {
		this.globalFeatureOptions = globalFeatureOptions;
	}

	/**
	 * Keeps its empty default whenever init returns before its final step.
	 */
	private String commonQueryString = "";

	public String getCommonQueryString() {
		return this.commonQueryString;
	}

}

/*
 * Builds the viewer settings for one HTTP request inside its constructor. It reads the User-Agent
 * header, request parameters through IVParameterAccessor, web.xml values and the session's user
 * info bean. The locale is taken from the request first and from the user info bean second, and
 * construction then pushes it into three resource classes. Requests for which isGetImageOperator
 * is true stop after the locale and time zone, so their layout flags, ids and limits keep the
 * field defaults. Setters let later code override most values.
 */
package com.obvivio.iv.context.bean;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.report.resource.BirtResources;

public class IVAttributeBean implements IIVAttributeBean {

	private String userAgentString = null;
	/**
	 * -1 means no page was set; initialize always overwrites it with IVParameterAccessor.getPage,
	 * image requests included.
	 */
	private int pageNumber = -1;
	/**
	 * initialize never touches this, so it stays -1 until setPageNoFromSoap is called.
	 */
	private int pageNoFromSoap = -1;
	private String orientation = "auto";
	/** Denotes is it progressive viewing is supported **/
	private boolean progressive = false;
	private int generationWaitingTime = 20;
	/**
	 * The 4096 never survives construction: initialize always replaces it with the MAX_PAGE_SIZE
	 * lookup, which is passed 64 as its last argument.
	 */
	private int maxPageSize = 4096;
	private String volumeProfile = null;
	private AcLocale acLocale = null;
	private String bookmark = null;
	private String timeZone = null;
	private String tocName = null;
	private boolean htmlPagination = true;
	private boolean masterPageContent = true;
	private boolean folatingFooter = false;
	private boolean viewPort = false;

	private String objectId = null;
	/**
	 * Stays -1 for image requests, because __maxrows is read only after the early return.
	 */
	private int maxRowsPerQuery = -1;
	private String personalDashboardPath = null;
	private String userEnv = null;
	private boolean applicationMode = false;

	public IVAttributeBean(HttpServletRequest request) {
		super();
		initialize(request);
	}

	public AcLocale getAcLocale() {
		return acLocale;
	}

	public String getAuthId() {
		return null;
	}

	public String getBookmark() {
		return bookmark;
	}

	public int getGenerationWaitingTime() {
		return generationWaitingTime;
	}

	public int getMaxPageSize() {
		return maxPageSize;
	}

	public int getMaxRowsPerQuery() {
		return maxRowsPerQuery;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getOrientation() {
		return orientation;
	}

	public int getPageNoFromSoap() {
		return pageNoFromSoap;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public String getPersonalDashboardPath() {
		return personalDashboardPath;
	}

	public String getTargetVolume() {
		return null;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public String getTocName() {
		return tocName;
	}

	public String getUserAgentString() {
		return userAgentString;
	}

	public String getVolumeProfile() {
		return volumeProfile;
	}

	/**
	 * Order matters here. The locale must be resolved before the three setLocale calls and before
	 * BirtExpressionParserFactory is called. Everything below the image-operator check is skipped
	 * for image requests.
	 */
	private void initialize(HttpServletRequest request) {
		setUserAgentString(request.getHeader("User-Agent"));
		pageNumber = IVParameterAccessor.getPage(request);
		orientation = IVParameterAccessor.getOrientation(request);
		// Progressive viewing starts on. Only a PROGRESSIVE_VIEWING_ENABLED value equal to
		// "false", ignoring case, turns it off, so "FALSE" disables it, while a missing value or
		// "no" leaves it enabled.
		progressive = true;

		String pageViewingEnabled = IVParameterAccessor.getParameterFromWebXml(
				request, "PROGRESSIVE_VIEWING_ENABLED");
		if (pageViewingEnabled != null
				&& pageViewingEnabled.equalsIgnoreCase("false")) {
			progressive = false;
		}
		maxPageSize = IVParameterAccessor.getParameterFromWebXMLAsInt(request, "MAX_PAGE_SIZE", 64);
		generationWaitingTime = IVParameterAccessor.getParameterFromWebXMLAsInt(request,
				"GADGET_GENERATION_WAITING_TIME", 20);
		volumeProfile = IVParameterAccessor.getUserInfoBean(request)
				.getVolumeProfile();

		// A locale string counts only when it has non-blank text; a string of spaces leads to the
		// user info bean's locale instead.
		String localeString = IVParameterAccessor.getLocaleString(request);

		if (localeString != null && localeString.trim().length() > 0) {
			acLocale = LocaleManager.instance().getLocale(localeString);
		}

		UserInfoBean userInfoBean = IVParameterAccessor
				.getUserInfoBean(request);
		
		// if $locale is null, set locale to what's in userInfoBean.
		if (acLocale == null) {
			acLocale = userInfoBean.getAcLocale();
		}

		// apply the resolved locale to the resource bundles
		Locale javaLocale = acLocale.getJavaLocale();
		BirtResources.setLocale(javaLocale);
		IVResources.setLocale(javaLocale);
		CommonResources.setLocale(javaLocale);
		// The time zone is stored only when the request gives a non-empty value; otherwise the
		// field stays null rather than empty.
		if (IVParameterAccessor.getTimeZone(request) != null
				&& IVParameterAccessor.getTimeZone(request).length() > 0) {
			timeZone = IVParameterAccessor.getTimeZone(request);
		}

		// Image requests return here, leaving masterPageContent and htmlPagination true, floating
		// footer and viewport false, objectId, tocName, bookmark, personalDashboardPath and
		// userEnv null, and maxRowsPerQuery -1.
		if (IVParameterAccessor.isGetImageOperator(request)) {
			return;
		}

		masterPageContent = IVParameterAccessor.isMasterPageContent(request);
		htmlPagination = IVParameterAccessor.isHtmlPagination(request);

		folatingFooter = IVParameterAccessor.getFloatingFooterFlag(request);
		viewPort = IVParameterAccessor.getViewPortFlag(request);
		objectId = IVParameterAccessor.getParameter(request,
				"__instanceid");
		tocName = IVParameterAccessor.getParameter(request,
				"__toc");
		bookmark = IVParameterAccessor.getParameter(request,
				"__bookmark");
		maxRowsPerQuery = IVParameterAccessor.getParameterAsInt(request,
				"__maxrows"); 
		
		Locale locale = acLocale.getJavaLocale();
		// The returned factory is discarded; the call is made with the locale resolved above.
		BirtExpressionParserFactory.getFactoryInstance(locale);// to use latest language
		personalDashboardPath = userInfoBean.getPersonalDashboardPath();
		// Read from a request header named __userenv, not from a request parameter.
		userEnv = request.getHeader("__userenv");

	}
	
	public boolean isFloatingFooter() {
		return folatingFooter;
	}

	public boolean isHtmlPagination() {
		return htmlPagination;
	}

	public boolean isMasterPageContent() {
		return masterPageContent;
	}

	public String getUserEnv() {
		return userEnv;
	}

	public boolean isProgressive() {
		return progressive;
	}

	public boolean isViewPort() {
		return viewPort;
	}

	public void setAcLocale(AcLocale acLocale) {
		this.acLocale = acLocale;
	}

	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}

	public void setFloatingFooter(boolean folatingFooter) {
		this.folatingFooter = folatingFooter;
	}

	public void setMasterPageContent(boolean masterPageContent) {
		this.masterPageContent = masterPageContent;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public void setPageNoFromSoap(int pageNoFromSoap) {
		this.pageNoFromSoap = pageNoFromSoap;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPersonalDashboardPath(String personalDashboardPath) {
		this.personalDashboardPath = personalDashboardPath;
	}

	public void setProgressive(boolean progressive) {
		this.progressive = progressive;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setTocName(String tocName) {
		this.tocName = tocName;
	}

	public void setUserAgentString(String useragent) {
		userAgentString = useragent;
	}

	public void setViewPort(boolean viewPort) {
		this.viewPort = viewPort;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.context.bean.IIVAttributeBean#setApplicationMode(boolean)
	 */
	public void setApplicationMode(boolean applicationMode) {
		this.applicationMode = applicationMode;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.context.bean.IIVAttributeBean#isApplicationMode()
	 */
	public boolean isApplicationMode() {
		return this.applicationMode;
	}
}

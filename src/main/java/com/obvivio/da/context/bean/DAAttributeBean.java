/*
 * Builds the viewer settings for one HTTP request. The constructor reads paging and limit values
 * from context-wide settings, reads page, direction, cube edge limits and identifiers from the
 * request, and resolves a locale. That locale is then pushed into the BIRT, DA and common resource
 * classes through static setters, so constructing a bean also changes resource state outside the
 * bean. After construction, the setters let later code override the bookmark, object id, gadget
 * id, page, dashboard path, direction, progressive mode and time zone.
 */
package com.obvivio.da.context.bean;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.da.resource.DAResources;
import com.obvivio.da.utility.DAContextParameterAccessor;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.iportal.utils.Utility;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.report.resource.BirtResources;

public class DAAttributeBean implements IDAAttributeBean {

	private AcLocale acLocale = null;

	private String bookmark = null;

	/**
	 * The constructor's call to initialize assigns every numeric field from here to
	 * maxRowsPerQuery. These starting values are therefore replaced before any getter can be
	 * called.
	 */
	private int maxPageSize = 256;

	private int maxDrillSize = 2000;

	private int generationWaitingTime = 20;

	private int defaultRowPageBreakInterval = 40;

	private int defaultColumnPageBreakInterval = 10;

	private boolean displayAttributeItem = true;

	private int cubeRowEdgeLimit = -1;

	private int cubeColumnEdgeLimit = -1;

	private boolean enableCheckDimensionSize = true;

	private int dimensionSizeThreshold = 100;

	private int maxRowsPerQuery = -1;

	private String objectId = null;

	private String gadgetId = null;

	private int pageNumber = -1;

	private String personalDashboardPath = null;

	private boolean rtl = false;

	private boolean progressive = false;

	private String helpBase = null;

	private String timeZone = null;

	/**
	 * The constructor calls initialize, so every field below is filled from the request at
	 * construction time.
	 */
	public DAAttributeBean(HttpServletRequest request) {
		initialize(request);
	}

	@Override
	public AcLocale getAcLocale() {
		return acLocale;
	}

	@Override
	public String getTimeZone() {
		return this.timeZone;
	}

	/**
	 * Always returns null. This bean never reads or stores an auth id.
	 */
	@Override
	public String getAuthId() {
		return null;
	}

	@Override
	public String getBookmark() {
		return bookmark;
	}

	@Override
	public int getMaxPageSize() {
		return maxPageSize;
	}

	@Override
	public int getMaxDrillSize() {
		return maxDrillSize;
	}

	@Override
	public int getDefaultRowPageBreakInterval() {
		return defaultRowPageBreakInterval;
	}

	@Override
	public int getDefaultColumnPageBreakInterval() {
		return defaultColumnPageBreakInterval;
	}

	@Override
	public int getCubeRowEdgeLimit() {
		return cubeRowEdgeLimit;
	}

	@Override
	public int getCubeColumnEdgeLimit() {
		return cubeColumnEdgeLimit;
	}

	@Override
	public String getHelpBase() {
		return helpBase;
	}

	@Override
	public int getMaxRowsPerQuery() {
		return maxRowsPerQuery;
	}

	@Override
	public String getObjectId() {
		return objectId;
	}

	@Override
	public String getGadgetId() {
		return gadgetId;
	}

	@Override
	public int getPageNumber() {
		return pageNumber;
	}

	@Override
	public String getPersonalDashboardPath() {
		return personalDashboardPath;
	}

	/**
	 * Always returns null. No target volume is read from the request.
	 */
	@Override
	public String getTargetVolume() {
		return null;
	}

	@Override
	public int getGenerationWaitingTime() {
		return generationWaitingTime;
	}

	@Override
	public boolean isEnableCheckDimensionSize() {
		return enableCheckDimensionSize;
	}

	@Override
	public int getDimensionSizeThreshold() {
		return dimensionSizeThreshold;
	}

	/**
	 * The request supplies the page, direction, cube edge limits, locale, time zone and ids, while
	 * maxPageSize through the column break interval come from DAContextParameterAccessor with no
	 * request involved.
	 */
	private void initialize(HttpServletRequest request) {

		pageNumber = DAParameterAccessor.getPage(request);
		rtl = DAParameterAccessor.isRtl(request);
		// Progressive mode always starts off false and can only become true through
		// setProgressive.
		progressive = false;

		maxPageSize = DAContextParameterAccessor.getMaxPageSize();
		maxDrillSize = DAContextParameterAccessor.getMaxDrillSize();
		displayAttributeItem = DAContextParameterAccessor.getDisplayAttributeItem();
		generationWaitingTime = DAContextParameterAccessor.getGenerationWaitingTime();
		enableCheckDimensionSize = DAContextParameterAccessor.isCheckDimensionSize();
		dimensionSizeThreshold = DAContextParameterAccessor.getDimensionThreshold();
		defaultRowPageBreakInterval = DAContextParameterAccessor.getRowPageBreakInterval();
		defaultColumnPageBreakInterval = DAContextParameterAccessor.getColumnPageBreakInterval();
		cubeRowEdgeLimit = DAParameterAccessor.getCubeRowEdgeLimit(request);
		cubeColumnEdgeLimit = DAParameterAccessor.getCubeColumnEdgeLimit(request);

		// set Locale
		String locale = DAParameterAccessor.getLocaleString(request);
		// A locale string is used only when it has non-blank content. For example, "  " is skipped
		// and acLocale stays null here.
		if (locale != null && locale.trim().length() > 0) {
			acLocale = LocaleManager.instance().getLocale(locale);
		}

		// userInfoBean is dereferenced at the end of this method whatever happens with the locale,
		// so construction needs the request to provide one.
		UserInfoBean userInfoBean = DAParameterAccessor.getUserInfoBean(request);

		// This fallback covers two cases: a blank locale string, and LocaleManager returning null
		// for the string it was given.
		if (acLocale == null) {
			acLocale = userInfoBean.getAcLocale();
		}

		// set Resource Locale
		BirtResources.setLocale(acLocale.getJavaLocale());
		// These static calls run on every construction, so each new bean resets the resource
		// locale to its own request's locale.
		DAResources.setLocale(acLocale.getJavaLocale());
		CommonResources.setLocale(acLocale.getJavaLocale());

		String tz = DAParameterAccessor.getTimeZone(request);
		// An empty or missing time zone leaves timeZone null rather than setting it to "".
		if (tz != null && tz.length() > 0) {
			timeZone = tz;
		}

		this.helpBase = Utility.getHelpLocaleDocBase(acLocale.getJavaLocale(), request);
		if (this.helpBase == null) {
			this.helpBase = null;
		}

		// The instance, gadget and bookmark ids are taken straight from these request parameter
		// names, with no encoding.
		objectId = DAParameterAccessor.getParameter(request, "__instanceid");
		gadgetId = DAParameterAccessor.getParameter(request, "__gadgetid");
		bookmark = DAParameterAccessor.getParameter(request, "__bookmark");

		// The "__maxrows" parameter replaces the -1 starting value. What an absent parameter
		// produces depends on getParameterAsInt.
		maxRowsPerQuery = DAParameterAccessor.getParameterAsInt(request, "__maxrows");

		BirtExpressionParserFactory.getFactoryInstance(acLocale.getJavaLocale());

		personalDashboardPath = userInfoBean.getPersonalDashboardPath();
	}

	@Override
	public boolean isRtl() {
		return rtl;
	}

	@Override
	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}

	@Override
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	@Override
	public void setGadgetId(String gadgetId) {
		this.gadgetId = gadgetId;
	}

	@Override
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	@Override
	public void setPersonalDashboardPath(String personalDashboardPath) {
		this.personalDashboardPath = personalDashboardPath;
	}

	@Override
	public void setRtl(boolean rtl) {
		this.rtl = rtl;
	}

	@Override
	public boolean isProgressive() {
		return progressive;
	}

	@Override
	public void setProgressive(boolean progressive) {
		this.progressive = progressive;
	}

	@Override
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;

	}

	@Override
	public boolean getDisplayAttributeItem() {
		return displayAttributeItem;
	}

}

/*
 * Holds per-request view state built from an HTTP request when the object is constructed. The
 * constructor calls init, which resolves the base URL and locale and pushes that locale into three
 * resource holders. It then reads the report, data, bookmark and gadget values from the request,
 * JavaScript-encodes most of them, and sniffs the browser from the User-Agent header. Last, it
 * gathers the report parameters that are not internal URL parameters. The getters only return what
 * init stored.
 */
package com.obvivio.da.context.bean;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.da.resource.DAResources;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.parameter.ReportParameterUtil;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ParameterValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.report.resource.BirtResources;

public class DAPresentationBean {

	private AcLocale acLocale = null;

	private String baseUrl = null;

	private String reportletBookmark = null;

	private String reportletIid = null;

	private String gadgetId = null;

	private String browserName;

	private String connectionHandle = null;

	private String reportDesignName;

	private String reportDocName;

	private String datamartFile;

	private String reportPage = null;

	private boolean isReportletDocument = false;

	/**
	 * Package-private; it stays null only when init returns early, and otherwise holds a list made
	 * by collectReportParameter.
	 */
	List<ParameterValue> parameterValues = null;

	public DAPresentationBean(HttpServletRequest request) {
		init(request);
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getReportletBookmark() {
		return reportletBookmark;
	}

	public String getReportletIid() {
		return reportletIid;
	}

	public String getGadgetId() {
		return gadgetId;
	}

	public String getBrowserName() {
		return browserName;
	}

	public String getConnectionHandle() {
		return connectionHandle;
	}

	public Locale getLocale() {
		return acLocale.getJavaLocale();
	}

	public String getReportDesign() {
		return reportDesignName;
	}

	public String getReportDocName() {
		return reportDocName;
	}

	public String getDatamartFile() {
		return datamartFile;
	}

	public String getReportPage() {
		return reportPage;
	}

	public boolean isReportletDocument() {
		return isReportletDocument;
	}

	/**
	 * Checks run in order on the lower-cased header, so an agent string containing both "msie" and
	 * "firefox" yields Explorer. Any other agent yields Mozilla. A missing header leaves
	 * browserName null.
	 */
	private void getUserAgent(HttpServletRequest request) {

		String agent = request.getHeader("User-Agent");

		if (agent != null) {
			agent = agent.toLowerCase();

			if (agent.indexOf("msie") != -1)
				browserName = "Explorer";
			else if (agent.indexOf("firefox") != -1)
				browserName = "Firefox";
			else if (agent.indexOf("netscape") != -1)
				browserName = "Netscape";
			else
				browserName = "Mozilla";
		}

	}

	/**
	 * Returns the stored list itself, so a caller's changes show up in this bean.
	 */
	public List getParameterValues() {
		return parameterValues;
	}

	/**
	 * Without user info, init returns before anything is set, which leaves every field at its
	 * default, including the acLocale that getLocale dereferences.
	 */
	protected void init(HttpServletRequest request) {

		UserInfoBean userInfoBean = DAParameterAccessor.getUserInfoBean(request);

		if (userInfoBean == null) {
			return;
		}

		baseUrl = DAParameterAccessor.getParameterFromWebXml(request, "PROXY_BASEURL");

		// A blank or missing PROXY_BASEURL falls back to the request's scheme, host, port and
		// context path, joined into a URL that ends in a slash.
		if (baseUrl == null || baseUrl.trim().length() <= 0) {
			baseUrl = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
					+ request.getContextPath() + "/";
		}

		String locale = DAParameterAccessor.getLocaleString(request);
		if (locale != null && locale.trim().length() > 0) {
			acLocale = LocaleManager.instance().getLocale(locale);
		}

		// A usable locale string from the request wins. The user's own locale applies only when no
		// string was given or the lookup gave null.
		if (acLocale == null) {
			acLocale = userInfoBean.getAcLocale();
		}

		// set Resource Locale
		BirtResources.setLocale(acLocale.getJavaLocale());
		// All three resource holders receive the same resolved locale, so it must be settled
		// before these calls.
		DAResources.setLocale(acLocale.getJavaLocale());
		CommonResources.setLocale(acLocale.getJavaLocale());

		reportDesignName = DAParameterAccessor.getParameter(request, "__design");
		// Only the encoded form is kept, so getReportDesign and the other getters return encoded
		// text, not the raw request value.
		reportDesignName = StaticFuncs.jsEncodeNonXSS(reportDesignName, null);

		reportDocName = DAParameterAccessor.getParameter(request, "__report");
		reportDocName = StaticFuncs.jsEncodeNonXSS(reportDocName, null);

		connectionHandle = DAParameterAccessor.getParameter(request, "connectionHandle");

		// Blanks are replaced before encoding, so the encoder sees the already-adjusted handle.
		connectionHandle = DAParameterAccessor.replaceBlanks(connectionHandle);
		connectionHandle = StaticFuncs.jsEncodeNonXSS(connectionHandle, null);

		datamartFile = DAParameterAccessor.getParameter(request, "__data");
		datamartFile = StaticFuncs.jsEncodeNonXSS(datamartFile, null);

		reportletBookmark = DAParameterAccessor.getParameter(request, "__bookmark");
		reportletBookmark = StaticFuncs.jsEncodeNonXSS(reportletBookmark, null);

		reportletIid = DAParameterAccessor.getParameter(request, "__instanceid");
		reportletIid = StaticFuncs.jsEncodeNonXSS(reportletIid, null);

		// Unlike the neighbouring values, reportPage is kept without JavaScript encoding.
		gadgetId = DAParameterAccessor.getParameter(request, "__gadgetid");
		gadgetId = StaticFuncs.jsEncodeNonXSS(gadgetId, null);

		reportPage = DAParameterAccessor.getParameter(request, "__page");

		isReportletDocument = DAParameterAccessor.getParameterAsBoolean(request, "__isreportletdocument");

		getUserAgent(request);

		// Runs last, after the locale and request values are set.
		collectReportParameter(request);
	}

	/**
	 * Each call replaces parameterValues with a fresh list, which stays empty when the request
	 * carries no parameters. A parameter is dropped when its name is in internalURLParameters. For
	 * example, with two parameters of which one has a listed name, only the other is kept.
	 */
	protected void collectReportParameter(HttpServletRequest request) {

		ParameterValue pvs[] = ReportParameterUtil.getURLAndSessionLevelReportParameters(request);

		parameterValues = new ArrayList<ParameterValue>();

		if (pvs != null && pvs.length > 0) {

			for (ParameterValue pv : pvs) {
				if (!DAParameterAccessor.internalURLParameters.contains(pv.getName())) {
					parameterValues.add(pv);
				}

			}
		}

	}
}

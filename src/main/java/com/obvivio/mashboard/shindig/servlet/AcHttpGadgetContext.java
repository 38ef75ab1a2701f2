/*
 * Extends Shindig's HTTP gadget context so that the "rawxml" parameter can come from somewhere
 * other than the request itself. The constructor decodes the request's "url" parameter into
 * actuateURL and sets one or both source flags from values inside that URL. Each later request for
 * "rawxml" then either reads an XML file from the repository through the user's portal session, or
 * builds an embedded gadget spec. The embedded spec comes from a dashboard engine call, or for
 * BIRT360Plus gadget types from a generated module that points at a URL. The spec is fetched again
 * on every such call.
 */
package com.obvivio.mashboard.shindig.servlet;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.data.oda.birt360plus.util.Birt360PlusTokenEncoder;
import com.obvivio.iportal.portlet.helper.HttpRequestParamHandler;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.shindig.gadgets.servlet.HttpGadgetContext;

public class AcHttpGadgetContext extends HttpGadgetContext {

	/**
	 * Matched case-insensitively in getParameter; this is the only parameter whose source is
	 * redirected.
	 */
	static final String RAW_GADGETSPEC_XML_PARAM_NAME = "rawxml";

	/**
	 * Set when the target URL's "name" value has an xml extension; getParameter checks it before
	 * downloadEmbeddedSpec, so it wins when both are set.
	 */
	private boolean downloadXml = false;
	/**
	 * Set only when both gadgetId and tabId appear in the target URL.
	 */
	private boolean downloadEmbeddedSpec = false; // embedded in dashboard
													// template as HTML content
	private String actuateXMLFileName = null;
	/**
	 * Decoded value of the request's "url" parameter; every getActuateURLParameter lookup parses
	 * this string.
	 */
	private String actuateURL = null;
	private HttpServletRequest actuateHttpRequest = null;

	public AcHttpGadgetContext(HttpServletRequest actuateHttpRequest) {

		super(actuateHttpRequest);

		// initActuateRequest works only from its argument and actuateURL, so the request field
		// still being null here does no harm; the spec-fetching methods need it later.
		this.initActuateRequest(actuateHttpRequest);

		this.actuateHttpRequest = actuateHttpRequest;
	}

	/**
	 * Splits the text after the first "?" on "&" and returns the rest of the first token whose
	 * start matches the name ignoring case, skipping one separator character. For example
	 * "x?gadgetId=7&tabId=2" with name "tabid" gives "2". Values are returned without
	 * URL-decoding.
	 */
	private String getActuateURLParameter(String name) {
		if (this.actuateURL == null || name == null)
			return null;
		int delim = this.actuateURL.indexOf("?");
		if (delim < 0)
			delim = 0;
		if (this.actuateURL.length() < 1)
			return null;
		String queryString = this.actuateURL.substring(delim + 1,
				this.actuateURL.length());
		StringTokenizer st = new StringTokenizer(queryString, "&");
		while (st.hasMoreTokens()) {
			String curTok = st.nextToken();
			if (curTok.length() >= name.length()
					&& name.equalsIgnoreCase(curTok.substring(0, name.length())))
				return curTok.substring(name.length() + 1, curTok.length());
		}
		return null;
	}

	/**
	 * Reads the context values from the target URL and builds a GetUpdatedObjects request for the
	 * dashboard with a GetEmbeddedGGadget operation aimed at the engine. Returns null when the
	 * remote call fails or returns no updates.
	 */
	private String getEmbeddedGoogleSpecAsString() {

		String webAppPath = this.getActuateURLParameter("webappPath");
		String iPortalID = this.getActuateURLParameter("iportalID");

		String dashboardName = this.getActuateURLParameter("dashboardName");

		String gadgetID = this.getActuateURLParameter("gadgetId");

		String dashboardSessionID = this
				.getActuateURLParameter("dashboardSessionId");
		String ivSessionID = this.getActuateURLParameter("ivSessionId");
		String tab_id = this.getActuateURLParameter("tabId");
		String currentTabId0 = this.getActuateURLParameter("currentTabId");
		String portletWindowId = this.getActuateURLParameter("__vp");
		String gadgetType = this.getActuateURLParameter("gadgetType");
		String candidateId = this.getActuateURLParameter("candidateId");
		String title = this.getActuateURLParameter("title");
		HttpRequestParamHandler hh = new HttpRequestParamHandler(
				this.actuateHttpRequest, null);

		com.obvivio.iportal.session.iPortalSession iSession = com.obvivio.iportal.auth.IPortalAuth
				.getIportalSession(hh, portletWindowId, iPortalID);
		// Stores the resolved portal session on the request as "__portalSession" so later code on
		// this request can find it.
		if (iSession != null) {
			this.actuateHttpRequest.setAttribute("__portalSession", iSession);
		}
		String conHandle = this.getActuateURLParameter("connectionHandle");
		Properties pr = null;
		if (conHandle != null) {
			pr = new Properties();
			pr.setProperty("connectionHandle", conHandle);
		}
		// The object is created and dropped, so only the work its constructor does matters here.
		new com.obvivio.mashboard.context.DashboardContext(
				this.actuateHttpRequest, null, pr);
		com.obvivio.schemas.ActuateSoapBindingImpl sb = new com.obvivio.schemas.ActuateSoapBindingImpl();
		com.obvivio.schemas.GetUpdatedObjects guo = new com.obvivio.schemas.GetUpdatedObjects();
		com.obvivio.schemas.Context dc = new com.obvivio.schemas.Context();
		dc.setWebAppPath(webAppPath);
		dc.setIPortalID(iPortalID);
		dc.setDashboardSessionID(dashboardSessionID);
		dc.setIVSessionID(ivSessionID);
		guo.setDashboardContext(dc);
		com.obvivio.schemas.ObjectIdentifier oi = new com.obvivio.schemas.ObjectIdentifier();
		oi.setName(dashboardName);
		guo.setObject(oi);
		com.obvivio.schemas.Operation optmp = new com.obvivio.schemas.Operation();
		optmp.setOperator("GetEmbeddedGGadget");
		com.obvivio.schemas.ReportId rid = new com.obvivio.schemas.ReportId();
		rid.setId("Engine");
		rid.setType(com.obvivio.schemas.ReportIdType.Engine);
		optmp.setTarget(rid);
		com.obvivio.schemas.Data dct = new com.obvivio.schemas.Data();
		com.obvivio.schemas.ParameterValues pvs = new com.obvivio.schemas.ParameterValues();
		com.obvivio.schemas.ParameterValue gadgetIdPV = new com.obvivio.schemas.ParameterValue();
		gadgetIdPV.setName("GadgetId");
		gadgetIdPV.setValue(gadgetID);
		int iii = 0;
		// Room for three values: GadgetId always, TabId and CurrentTabId only when present. Unused
		// slots stay null, so a gadget with neither gives [GadgetId, null, null].
		com.obvivio.schemas.ParameterValue[] sourcePV = new com.obvivio.schemas.ParameterValue[3];
		sourcePV[iii++] = gadgetIdPV;
		if (tab_id != null) // if it's associated with tab, the following should
							// be passed in
		{
			com.obvivio.schemas.ParameterValue tabIdPV = new com.obvivio.schemas.ParameterValue();
			tabIdPV.setName("TabId");
			tabIdPV.setValue(tab_id);
			sourcePV[iii++] = tabIdPV;
		}
		// the following parameter is required for recalculate the content of
		// gadget which is not associated with any tab
		if (currentTabId0 != null && currentTabId0.trim().length() > 0) {
			com.obvivio.schemas.ParameterValue currentTabIdPV = new com.obvivio.schemas.ParameterValue();
			currentTabIdPV.setName("CurrentTabId");
			currentTabIdPV.setValue(currentTabId0);
			sourcePV[iii++] = currentTabIdPV;
		}
		pvs.setParameterValue(sourcePV);
		dct.setParameterValues(pvs);
		optmp.setData(dct);

		guo.setOperation(new com.obvivio.schemas.Operation[] { optmp });

		com.obvivio.schemas.Update[] upd = null;
		String spec = null;
		// BIRT360Plus gadgets skip the engine call entirely; their spec is a module whose content
		// is loaded from a BIRT360Plus page URL.
		if (DashboardUtil.isBIRT360PlusGadgetType(gadgetType)) {
			UserInfoBean userInfo = hh.getUserInfoBean();
			String userAgentStr = userInfo.getUserAgent().getUseragent();

			String token = null;
			try {
				// If encoding fails the token stays null and string concatenation puts the text
				// "null" into the URL.
				token = Birt360PlusTokenEncoder.create(userInfo.getVolume(),
						userInfo.getUserid(), userAgentStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String birt360plusSpecURL = _createBIRT360SpecURL(gadgetType,
					candidateId, token);
			spec = "<Module><ModulePrefs title='"
					+ (title == null ? null : StaticFuncs.xmlEscape(title))
					+ "' height='250'></ModulePrefs>"
					+ "<Content type='url' href='"
					+ StaticFuncs.xmlEscape(birt360plusSpecURL) + "'></Content>"
					+ "</Module>";
		} else {
			try {
				upd = sb.getDashboardUpdatedObjects(guo).getUpdate();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// Only the metadata of the first returned update is used as the spec.
			if (upd != null)
				spec = upd[0].getUpdateData().getData().getMetadata();
		}
		// Runs on both branches; exceptions from either branch are caught above, so it is reached
		// unless something else throws.
		hh.release();
		return spec;
	}

	/**
	 * Appends a page and id name chosen by gadget type, ignoring case; any other type appends
	 * nothing before the id. For example type "map" with id "a b" gives base +
	 * "portal_map.aspx?mapID=a+b&m=BIRT360Plus&t=" + token, and the token itself is not encoded.
	 */
	private String _createBIRT360SpecURL(String gadgetType, String candidateId,
			String token) {
		String retStr = com.obvivio.reportcast.utils.StaticFuncs
				.getBIRT360PlusURL();
		if (gadgetType.equalsIgnoreCase("View"))
			retStr = retStr + "portal_view.aspx?viewID=";
		else if (gadgetType.equalsIgnoreCase("Map"))
			retStr = retStr + "portal_map.aspx?mapID=";
		else if (gadgetType.equalsIgnoreCase("Book"))
			retStr = retStr + "portal_book.aspx?bookID=";
		else if (gadgetType.equalsIgnoreCase("Section"))
			retStr = retStr + "portal_section.aspx?sectionID=";

		retStr = retStr + _encodeQueryValue(candidateId);
		retStr = retStr + "&m=" + "BIRT360Plus";
		retStr = retStr + "&t=" + token;

		return retStr;
	}

	/**
	 * A null value passes through as null; UTF-8 is always supported by Java, so the exception
	 * branch is not expected.
	 */
	private String _encodeQueryValue(String value) {
		if (value == null)
			return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null when no portal session matches or when reading the repository file fails; both
	 * kinds of failure are swallowed.
	 */
	private String downloadGoogleSpecAsString() {
		HttpRequestParamHandler hh = new HttpRequestParamHandler(
				this.actuateHttpRequest, null);

		String retStr = null;
		try {
			// Lookup ignores case, so "iportalid" matches the same token as "iportalID" used
			// elsewhere.
			String iPortalID = this.getActuateURLParameter("iportalid");
			String portletWindowId = this.getActuateURLParameter("__vp");

			com.obvivio.iportal.session.iPortalSession iSession = com.obvivio.iportal.auth.IPortalAuth
					.getIportalSession(hh, portletWindowId, iPortalID);
			if (iSession == null)
				return null;

			InputStream is0 = iSession.getFile(this.actuateXMLFileName)
					.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			parseAttachment(is0, bos);
			is0.close();
			bos.close();
			// Bytes are decoded as UTF-8.
			retStr = bos.toString("UTF-8");
		} catch (com.obvivio.repository.file.RepositoryFileException e) {
		} catch (java.io.IOException e) {
		}
		hh.release();
		return retStr;
	}

	/**
	 * Copies in 4096-byte chunks until read reports end of stream, so a normal return gives -1;
	 * the caller ignores the value.
	 */
	private int parseAttachment(InputStream in, OutputStream out)
			throws IOException {
		byte[] buf = new byte[4096];
		int read = 0;
		// keeps reading until end of stream
		while ((read = in.read(buf, 0, 4096)) >= 0) {
			out.write(buf, 0, read);
		}
		return read;
	}

	/**
	 * Falls through to the superclass for every other name, and for "rawxml" when neither flag is
	 * set.
	 */
	@Override
	public String getParameter(String name) {
		if (AcHttpGadgetContext.RAW_GADGETSPEC_XML_PARAM_NAME
				.equalsIgnoreCase(name)) {
			if (this.downloadXml) {
				return downloadGoogleSpecAsString();
			} else if (this.downloadEmbeddedSpec) {
				return getEmbeddedGoogleSpecAsString();
			}
		}
		return super.getParameter(name);
	}

	/**
	 * Flags are reset first so a repeated call starts clean. Without a valid requested session id
	 * it stops after setting actuateURL, leaving both flags false.
	 */
	public void initActuateRequest(HttpServletRequest request) {
		this.downloadXml = false;
		this.downloadEmbeddedSpec = false;
		this.actuateURL = com.obvivio.reportcast.utils.StaticFuncs
				.decode(request.getParameter("url"));
		if (!request.isRequestedSessionIdValid()) // not in iportal
			return;
		String targetFileName = this.getActuateURLParameter("name");
		String gadgetIdTmp = this.getActuateURLParameter("gadgetId");
		String tabId = this.getActuateURLParameter("tabId");
		if ("xml".equalsIgnoreCase(StaticFuncs
				.getFileExtension(targetFileName))) {
			this.downloadXml = true;
			this.actuateXMLFileName = targetFileName;
		}
		if (gadgetIdTmp != null && tabId != null) {
			this.downloadEmbeddedSpec = true;
		}
	}

}

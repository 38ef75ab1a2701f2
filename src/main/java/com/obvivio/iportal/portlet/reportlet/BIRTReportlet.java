/*
 * Builds portlet URLs that show report documents, document fragments or executed report designs,
 * using settings from the portlet preferences. getReportletURL points the viewer at one fragment
 * of a document, chosen by TOC entry or bookmark. getBIRTReportURL and getBIZReportURL each accept
 * only their own pair of extensions and then share the private getReportURL. That method sends
 * designs to an immediate execute request and documents to the viewer. Each path checks the
 * session, the name, the server name, port and volume (for the "Enterprise" repository type only),
 * the extension and whether the file exists. Any failed check throws ActuateException with a
 * localized message.
 */
package com.obvivio.iportal.portlet.reportlet;

import com.obvivio.iportal.portlet.AbstractPortletInfo;
import com.obvivio.iportal.portlet.ActuateException;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.portlet.RenderRequest;

public class BIRTReportlet extends AbstractPortletInfo {

	static final String PORTLET_KEY = "isPortlet";

	/**
	 * Carries its own leading "&" because it is appended directly after the document name value.
	 */
	static final String FORMAT = "&__format=reportlet";

	static final String DOCUMENT_NAME_KEY = "__document";

	static final String DOCUMENT_BOOKMARK_KEY = "__bookmark";

	static final String DOCUMENT_TOC_KEY = "__toc";

	static final String REPORT_NAME_KEY = "__report";

	static final String IPORTALID_KEY = "iportalID";

	static final String REPOSITORY_TYPE_KEY = "repositoryType";

	static final String SERVER_KEY = "serverURL";

	static final String USER_KEY = "userID";

	static final String VOLUME_KEY = "volume";

	static final String PASSWORD_KEY = "password";

	static final String LOCALE_KEY = "locale";

	static final String TIMEZONE_KEY = "timezone";

	static final String AMP_KEY = "&";

	static final String EQUAL_KEY = "=";

	static final String Q_KEY = "?";

	/**
	 * These paths are appended after contextPath, so the viewer URL starts as contextPath +
	 * "/iv?".
	 */
	static final String REPORT_VIEWER_URL = "/iv";

	static final String AP_EXECUTE_URL = "/newrequest/do_executereport.jsp";

	/**
	 * Together with AP_EXEC_NAME_KEY this yields
	 * "?__requesttype=immediate&__executableName=<name>" after AP_EXECUTE_URL.
	 */
	static final String AP_REQUEST_TYPE = "__requesttype=immediate";

	static final String AP_EXEC_NAME_KEY = "__executableName";

	public BIRTReportlet (RenderRequest renderRequest) throws ActuateException {
		super (renderRequest);
	}

	public void setAdditionalPref () {
	}

	public String getDocumentName () {
		return acPref.getPortletPref ().getDocumentName ();
	}

	public String getBookmarkName () {
		return acPref.getPortletPref ().getBookmarkName ();
	}

	public String getTOC () {
		return acPref.getPortletPref ().getTOC ();
	}

	public String getInstanceID () {
		return acPref.getPortletPref ().getInstanceID ();
	}

	public String getReportName () {
		return acPref.getPortletPref ().getReportName ();
	}

	public String getReportParameters () {
		return acPref.getPortletPref ().getReportParameters ();
	}

	/**
	 * For example, contextPath "/ctx", document "/a.rptdocument" and TOC "t1" produce
	 * "/ctx/iv?__report=<encoded
	 * name>&__format=reportlet&__toc=t1&userID=...&iportalID=...&repositoryType=...&timezone=...&locale=...",
	 * then serverURL and volume for "Enterprise", and finally "&__ivcmd=run".
	 */
	public String getReportletURL () throws ActuateException {
		if (session == null)
			throw new ActuateException (getErrorObjectMsg ());
		StringBuffer urlBuf = new StringBuffer ();
		String userName = getUserName ();
		String documentName = getDocumentName ();
		if (documentName == null || documentName.trim ().length () <= 0)
			throw new ActuateException (
					getLocalizedMsg ("MSG_EMPTY_REPORTLET_NAME", getAclocale ()));
		String repositoryType = getRepositoryType ();
		String iServerName = getServerName ();
		String iServerPort = getServerPort ();
		String volume = getiServerVolume ();
		// Server name, port and volume are required, and later appended, only for the "Enterprise"
		// repository type; any other type skips both steps.
		if (repositoryType.equalsIgnoreCase ("Enterprise")) {
			if (iServerName == null || iServerName.trim ().length () <= 0
					|| iServerPort == null || iServerPort.trim ().length () <= 0)
				throw new ActuateException (
						getLocalizedMsg ("MSG_VERIFY_SRVR_NAME_PORT", getAclocale ()));
			if (volume == null || volume.trim ().length () <= 0)
				throw new ActuateException (
						getLocalizedMsg ("MSG_VOLNAME_NEEDED", getAclocale ()));
		}
		urlBuf.append (contextPath);
		String fileExtension = StaticFuncs.getFileExtension (documentName);
		// Only document extensions are accepted here, compared case-insensitively. A design file
		// such as "x.rptdesign" is rejected before any existence check.
		if (fileExtension.equalsIgnoreCase ("rptdocument")
				|| fileExtension.equalsIgnoreCase ("bizdocument")) {
			urlBuf.append (REPORT_VIEWER_URL);
			urlBuf.append (Q_KEY);
			urlBuf.append (REPORT_NAME_KEY);
		} else {
			throw new ActuateException (
					getLocalizedMsg ("MSG_NOT_VALID_REPORTLET_NAME", getAclocale ()));
		}
		// Existence is checked only after the extension passes, so a wrong file type is reported
		// before a missing file.
		if (!isFileExist (documentName))
			throw new ActuateException (
					getLocalizedMsg ("MSG_REPORT_NAME_INVALID", getAclocale ()));
		urlBuf.append (EQUAL_KEY);
		urlBuf
				.append (StaticFuncs.encode (documentName));
		urlBuf.append (FORMAT);
		String documentTOCKey = getTOC ();
		String documentBookmarkKey = getBookmarkName ();
		// When both a TOC entry and a bookmark are set, the TOC entry wins. When neither is set,
		// no fragment can be chosen and the call fails.
		if (documentTOCKey != null && documentTOCKey.trim ().length () > 0) {
			urlBuf.append (AMP_KEY);
			urlBuf.append (DOCUMENT_TOC_KEY);
			urlBuf.append (EQUAL_KEY);
			urlBuf.append (StaticFuncs.encode (documentTOCKey));
		} else if (documentBookmarkKey != null
				&& documentBookmarkKey.trim ().length () > 0) {
			urlBuf.append (AMP_KEY);
			urlBuf.append (DOCUMENT_BOOKMARK_KEY);
			urlBuf.append (EQUAL_KEY);
			urlBuf.append (StaticFuncs.encode (documentBookmarkKey));
		} else {
			throw new ActuateException (
					getLocalizedMsg ("MSG_TOC_BOOKMRK_NEEDED", getAclocale ()));
		}
		urlBuf.append (AMP_KEY);
		urlBuf.append (USER_KEY);
		urlBuf.append (EQUAL_KEY);
		urlBuf.append (StaticFuncs.encode (userName));
		urlBuf.append (AMP_KEY);
		urlBuf.append (IPORTALID_KEY);
		urlBuf.append (EQUAL_KEY);
		urlBuf
				.append (StaticFuncs.encode (session.getSessionID ()));
		urlBuf.append (AMP_KEY);
		urlBuf.append (REPOSITORY_TYPE_KEY);
		urlBuf.append (EQUAL_KEY);
		urlBuf.append (getRepositoryType ());
		urlBuf.append (AMP_KEY);
		urlBuf.append (TIMEZONE_KEY);
		urlBuf.append (EQUAL_KEY);
		// The time zone name and the locale string are URL-encoded like the other values, for
		// example a locale of "en_US" gives "&locale=en_US".
		urlBuf
				.append (StaticFuncs.encode (getAcTimeZone ().getName ()));
		urlBuf.append (AMP_KEY);
		urlBuf.append (LOCALE_KEY);
		urlBuf.append (EQUAL_KEY);
		urlBuf.append (StaticFuncs.encode (getAclocale ().toString ()));
		if (repositoryType.equalsIgnoreCase ("Enterprise")) {
			urlBuf.append (AMP_KEY);
			urlBuf.append (SERVER_KEY);
			urlBuf.append (EQUAL_KEY);
			urlBuf.append (StaticFuncs.encode (getiServerURL ()));
			urlBuf.append (AMP_KEY);
			urlBuf.append (VOLUME_KEY);
			urlBuf.append (EQUAL_KEY);
			urlBuf
					.append (StaticFuncs
							.encode (volume));
		}
		// viewer command: run the report
		urlBuf.append (AMP_KEY);
		urlBuf.append ("__ivcmd=run");
		return urlBuf.toString ();
	}

	/**
	 * Designs ("bizdesign", "rptdesign") go to the immediate execute page with the name as
	 * __executableName, while documents go to the viewer with the name as __report. Unlike
	 * getReportletURL, this URL carries no timezone, locale, format or viewer command.
	 */
	private String getReportURL () throws ActuateException {
		if (session == null)
			throw new ActuateException (getErrorObjectMsg ());
		StringBuffer urlBuf = new StringBuffer ();
		String userName = getUserName ();
		String reportName = getReportName ();
		String repositoryType = getRepositoryType ();
		String iServerName = getServerName ();
		String iServerPort = getServerPort ();
		String volume = getiServerVolume ();
		if (repositoryType.equalsIgnoreCase ("Enterprise")) {
			if (iServerName == null || iServerName.trim ().length () <= 0
					|| iServerPort == null || iServerPort.trim ().length () <= 0)
				throw new ActuateException (
						getLocalizedMsg ("MSG_VERIFY_SRVR_NAME_PORT", getAclocale ()));
			if (volume == null || volume.trim ().length () <= 0)
				throw new ActuateException (
						getLocalizedMsg ("MSG_VOLNAME_NEEDED", getAclocale ()));
		}

		// Add URL based on document type selection
		urlBuf.append (contextPath);
		// This method accepts both extension families. The public wrappers narrow the choice to
		// one family before calling it.
		String reportFileExtension = StaticFuncs.getFileExtension (reportName);
		if (reportFileExtension.equalsIgnoreCase ("bizdesign")
				|| reportFileExtension.equalsIgnoreCase ("rptdesign")) {
			urlBuf.append (AP_EXECUTE_URL);
			urlBuf.append (Q_KEY);
			urlBuf.append (AP_REQUEST_TYPE);
			urlBuf.append (AMP_KEY);
			urlBuf.append (AP_EXEC_NAME_KEY);
		} else if (reportFileExtension.equalsIgnoreCase ("bizdocument")
				|| reportFileExtension.equalsIgnoreCase ("rptdocument")) {
			urlBuf.append (REPORT_VIEWER_URL);
			urlBuf.append (Q_KEY);
			urlBuf.append (REPORT_NAME_KEY);
		} else {
			throw new ActuateException (
					getLocalizedMsg ("MSG_NOT_VALID_BIZ_REPORT_NAME", getAclocale ()));
		}

		if (!isFileExist (reportName))
			throw new ActuateException (
					getLocalizedMsg ("MSG_REPORT_NAME_INVALID", getAclocale ()));
		urlBuf.append (EQUAL_KEY);
		urlBuf
				.append (StaticFuncs.encode (reportName));
		// The encoded report parameters are appended straight after the report name with no
		// separator added here, and a whitespace-only value is skipped.
		String reportParameters = getReportParameters ();
		if (reportParameters.trim ().length () > 0)
			urlBuf.append (StaticFuncs.encodeParamFromURL (reportParameters));
		urlBuf.append (AMP_KEY);
		urlBuf.append (USER_KEY);
		urlBuf.append (EQUAL_KEY);
		urlBuf.append (StaticFuncs.encode (userName));
		urlBuf.append (AMP_KEY);
		urlBuf.append (IPORTALID_KEY);
		urlBuf.append (EQUAL_KEY);
		urlBuf.append (session.getSessionID ());
		urlBuf.append (AMP_KEY);
		urlBuf.append (REPOSITORY_TYPE_KEY);
		urlBuf.append (EQUAL_KEY);
		urlBuf.append (getRepositoryType ());
		if (repositoryType.equalsIgnoreCase ("Enterprise")) {
			urlBuf.append (AMP_KEY);
			urlBuf.append (SERVER_KEY);
			urlBuf.append (EQUAL_KEY);
			urlBuf
					.append (StaticFuncs.encode (getiServerURL ()));
			urlBuf.append (AMP_KEY);
			urlBuf.append (VOLUME_KEY);
			urlBuf.append (EQUAL_KEY);
			urlBuf
					.append (StaticFuncs
							.encode (volume));
		}
		return urlBuf.toString ();
	}

	/**
	 * Checks that the name is not empty, because getReportURL does not, then accepts only
	 * "rptdesign" or "rptdocument" in any letter case. For example, "sales.bizdesign" is rejected
	 * here even though getReportURL would accept it.
	 */
	public String getBIRTReportURL () throws ActuateException {
		String reportName = getReportName ();
		if (reportName == null || reportName.trim ().length () <= 0)
			throw new ActuateException (
					getLocalizedMsg ("MSG_EMPTY_BIRT_REPORT_NAME", getAclocale ()));
		String fileExtension = StaticFuncs.getFileExtension (reportName);
		if (fileExtension.equalsIgnoreCase ("rptdesign")
				|| fileExtension.equalsIgnoreCase ("rptdocument")) {
			return getReportURL ();
		} else {
			throw new ActuateException (
					getLocalizedMsg ("MSG_NOT_VALID_BIRT_REPORT_NAME", getAclocale ()));
		}
	}

	/**
	 * Mirrors getBIRTReportURL for the "bizdesign" and "bizdocument" extensions, using its own
	 * empty-name and invalid-name messages.
	 */
	public String getBIZReportURL () throws ActuateException {
		String reportName = getReportName ();
		if (reportName == null || reportName.trim ().length () <= 0)
			throw new ActuateException (
					getLocalizedMsg ("MSG_EMPTY_BIZ_REPORT_NAME", getAclocale ()));
		String fileExtension = StaticFuncs.getFileExtension (reportName);
		if (fileExtension.equalsIgnoreCase ("bizdesign")
				|| fileExtension.equalsIgnoreCase ("bizdocument")) {
			return getReportURL ();
		} else {
			throw new ActuateException (
					getLocalizedMsg ("MSG_NOT_VALID_BIZ_REPORT_NAME", getAclocale ()));
		}
	}
}

/*
 * Builds the URL a reportlet portlet uses to fetch one report document from the server, after
 * checking the portlet's preferences and session. The constructor hands the render request to the
 * superclass, and the getters read the portlet preferences through the inherited acPref.
 * getReportletURL first checks the document name, server name and port, volume, the ROI extension
 * and that the file exists, throwing a localized exception on the first failure. It then picks one
 * content parameter, chooses the ViewPage or GetReportData servlet, and builds the query string.
 */
package com.obvivio.iportal.portlet.reportlet;

import com.obvivio.iportal.portlet.AbstractPortletInfo;
import com.obvivio.iportal.portlet.ActuateException;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.portlet.RenderRequest;

public class Reportlet extends AbstractPortletInfo {
	
	/**
	 * Portlet key string.
	 */

	static final String PORTLET_KEY = "isPortlet"; 
	/**
	 * Already carries its leading '&', so no AMP_KEY is added before it when the URL is built.
	 */
	static final String FORMAT="&format=reportlet";
	
	static final String COMPONENT_NAME_KEY = "ComponentName";
	static final String COMPONENT_ID_KEY = "ComponentId";
	static final String COMPONENT_VALUE_KEY = "ComponentValue";
	static final String PAGE_NUMBER_KEY = "PageNumber";
	
	static final String REPORT_NAME_KEY = "ReportName";
	
	static final String IPORTALID_KEY = "iportalID";
	static final String REPOSITORY_TYPE_KEY = "repositoryType";
	static final String SERVER_KEY = "serverURL";
	static final String USER_KEY = "userID";
	static final String AUTHID_KEY = "authID";
	static final String NAME_KEY = "name";
	static final String VOLUME_KEY = "volume";
	static final String PASSWORD_KEY = "password";
	static final String LOCALE_KEY = "locale";
	static final String TIMEZONE_KEY = "timezone";
	
	static final String EXE_KEY = "__executableName";
	static final String REQTYPE_KEY = "__requesttype";
	static final String RETURN_KEY = "returnContents=true";
	static final String AMP_KEY = "&";
	static final String EQUAL_KEY = "=";
	static final String Q_KEY = "?";
	
	/**
	 * Each path is appended to the portlet's context path; ViewPage is used only when a page
	 * number selects the content.
	 */
	static final String VIEWPAGE_URL = "/servlet/ViewPage";
	static final String GETREPORTDATA_URL = "/servlet/GetReportData";
	

	@Override
	public void setAdditionalPref() {
		// Stores "Enterprise" as a request attribute under the repositoryType key through the
		// preference helper.
		acPref.setAttrInRequest(REPOSITORY_TYPE_KEY,"Enterprise");	
	}
	
	
	public Reportlet(RenderRequest req) throws ActuateException {
		super(req);
	}

	public String getDocumentName() {	
		return acPref.getPortletPref().getDocumentName();				
	}

	public String getComponentValue() {
		return acPref.getPortletPref().getComponentValue();				
	}

	public String getComponentName() {
		return acPref.getPortletPref().getComponentName();		
	}
	
	public String getComponentId() {
		return acPref.getPortletPref().getComponentId();
	}
	
	public String getPageNumber() {
		return acPref.getPortletPref().getPageNumber();
	}
		
	/**
	 * get Reportlet URL
	 * 
	 * @return reportlet url
	 * @throws ActuateException 
	 */
	public String getReportletURL() throws ActuateException {
		StringBuffer sbRet = new StringBuffer();
		
		String username = getUserName();
		String docName = getDocumentName();		
		// A name made only of whitespace counts as empty, so "   " is rejected here before the
		// server settings are even read.
		if ( docName == null || docName.trim().length() <= 0 ) {
			throw new ActuateException(getLocalizedMsg("MSG_EMPTY_ROI_NAME", 
				getAclocale()));
		}

		//verify server and port
		String srvrname = getServerName();
		String srvrport = getServerPort();				
		if ( srvrname == null || srvrname.trim().length() <= 0 
			|| srvrport == null || srvrport.trim().length() <= 0 ) {
			throw new ActuateException(getLocalizedMsg("MSG_VERIFY_SRVR_NAME_PORT", 
					getAclocale()));			
		}
		
		String volname = getiServerVolume();
		if ( volname == null || volname.trim().length() <= 0 ) {
			throw new ActuateException(getLocalizedMsg("MSG_VOLNAME_NEEDED", 
					getAclocale()));
		}
		
		// The extension is compared without regard to case, so "Sales.ROI" and "sales.roi" both
		// pass, while "sales.rox" is rejected.
		String ext = StaticFuncs.getFileExtension(docName);
		//make sure it's a roi		
		if ( !ext.equalsIgnoreCase("ROI") ) {
			throw new ActuateException(getLocalizedMsg("MSG_NOT_VALID_ROI_NAME",
				getAclocale()));
		}

		String componentId = getComponentId();
		String componentName = getComponentName();
		String componentValue = getComponentValue();
		String pageNumber = getPageNumber();
		
		String url;				
		String param;
		String scaleParam = "&scalingFactor=100";
		boolean isParamSet = false;
		
		String contextPath = this.contextPath;		
		
		// Content is chosen in a fixed order: component id, then component name (which also needs
		// a value), then page number, then component 0. For example, with id "5" and page "3" both
		// set, the result is "&componentId=5" and the GetReportData servlet.
		if ( componentId != null && componentId.trim().length() > 0 ) {
			param = "&componentId=" + componentId;					
		} else if ( componentName != null && componentName.trim().length() > 0) {			
			param = "&componentName=" + StaticFuncs.encode(componentName
				);
			if (componentValue != null && componentValue.trim().length() > 0 ) {
				param += "&componentValue=" + StaticFuncs.encode(componentValue);					
			} else {
				throw new ActuateException(
					getLocalizedMsg("MSG_COMPONENT_VALUE_NEEDED", 
						getAclocale()));					
			} 
		} else if ( pageNumber != null && pageNumber.trim().length() > 0 ) {
			// Only this branch sets isParamSet, which sends the request to ViewPage instead of
			// GetReportData.
			param = "&page=" + pageNumber;
			isParamSet = true;
		} else {
			//default to get image of the root component
			param = "&componentId=0";
		}
		
		
		//verify Report Name exists on server
		if (!isFileExist(docName) ) {
			// Existence is checked only after the content parameter is chosen, so a component name
			// without a value is reported before any file lookup.
			throw new ActuateException(getLocalizedMsg("MSG_REPORT_NAME_INVALID", 
				getAclocale()));			
		} 
		
		//get either server url for viewpage or server url for reportlet
		if ( isParamSet) {
			url = contextPath + VIEWPAGE_URL;
		} else {
			url = contextPath + GETREPORTDATA_URL;			
		}

		//write request to string buff 	
		sbRet.append(url);
		// serverURL is the first parameter after '?', and each later key gets its own AMP_KEY
		// prefix.
		sbRet.append(Q_KEY);
							
		sbRet.append(SERVER_KEY);
		sbRet.append(EQUAL_KEY);
		sbRet.append(StaticFuncs.encode(getiServerURL()));
			
		sbRet.append(AMP_KEY);
		sbRet.append(USER_KEY);
		sbRet.append(EQUAL_KEY);
		sbRet.append(StaticFuncs.encode(username));

		sbRet.append(AMP_KEY);
		sbRet.append(IPORTALID_KEY);
		sbRet.append(EQUAL_KEY);
		sbRet.append(StaticFuncs.encode(session.getSessionID()));
		
		sbRet.append(AMP_KEY);
		sbRet.append(REPOSITORY_TYPE_KEY);
		sbRet.append(EQUAL_KEY);
		// The repository type is appended as is, unlike the encoded values around it.
		sbRet.append(getRepositoryType());
		
		sbRet.append(AMP_KEY);
		sbRet.append(LOCALE_KEY);
		sbRet.append(EQUAL_KEY);
		sbRet.append(StaticFuncs.encode(getAclocale().toString()));
		
		sbRet.append(AMP_KEY);
		sbRet.append(TIMEZONE_KEY);
		sbRet.append(EQUAL_KEY);
		sbRet.append(StaticFuncs.encode(getAcTimeZone().getName()));
		
		sbRet.append(AMP_KEY);	
		sbRet.append(VOLUME_KEY);
		sbRet.append(EQUAL_KEY);
		sbRet.append(StaticFuncs.encode(volname));
		
		sbRet.append(AMP_KEY);
		sbRet.append(NAME_KEY);
		sbRet.append(EQUAL_KEY);
		sbRet.append(StaticFuncs.encode(docName));

		// The format, the content parameter and the scaling factor all start with '&', so they are
		// appended directly; the next AMP_KEY separates the scaling factor from isPortlet.
		sbRet.append(FORMAT);
		
		sbRet.append(param);
		sbRet.append(scaleParam);
		sbRet.append(AMP_KEY);
		
		sbRet.append(PORTLET_KEY);
		sbRet.append(EQUAL_KEY);
		sbRet.append("true");
		
		sbRet.append("&showerroronpage=true");
		
		// add max height to url when it is set
		if ( getHeight() != null  && getHeight().length() > 0 )
		   sbRet.append("&reportletmaxheight=" + getHeight() );
			
		// Example with page "3" and context "/iportal":
		// "/iportal/servlet/ViewPage?serverURL=…&userID=…&…&name=…&format=reportlet&page=3&scalingFactor=100&isPortlet=true&showerroronpage=true".
		// reportletmaxheight is added only when a height is set.
		return sbRet.toString();
	}
}

/*
 * Wraps a PortletPreferences object and gives each stored setting its own getter. Every getter
 * goes through getPrefValue, so a missing key yields an empty string while a missing preferences
 * object yields null. Keys are matched exactly, so "PageNumber" differs in case from the
 * lower-case-first keys around it.
 */
package com.obvivio.iportal.portlet.helper;

import javax.portlet.PortletPreferences;

public class AcPortletPref {

	/**
	 * May be null when the constructor receives null; getPrefValue handles that case.
	 */
	PortletPreferences pref = null;

	public AcPortletPref(PortletPreferences pPref) {
		pref = pPref;
	}

	public String getTitle() {
		return getPrefValue("title");
	}

	public String getUsername() {
		return getPrefValue("actuateUser");
	}

	public String getPassword() {
		return getPrefValue("actuatePassword");
	}

	public String getiServerName() {
		return getPrefValue("iServerName");
	}

	public String getiServerPort() {
		return getPrefValue("iServerPort");
	}

	public String getVolume() {
		return getPrefValue("actuateVolume");
	}

	public String getFolderName() {
		return getPrefValue("foldername");
	}

	public String getFilter() {
		return getPrefValue("filter");
	}

	public String getMaxFiles() {
		return getPrefValue("maxFiles");
	}

	public String getChannelName() {
		return getPrefValue("channelName");
	}

	public String getDocumentName() {
		return getPrefValue("documentName");
	}

	public String getComponentId() {
		return getPrefValue("componentId");
	}

	public String getComponentName() {
		return getPrefValue("componentName");
	}

	public String getComponentValue() {
		return getPrefValue("componentValue");
	}

	public String getPageNumber() {
		return getPrefValue("PageNumber");
	}

	public String getBookmarkName() {
		return getPrefValue("bookmarkName");
	}

	public String getTOC() {
		return getPrefValue("toc");
	}

	public String getInstanceID() {
		return getPrefValue("instanceID");
	}

	public String getReportParameters() {
		return getPrefValue("reportParam");
	}

	public String getReportName() {
		return getPrefValue("reportName");
	}

	public String getJobStatus() {
		return getPrefValue("jobStatus");
	}

	public String getUrl() {
		return getPrefValue("url");
	}

	public String getRepositoryType() {
		return getPrefValue("repositoryType");
	}

	/**
	 * Callers can get two different empty results: null when there are no preferences, or "" for
	 * an unset key. This is why callers such as ChannelUserInfo test for both null and zero
	 * length.
	 */
	private String getPrefValue(String pConfigKey) {
		if (pref == null) {
			return null;
		}
		return pref.getValue(pConfigKey, "");
	}

	public String getHeight(){
		return getPrefValue("height");
	}
	
}

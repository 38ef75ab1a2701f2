/*
 * Holds one user's settings as named properties in the AcProperties base, plus session data: when
 * the user was last seen, which property names are marked external, and a feature-options bean.
 * Every typed getter reads through getProperty, which lower-cases the key before the map lookup.
 * Setters pass their key names unchanged to setProperty. release empties the external-name list
 * and drops the feature bean.
 */
package com.obvivio.reportcast.utils;

import com.obvivio.activeportal.beans.FeatureOptionsBean;
import com.obvivio.reportcast.dstruct.AcProperties;

import java.util.LinkedList;

public class UserMap extends AcProperties {
	/**
	 * Created on first addExternalUserProperty and null until then. It may hold duplicate names.
	 */
	private LinkedList llExternalUserProperties = null;
	/**
	 * Starts at object creation and changes only through updateLastAccessTime.
	 */
	private long lLastAccessTime = System.currentTimeMillis();
	private FeatureOptionsBean m_featureOptionsBean = null;

	public void release() {
		if (llExternalUserProperties != null)
			llExternalUserProperties.clear();

		if (m_featureOptionsBean != null)
			m_featureOptionsBean = null;
	}

	public String getUserName() {
		return getProperty("name");
	}

	public String getPassword() {
		return getProperty("password");
	}

	public String getAuthID() {
		return getProperty("authid");
	}

	public String getVolume() {
		return getProperty("volume");
	}

	public String getServerURL() {
		return getProperty("serverURL");
	}

	public String getDaemonURL() {
		return getProperty("daemonURL");
	}

	public String getHomeFolder() {
		return getProperty("HomeFolder");
	}

	public String getStartFolder() {
		return getProperty("startfolder");
	}

	public String getDesignation() {
		return getProperty("adminrights");
	}

	public String getTransAdministrator() {
		return getProperty("trans_administrator");
	}

	public String getTransAll() {
		return getProperty("trans_all");
	}

	public String getTransOperator() {
		return getProperty("trans_operator");
	}

	public String getJobTab() {
		return getProperty("jobtab");
	}

	public void setJobTab(String val) {
		setProperty("jobtab", val);
	}

	/**
	 * Returns false when the name is null or no names were added yet; otherwise it is an exact,
	 * case-sensitive match.
	 */
	public final boolean isPropertyExternal(String propName) {
		if ((propName == null) || (llExternalUserProperties == null)) {
			return false;
		}

		return llExternalUserProperties.contains(propName);
	}

	/**
	 * Returns the live list, or null if no name was ever added; changes made through it affect
	 * isPropertyExternal.
	 */
	public final LinkedList getExternalUserProperties() {
		return llExternalUserProperties;
	}

	public void setUserName(String val) {
		setProperty("name", val);
	}

	public void setAuthID(String val) {
		setProperty("authId", val);
	}

	public String getIPortalID() {
		return getProperty("iPortalID");
	}

	public void setIPortalID(String iPortalID) {
		setProperty("iPortalID", iPortalID);
	}

	public String getVolumeProfile() {
		return getProperty("__vp");
	}

	public void setVolumeProfile(String val) {
		setProperty("__vp", val);
	}

	public String getRepositoryType() {
		return getProperty("repositoryType");
	}

	public void setRepositoryType(String val) {
		setProperty("repositoryType", val);
	}

	public void setPassword(String val) {
		setProperty("password", val);
	}

	public void setVolume(String val) {
		setProperty("volume", val);
	}

	public void setFileType(String fileType) {
		setProperty("fileType", fileType);
	}

	public String getFileType() {
		return getProperty("fileType");
	}

	public void setServerURL(String val) {
		setProperty("serverURL", val);
	}

	public void setDaemonURL(String val) {
		setProperty("daemonURL", val);
	}

	public void updateLastAccessTime() {
		lLastAccessTime = System.currentTimeMillis();
	}

	public final long getLastAccessTime() {
		return lLastAccessTime;
	}

	/**
	 * A missing value gives 0. Any other value must parse as an int, so "2" gives 2 and a
	 * non-numeric value throws NumberFormatException.
	 */
	public int getSecurityOption() {
		String str = getProperty("securityintegrationoption");
		if (str != null)
			return new Integer(str).intValue();

		return 0;
	}

	/**
	 * Only a value equal to "true", ignoring case, gives true; a missing value gives false.
	 */
	public boolean getOpenSecuritySelectGroupsOfUser() {
		return Boolean.valueOf(getProperty("opensecurityselectgroupsofuser")).booleanValue();
	}

	public boolean getOpenSecuritySelectUsersOfRole() {
		return Boolean.valueOf(getProperty("opensecurityselectusersofrole")).booleanValue();
	}

	public void setTransAdministrator(String trans) {
		setProperty("trans_administrator", trans);
	}

	public void setTransAll(String trans) {
		setProperty("trans_all", trans);
	}

	public void setTransOperator(String trans) {
		setProperty("trans_operator", trans);
	}

	public void setFeatureOptionsBean(FeatureOptionsBean featureOptionsBean) {
		m_featureOptionsBean = featureOptionsBean;
	}

	public FeatureOptionsBean getFeatureOptionsBean() {
		return m_featureOptionsBean;
	}

	/**
	 * Needs a bean set through setFeatureOptionsBean and not dropped by release; otherwise this
	 * throws NullPointerException.
	 */
	public boolean isEanalysisOptionEnabled() {
		return m_featureOptionsBean.eAnalysisOptionEnabled();
	}

	public void addExternalUserProperty(String propName) {
		if (llExternalUserProperties == null) {
			llExternalUserProperties = new LinkedList();
		}

		llExternalUserProperties.add(propName);
	}

	/**
	 * Example: getProperty("HomeFolder") looks up "homefolder". A stored value that is not a
	 * String fails the cast.
	 */
	public String getProperty(String str) {
		if (str == null)
			return null;

		return (String) get(str.toLowerCase());
	}

	/*
	 * Dynamic HTML page caching options
	 */
	public final boolean getPageCachingForDHTML() {
		// A missing property gives false.
		return Boolean.valueOf(getProperty("dhtmlpagecaching")).booleanValue();
	}

	public final String getPageCachingExpirationAgeForDHTML() {
		return getProperty("DHTMLPageCachingExpirationAge");
	}

	/**
	 * Includes only the name, server URL and volume, so the password is never part of this text.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("User: " + getUserName() + "\n");
		sb.append(" serverURl: " + getServerURL() + " Volume: " + getVolume());
		return sb.toString();
	}
}

/*
 * Declares the per-request viewer settings that callers read, such as page, orientation, locale,
 * time zone, bookmark, TOC name and paging and layout flags, and the subset they may overwrite
 * later. getMaxRowsPerQuery, getMaxPageSize, getGenerationWaitingTime, getVolumeProfile,
 * getUserEnv, getAuthId, getTargetVolume and isHtmlPagination have no setter here, so the
 * implementing class alone fixes their values.
 */
package com.obvivio.iv.context.bean;

import com.obvivio.common.util.AcLocale;

public interface IIVAttributeBean {
	
	public abstract String getUserAgentString();


	public abstract boolean isProgressive();

	public abstract boolean isMasterPageContent();

	public abstract boolean isHtmlPagination();

	public abstract int getMaxRowsPerQuery();

	public abstract String getBookmark();

	public abstract String getTimeZone();

	public abstract AcLocale getAcLocale();

	public abstract int getMaxPageSize();

	public abstract String getObjectId();

	/**
	 * Kept apart from getPageNumber; IVAttributeBean starts it at -1, and only setPageNoFromSoap
	 * changes it.
	 */
	public abstract int getPageNoFromSoap();

	public abstract boolean isFloatingFooter();

	/**
	 * IVAttributeBean returns null from this and from getTargetVolume in every case.
	 */
	public abstract String getAuthId();

	public abstract int getGenerationWaitingTime();

	public abstract int getPageNumber();

	public abstract String getVolumeProfile();

	public abstract String getPersonalDashboardPath();

	public abstract String getTocName();

	public abstract String getOrientation();

	public abstract String getUserEnv();

	public abstract boolean isViewPort();

	public abstract String getTargetVolume();

	public abstract void setAcLocale(AcLocale acLocale);

	public abstract void setBookmark(String bookmark);

	public abstract void setFloatingFooter(boolean folatingFooter);

	public abstract void setMasterPageContent(boolean masterPageContent);

	public abstract void setObjectId(String objectId);

	public abstract void setOrientation(String orientation);

	public abstract void setPageNoFromSoap(int pageNoFromSoap);

	public abstract void setPageNumber(int pageNumber);

	public abstract void setPersonalDashboardPath(String personalDashboardPath);

	public abstract void setProgressive(boolean progressive);

	public abstract void setTimeZone(String timeZone);

	public abstract boolean isApplicationMode();
	
	public abstract void setApplicationMode(boolean applicationMode) ;

	void setTocName(String tocName);

	void setUserAgentString(String useragent);

	void setViewPort(boolean viewPort);

}

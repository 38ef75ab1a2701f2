/*
 * Hands the folder-list portlet's stored maximum file count, filter and folder name to the view,
 * reading each directly from the portlet preferences, with no extra preference setup.
 */
package com.obvivio.iportal.portlet.folderlist;

import com.obvivio.iportal.portlet.AbstractPortletInfo;
import com.obvivio.iportal.portlet.ActuateException;

import javax.portlet.RenderRequest;

public class FileUserDetail extends AbstractPortletInfo {

	public FileUserDetail(RenderRequest pRequest) throws ActuateException {
		super(pRequest);
	}

	@Override
	public void setAdditionalPref() {
	}
	
	public String getMaxNumToDisplay(){
		return acPref.getPortletPref().getMaxFiles();
	}
	
	public String getFilter(){
		return acPref.getPortletPref().getFilter();
	}
	
	public String getFolderName(){
		return acPref.getPortletPref().getFolderName();
	}
	
}

package com.obvivio.iportal.portlet.webpage;

import com.obvivio.iportal.portlet.AbstractPortletInfo;
import com.obvivio.iportal.portlet.ActuateException;

import javax.portlet.RenderRequest;

/**
 * Web page portlet; its only preference is the target URL.
 */
public class URL extends AbstractPortletInfo {

	@Override
	public void setAdditionalPref() {
		// no special preference to set
	}

	public URL(RenderRequest req) throws ActuateException {
		// The second argument differs from Reportlet's single-argument super call.
		super(req,false);
	}


	/**
	 * get the URL of web page
	 * 
	 * @return webpage
	 */
		
	public String getUrl() {
		return getAcPortletPref().getUrl();
	}
}

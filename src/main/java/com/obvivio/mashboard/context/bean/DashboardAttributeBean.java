/*
 * Builds request attributes for a servlet call: it picks a locale from the request, then lets the
 * current Axis SOAP header, if any, overwrite it and fill the auth id, target volume, connection
 * handle and request id.
 */
package com.obvivio.mashboard.context.bean;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.mashboard.utility.DashboardParameterAccessor;

import javax.servlet.http.HttpServletRequest;

public class DashboardAttributeBean extends DasboardBaseAttributeBean implements IDashboardAttributeBean
{
	
	public DashboardAttributeBean(HttpServletRequest  request)
	{
		// Order matters: the header pass runs second, so a Locale header beats the request locale;
		// its Context argument is never read, so null is accepted.
		initialize(request);
		super.initialize(null);
	}
	
	
	private void initialize(HttpServletRequest  request)
	{
	  AcLocale acLocale = null;
	   // is there a locale parameter.
		String localeStr = DashboardParameterAccessor.getLocaleString(request);

		if( localeStr != null && localeStr.trim().length()>0 )
		{
		  acLocale = LocaleManager.instance().getLocale(localeStr);
		}
		
		/**
		 * Otherwise, get current locale from user info bean.
		 */
		if(acLocale==null)
		{
	    UserInfoBean userInfoBean   =   DashboardParameterAccessor.getUserInfoBean(request);
	    if(userInfoBean!=null)
	    {
	      acLocale = userInfoBean.getAcLocale();
	    }
		}

		if(acLocale!=null)
		{
		  setAcLocale(acLocale);
		}
	}
}

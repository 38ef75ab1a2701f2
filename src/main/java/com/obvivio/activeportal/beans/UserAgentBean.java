/*
 * Classifies the browser from a request's User-Agent header. setRequest lower-cases the header and
 * sets the browser flags eagerly. The mobile and Firefox checks are computed on first call and
 * cached in Boolean fields. setRequest must therefore run before any of those checks, because a
 * check made earlier caches false for good.
 */
package com.obvivio.activeportal.beans;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

public class UserAgentBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String useragent = null;

	/**
	 * Lower-cased copy of the header. It stays null when the header is missing, which makes every
	 * lazy check false.
	 */
	StringBuffer sbUserAgent = null;

	private boolean netEnabled = false;
	private boolean ie = false;
	private boolean ie6 = false;
	private boolean ns6 = false;
	private boolean ns4 = false;
	private boolean chrome = false;
	private boolean safari = false;

	//TODO: Set the properties of the UserAgentBean only once in set request

	private Boolean android = null;
	private Boolean mobileDevice = null;
	private Boolean blackBerry = null;
	private Boolean windowsCe = null;
	private Boolean appleMobile = null;
	private Boolean fireFox = null;

	public void setRequest(HttpServletRequest request)
	{
  		useragent = request.getHeader("User-Agent");
  		// Without the header, every flag stays false.
  		if (null == useragent)
  			return;

  		sbUserAgent = new StringBuffer(useragent.toLowerCase());

  		// Check for IE
     	if (sbUserAgent.indexOf("msie") > -1)
     	{
     		ie = true;

     		if (sbUserAgent.indexOf("msie 6") > -1)
     			ie6 = true;
     	}
     	else if (sbUserAgent.indexOf("netscape6") > -1)
     		ns6 = true;
     	else if (sbUserAgent.indexOf("mozilla/4") > -1)
        		ns4 = true;
     	else if(sbUserAgent.indexOf("chrome") > -1)
     		chrome = true;
     	else if(sbUserAgent.indexOf("khtml") > -1 || sbUserAgent.indexOf("webkit") > -1)
     		safari = true;

		// Checked independently of the browser chain, so it can be true alongside any of those
		// flags.
		if (sbUserAgent.indexOf(".net clr") > -1)
			netEnabled = true;
	}

    public String getUseragent()
    {
        return useragent;
    }

    public boolean isNetEnabled()
    {
		return netEnabled;
	}

    public boolean isIE()
    {
		return ie;
	}
    public boolean isIE6()
    {
		return ie6;
	}
    public boolean isNS6()
    {
		return ns6;
	}
    public boolean isNS4()
    {
		return ns4;
	}

    public boolean isChrome()
    {
		return chrome;
	}
    public boolean isSafari()
    {
		return safari;
	}

    public boolean isAndroid()
    {
    	if (android == null)
    		android = sbUserAgent != null && (sbUserAgent.indexOf("android") > -1);
		return android.booleanValue();
	}

    public boolean isMobileDevice()
    {
    	if (mobileDevice == null)
    		mobileDevice = isAndroid() || isAppleMobile() || isBlackBerry() || isWindowsCe();
		return mobileDevice.booleanValue();
	}

    public boolean isAppleMobile()
    {
    	if (appleMobile == null)
    		appleMobile = sbUserAgent != null && (sbUserAgent.indexOf("mobile") > -1 || sbUserAgent.indexOf("ipad") > -1 ||
    		sbUserAgent.indexOf("iphone") > -1 || sbUserAgent.indexOf("ipod") > -1);
		return appleMobile.booleanValue();
	}

    public boolean isBlackBerry()
    {
    	if (blackBerry == null)
    		blackBerry = sbUserAgent != null && sbUserAgent.indexOf("blackberry") > -1;
		return blackBerry.booleanValue();
	}

    public boolean isWindowsCe()
    {
    	if (windowsCe == null)
    		windowsCe = sbUserAgent != null && sbUserAgent.indexOf("windows ce") > -1;
		return windowsCe.booleanValue();
	}

    public boolean isFireFox()
    {
    	if (fireFox == null)
    		fireFox = sbUserAgent != null && sbUserAgent.indexOf("firefox") > -1;
		return fireFox.booleanValue();
	}
}

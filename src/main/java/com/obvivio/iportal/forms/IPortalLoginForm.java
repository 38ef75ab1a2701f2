/*
 * Struts form bean holding the fields of an iPortal login post: credentials, repository type,
 * volume, locale, time zone, server URL and the page to show afterwards. Only the userid setters
 * route their value through StaticFuncs.fixUTF8; the other setters store input as given, and
 * fixUTF8() applies the same conversion to every text field except password and repositoryType.
 * reset restores fixed defaults, which Struts calls before filling the form from a request.
 */
package com.obvivio.iportal.forms;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class IPortalLoginForm extends ActionForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String repositoryType = null;
	private String userid = null;
	private String password = null;
	private String volume = null;
	private String locale = null;
	private String timezone = null;
	private String serverurl = null;
	private String targetpage = null;
	/**
	 * Held as a string starting at "false"; reset leaves it unchanged.
	 */
	private String logout = "false";
	private boolean loginpostback = false;

	public void fixUTF8() {
		this.userid = StaticFuncs.fixUTF8(this.userid);
		this.volume = StaticFuncs.fixUTF8(this.volume);
		this.locale = StaticFuncs.fixUTF8(this.locale);
		this.timezone = StaticFuncs.fixUTF8(this.timezone);
		this.serverurl = StaticFuncs.fixUTF8(this.serverurl);		
		this.targetpage = StaticFuncs.fixUTF8(targetpage);
	}

	public void setUserid(String userid) {
		this.userid = StaticFuncs.fixUTF8(userid);
	}

	public String getUserid() {
		return this.userid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return this.password;
	}

	public void setRepositoryType(String repositoryType) {
		this.repositoryType = repositoryType;
	}

	public String getRepositoryType() {
		return this.repositoryType;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getVolume() {
		return this.volume;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getLocale() {
		return this.locale;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getTimezone() {
		return this.timezone;
	}

	public void setServerurl(String serverurl) {
		this.serverurl = serverurl;
	}

	public String getServerurl() {
		return this.serverurl;
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// Goes through setUserid, so the Administrator default passes through fixUTF8 like posted
		// input; volume is assigned directly, which matches setVolume since that setter stores its
		// value as given.
		this.setUserid("Administrator");
		this.setPassword("");
		volume = "default";
		this.setLocale("en_US");
		this.setTimezone("PST");
		this.setLoginpostback(false);
		this.setTargetpage(null);
	}

	public String getTargetpage() {
		return this.targetpage;
	}

	public void setTargetpage(String targetpage) {
		this.targetpage = targetpage;
	}

	public String getLogout() {
		return logout;
	}

	public void setLogout(String logout) {
		this.logout = logout;
	}

	public boolean isLoginpostback() {
		return loginpostback;
	}

	public void setLoginpostback(boolean loginpostback) {
		this.loginpostback = loginpostback;
	}
	
	/**
	 * With setOriginal true this matches the one-argument setter; false stores the value
	 * unchanged, skipping fixUTF8.
	 */
	public void setUserid(String userid,boolean setOriginal) {
		if(setOriginal )
		{
			this.userid = StaticFuncs.fixUTF8(userid);
		}
		else
		{
			this.userid = userid;
		}
	}
}

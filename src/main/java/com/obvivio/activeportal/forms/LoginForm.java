package com.obvivio.activeportal.forms;

import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * 		Holds the login form data.
 */
public class LoginForm extends BaseActionForm
{
	private static final long serialVersionUID = 1L;
	private String repositorytype = null;
	private String userid = null;
	private String password = null;
	private String volume = null;
	private String locale = null;
	private String timezone = null;
	private String serverurl = null;
	private String targetpage = null;
	private String logout="false";
	
	private String redirect = null;
	
	private boolean loginpostback = false;
	private String __vp = null;

	public void fixUTF8()
	{
		userid = StaticFuncs.fixUTF8(userid);
		volume = StaticFuncs.fixUTF8(volume);
		locale = StaticFuncs.fixUTF8(locale);
		timezone = StaticFuncs.fixUTF8(timezone);
		serverurl = StaticFuncs.fixUTF8(serverurl);
		targetpage = StaticFuncs.fixUTF8(targetpage);
	}
	
	public void setRepositorytype(String rt)
	{
		if (0 == rt.compareToIgnoreCase("Enterprise"))
		{
			repositorytype = "Enterprise";
		}
		else
		{
			repositorytype = "Workgroup";
		}
	}
	
	public String getRepositorytype()
	{
		return repositorytype;
	}
	
	public void setUserid(String uid)
	{
		uid = StaticFuncs.fixUTF8(uid);
		userid = uid;
	}

	public String getUserid()
	{
		return userid;
	}
	
	public void setPassword(String pw)
	{
		password = pw;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public void setVolume(String v)
	{
		volume = v;
	}
	
	public String getVolume()
	{
		return volume;
	}
	
	public void setLocale(String l)
	{
		locale = l;
	}
	
	public String getLocale()
	{
		return locale;
	}
	
	public void setTimezone(String tz)
	{
		timezone = tz;
	}
	
	public String getTimezone()
	{
		return timezone;
	}
	
	public void setServerurl(String url)
	{
		serverurl = url;
	}
	
	public String getServerurl()
	{
		return serverurl;
	}
	
	public void reset (ActionMapping actionMapping, HttpServletRequest request)
	{
		setUserid("administrator");
		setPassword("");
		volume = "default";
		setLocale("en_US");
		setTimezone("PST");
		setLoginpostback(false);
		setTargetpage(null);
	}

	/**
	 * Get Target page (page to view after logging in)
	 * @return string containing targetpage (page to view after logging in)
	 */
	public String getTargetpage() {
		return targetpage;
	}

	/**
	 * Set Target Page (page to view after logging in)
	 * @param targetpage  string containing name of page user should view after logging in.
	 */
	public void setTargetpage(String targetpage) {
		this.targetpage = targetpage;
	}

	/**
	 * TRUE indicates logout
	 * FALSE indicates do NOT logout.
	 * @return string containing the value associated with logout.
	 */
	public String getLogout()
	{
		return logout;
	}

	/**
	 * Set value associated with logout.  TRUE indicates logout, FALSE indicates
	 * do NOT logout.
	 * @param logout value associated with logout
	 */
	public void setLogout(String logout)
	{
		this.logout = logout;
	}

	/**
	 * Identifies login page as having already been posted back previously? (TRUE) or not (FALSE)
	 * @return TRUE if login page has been posted back previously.
	 */
	public boolean isLoginpostback()
	{
		return loginpostback;
	}

	/**
	 * Indicate login page has been posted back previously (TRUE) or not (FALSE).
	 * @param loginpostback indicating if the login page has been posted back previously.
	 */
	public void setLoginpostback(boolean loginpostback)
	{
		this.loginpostback = loginpostback;
	}
	
	/**
	 * Store the value for the UserId.
	 * @param uid Value to be stored.
	 * @param fixEncoding TRUE - Fix encoding
	 * 		FALSE - Do not fix encoding.
	 */
	public void setUserid(String uid, boolean fixEncoding)
	{
		if (fixEncoding)
			userid = StaticFuncs.fixUTF8(uid);
		else
			userid = uid;
		return;
	}

	/**
	 * 
	 * @return URL to redirect to (may be null)
	 */
	public String getRedirect()
	{
		return redirect;
	}

	public void setRedirect(String redirect)
	{
		this.redirect = redirect;
	}
	/**
	 * Set the link property for PostingBack Page
	 * @param vp
	 */
	public void set__vp(String vp)
	{
		this.__vp = vp;
	}
	
	/**
	 * Get the link property, which identifies the PostingBack page
	 */
	public String get__vp()
	{
		return __vp;
	}
}

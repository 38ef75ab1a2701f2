package com.obvivio.reportcast.tags.common;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.AuthenticationException;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.Base64Encode;
import com.obvivio.reportcast.utils.CookieHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * LoginTag.java
 * 
 * <P>
 * The LoginTag authenticates a user.
 * You need to specify three attributes ("UserId", "Password", and "ServerUrl") to
 * correctly authenticate a user.</P>
 * 
 * <p>If you are using a CGI request to log in or you have JSP form with a 
 * form post then you can get the values from the parameters in the request.
 * To do so use the following:<br><code>
 * <reportcast:login userid="<%=request.getParameter("userid")%>" 
 * password="<%=request.getParameter("password")%>" ... /></code>
 * </p>
 * 
 */
public class LoginTag extends OutermostTag {

	private transient String sUserID = null;

	/**
	 * Kept as an empty string so the login handler and user bean never receive a null password.
	 */
	private transient String sPassword = ""; // default - instead of null.

	private transient boolean bForceLogin = false;

	private transient boolean bTranslatedRoles = false;

	private transient boolean bExtUserPropNames = false;

	private transient boolean bProcessingVolumeProperties = false;
	
	private transient boolean bProcessingFeatureOptions = false;

	private transient Vector vFeatureOptions = null;
	
	private transient byte[] baExtendedCredentials = null;

	private transient com.obvivio.reportcast.security.SecurityManager securityManager = null;

	private transient UserMap userMap = null;

	private transient boolean bDisableBasicAuthentication = false;

	private transient boolean bUseBasicAuthentication = false;

	/**
	 * Called when the securitymanager property is specified. The value is
	 * ignored.
	 * 
	 * @param s -
	 *            the request's security manager
	 */
	public void setSecurityManager(String s) throws AuthenticationException {
	}

	/**
	 * Called when the userid property is specified. This should be the login
	 * that a user would use to access the report.
	 * 
	 * @param s -
	 *            the user's id
	 */
	public void setUserID(String s) {
		sUserID = s;
	}

	/**
	 * Called when the password property is specified. This is the password for
	 * the specified user. Null and the text "null" are ignored.
	 * 
	 * @param s - the user's password
	 */
	public void setPassword(String s) {
		// The literal "null" comes from expressions like request.getParameter that printed a
		// missing value; it keeps the previous password instead.
		if (s == null || s.equalsIgnoreCase("null")) {
			return;
		}
		sPassword = s;
	}

	/**
	 * Called when the Force property is specified.
	 * 
	 * @param b -
	 *            if true the user is not treated as cached (the default is
	 *            false)
	 */
	public final void setForce(final boolean b) {
		bForceLogin = b;
	}

	/**
	 * Called when the "DisableBasicAuthentication" property is specified.
	 * 
	 * @param b -
	 *            set this value to true it means that user doesn't want basic
	 *            authentication support
	 */
	public final void setDisableBasicAuthentication(final boolean b) {
		bDisableBasicAuthentication = b;
	}
	

	public boolean isUserCached() { 
		return !bForceLogin; 
	}

	/**
	 * Registers the tag in the page context, checks that a server URL is set
	 * and creates the root element.
	 * 
	 * Returns SKIP_BODY because we do not want to display a body.
	 * 
	 * @return integer value SKIP_BODY
	 */
	public int doStartTag() throws JspException {
		vFeatureOptions = new Vector();
		// Register this tag under its id in the page context.
		StaticFuncs.setAttribute(pageContext, getId(), this);

		// Checked before any element is built so a missing server URL fails the page at the start
		// tag.
		if (getServerURL() == null) {
			ResourceManager iResourceMgr = StaticFuncs.getResources(this
					.getClass(), getLocale());
			throw new ValidateException(
					iResourceMgr.getString(12));
		}

		createRootElementForTag("Login");

		return SKIP_BODY;
	}

	/**
	 * This tag builds no elements here.
	 */
	public void constructElements() throws JspException {
	}

	public int doEndTag() throws JspException {

		LoginHandler iloginhandlerobj = new LoginHandler();

		HttpServletRequest request = (HttpServletRequest) this.pageContext
				.getRequest();
		AcRequestHandlerBean acRequestHandlerBean = new AcRequestHandlerBean(
				request);

		// Set userID & Password
		iloginhandlerobj.setUserid(this.sUserID);
		iloginhandlerobj.setPassword(this.sPassword);

		String sRepositoryType = this.getRepositoryType();
		String sVolume = this.getVolume();
		String sServerURL = this.getServerURL();

		// An empty or missing repository type falls back to the default; volume and server URL
		// defaults apply only for "enterprise".
		if (sRepositoryType == null || "".equalsIgnoreCase(sRepositoryType))  {
			sRepositoryType = Utility.getDefaultRepositoryType();
		}
        if ("enterprise".equalsIgnoreCase(sRepositoryType)) {
            if (sVolume == null || "".equalsIgnoreCase(sVolume)) {
                sVolume = StaticFuncs.getDefaultVolume();
            }
            if (sServerURL == null || "".equalsIgnoreCase(sServerURL)) {
                sServerURL = StaticFuncs.getDefaultServerUrl();
            }
        }
		
		// Roll the tag's settings forward to the iLoginHandler object
		iloginhandlerobj.setVolume(sVolume);
		iloginhandlerobj.setServerurl(sServerURL);
		iloginhandlerobj.setExtendedCredentials(this.baExtendedCredentials);
		iloginhandlerobj.setGetUserProfile(false);
		iloginhandlerobj.setUpdateSkinCookie(false);
		iloginhandlerobj.setRepositoryType(sRepositoryType);

		// The session bean is overwritten with the tag's credentials before authenticate, which
		// reads them through the request handler.
		UserInfoBean iUserInfoBeanObj = acRequestHandlerBean
				.getUserInfoBeanFromSession();
		// Roll the tag's inputs forward to the UserInfoBean object.
		iUserInfoBeanObj.setUserid(this.sUserID);
		iUserInfoBeanObj.setPassword(this.sPassword);
		iUserInfoBeanObj.setVolume(sVolume);
		iUserInfoBeanObj.setServerurl(sServerURL);
		iUserInfoBeanObj.setRepositoryType(sRepositoryType);
		acRequestHandlerBean.setRequestInfo(iUserInfoBeanObj);

		MessageItem messageItem = iloginhandlerobj.authenticate(acRequestHandlerBean, false);

		// A non-null message item means failure; success returns null.
		if (messageItem != null) { // Auth failed.
			// now save the error to an object so that it can be displayed
			eo = new ErrorObject();
			eo.setProperty("errorcode", messageItem.getKey());
			
			// Appending "" turns a null message into the text "null" instead of throwing.
			StringBuffer buf = new StringBuffer(messageItem.getMessage() + "");
			// Each argument becomes its own line, e.g. "Parameter0 = x".
			for (int i = 0; i < messageItem.getArguments().length; i++) {
				buf.append("\n").append("Parameter").append(i).append(" = ").append(messageItem.getArguments()[i]);
			}
			
			eo.setProperty("message", buf.toString());
			pageContext.setAttribute("errorLogin", eo);
			// Credentials are cleared on failure as well, so a pooled instance does not keep them.
			initVariables();
			// store the request's URL so the user can be sent back to it
			// after a successful login
			com.obvivio.activeportal.utils.Utility
					.saveOriginalURL(request);

			super.doEndTag();
			return EVAL_PAGE;
		}

		// Auth succeeded (no errors)
		HttpServletResponse response = (HttpServletResponse) pageContext
				.getResponse();
		iloginhandlerobj.commonUpdatesRequestSessionCookieObj(acRequestHandlerBean,
				response, true);
		// Re-read because the session update above may replace the bean that holds the authid.
		iUserInfoBeanObj = acRequestHandlerBean.getUserInfoBeanFromSession();

		// Load volume properties unless the request asks to bypass them.
		if (acRequestHandlerBean.getParameter("bypassVolumeProperties") == null) {
			iloginhandlerobj.populateUserBeanWithVolumeProperties(acRequestHandlerBean);
		}
		
		// Set authid - it's what the jsp uses.
		// Get this value from iUserInfoBeanObj, not the JavaBean itself.
		this.setAuthID(iUserInfoBeanObj.getAuthid());
		UserMap myuser_obj = LoginHandler.createUserMap(iUserInfoBeanObj);
		// expose the user map as a page attribute
		this.pageContext.setAttribute("userMap", myuser_obj);

		// updating the variables requied by MC
		iloginhandlerobj.UpdateVariablesRequiredByManganementConsole(myuser_obj, request);
		
		CookieHandlerBean cookieHandler = (CookieHandlerBean) pageContext
		.getAttribute("cookieBean");
		// make an ac_pas_locale_timezone cookie if it doesn't exist
		if (cookieHandler != null
				&& !cookieHandler.isExist("ac_pas_locale_timezone")) {
			// The cookie value is locale and time zone id joined by "|", e.g. "en_US|GMT"; it is
			// written only when a cookie bean exists and the cookie is absent.
			CookieHandlerBean.createCookie(request, response,
					"ac_pas_locale_timezone", myuser_obj.getLocale().toString()
					+ "|" + myuser_obj.getTimeZone().getID(), 100000);
		}
		initVariables();
		super.doEndTag();
		return EVAL_PAGE;
	}

	/**
	 * Does not reset bForceLogin, bDisableBasicAuthentication or bUseBasicAuthentication; those
	 * survive between uses.
	 */
	private void initVariables() {
		sUserID = null;
		sPassword = "";
		bTranslatedRoles = false;
		bExtUserPropNames = false;
		bProcessingVolumeProperties = false;
		baExtendedCredentials = null;
		securityManager = null;
		userMap = null;
		vFeatureOptions = null;
	}

	/**
	 * This Method will be called if the request has basic authentication
	 * header.
	 * 
	 * @param request
	 * @return boolean
	 */
	private boolean retreiveUserInfoFromBasicAuthHeader(
			HttpServletRequest request) {

		// Throws NullPointerException if the request has no Authorization header, so call only
		// when it is present.
		String sAuth = request.getHeader("AUTHORIZATION").trim();
		int iSpace = sAuth.indexOf(" ");
		if (iSpace == -1) {
			String iSysErrCode = StaticFuncs.getErrorCode("JTL_", this.getClass(),
					"doEndTag");

			createErrorObject(
					"Fatal internal error(1) parsing sAuth=(" + sAuth + ")",
					null, iSysErrCode);
			eo.setProperty("function", "doEndtag");

			pageContext.setAttribute("errorLogin", eo);

			StaticFuncs.error(this.getClass().getName(),
					"Fatal internal error(1) parsing sAuth");
			return false;
		}

		// Any scheme other than Basic, or Basic when disabled, leaves the credentials unchanged
		// and still returns true.
		if (bDisableBasicAuthentication == false
				&& sAuth.substring(0, iSpace).equalsIgnoreCase("Basic")) { // Got
			// "Basic"
			String sAuthCred = sAuth.substring(iSpace + 1).trim();
			try {
				// If decoding fails the raw encoded text is kept and is then split on ":" as is.
				sAuthCred = new String(Base64Encode.decode(sAuthCred));

			} catch (Exception e) {
				StaticFuncs.dbgln("LoginTag : exception=" + e);
			}

			// Split the credentials into user id and password.

			int iColon = sAuthCred.indexOf(":");
			if (iColon == -1) {
				String iSysErrCode = StaticFuncs.getErrorCode("JTL_", this
						.getClass(), "doEndTag");

				createErrorObject("Fatal internal error(2) parsing sAuthCred=("
						+ sAuthCred + ")", null, iSysErrCode);
				eo.setProperty("function", "doEndtag");

				pageContext.setAttribute("errorLogin", eo);

				StaticFuncs.error(this.getClass().getName(),
						"Fatal internal error(2) parsing sAuthCred");
				return false;
			}
			// Only the first colon splits, so the password may itself contain colons.
			sUserID = sAuthCred.substring(0, iColon);
			sPassword = sAuthCred.substring(iColon + 1);

			// Update the useAuthenticationBasic
			bUseBasicAuthentication = true;
		}
		return true;
	}

	  /** Called when the tag is being released */
    @Override
	public void release() {
          super.release();
          //Initialize class variables
            initVariables();
        }


}

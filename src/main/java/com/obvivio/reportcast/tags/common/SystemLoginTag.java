package com.obvivio.reportcast.tags.common;

import com.obvivio.common.util.AcLocale;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.HttpRequest;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.SoapBody;
import com.obvivio.reportcast.utils.SoapEnvelope;
import com.obvivio.reportcast.utils.SoapHeader;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Class representing a system login tag.
 */
public class SystemLoginTag extends OutermostTag {
  private transient String sSystemPassword = "";
  private transient boolean bForceLogin = false;
  
  private transient String sCurKey = null;
  private transient UserMap userMap = null; //information used in logging on to the system
  
  /**
   * Sets the system password.
   * @param systemPassword System password.
   */
  public final void setSystemPassword(String systemPassword) {
    sSystemPassword = systemPassword;
  }
  
  /**
   * Sets the force login.
   * @param force Whether to force the login.
   */
  public final void setForce(boolean force) {
    bForceLogin = force;
  }
  
  /**
   * Returns whether the user's info is cached.
   * @return Whether the user's info is cached.
   */
  public boolean isUserCached() {
    // Cached data may be used unless the force attribute asks for a fresh login.
    return !bForceLogin;
  }
  
  /**
   * Makes this tag available as a page attribute.
   * @return SKIP_BODY.
   */
  public int doStartTag() throws JspException {
    pageContext.setAttribute(getId(), this);
    return SKIP_BODY;
  }
  
  /**
   * Ends this tag.
   * @return EVAL_PAGE.
   */
  public int doEndTag() throws JspException {
    // A cached admin user map is looked up first; when one is found, no SOAP request is sent.
    if ((sSystemPassword != null) && (getServerURL() != null) && (getDaemonURL() != null)) {
      userMap = Utility.getSystemAdminUserMap(sSystemPassword, getServerURL(), getDaemonURL(), bForceLogin);
    }
    //User was cached
    if (userMap != null) {
      createVariables(userMap);
      return EVAL_PAGE;
    }
    
    // This check is always true here because the cached path has already returned.
    if (userMap == null) {
      userMap = new UserMap();
    }
    createRootElementForTag("SystemLogin");
    constructElements();
    HttpResponse response = submitRequest();
    if (response != null) {
      processResponse(response);
    }
    // On a fault the map is neither filled in, published nor cached. When there is no response,
    // the outcome depends on didFaultOccur alone.
    if (didFaultOccur()) {
      pageContext.setAttribute("errorSystemLogin", eo);
      return EVAL_PAGE;
    }
    
    userMap.setUserName("Administrator");
    userMap.setPassword(sSystemPassword);
    userMap.setServerURL(getServerURL());
    userMap.setDaemonURL(getDaemonURL());
    userMap.setLocale(getLocale());
    userMap.setTimeZone(getTimeZone());
    
    // The session locale and time zone are written before createVariables reads them back, so the
    // map keeps the values it was just given.
    StaticFuncs.setAttribute(pageContext.getSession(), "locale", userMap.getLocale());
    StaticFuncs.setAttribute(pageContext.getSession(), "timezone", userMap.getTimeZone());
    
    createVariables(userMap);
    
    // The new map is cached, and the force flag for this server and daemon pair is cleared so
    // later pages can reuse it.
    Utility.addSystemAdminUserMap(userMap);
    StaticFuncs.setForceLogin(getServerURL(), getDaemonURL(), "false");
    return EVAL_PAGE;
  }
  
  /**
   * Sets variables that allow users to retrieve all relevant information from system admin userMap.
   * @param map User information.
   * @return None.
   */
  private void createVariables(UserMap map) {
    HttpSession session = pageContext.getSession();
    // Values already in the session override the map's own locale and time zone, including for a
    // cached map.
    if (session.getAttribute("locale") != null) {
      map.setLocale((AcLocale) session.getAttribute("locale"));
    }
    if (session.getAttribute("timezone") != null) {
      map.setTimeZone((AcTimeZone) session.getAttribute("timezone"));
    }
    pageContext.setAttribute("userMap", map);
  }
  
  /**
   * Submits the request.
   * @return Response from HttpRequest.
   */
  public HttpResponse submitRequest() throws JspException {
    try {
      HttpRequest con = getConnection();
      
      SoapEnvelope env = new SoapEnvelope();
      SoapHeader header = new SoapHeader();
      header.addProperty("TargetVolume", getVolume());
      // Throws if getLocale() returns null; the catch below turns that into a connection failure
      // error.
      header.addProperty("Locale", getLocale().getID());
      env.setHeader(header);
      SoapBody body = new SoapBody();
      body.setContent(getDocument());
      env.setBody(body);
      return env.sendTo(con);
    } catch (Exception e) {
      ResourceManager resources = StaticFuncs.getResources(getClass(), getLocale());
      StaticFuncs.error(getClass().getName(), resources.getString(23), e);
      // Any failure, including errors that occur while building the request, is reported as a
      // connection failure and returns null.
      setConnectionFailureError();
      return null;
    }
  }
  
  /**
   * Constructs the document tree for this system login request.
   * @return None.
   */
  public void constructElements() throws JspException {
    Element passwordElem = null;
    if (sSystemPassword != null) {
      passwordElem = createChildElement(elem, "SystemPassword");
      // The encrypt level is always "1", matching the encrypted value below. If encryption throws,
      // the password element is left empty and the request is still sent.
      setElementBody(createChildElement(elem, "SystemPasswordEncryptLevel"), "1");
      try {
        setElementBody(passwordElem, StaticFuncs.getEncryptedUTF8PWD(sSystemPassword));
      } catch (Exception e) {
        StaticFuncs.error(getClass().getName(), e.toString(), e);
      }
    }
  }
  
  /**
   * The method invoked at the beginning of an element.
   * @param localName The local name of the element.
   * @param attributes The attributes.
   * @return None.
   */
  public void  startBodyElement( String uri, String localName, String qName, Attributes attributes) throws SAXException {
    sCurKey = localName.toLowerCase();
  }

  /**
   * The method invoked when a body element is reached.
   * @param ch The data as a character array.
   * @param start The start position.
   * @param end The number of characters.
   * @return None.
   */
  public void bodyCharacters(char[] ch, int start, int end) {
    String s = new String(ch, start, end);
    // Throws if character data arrives before any start element, since sCurKey is still null.
    if (sCurKey.equalsIgnoreCase("AUTHID")) {
      userMap.setAuthID(s);
    } 
  }
  
  /**
   * Releases any resources this handler may have (or inherit).
   * @return None.
   */
  public void release() {
    super.release();
    sSystemPassword = "";
    sCurKey = null;
    userMap = null;
  }
}

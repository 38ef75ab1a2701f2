/*
 * Asks the server for the formats available for one object and publishes the result to the page.
 * doStartTag resets parse state, validates and builds a GetFormats request. doEndTag resolves the
 * file type, submits the request and lets processResponse drive the SAX callbacks below. Body
 * callbacks gather the text of string elements under formatlist into llFormats, which endBody
 * publishes, and header callbacks publish the connection handle. Faults from validation, type
 * lookup or the response surface as errorGetFormats.
 */
package com.obvivio.reportcast.tags.viewer;

import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetFormatsTag extends OutermostTag {

   private transient String sId           = null;
   private transient String sName         = null;
   private transient String sVersion      = null;
   private transient String sType         = null;
   private transient String sCurKey = null;
   /**
    * Replaced by a fresh list at every doStartTag and release, so each use starts empty.
    */
   private transient LinkedList llFormats = new LinkedList();
   /**
    * Set on entering formatlist and not cleared until the next doStartTag or release, so string
    * elements later in the same response are also collected.
    */
   private transient boolean bProcessingFormatList = false;
   private transient Integer iFormatType = null;

  public final void setId(String sId) {
    this.sId = sId;
  }

  public final void setName(String sName) {
    this.sName = sName;
  }

  public final void setVersion(String sVersion) {
    this.sVersion = sVersion;
  }

  /**
   * A non-empty type is also passed to the superclass file type, which doEndTag reads back through
   * getFileType.
   */
  public final void setType(String sType) {
    this.sType = sType;
    if (sType != null && sType.length() > 0) super.setFileType(this.sType);
  }

  /**
   * Parses the value as an Integer, so "3" is sent as FormatType 3. A non-numeric value is only
   * logged and leaves the field unchanged.
   */
  public void setFormatType(String sFormatType){
    if (sFormatType != null) {
      try{
	iFormatType = new Integer(sFormatType);
      }catch (Exception e){
	StaticFuncs.dbgln("GetFormatsTag : exception=" + e);
      }
    }
  }

  /**
   * Per-use parse state is reset before validating. The request is built only when validation
   * recorded no fault.
   */
  public int doStartTag() throws JspException {
    bProcessingFormatList = false;
    sCurKey = null;
    llFormats = new LinkedList();
    setErrorObject(null);
    validateRequiredAttributes();
    if(!didFaultOccur()) constructElements();
    return SKIP_BODY;
  }

  public int doEndTag() throws JspException {
    try {
      // Resolves the file type from the current type and the object's name or id before sending.
      // Any failure becomes a client-exception ErrorObject, published as errorGetFormats, and the
      // request is then skipped.
      setType(StaticFuncs.checkAndGetFileType(getFileType(), sName, sId, getServerURL(), getVolume(), getAuthID(), getLocale(), (HttpServletRequest) pageContext.getRequest()));
    } catch(Exception e) {
      ErrorObject errObj = new ErrorObject();
      errObj.setClientException(e);
      setErrorObject(errObj);
      pageContext.setAttribute("errorGetFormats", errObj);
    }
    if(!didFaultOccur()) {
    HttpResponse response = submitRequest();
    // A null response returns at once, skipping super.doEndTag.
    if (response == null) return EVAL_PAGE;
    processResponse(response);
    }
    if (didFaultOccur()) pageContext.setAttribute("errorGetFormats", getErrorObject());
    super.doEndTag();
    return EVAL_PAGE;
  }

  /**
   * Reports a missing Id and Name by storing an ErrorObject carrying resource string 0 in eo,
   * rather than by throwing.
   */
  private void validateRequiredAttributes() {
    if (sId == null && sName == null) {
      ResourceManager res = StaticFuncs.getResources(this.getClass(), getLocale());
      eo = new ErrorObject();
      eo.setProperty("message", res.getString(0));
    }
  }

  /**
   * A trimmed Id identifies the object on its own. Only without an Id are Name, Version and Type
   * written, the last two only when not blank. This runs in doStartTag, so Type reflects the
   * attribute and not doEndTag's lookup. FormatType sits beside Object, not inside it.
   */
  protected void constructElements() throws JspException {
    createRootElementForTag("GetFormats");
    Element objectElem = createChildElement(elem, "Object");
    if (sId != null) setElementBody(createChildElement(objectElem, "Id"), sId.trim());
    else {
      if (sName != null) setElementBody(createChildElement(objectElem, "Name"), sName.trim());
      if (sVersion != null && sVersion.trim().length() > 0) setElementBody(createChildElement(objectElem, "Version"), sVersion.trim());
      if (sType != null && sType.trim().length() > 0) setElementBody(createChildElement(objectElem, "Type"), sType.trim());
    }
    if(iFormatType != null)
      setElementBody(createChildElement(elem, "FormatType"), iFormatType.toString());
  }

  /**
   * Publishes the collected formats as llFormats when endBody is called.
   */
  public void endBody() {
    pageContext.setAttribute("llFormats", llFormats);
  }

  public void startBodyElement(String uri, String localName, String ln, Attributes att) throws SAXException {
    sCurKey = localName;
    if (localName.equalsIgnoreCase("formatlist")) bProcessingFormatList = true;
  }

  public void endBodyElement(String uri, String ln, String qname) throws SAXException {
    sCurKey = "";
  }

  /**
   * Only text inside a string element after formatlist has started is kept, and it is trimmed; all
   * other body text is ignored.
   */
  public void bodyCharacters(char[] chars, int start, int len) throws SAXException {
    String value = new String(chars, start, len);
    if (bProcessingFormatList && sCurKey.equalsIgnoreCase("string")) llFormats.add(value.trim());
  }

  public void startHeaderElement(String uri, String localName, String ln, Attributes att) throws SAXException {
    sCurKey = localName;
  }

  public void endHeaderElement(String uri, String ln, String qname) throws SAXException {
    sCurKey = "";
  }

  /**
   * Text of a connectionhandle header element is stored untrimmed as the page attribute
   * sConnectionHandle.
   */
  public void headerCharacters(char[] chars, int start, int len) throws SAXException {
    String value = new String(chars, start, len);
    if (sCurKey.equalsIgnoreCase("connectionhandle")) pageContext.setAttribute("sConnectionHandle", value);
  }

  public void release() {
    super.release();
    sId = null;
    bProcessingFormatList = false;
    sName = null;
    sVersion = null;
    sType = null;
    iFormatType = null;
    sCurKey = null;
    llFormats = new LinkedList();
  }
}

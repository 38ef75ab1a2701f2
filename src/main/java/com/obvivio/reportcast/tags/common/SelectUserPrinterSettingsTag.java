package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.dstruct.PrinterSetting;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Tag describing the select user printer settings request to be made to the server.
 */
public class SelectUserPrinterSettingsTag extends OutermostTag implements ICollectionResult {
  private transient String sUserName = null; //user name
  private transient String sUserId = null;  //user id
  private transient String sPrinterName = null; //printer name
  private transient LinkedList llPrinterSettings = new LinkedList(); 
  private transient PrinterSetting curPrinterSetting = null; 
  private transient boolean bProcessingPrinterSetting = false;
  private transient String sCurKey = null;
  
  /**
   * Sets the userName.
   * @param userName The userName to set
   */
  public final void setUserName(String userName) {
    sUserName = userName;
  }
  
  /**
   * Sets the userID.
   * @param userID The userID to set.
   */
  public final void setUserID(String userID) {
    sUserId = userID;
  }
  
  /**
   * Sets the printer name.
   * @param printerName The printerName.
   */
  public final void setPrinterName(String printerName) {
    sPrinterName = printerName;
  }
  
  /**
   * Returns the collection of the PrinterSettings objects.
   * @return The Collection of the PrinterSettings objects.
   */
  public final Collection getCollection() {
    return llPrinterSettings;
  }

  /**
   * Returns true if the collection of printer settings is empty otherwise false
   * @return True if the collection of printer settings is empty otherwise false
   */
  public final boolean isEmpty() {
	  return llPrinterSettings.isEmpty();
  }
  
  /**
   * Constructs the XML tree for the Select Printer Settings SOAP request 
   * @return EVAL_BODY_BUFFERED.
   */
  public int doStartTag() throws JspException {
    // Tag handlers can be pooled and reused, so the list is replaced here rather than in
    // release(); release() never clears it, and a reused instance would otherwise report settings
    // from a previous request.
    resetDocument();
    llPrinterSettings = new LinkedList();
    createRootElementForTag("GetUserPrinterOptions");
    return BodyTag.EVAL_BODY_BUFFERED;
  }
  
  /**
   * Calls the outermost class to send the SOAP request.
   * @return EVAL_PAGE.
   */
  public int doEndTag() throws JspException {
    constructElements();
    // The tag is published under its id before the request is sent, so the page can still reach it
    // when submitRequest returns null.
    pageContext.setAttribute(getId(), this);
    HttpResponse response = submitRequest();
    // With no response, the error attribute is neither set nor removed, so a value left from
    // earlier on the page stays visible.
    if (response == null) {
      return EVAL_PAGE;
    }
    processResponse(response);
    if (didFaultOccur()) {
      pageContext.setAttribute("errorSelectUserPrinterSettings",eo);
    }
    else {
      pageContext.removeAttribute("errorSelectUserPrinterSettings");
    }
    return EVAL_PAGE;
  }
  
  /**
   * Constructs all the elements in the element tree.
   * @return None.
   */
  protected final void constructElements() {
    Element user = null;
    // A non-blank user id wins over the user name; only one of UserId and UserName is ever sent,
    // and neither is sent when both are blank.
    if ((sUserId != null) && (sUserId.trim().length() != 0)) {
      setElementBody(createChildElement(elem, "UserId"), sUserId);
    }
    else if ((sUserName != null) && (sUserName.trim().length() != 0)) {
      setElementBody(createChildElement(elem, "UserName"), sUserName);
    }
    
    if( (sPrinterName!= null) && (sPrinterName.trim().length() != 0 )) {
      setElementBody(createChildElement( elem, "PrinterName"), sPrinterName);
    }
  }
  
  /**
   * Invoked at the beginning of a response element. Remembers the current
   * element name and starts a new PrinterSetting on a PrinterOptions element.
   * @param uri
   * @param localName
   * @param qName
   * @param attributes  
   */
  public void startBodyElement(String uri, String localName, String qName,
          Attributes attributes) throws SAXException {
      // Every element name becomes the current key, including those inside PrinterOptions, so each
      // child value is stored under its lowercased element name.
      String key = localName.toLowerCase();
      sCurKey = key;
      if (key.equalsIgnoreCase("PrinterOptions")) {
          // at the beginning of a printer options element
          curPrinterSetting = new PrinterSetting();
          curPrinterSetting.setLocale(getLocale());
          curPrinterSetting.setTimeZone(getTimeZone());
          bProcessingPrinterSetting = true;
      }
  }
  
  /**
   * Invoked at the end of a response element. Adds the finished
   * PrinterSetting to the LinkedList structure.
   * @param uri
   * @param localName
   * @param qName  
   */
  public void endBodyElement(String uri, String localName, String qName) throws SAXException {
      // The toLowerCase call has no effect on the comparison, since equalsIgnoreCase already
      // ignores case.
      if (localName.toLowerCase().equalsIgnoreCase("PrinterOptions")) {
          // at the end of a printer options element
          llPrinterSettings.add(curPrinterSetting);
          bProcessingPrinterSetting = false;           
      }
  }
  
  
  /**
   * Invoked with the character data of a response element. Stores the value
   * in the current PrinterSetting or as a page attribute.
   * @param ch
   * @param start
   * @param end  
   */
  public void bodyCharacters( char[] ch, int start, int end) throws SAXException {  
    // The third argument is a character count, not an end index; SAX passes the length here.
    String value = new String(ch, start, end);

    // Inside a PrinterOptions element every text chunk goes to the current setting; Fetchhandle
    // and TotalCount are only recognised outside it.
    if (bProcessingPrinterSetting)
    {
		curPrinterSetting.setProperty(sCurKey, value);
    }
    else if (sCurKey.equalsIgnoreCase("Fetchhandle")) {
	    pageContext.setAttribute( "fetchHandle", value );
	  }
	  else if (sCurKey.equalsIgnoreCase("TotalCount")) {
	    // The count is trimmed before parsing because surrounding whitespace would make the
	    // Integer constructor throw NumberFormatException.
	    pageContext.setAttribute("recordCount", new Integer(value.trim()));	
	  }
  }
  /**
   * Releases this tag handler and any resources it may hold.
   */
  public void release() {
    super.release();
    sUserName = null;
    sUserId = null;
    sPrinterName = null;
    curPrinterSetting = null;
    bProcessingPrinterSetting = false;
    sCurKey = null;
  }
}

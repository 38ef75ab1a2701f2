/*
 * Fetches the Printers configuration object and parses its response into PrinterDS records, each
 * with its own properties and a set of Property attributes. doEndTag sends the one request, stores
 * the tag under its id, and sets recordCount to the number of printers when no fault occurred.
 * startBodyElement and endBodyElement raise and lower flags for the open elements, and
 * bodyCharacters uses them to decide whether text belongs to the printer or to its current
 * attribute.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.PrinterDS;
import com.obvivio.reportcast.dstruct.Property;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetPrinterListTag extends OutermostTag implements ICollectionResult {

  public final java.util.Collection getCollection() {
    return llPrinters;
  }

  public final boolean isEmpty() {
    return llPrinters.isEmpty();
  }

  public int doStartTag() throws javax.servlet.jsp.JspException {

    // A new list on each use keeps an earlier invocation's printers out of this one.
    llPrinters = new LinkedList();
    return SKIP_BODY;
  }
  public int doEndTag() throws javax.servlet.jsp.JspException {
    pageContext.setAttribute(getId(), this);
    constructElements();
    HttpResponse response = submitRequest();
    if(response == null)
      return EVAL_PAGE;
    processResponse(response);
    if(didFaultOccur()) {
      pageContext.setAttribute("errorGetPrinterList", eo);
    }
    else {
      // Set only on success; after a fault the page gets errorGetPrinterList instead.
      pageContext.setAttribute("recordCount", new Integer(llPrinters.size()));
    }
    return EVAL_PAGE;
  }
  protected void constructElements() throws javax.servlet.jsp.JspException {
    createRootElementForTag("GetConfigurationObject");
    org.w3c.dom.Element parent1 = createChildElement(elem, "Object");
    parent1 = createChildElement(parent1, "Type");
    setElementBody(parent1, "Printers");
  }
  public void startBodyElement(String s, String s1, String s2, Attributes attributes) throws SAXException {
    String sTemp = s1.toLowerCase();
    // Lower-cased element name, later used as the key for any text stored.
    sCurKey = sTemp;
    if(sTemp.equalsIgnoreCase("SubObjects")) {
      bStartProcessing = true;
    }
    else if(sTemp.equalsIgnoreCase("Attributes")) {
      bProcessingAttributes = true;
    }
    else if(bStartProcessing && sTemp.equalsIgnoreCase("ConfigObject")) {
      // A ConfigObject counts as a printer only inside SubObjects.
      curPrinter = new PrinterDS();
      bProcessingPrinter = true;
    }
    else if(bProcessingPrinter && sTemp.equalsIgnoreCase("ConfigAttribute")) {
      // ConfigAttribute and ConfigCategory count only inside a printer, and each attribute gets a
      // fresh Property.
      curProperty = new Property();
      bProcessingAttribute = true;
    }
    else if(bProcessingPrinter && sTemp.equalsIgnoreCase("ConfigCategory")) {
      bProcessingCategory = true;
    }
    else if(sTemp.equalsIgnoreCase("Name")) {
      bProcessingName = true;
    }
  }
  public void endBodyElement(String s, String s1, String s2) throws SAXException {
    String sTemp = s1.toLowerCase();
    if(bStartProcessing && sTemp.equalsIgnoreCase("ConfigObject")) {
      // A printer joins the list when its element closes, after its text and attributes are
      // stored.
      llPrinters.add(curPrinter);
      bProcessingPrinter = false;
    }
    else if(sTemp.equalsIgnoreCase("SubObjects")) {
      bStartProcessing = false;
    }
    else if(sTemp.equalsIgnoreCase("Attributes")) {
      bProcessingAttributes = false;
    }
    else if(bProcessingPrinter && sTemp.equalsIgnoreCase("ConfigAttribute")) {
      // Each attribute is handed to the printer when its element closes.
      curPrinter.setAttributes(curProperty);
      bProcessingAttribute = false;
    }
    else if(bProcessingPrinter && sTemp.equalsIgnoreCase("ConfigCategory")) {
      bProcessingCategory = false;
    }
    else if(sTemp.equalsIgnoreCase("Name")) {
      bProcessingName = false;
    }
  }
  public void bodyCharacters(char ac[], int i, int j) throws SAXException {
    String sTemp = new String(ac, i, j);
    // The printer branch is tested first. Text of a Name inside a printer and outside any
    // ConfigCategory goes to the printer, even while an attribute is open. Other text inside an
    // attribute goes to the current Property, and text matching neither case is dropped.
    if(bProcessingPrinter && bProcessingName && !bProcessingCategory) {
      curPrinter.setProperty(sCurKey, sTemp);
    }
    else if(bProcessingAttribute) {
      curProperty.setProperty(sCurKey, sTemp);
    }
  }
  /**
   * Clears parse state; llPrinters is left here and replaced in doStartTag.
   */
  public void release() {
    super.release();
    bProcessingPrinter = false;
    bProcessingName = false;
    bStartProcessing = false;
    bProcessingAttributes = false;
    bProcessingAttribute = false;
    bProcessingCategory = false;
    sCurKey = null;
    curProperty = null;
    curPrinter = null;
  }

  private transient LinkedList llPrinters = new LinkedList();
  private transient boolean bProcessingPrinter = false;
  private transient boolean bProcessingName = false;
  private transient boolean bStartProcessing = false;
  private transient boolean bProcessingAttributes = false;
  private transient boolean bProcessingAttribute = false;
  private transient boolean bProcessingCategory = false;
  private transient String sCurKey = null;
  private transient Property curProperty = null;
  private transient PrinterDS curPrinter = null;
}

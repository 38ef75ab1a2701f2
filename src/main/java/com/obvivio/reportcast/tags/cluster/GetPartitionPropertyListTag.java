/*
 * Fetches the ServerFileSystemSetting object named by the name attribute and turns its response
 * into Partition records holding a serverName and a path. doStartTag checks the name and resets
 * the list, doEndTag builds and sends the single request, and the three parse callbacks fill the
 * list through shared flags. The list is exposed through getCollection, and the tag itself under
 * its id.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Partition;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetPartitionPropertyListTag extends OutermostTag implements ICollectionResult {

  public final java.util.Collection getCollection() {
    return llPartitions;
  }

  public final boolean isEmpty() {
    return llPartitions.isEmpty();
  }

  public final void setName(String sName) {
    this.sName = sName;
  }

  public int doStartTag() throws javax.servlet.jsp.JspException {

    llPartitions = new LinkedList();
    
    // A missing or empty name fails before any request, with resource message 13 formatted with
    // the attribute name.
    if(sName == null || sName.length() == 0) {
      ValidateException ve = new ValidateException();
      ve.setTagClass("GetPartitionPropertyListTag");
      ve.setDescription(java.text.MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(13), new Object[] {"Name"}));
      throw ve;
    }
    return SKIP_BODY;
  }
  public int doEndTag() throws javax.servlet.jsp.JspException {
    // Stored before the request, so the page sees the tag even when no response comes back.
    pageContext.setAttribute(getId(), this);
    constructElements();
    HttpResponse response = submitRequest();
    if(response == null)
      return EVAL_PAGE;
    processResponse(response);
    // A fault stores the error object under errorGetPartitionPropertyList; the list keeps whatever
    // was parsed.
    if(didFaultOccur()) {
      pageContext.setAttribute("errorGetPartitionPropertyList", eo);
    }
    return EVAL_PAGE;
  }
  protected void constructElements() throws javax.servlet.jsp.JspException {
    createRootElementForTag("FindConfigurationObjects");
    org.w3c.dom.Element objectElem = createChildElement(elem, "Object");
    org.w3c.dom.Element parent1 = createChildElement(objectElem, "Type");
    setElementBody(parent1, "ServerFileSystemSetting");
    parent1 = createChildElement(objectElem, "Name");
    setElementBody(parent1, sName);
  }
  public void startBodyElement(String s, String s1, String s2, Attributes attributes) throws SAXException {
    String sTemp = s1.toLowerCase();
    sCurKey = sTemp;
    if(sTemp.equalsIgnoreCase("CurrentValue")) {
      bProcessingMount = true;
    }
    else if(sTemp.equalsIgnoreCase("Domain")) {
      // Each Domain starts a new Partition, so the Name and CurrentValue text that follows lands
      // on it.
      curPartition = new Partition();
      bProcessingDomain = true;
    }
    else if(bProcessingDomain && sTemp.equalsIgnoreCase("Name")) {
      bProcessingServerName = true;
    }
  }
  public void endBodyElement(String s, String s1, String s2) throws SAXException {
    String sTemp = s1.toLowerCase();
    if(sTemp.equalsIgnoreCase("CurrentValue")) {
      // The current partition is added each time a CurrentValue closes, after its path text has
      // been stored.
      llPartitions.add(curPartition);
      bProcessingMount = false;
    }
    else if(sTemp.equalsIgnoreCase("Domain")) {
      bProcessingDomain = false;
    }
    else if(bProcessingDomain && sTemp.equalsIgnoreCase("Name")) {
      bProcessingServerName = false;
    }
  }
  public void bodyCharacters(char ac[], int i, int j) throws SAXException {
    String sTemp = new String(ac, i, j);
    if(bProcessingMount) {
      curPartition.setProperty("path", sTemp);
    }
    else if(bProcessingDomain && bProcessingServerName) {
      // A Name inside a Domain holds the server name.
      curPartition.setProperty("serverName", sTemp);
    }
  }
  public void release() {
    super.release();
    sName = null;
    sCurKey = null;
    bProcessingMount = false;
    bProcessingDomain = false;
    bProcessingServerName = false;
    curPartition = null;
  }

  /**
   * Object name to look up: required by doStartTag and cleared in release.
   */
  private transient String sName = null;

  private transient LinkedList llPartitions = new LinkedList();

  private transient String sCurKey = null;
  private transient boolean bProcessingMount = false;
  private transient boolean bProcessingDomain = false;
  private transient boolean bProcessingServerName = false;
  private transient Partition curPartition = null;
}

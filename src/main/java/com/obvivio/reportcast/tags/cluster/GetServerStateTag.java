package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class implements all methods required for
 * a &lt;GetServerState&gt; tag.
 */
public class GetServerStateTag extends OutermostTag
{
  private transient String sServerName;
  private transient String sCurKey;


  /**
   * Constructor
   */
  public GetServerStateTag()
  {
    super();

    sServerName = null;
    sCurKey = null;
  }


  /**
   * Setter for ServerName
   */
  public final void setServerName (String sServerName)
  {
    this.sServerName = sServerName;
  }


  /**
   * Called when start tag is hit
   */
  public int doStartTag() throws JspException
  {
    // construct the elements we need.
    constructElements();

    // The body is skipped. The request is built here and only sent in doEndTag.
    return SKIP_BODY;
  }


  /**
   * Called when end tag is hit
   */
  public int doEndTag() throws JspException
  {
    // submit the request
    HttpResponse rpsResp = this.submitRequest();
    if (rpsResp == null)
    {
      return EVAL_PAGE;  // error was handled.
    }

    // process the response.  If a valid response or an error occurs, process as usual
    processResponse(rpsResp);

    // if we got a fault, then create a var for it
    if (didFaultOccur())
    {
      // After a fault, no state variables can be trusted to be set. Only this error variable is
      // stored.
      pageContext.setAttribute ("errorGetServerState", this.eo);
      return EVAL_PAGE;
    }


    return EVAL_PAGE;
  }


  /**
   * Builds the soap request elements
   */
  public void constructElements() throws JspException
  {
    // create the elements that are needed
    this.createRootElementForTag("GetServerStatus");

    // <ServerName>
    if ( sServerName != null )
    {
      Element e1 = this.createChildElement (elem, "ServerName");
      this.setElementBody (e1, sServerName);
    }

  }


  /**
   * Called when start element is hit
   */
  public void startBodyElement (
                       String namespaceURI,
                       String sName,
                       String qName,
                       Attributes attrs)
          throws SAXException
  {
    // The key is remembered for the text that follows, and it is never cleared. Text after a
    // closing tag, such as whitespace, is still matched against the last element opened.
    sCurKey = sName.toLowerCase();
  }

  /**
   * Called with the character data of an element
   */
  public void bodyCharacters (char[] chars,
                              int iOffset,
                              int iLength)
          throws SAXException
  {
    String sData = new String (chars, iOffset, iLength);

    // The keys are compared without case. A split text node means the variable holds only the last
    // piece.
    if ( sCurKey.equalsIgnoreCase("ServerState") )
    {
      pageContext.setAttribute ("currentServerState", sData);
    }
    else if ( sCurKey.equalsIgnoreCase("SystemType") )
    {
      pageContext.setAttribute ("currentSystemType", sData);
    }
    else if ( sCurKey.equalsIgnoreCase("ServerVersion") )
    {
      pageContext.setAttribute ("currentServerVersion", sData);
    }
    else if ( sCurKey.equalsIgnoreCase("OSVersion") )
    {
      pageContext.setAttribute ("currentOSVersion", sData);
    }

  }


  /**
  * Releases any resources we may have (or inherit)
  */
  public void release()
  {
    super.release();

    sServerName = null;
    sCurKey = null;

  }
}

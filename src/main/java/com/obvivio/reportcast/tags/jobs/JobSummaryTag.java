package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.dstruct.Job;
import com.obvivio.reportcast.dstruct.JobInput;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This is the class that corresponds to the <code>jobSummary</code> entry in
 * the tag library descriptor. <p>
 * 
 * It requests the details of the given job ID and stores the results in the
 * following page attributes:
 * <ul>
 *   <li>columnList. The column names taken from the ResultDef element.</li>
 *   <li>jobAttributes. The job built from the JobAttributes element.</li>
 *   <li>jobInput. The job input built from the InputParameters element.</li>
 *   <li>errorJobSummary. The error object, if a fault occurred.</li>
 * </ul>
 * <p>
 *
 * @tag.name jobSummary
 */
public class JobSummaryTag
       extends OutermostTag
{
  
  /**
   * Creates a new JobSummaryTag object. 
   */
  public JobSummaryTag()
  {
  }

  
  
  /**
   * Stores the JOBID attribute. 
   */
  private transient String sJobId                 = null; 
  
  /**
   * Stores the column list. 
   */
  private transient String[] saColumns            = null; 
  
  /**
   * Stores the current job. 
   */
  private transient Job curJob                    = null; 
  
  /**
   * Whether we are processing a job getting its body. 
   */
  private transient boolean bProcessingJob        = false; 
  
  /**
   * Stores the current job input. 
   */
  private transient JobInput curJobInput          = null; 
  
  /**
   * Whether we are processing a job input getting its body. 
   */
  private transient boolean bProcessingJobInput   = false; 
  
  /**
   * Stores the last received element key. 
   */
  private transient String sCurKey                = null; 


  /**
   * The job ID we are looking for. This attribute establishes the value of the
   * JobID element for the outgoing SOAP message.
   *
   *
   * @jsp.attribute
   *   required="true"
   *   rtexprvalue="true"
   *   description="the job ID concerning which to get information."
   */
  public final void setJobID( String p_sJobId )
  {
    sJobId = p_sJobId;
  }
  
  
  
  /**
   * Creates the GetJobDetails root element and evaluates the body.
   */
  public int doStartTag()
                 throws JspException
  {
    // The root element is created before the body is evaluated so that child tags such as a
    // ResultDef can attach to it before doEndTag runs.
    createRootElementForTag( "GetJobDetails" );
    return EVAL_BODY_BUFFERED;
  }
  
  /**
   * This function builds the SOAP request and processes the SOAP response.
   */
  public int doEndTag()
               throws JspException
  {
    // preparation
    setColumnList();
    // The column list must be read before the request is built and submitted, because the page
    // attribute is set even when the request later fails.
    StaticFuncs.dbgln( MessageFormat.format( 
           StaticFuncs.getResources(this.getClass(),getLocale()).getString(24), 
           new Object[] {saColumns} ) );
    // When no ResultDef element exists, saColumns stays null and columnList is set to null.
    pageContext.setAttribute( "columnList", saColumns );
    
    // construction
    constructElements();
    
    // Make sure the result def comes first.
    NodeList nl = elem.getElementsByTagName( "ResultDef" );
    // Only the first ResultDef is moved; any later ones keep their positions after JobID.
    if( nl.getLength() != 0 )
    {
      Node n = nl.item(0);
      // constructElements appends JobID after any body children, so without this move a ResultDef
      // supplied in the body would follow JobID.
      if( n != elem.getFirstChild() )
      {
        elem.removeChild(n);
        elem.insertBefore(n,elem.getFirstChild());
      }
    }
    
    // submit
    HttpResponse hr = submitRequest();
    
    // cleanup
    if( hr == null )
    {
      // A null response means nothing was received, so no job, input or error attributes are set
      // on the page.
      return EVAL_PAGE;
    }
    processResponse( hr );
    if( didFaultOccur() )
    {
      // Any jobAttributes or jobInput attributes set while parsing remain in place alongside the
      // error object.
      pageContext.setAttribute("errorJobSummary",getErrorObject());
    }
    return EVAL_PAGE;
  }
  
  
  
  /**
   * Constructs the mandatory JobID element.
   */
  protected final void constructElements()
                        throws JspException
  {
    setElementBody( createChildElement(elem,"JobID"), sJobId );
  }



  /**
   * Reads the column list from the first ResultDef element, if any. 
   */
  protected final void setColumnList()
  {
    NodeList nl = getDocument().getElementsByTagName( "ResultDef" );
    
    if( nl.getLength() == 0 )
    {
      saColumns = null;
      return;
    }
    
    // Only the first ResultDef in the whole document is read, even if several are present.
    Node n = nl.item(0);
    NodeList nlColumns = n.getChildNodes();
    int iLen = nlColumns.getLength();
    // The array has one slot per child node, text nodes included, so whitespace between column
    // elements also takes a slot.
    saColumns = new String[iLen];
    Node nElement;
    for( int x = 0; x < iLen; ++x )
    {
      nElement = nlColumns.item(x);
      // Each child is expected to hold a text node; a child with no content makes getFirstChild
      // return null and the next line throws.
      nElement = nElement.getFirstChild();
      saColumns[x] = nElement.getNodeValue();
    }
  }
  
  /**
   * This is the SAX startBodyElement for the response body.
   *
   * @param uri
   *          the name space of the element's tag.
   * @param localName
   *          the local name of the element.
   * @param qName
   *          the qualified name of the element.
   * @param attributes
   *          the attributes associated with the element.
   */
  public void startBodyElement(
                   String uri,
                   String localName,
                   String qName,
                   Attributes attributes
                 )
                 throws SAXException
  {
    String lName = localName.toLowerCase();
    StaticFuncs.dbgln( MessageFormat.format( 
           StaticFuncs.getResources(this.getClass(),getLocale()).getString(35), 
           new Object[] {lName} ) );
    // Every element name is recorded in lower case, so setProperty on Job and JobInput receives
    // lower-case keys.
    sCurKey = lName;
    
    if( lName.equalsIgnoreCase("JobAttributes") )
    {
      // A fresh Job is created for each JobAttributes element; a second one replaces the first.
      curJob = new Job();
      curJob.setTimeZone(getTimeZone());
      curJob.setLocale(getLocale());
      bProcessingJob = true;
    }
    // This is not an else branch, but one name cannot match both checks.
    if( lName.equalsIgnoreCase("InputParameters") )
    {
      curJobInput = new JobInput();
      curJobInput.setTimeZone(getTimeZone());
      curJobInput.setLocale(getLocale());
      bProcessingJobInput = true;
    }
  }
  
  /**
   * This is the SAX endBodyElement for the response body.
   *
   * @param uri
   *          the name space of the element's tag.
   * @param localName
   *          the local name of the element.
   * @param qName
   *          the qualified name of the element.
   */
  public void endBodyElement(
                   String uri,
                   String localName,
                   String qName
                 )
                 throws SAXException
  {
    
    String lName = localName.toLowerCase();
    
    StaticFuncs.dbgln( MessageFormat.format( 
           StaticFuncs.getResources(this.getClass(),getLocale()).getString(35), 
           new Object[] {lName} ) );
    if( lName.equalsIgnoreCase("JobAttributes") )
    {
      bProcessingJob = false;
      // The page attribute is set only when the closing element arrives, so a truncated response
      // leaves it unset.
      pageContext.setAttribute("jobAttributes",curJob);
    }
    if( lName.equalsIgnoreCase("InputParameters") )
    {
      bProcessingJobInput = false;
      pageContext.setAttribute("jobInput",curJobInput);
      
    }
  }
  
  /**
   * This is the SAX body characters for the response body.
   *
   * @param p_ac
   *          A character array with the contents of the node body.
   * @param iStart
   *          The starting point in the array of characters.
   * @param iLength
   *          The length of the characters to use from the starting point on.
   *
   * @exception   SAXException 
   */
  public void bodyCharacters(
                   char[] p_ac,
                   int iStart,
                   int iLength
                 )
                 throws SAXException
  {
    // SAX may split one text value across several calls, and each chunk is passed to setProperty
    // separately under the same key.
    String sVal = new String(p_ac,iStart,iLength);
    
    if( bProcessingJob )
    {
      // sCurKey still names the last element that opened, so whitespace after a closing child tag
      // is also passed under that child's key.
      curJob.setProperty(sCurKey,sVal);
    }
    
    if( bProcessingJobInput )
    {
      curJobInput.setProperty(sCurKey,sVal);
    }
  }
  
  /**
   * Called on a Tag handler to release state.
   * The page compiler guarantees that JSP page implementation
   * objects will invoke this method on all tag handlers,
   * but there may be multiple invocations on doStartTag and doEndTag in between.
   */
  public void release()
  {
    super.release();
    sJobId = null;
    saColumns = null;
    curJob = null;
    bProcessingJob = false;
    curJobInput = null;
    bProcessingJobInput = false;
    sCurKey = null;
  }
  
}

package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Property;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class implements all methods required for
 * a &lt;GetServerProperties&gt; tag.
 */
public class GetServerPropertiesTag extends OutermostTag implements ICollectionResult
{
  private transient String sName;
  private transient String sObjectType;
  private transient LinkedList llProperties;
  private transient boolean bProcessingProperty;
  private transient boolean bProcessingEnumOptions;
  private transient Property curProperty;
  private transient String sCurKey;

  /**
   * Constructor
   */
  public GetServerPropertiesTag()
  {
    super();

    sName = null;
    sObjectType = null;
    llProperties = new LinkedList();
    bProcessingProperty = false;
    bProcessingEnumOptions = false;
    curProperty = null;
    sCurKey = null;
  }


  /**
   * Setter for Name
   */
  public final void setName (String sName)
  {
    this.sName = sName;
  }

  /**
   * Setter for ObjectType
   */
  public final void setObjectType (String sObjectType)
  {
    this.sObjectType = sObjectType;
  }

  /**
   * From ICollectionResult
   */
  public final Collection getCollection()
  {
    return llProperties;
  }

  /**
   * From ICollectionResult
   */
  public final boolean isEmpty()
  {
    return llProperties.isEmpty();
  }

  /**
   * Called when start tag is hit
   */
  public int doStartTag() throws JspException
  {
    // A fresh list is made on every start because pooled tag instances are reused, and release()
    // does not clear llProperties. Without it, results from an earlier use would pile up.
    llProperties = new LinkedList();

    // first we have to validate the input parameters.

    // check for Name
    if (sName == null || sName.length() == 0)
    {
      ValidateException vExc = new ValidateException();
        vExc.setTagClass("GetServerPropertiesTag");
        String sMsg = MessageFormat.format (StaticFuncs.getResources(this.getClass(), getLocale()).getString(13),
                                            "Name");
        vExc.setDescription (sMsg);

      throw vExc;
    }


    this.constructElements();

    // The raw value 2 is returned to the container instead of a named constant.
    return 2;
  }


  /**
   * Called when end tag is hit
   */
  public int doEndTag() throws JspException
  {
    // instantiate self
    pageContext.setAttribute (this.getId(), this);

    // submit the request
    HttpResponse rpsResp = this.submitRequest();
    // A null response means submitRequest already dealt with the failure. The error variable is
    // then not set, and the page carries on.
    if (rpsResp == null)
    {
      return EVAL_PAGE;  // error was handled.
    }

    // process the response.  If a valid response or an error occurs, process as usual
    processResponse(rpsResp);

    // if we got a fault, then create a var for it
    if (didFaultOccur())
    {
      // This is only set on a fault, so after a successful call the variable is not set by this
      // tag.
      pageContext.setAttribute ("errorGetServerProperties", this.eo);
    }

    return EVAL_PAGE;
  }


  /**
   * Builds the soap request elements
   */
  protected void constructElements() throws JspException
  {
    Element eDomain;  //  subtree for Domain
    Element eObject;  //  subtree for Object

    // create the elements that are needed
    this.createRootElementForTag("GetConfigurationAttributes");

    // <Domain>
    eDomain = this.createChildElement (elem, "Domain");
      // <Domain><Type>
      Element e1 = this.createChildElement (eDomain, "Type");
      this.setElementBody (e1, "Server");

      // <Domain><Name>
      Element e2 = this.createChildElement (eDomain, "Name");
      this.setElementBody (e2, sName);

    // <Object>
    eObject = this.createChildElement (elem, "Object");
      // <Object><Type>
      Element e3 = this.createChildElement (eObject, "Type");
      String sServObjType = null;
      // When ObjectType is given, <Object><Name> is only added for type "Server", compared without
      // case. For any other type, only <Type> is sent.
      if ( sObjectType != null )
      {

        sServObjType = sObjectType;

        this.setElementBody (e3, sServObjType);

        // <Object><Name>,  if needed.
        if ( sServObjType.equalsIgnoreCase("Server") )
        {
          Element e4 = this.createChildElement (eObject, "Name");
          this.setElementBody (e4, sName);
        }
      }
      else
      {
        // When there is no ObjectType, the Object is the same server that is named in Domain.
        sServObjType = "Server";
        this.setElementBody (e3, sServObjType);

        Element e4 = this.createChildElement (eObject, "Name");
        this.setElementBody (e4, sName);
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
    // Keys are lower-cased here, so Property receives lower-case element names such as
    // "configattribute" or child names in lower case.
    sCurKey = sName.toLowerCase();

    if ( sCurKey.equalsIgnoreCase("ConfigAttribute") )
    {
      curProperty = new Property();
      // Character data is only kept while inside a ConfigAttribute. Text outside one would
      // otherwise reach a null curProperty.
      bProcessingProperty = true;
    }
    else if ( sCurKey.equalsIgnoreCase("EnumOptions") )
    {
      bProcessingEnumOptions = true;
    }

  }


  /**
   * Called when end element is hit:  builds the list entries if necessary.
   */
  public void endBodyElement (
                       String namespaceURI,
                       String sName,
                       String qName)
          throws SAXException
  {
    String sKey = sName.toLowerCase();

    if ( sKey.equalsIgnoreCase("ConfigAttribute") )
    {
      // One Property is added per closing ConfigAttribute, in document order. An end tag with no
      // matching start would add null or re-add the last Property.
      llProperties.add (curProperty);
      bProcessingProperty = false;
    }
    else if ( sKey.equalsIgnoreCase("EnumOptions") )
    {
      bProcessingEnumOptions = false;
    }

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

    // Text inside EnumOptions is skipped, so enum option values never overwrite the attribute's
    // own fields.
    if ( bProcessingProperty && !bProcessingEnumOptions )
    {
      // SAX may split one text node over several calls. Each call sets the key again, so only the
      // last piece may remain.
      curProperty.setProperty (sCurKey, sData);
    }

  }

  /**
  * Releases any resources we may have (or inherit)
  */
  public void release()
  {
    super.release();

    // llProperties is left as it is so the collection stays readable after release. doStartTag
    // replaces it.
    sName = null;
    sObjectType = null;
    bProcessingProperty = false;
    bProcessingEnumOptions = false;
    curProperty = null;
    sCurKey = null;

  }
}

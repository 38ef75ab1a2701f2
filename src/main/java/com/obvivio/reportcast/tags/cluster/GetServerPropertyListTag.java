package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.PropertyList;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class implements all methods required for
 * a &lt;GetServerPropertyListTag&gt; tag.
 */
public class GetServerPropertyListTag extends OutermostTag implements ICollectionResult
{
  private transient String sName;
  private transient String sListName;
  private transient String sParentObject;
  private transient LinkedList llProperties;
  private transient boolean bProcessingProperty;
  private transient PropertyList curProperty;
  private transient String sCurKey;
  private transient boolean bProcessingItem;
  private transient Vector vListItems;


  /**
   * Constructor
   */
  public GetServerPropertyListTag()
  {
    super();

    sName = null;
    sListName = null;
    sParentObject = null;
    llProperties = new LinkedList();
    bProcessingProperty = false;
    curProperty = null;
    sCurKey = null;
    bProcessingItem = false;
    vListItems = null;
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
   * Setter for Name
   */
  public final void setName (String sName)
  {
    this.sName = sName;
  }

  /**
   * Setter for ListName
   */
  public final void setListName (String sListName)
  {
    this.sListName = sListName;
  }


  /**
   * Setter for ParentObject
   */
  public final void setObjectType (String sParentObject)
  {
    // This setter is named for ObjectType but fills sParentObject, so the tag attribute is
    // "ObjectType".
    this.sParentObject = sParentObject;
  }

  /**
   * Called when start tag is hit
   */
  public int doStartTag() throws JspException
  {
    ValidateException vExc;
    String sMsg;

    // A new list is made on each use, because pooled instances are reused and release() does not
    // clear it.
    llProperties = new LinkedList();

    // first we have to validate the input parameters.
    // check for Name
    if (sName == null || sName.length() == 0)
    {
      vExc = new ValidateException();
        vExc.setTagClass("GetServerPropertyListTag");
        sMsg = MessageFormat.format (StaticFuncs.getResources(this.getClass(), getLocale()).getString(13),
                                     "Name");
        vExc.setDescription (sMsg);

      throw vExc;
    }

    // check for ListName
    if (sListName == null || sListName.length() == 0)
    {
      vExc = new ValidateException();
        vExc.setTagClass("GetServerPropertyListTag");
        sMsg = MessageFormat.format (StaticFuncs.getResources(this.getClass(), getLocale()).getString(13),
                                     "ListName");
        vExc.setDescription (sMsg);

      throw vExc;
    }


    this.constructElements();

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
    if (rpsResp == null)
    {
      return EVAL_PAGE;  // error was handled.
    }

    // process the response.  If a valid response or an error occurs, process as usual
    processResponse(rpsResp);

    // if we got a fault, then create a var for it
    if (didFaultOccur())
    {
      pageContext.setAttribute ("errorGetServerPropertyList", this.eo);
    }

    return EVAL_PAGE;
  }


  /**
   * Builds the soap request elements
   */
  protected void constructElements() throws JspException
  {
    // create the elements that are needed
    this.createRootElementForTag("GetConfigurationList");

    // <Domain>
    Element eDomain = this.createChildElement (elem, "Domain");
      // <Domain><Type>
      Element e1 = this.createChildElement (eDomain, "Type");
      this.setElementBody (e1, "Server");

      // <Domain><Name>
      Element e2 = this.createChildElement (eDomain, "Name");
      this.setElementBody (e2, sName);

    // <Object>
    Element eObject = this.createChildElement (elem, "Object");
      // <Object><Type>
      Element e3 = this.createChildElement (eObject, "Type");
      String sServObjType = null;
      // If the type given is not "Server", only <Type> is sent, with no <Name>. If no type is
      // given, the default is the server named in Domain.
      if ( sParentObject != null )
      {

        sServObjType = sParentObject;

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
        sServObjType = "Server";
        this.setElementBody (e3, sServObjType);

        Element e4 = this.createChildElement (eObject, "Name");
        this.setElementBody (e4, sName);
      }

    // <ListName>
    Element e5 = this.createChildElement (elem, "ListName");
    this.setElementBody (e5, sListName);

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
    sCurKey = sName.toLowerCase();

    if ( sCurKey.equalsIgnoreCase("ConfigList") )
    {
      // A new PropertyList is made for each ConfigList. Its fields and items are filled until the
      // matching end element.
      curProperty = new PropertyList();
      bProcessingProperty = true;
    }
    else if ( sCurKey.equalsIgnoreCase("ListItems") )
    {
      bProcessingItem = true;
      // The list items are collected in order. bodyCharacters sends all text here while inside
      // ListItems, so nested item names are not stored as properties.
      vListItems = new Vector();
    }

  }

  /**
   * Called when end element is hit
   */
  public void endBodyElement (
                       String namespaceURI,
                       String sName,
                       String qName)
          throws SAXException
  {
    String sKey = sName.toLowerCase();

    if ( sKey.equalsIgnoreCase("ConfigList") )
    {
      llProperties.add (curProperty);
      bProcessingProperty = false;
    }
    else if ( sKey.equalsIgnoreCase("ListItems") )
    {
      bProcessingItem = false;
      // This assumes ListItems sits inside a ConfigList. If it does not, curProperty may be null
      // or may be the earlier list.
      curProperty.setListItems( this.vectorToSArray(vListItems) );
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

    // Item text is checked first, so inside ListItems nothing is written to the property's fields.
    if ( bProcessingItem )
    {
      // Each SAX chunk becomes its own entry. Split text or whitespace between item elements is
      // added as separate strings.
      vListItems.add(sData);
    }
    else if ( bProcessingProperty )
    {
      curProperty.setProperty (sCurKey, sData);
    }

  }

  /**
   * Converts a Vector into a standard array of Strings.
   */
  private String[] vectorToSArray ( Vector vIn )
  {
    // define size stuff
    int iVals = vIn.size();

    // define the array
    String[] sRet = new String[iVals];
    // add the values.
    for ( int i=0; i < iVals; i++ )
    {
      // The cast holds because only Strings are ever added to vListItems.
      sRet[i] = (String)vIn.elementAt(i);
    }

    return sRet;
  }


  /**
  * Releases any resources we may have (or inherit)
  */
  public void release()
  {
    super.release();

    sName = null;
    sListName = null;
    sParentObject = null;
    bProcessingProperty = false;
    curProperty = null;
    sCurKey = null;
    bProcessingItem = false;
    vListItems = null;

  }
}

package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Attribute;
import com.obvivio.reportcast.dstruct.Category;
import com.obvivio.reportcast.dstruct.List;
import com.obvivio.reportcast.dstruct.ResponseObject;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class implements the getObject tag.
 * It enables a user to get an object by specifying its type and (optionally) its name.
 * The returned object will be a ResponseObject(dstruct.ResponseObject) 
 * and will be made available on the page using the name "object".
 * 
 */
public class GetObjectTag extends OutermostTag
{
	/**
	 * Tag attributes set by the JSP container through the setters; release() clears them for
	 * reuse.
	 */
	transient private String sObjectName = null;
	transient private String sObjectType = null;
	transient private String sDomainName = null;
	transient private String sDomainType = null;
	transient private boolean bIsNewObject = false;

	/**
	 * Parser state for the response: sCurKey holds the local name of the most recently opened
	 * element, and the bProcessing flags decide in bodyCharacters which structure receives the
	 * text.
	 */
	transient private String sCurKey = null;
	transient private ResponseObject curObject = null;
	/**
	 * parent is always the parent of curObject; root is the first ConfigObject opened with no
	 * enclosing object and is what the page sees as "object".
	 */
	transient private ResponseObject parent = null;
	transient private ResponseObject root = null;
	transient private Attribute curAttribute = null;
	transient private List curList = null;
	transient private Category curCategory = null;
	
	transient private boolean bProcessingObject = false;
	transient private boolean bProcessingCategory = false;
	transient private boolean bProcessingAttribute = false;
	transient private boolean bProcessingEnumOptions = false;
	transient private boolean bProcessingList = false;
	
	// Tag Attribute or Setter Methods
	
	/**
	 * Set the domain name for the operation.
	 */
	public final void setDomainName(String sDomainName)
	{
		this.sDomainName = sDomainName;
	}

	/**
	 * Set the domain type for the operation.
	 */
	public final void setDomainType(String sDomainType)
	{
		this.sDomainType = sDomainType;
	}
	
	/**
	 * Sets the object-type of the object to be retrieved.
	 */
	public final void setObjectType(String sObjectType)
	{
		this.sObjectType = sObjectType;
	}

	/**
	 * Name of the object to be retrieved.
	 */
	public final void setObjectName(String sObjectName)
	{
		this.sObjectName = sObjectName;
	}

	/**
	 * Setting this to true adds an IsNewObject element to the request.
	 * @param b	whether a new object is requested
	 */
	public final void setIsNewObject(Boolean b)
	{
		// Unboxing a null Boolean here throws NullPointerException.
		this.bIsNewObject = b;
	}
		
	/**
	 * Process Begin Tag for this custom Tag.
	 * @return int	SKIP_BODY
	 * @throws JspException
	 */
	@Override
	public int doStartTag() throws JspException
	{
		// Clears the previous run's parse position so the first ConfigObject of the next response
		// sees parent as null and becomes root.
		curObject = null;
		root = null;
		
		// Object type is the one required attribute, because every request needs an Object/Type
		// element; whitespace-only counts as empty.
		if(sObjectType == null || sObjectType.trim().length() == 0)
		{
			ValidateException e = new ValidateException();
			e.setTagClass("GetObjectTag");
			e.setDescription("The Object type cannot be null or empty. Please specify a valid object type.");
			throw e;
		}
		
		constructElements();
		return SKIP_BODY;   
	}

	/**
	 * Submits the request, parses the response and publishes the result on the page.
	 * @return int  EVAL_PAGE
	 * @throws JspException
	 */
	@Override
	public int doEndTag() throws JspException 
	{
		HttpResponse response = submitRequest();
		// With no response there is nothing to parse, so neither "object" nor "errorGetObject" is
		// published.
		if(response == null)
			return EVAL_PAGE;
				
		processResponse(response);
		
		// root stays null when the response held no ConfigObject, and "object" is then left unset
		// on the page.
		if (root != null)
		{
			pageContext.setAttribute("object", root);
		}
		
		// Walks the whole tree on every request; it is null-safe because testParsing checks its
		// argument.
		testParsing(root);					//dumps the parsed object tree to the debug log
		
		if (didFaultOccur())
		{
			pageContext.setAttribute("errorGetObject", eo);
		}
		
		return EVAL_PAGE;
	}
	
	/**
	 * test parsing
	 */
	private void testParsing(ResponseObject responseObject)
	{
		if (responseObject != null)
		{
			String        	objName = 		 	responseObject.getName();
			String        	objHelpText =    	responseObject.getHelpText();
			String        	objTypeID = 	 	responseObject.getTypeID();
			String        	objSubObjects =  	responseObject.getPossibleSubObjects();
			String        	objUniqueFlag =  	responseObject.getIsUnique();
			String        	objDisplayName = 	responseObject.getDisplayName();
			String        	objOneOfEachFlag =  responseObject.getOneOfEachSubObject();
            
			StaticFuncs.dbgln("START OBJECT");
			StaticFuncs.dbgln("\tResponse Object objName = " + objName);
			StaticFuncs.dbgln("\tResponse Object objHelpText = " + objHelpText);
			StaticFuncs.dbgln("\tResponse Object objTypeID = " + objTypeID);
			StaticFuncs.dbgln("\tResponse Object objSubObjects = " + objSubObjects);
			StaticFuncs.dbgln("\tResponse Object objUniqueFlag = " + objUniqueFlag);
			StaticFuncs.dbgln("\tResponse Object objDisplayName = " + objDisplayName);
			StaticFuncs.dbgln("\tResponse Object objOneOfEachFlag = " + objOneOfEachFlag);
        
			/*=======================================================================================
			* ATTRIBUTE * ATTRIBUTE * ATTRIBUTE * ATTRIBUTE * ATTRIBUTE * ATTRIBUTE * ATTRIBUTE * ATTRIBUTE * 
			======================================================================================== */

			Vector vAttr = responseObject.getAttributes();
			int iAttrSize = vAttr.size();
        
			for (int iAttr = 0; iAttr < iAttrSize; iAttr++)
			{
				Attribute curAttr = (Attribute) vAttr.elementAt(iAttr);

				String attrName = 			curAttr.getName();
				String attrType = 			curAttr.getVariableType();
				String attrDisName = 		curAttr.getDisplayName();
				String attrHelpText = 		curAttr.getHelpText();
				String attrRange = 			curAttr.getRange();
				String attrTakesEffect = 	curAttr.getTakesEffect();
				String attrCurrValue = 		curAttr.getCurrentValue();
				String attrDefValue = 		curAttr.getDefaultValue();

				StaticFuncs.dbgln("\tATTRIBUTE START");
				StaticFuncs.dbgln("\t\tAttribute attrName = " + attrName);
				StaticFuncs.dbgln("\t\tAttribute attrType = " + attrType);
				StaticFuncs.dbgln("\t\tAttribute attrDisName = " + attrDisName);
				StaticFuncs.dbgln("\t\tAttribute attrHelpText = " + attrHelpText);
				StaticFuncs.dbgln("\t\tAttribute attrRange = " + attrRange);
				StaticFuncs.dbgln("\t\tAttribute attrTakesEffect = " + attrTakesEffect);
				StaticFuncs.dbgln("\t\tAttribute attrCurrValue = " + attrCurrValue);
				StaticFuncs.dbgln("\t\tAttribute attrDefValue = " + attrDefValue);
				StaticFuncs.dbgln("\tATTRIBUTE END");
			}               
            
			/*=======================================================================================
			* LIST * LIST * LIST * LIST * LIST * LIST * LIST * LIST * LIST * LIST * LIST * LIST * LIST * LIST 
			======================================================================================== */

			Vector vList = responseObject.getLists();
			int iListSize = vList.size();
        
			for (int iList = 0; iList < iListSize; iList++)
			{
				List curList = (List)vList.elementAt(iList);
				Vector vListItem = curList.getListItems();

				StaticFuncs.dbgln("\tLIST START");
				StaticFuncs.dbgln("\t\tLIST name = " + curList.getName());
				StaticFuncs.dbgln("\t\tLIST type = " + curList.getType());
				StaticFuncs.dbgln("\t\tLIST display name = " + curList.getDisplayName());
				StaticFuncs.dbgln("\t\tLIST takes effect = " + curList.getTakesEffect());
				StaticFuncs.dbgln("\t\tLIST range = " + curList.getRange());

				int iListItemSize = vListItem.size();
				for (int iListItem = 0; iListItem < iListItemSize; iListItem++)
				{
					String listItem = (String)vListItem.elementAt(iListItem);
					StaticFuncs.dbgln("\t\t\tList ITEM = " + listItem);
				}
 
				StaticFuncs.dbgln("\tLIST END");
 
			}

			/*=======================================================================================
			* SUB OBJECT * SUB OBJECT * SUB OBJECT * SUB OBJECT * SUB OBJECT * SUB OBJECT * SUB OBJECT
			======================================================================================== */

			Vector vSubObj = responseObject.getSubObjects();
        
			StaticFuncs.dbgln("\tSUB OBJECTS START vSubObj.size() = " + vSubObj.size());

			int iSubObj = vSubObj.size();
			for (int iObj = 0; iObj < iSubObj; iObj++)
			{
				ResponseObject curObj = (ResponseObject) vSubObj.elementAt(iObj);
				StaticFuncs.dbgln("\t\tsub object = " + curObj);
				testParsing(curObj);
			}
        
			StaticFuncs.dbgln("\tSUB OBJECTS END");
		}

		// Logged even for a null object, so a null tree still yields one END OBJECT line.
		StaticFuncs.dbgln("END OBJECT");
	}
	
	/**
	 * Constructs the request-xml based on the attributes set by the user.
	 * Elements are added to the elem object.
	 */
	@Override
	protected void constructElements() throws JspException
	{
		// Request shape: optional Domain (Type, then Name), then Object (Type, then optional
		// Name), then optional IsNewObject.
		createRootElementForTag("GetConfigurationObject");
				
		// <Domain>
		if (sDomainType != null && sDomainType.trim().length() != 0)
		{
			Element domain = createChildElement(elem, "Domain");
			Element type = createChildElement(domain, "Type");
			setElementBody(type, sDomainType);
			// <Name>
			if (sDomainName != null && sDomainName.trim().length() != 0)
			{
				Element name = createChildElement(domain, "Name");
				setElementBody(name, sDomainName);
			}
		}
		
		// <Object>
		Element objEle = createChildElement(elem, "Object");

		Element objectType = createChildElement(objEle, "Type");
		setElementBody(objectType, sObjectType);
		// <Name>
		if (sObjectName != null && sObjectName.trim().length() != 0)
		{
			Element objectName = createChildElement(objEle, "Name");
			setElementBody(objectName, sObjectName);
		}

		if (bIsNewObject)
		{
			Element isNew = createChildElement(elem, "IsNewObject");
			setElementBody(isNew, "true");
		}
	}

	@Override
	public void startBodyElement(String uri, String localName, String name, Attributes attributes) throws org.xml.sax.SAXException
	{
		sCurKey = localName;

		// Element names match case-insensitively, so "configobject" and "ConfigObject" are handled
		// alike.
		if (localName.equalsIgnoreCase("ConfigObject"))//begin object tag 
		{		
			// A nested ConfigObject pushes: the enclosing object becomes parent and the new one
			// links back to it, forming a stack through getParent().
			parent = curObject;
			curObject = new ResponseObject();
			curObject.setParent(parent);
			if (parent == null)
    			root = curObject;
			
			bProcessingObject = true;
		}		
		else if (localName.equalsIgnoreCase("ConfigCategory"))//begin category tag 
		{	
			curCategory = new Category();
			// Assumes a ConfigObject is already open; a ConfigCategory before any ConfigObject
			// throws NullPointerException.
			curObject.setCurrentCategory(curCategory);
			
			bProcessingCategory = true;			
		}	
		else if (localName.equalsIgnoreCase("ConfigAttribute"))//begin attribute tag 
		{
			curAttribute = new Attribute();
			bProcessingAttribute = true;
		}
		else if (localName.equalsIgnoreCase("EnumOptions"))//begin enum options tag 
		{
			bProcessingEnumOptions = true;
		}
		else if (localName.equalsIgnoreCase("ConfigList"))//begin list tag 
		{
			curList = new List();
			bProcessingList = true;
		}		
	}
		
	@Override
	public void endBodyElement(String uri, String localName, String name) throws org.xml.sax.SAXException
	{
		// Lowercasing has no effect on the checks below, which already ignore case.
		String cur = localName.toLowerCase();
		
		if (cur.equalsIgnoreCase("ConfigObject"))//finish subobject tag 
		{			
			// Pops one level: attaches the finished child to its parent, then restores curObject
			// and parent from the parent links. For the root, parent is null and curObject keeps
			// pointing at root.
			if(parent != null)//add child object to parent's subobject list.
			{
				parent.setSubObject(curObject);
				curObject = curObject.getParent();
				parent = curObject.getParent();
			}
			
			// Cleared only when the outermost object closes, so text directly inside the enclosing
			// object after a child closes is still stored on it.
			else
				bProcessingObject = false;
		}
		else if (cur.equalsIgnoreCase("ConfigCategory"))//finish category tag 
		{			
			curObject.finishCurrentCategory();
			bProcessingCategory = false;
		}		
		else if (cur.equalsIgnoreCase("ConfigAttribute"))//finish attribute tag 
		{
			// The attribute goes to whichever object is current when it closes, so attributes
			// always belong to the innermost open ConfigObject.
			curObject.setAttribute(curAttribute);
			bProcessingAttribute = false;
		}
		else if (cur.equalsIgnoreCase("EnumOptions"))//finish enum options tag 
		{
			bProcessingEnumOptions = false;
		}
		else if (cur.equalsIgnoreCase("ConfigList"))//finish list tag
		{
			curObject.setList(curList);
			bProcessingList = false;
		}
	}

	/**
	* This method implements the functionality to answer an event where the 
	* parser has found some characters as to be processed. This method
	* is called to process the body of the current tag, and may be called 
	* several times for the same tag when the read characters are longer 
	* than an internal buffer.  
	* @param ac				The characters that were read from the stream, and are in
	*						need of processing.
	* @param offSet			The start offset of characters in the buffer of chars array.
	* @param jbLength		The length of the processed characters array.
	* @exception SAXException
	*/
	@Override
	public void bodyCharacters(char ac[], int offSet, int jbLength) throws org.xml.sax.SAXException
	{
		// SAX may split one element's text across several calls; each chunk is passed on as a
		// separate value, not joined.
		String sValue = new String(ac, offSet, jbLength);	
       
		// Order sets precedence: list, then category, then attribute, then object. A "String"
		// element inside a list adds an item; any other element sets a list property.
		if(bProcessingList)
		{
			if(sCurKey.equalsIgnoreCase("String"))
				curList.setListItem(sValue);
			else
				curList.setProperty(sCurKey, sValue);
		}
		else if(bProcessingCategory && !bProcessingAttribute && !bProcessingList)
		{
			curCategory.setProperty(sCurKey,sValue);		
		}		
		else if(bProcessingAttribute && !bProcessingEnumOptions)
		{
			curAttribute.setProperty(sCurKey,sValue);
		}
		else if(bProcessingObject && !bProcessingCategory)
		{
			curObject.setProperty(sCurKey,sValue);
		}
	}

	/**
	* This method will be called for the cleanup of the current GetObjectTag.
	* It basically does the clean up for the attributes and calls its super's 
	* clean up method. 
	*/     
	@Override
	public void release()
	{
		super.release();

		sObjectName = null;
		sObjectType = null;
		sDomainName = null;	  
		sDomainType = null;	  

		sCurKey = null;
		curObject = null;
		curCategory = null;
		parent = null;
		root = null;
		curAttribute = null;
		curList = null;
		
		// bProcessingCategory and bIsNewObject are not reset here.
		bProcessingObject = false;
		bProcessingAttribute = false;
		bProcessingEnumOptions = false;
		bProcessingList = false;
	}
}

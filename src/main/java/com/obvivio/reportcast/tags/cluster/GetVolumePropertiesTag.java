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
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetVolumePropertiesTag extends OutermostTag implements ICollectionResult
{
	private transient String sName = null;
	private transient LinkedList llProperties = new LinkedList();
	private transient boolean bProcessingProperty = false;
    private transient boolean bProcessingEnumOptions = false;
	private transient Property curProperty = null;
	private transient String sCurKey = null;
	/**
	 * Returns the live list, so it holds only what has been parsed so far.
	 */
	public final Collection getCollection()
	{
		return llProperties;
	}

	/**
	 * Returns whether or not there are any objects in the collection. True
	 * if the collection is empty, false otherwise.
	 */
	public final boolean isEmpty()
	{
		return llProperties.isEmpty();
	}
	//***********************************************
	// Set methods
	//***********************************************
	
	/**
	 * Sets the volume's name.
	 * @param sName The sName to set 
	 */
	public final void setName(String sName)
	{
		this.sName = sName;
	}

	
		//***********************************************
	// Methods implemented from TagSupport
	//***********************************************	
	/**
	 * Begins tag processing
	 * @return value {@link javax.servlet.jsp.tagext.Tag#EVAL_BODY_BUFFERED}
	 * @exception javax.servlet.jsp.JspException if sName is not defined
	 */
	public int doStartTag()
		throws JspException
	{
		llProperties = new LinkedList();
		// A missing or empty name stops the tag with a ValidateException before any request is
		// built.
		if( sName == null || sName.length() == 0 )
		{
			ValidateException vex = new ValidateException();
			vex.setTagClass("GetVolumePropertiesTag");
			// Resource message 13 is filled in with the attribute name "Name".
			String s = MessageFormat.format( StaticFuncs.getResources(this.getClass(), getLocale()).getString(13), "Name");
			vex.setDescription(s);
			throw vex;
		}
		constructElements();
		// The body is buffered, but only doEndTag sends the request.
		return EVAL_BODY_BUFFERED;
	}
	/**
	 * Process the request and sets the volume properties in page scope
	 * @return value {@link javax.servlet.jsp.tagext.Tag#EVAL_PAGE}
	 */
	public int doEndTag()
		throws JspException
	{
	    pageContext.setAttribute(getId(), this);
		HttpResponse response = submitRequest();
		if( response == null )
		{
			return Tag.EVAL_PAGE;
		}
		processResponse(response);		
		if (didFaultOccur())
		{
			pageContext.setAttribute("errorGetVolumeProperties", eo);
		}
		return Tag.EVAL_PAGE;
	}
	
	protected void constructElements() throws JspException
	{
		Element childElem, objectElem;

		createRootElementForTag("GetConfigurationAttributes");

		// Create the Object element
		objectElem = createChildElement(elem, "Object");
			// set the Object type value
			childElem = createChildElement(objectElem, "Type");
			setElementBody(childElem, "Volume");

			// set the Object name
			childElem = createChildElement(objectElem, "Name");
			setElementBody(childElem, sName);
	}
	public void startBodyElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException
	{
		localName = localName.toLowerCase();
		sCurKey = localName;
		
		// Each ConfigAttribute element becomes one Property, added to the list when the element
		// ends.
		if(localName.equalsIgnoreCase("ConfigAttribute"))
		{
			curProperty = new Property();
			bProcessingProperty = true;
		}
	
	    else if(localName.equalsIgnoreCase("EnumOptions"))
        {
            bProcessingEnumOptions = true;
        }
	}

	/**
	 * Handle the endBodyElement
	 */
	public void endBodyElement(String uri, String localName, String qName)
		throws SAXException
	{
		localName = localName.toLowerCase();

		if(localName.equalsIgnoreCase("ConfigAttribute"))
		{		
			llProperties.add(curProperty);
			bProcessingProperty = false;
		}
		else if(localName.equalsIgnoreCase("EnumOptions"))
        {
            bProcessingEnumOptions = false;
        }
	}
	
	/**
	 * Handle character data of the property elements
	 */
	public void bodyCharacters(char[] ch, int start, int length)
		 throws SAXException
	{
		String s = new String( ch, start, length);
		// Text inside EnumOptions is skipped so the option values do not overwrite the attribute's
		// own fields.
		if(bProcessingProperty && !bProcessingEnumOptions )
		{
			
				// Properties are stored under lower-case element names; a later chunk for the same
				// key replaces an earlier one.
				curProperty.setProperty(sCurKey, s);
					
		}			
	}
	
		public void release()
	{
		super.release();
		sName = null;
		bProcessingProperty = false;
		bProcessingEnumOptions = false;
		curProperty = null;
		sCurKey = null;
	}
	
}

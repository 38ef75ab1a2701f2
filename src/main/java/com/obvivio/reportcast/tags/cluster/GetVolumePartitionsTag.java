package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Partition;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Gets the file system partitions of a volume
 */
public class GetVolumePartitionsTag extends OutermostTag implements ICollectionResult
{
	private transient String sName = null;

	private transient LinkedList llPartitions = new LinkedList();
	private transient boolean bProcessingPartition = false;
	private transient boolean bProcessingName = false;
	private transient boolean bStartProcessing = false;
	private transient boolean bProcessingAttribute = false;
	private transient boolean bProcessingEnumOptions = false;
	private transient boolean bProcessingCategory = false;
	private transient boolean bProcessingCurrentValue = false;

	private transient Partition curPartition = null;
	private transient String sCurKey = null;
	private transient String sAttributeName = null;
	//***********************************************
	// Set methods
	//***********************************************
	/**
	 * Sets the volume name.
	 * @param sName The sName to set 
	 */
	public final void setName(String sName)
	{
		this.sName = sName;
	}

	//**************************************************
	// Methods implemented from ICollectionResult
	//**************************************************

	/**
	 * Returns all objects resulting from the search
	 * @return a collection of objects resulting from the search
	 */
	public final Collection getCollection()
	{
		return llPartitions;
	}

	/**
	 * Returns whether or not there are any objects in the collection. True
	 * if the collection is empty, false otherwise.
	 */
	public final boolean isEmpty()
	{
		return llPartitions.isEmpty();
	}

	//***********************************************
	// Methods implemented from TagSupport
	//***********************************************
	/**
	 * Begins tag processing
	 * @return value {@link javax.servlet.jsp.tagext.Tag#SKIP_BODY}
	 */
	public int doStartTag()
		throws JspException
	{
		// The list is reset for each use, so partitions from an earlier request are not kept.
		llPartitions = new LinkedList();
		return Tag.SKIP_BODY;
	}

	/**
	 * Process the request and sets the Partition in page scope
	 * @return value {@link javax.servlet.jsp.tagext.Tag#EVAL_PAGE}
	 */
	public int doEndTag()
		throws JspException
	{
		// The request is built in doEndTag, after setName has been applied.
		constructElements();
		pageContext.setAttribute(getId(), this);
		HttpResponse response = submitRequest();
		if( response == null )
		{
			return Tag.EVAL_PAGE;
		}
		processResponse(response);
		if (didFaultOccur())
		{
	    	pageContext.setAttribute("errorGetVolumePartitions", eo);
		}
		return Tag.EVAL_PAGE;
	}

	/**
	 * Creates new DOM document to use in creating the request XML for this tag (GetConfigurationObject)
	 * Creates the DOM elements for this tag.
	 */
	protected void constructElements()
	{
		Element childElem, domainElem, objectTypeElem;

		createRootElementForTag("GetConfigurationObject");

		// Create the Domain element
		domainElem = createChildElement(elem, "Domain");
			// set the Domain type value
			childElem = createChildElement(domainElem, "Type");
			setElementBody(childElem, "Volume");
			// set the Domain name
			childElem = createChildElement(domainElem, "Name");
			// A null or empty name is not checked here and is sent as given.
			setElementBody(childElem, sName);

		objectTypeElem = createChildElement(elem, "Object");
		childElem = createChildElement(objectTypeElem, "Type");
		setElementBody(childElem, "VolumeFileSystemSettings");
	}
	
	/**
	 * Handle the startBodyElement
	 */
	public void startBodyElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException
	{
		localName = localName.toLowerCase();
		sCurKey = localName;
		
		if(localName.equalsIgnoreCase("SubObjects"))
		{
			bStartProcessing = true;
		}		
		else if (bStartProcessing && localName.equalsIgnoreCase("ConfigObject"))
		{
			curPartition = new Partition();
			bProcessingPartition = true;
		}
		else if(localName.equalsIgnoreCase("ConfigAttribute"))
		{
			bProcessingAttribute = true;
		}
		else if(localName.equalsIgnoreCase("EnumOptions"))
		{
			bProcessingEnumOptions = true;
		}
		else if(localName.equalsIgnoreCase("ConfigCategory"))
		{
		
			bProcessingCategory = true;
		}
		else if(localName.equalsIgnoreCase("Name"))
		{
			
			bProcessingName = true;
		}
		else if(localName.equalsIgnoreCase("CurrentValue"))
		{
			bProcessingCurrentValue = true;
		}		
	}

	/**
	 * Handle the endBodyElement
	 */
	public void endBodyElement(String uri, String localName, String qName)
		throws SAXException
	{
		localName = localName.toLowerCase();

		// The bStartProcessing check must match the start handler, or a partition that was never
		// created would be added.
		if(bStartProcessing && localName.equalsIgnoreCase("ConfigObject"))
		{		
			llPartitions.add(curPartition);
			bProcessingPartition = false;
		}
		else if (localName.equalsIgnoreCase("SubObjects"))
		{
			bStartProcessing = false;
		}
		else if(localName.equalsIgnoreCase("ConfigAttribute"))
		{
			bProcessingAttribute = false;
		}
		else if(localName.equalsIgnoreCase("EnumOptions"))
		{
			bProcessingEnumOptions = false;
		}
		else if(localName.equalsIgnoreCase("ConfigCategory"))
		{
		
			bProcessingCategory = false;
		}
		else if(localName.equalsIgnoreCase("Name"))
		{
			
			bProcessingName = false;
		}
		else if(localName.equalsIgnoreCase("CurrentValue"))
		{
			bProcessingCurrentValue = false;
		}
	}
	
	/**
	 * Handle character data of the partition elements
	 */
	public void bodyCharacters(char[] ch, int start, int length)
		 throws SAXException
	{
		String s = new String( ch, start, length);
		// For example, the object's own Name sets the property "name", while the Name inside a
		// ConfigAttribute is kept as the key for the CurrentValue that follows.
		if(bStartProcessing && bProcessingPartition )
		{
			// A Name outside any category is the partition's own name, stored under the key
			// "name".
			if(bProcessingName && !bProcessingCategory) 
			{				
				curPartition.setProperty(sCurKey, s);
			}
			else if(bProcessingName && bProcessingAttribute && !bProcessingEnumOptions)
			{
				sAttributeName = s;
			}
			else if(bProcessingCurrentValue)
			{
				// If CurrentValue comes before any attribute Name, sAttributeName is null or still
				// holds the previous attribute's name.
				curPartition.setProperty(sAttributeName, s);
			}			
		}			
	}

	public void release()
	{
		super.release();
		sName = null;
		bProcessingPartition = false;
		bProcessingName = false;
		bStartProcessing = false;
		bProcessingAttribute = false;
		bProcessingEnumOptions = false;
		bProcessingCategory = false;
		bProcessingCurrentValue = false;
		curPartition = null;
		sCurKey = null;
		sAttributeName = null;		
	}
}

package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Volume;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Get a Volume's list from the cluster
 */
public class GetVolumeListTag extends OutermostTag implements ICollectionResult
{
	private transient String sCurKey = null;	
	private transient LinkedList llObjects = new LinkedList();

	private transient Volume curVolume = null;
	private transient boolean bProcessingVolume = false;
	private transient boolean bSecServerName = false;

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
		// A fresh list for each use, so volumes from an earlier request never carry over.
		llObjects = new LinkedList();
	   	// The tag publishes itself under its id; the volume list is filled in doEndTag.
	   	pageContext.setAttribute(getId(), this);		
		constructElements();
		return Tag.SKIP_BODY;
	}
	
	/**
	 * Process the request and sets the Volumes in page scope
	 * @return value {@link javax.servlet.jsp.tagext.Tag#EVAL_PAGE}
	 */
	public int doEndTag()
		throws JspException
	{
		HttpResponse response = submitRequest();
		if (response == null)
		{
			return Tag.EVAL_PAGE;
		}
		
		processResponse(response);
		
		if(didFaultOccur())
		{
			pageContext.setAttribute("errorGetVolumeList", eo);
		}
		else
		{
			// recordCount is set only on success, and 0 when the response lists no volumes.
			pageContext.setAttribute("recordCount", new Integer(llObjects.size()));			
		}
       return Tag.EVAL_PAGE;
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
		return llObjects;
	}

	/**
	 * Returns whether or not there are any objects in the collection. True
	 * if the collection is empty, false otherwise.
	 */
	public final boolean isEmpty()
	{
		return llObjects.isEmpty();
	}

	/**
	 * Creates new DOM document to use in creating the request XML for this tag.
	 * Creates the DOM elements for this tag.
	 */
	public void constructElements() 
	{
		createRootElementForTag("GetSystemVolumeList");
	}

	/**
	 * Handle the start of an element
	 * Starts a new volume on VolumeInformation and marks the
	 * secondary server names section
	 */
	public void startBodyElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException
	{
		localName = localName.toLowerCase();
		// The key is kept lower-case, so Volume properties are stored under lower-case element
		// names.
		sCurKey = localName;	
		// Each VolumeInformation element starts a new Volume, which is added to the list when the
		// element ends.
		if (localName.equalsIgnoreCase("VolumeInformation"))
		{
			curVolume = new Volume();
			bProcessingVolume = true;
		}
		else if (localName.equalsIgnoreCase("SecondaryServerNames"))
		{
			bSecServerName = true;
		}
		
	}

	/**
	 * Handle the end of an element
	 */
	public void endBodyElement(String uri, String localName, String qName)
		throws SAXException
	{
		localName = localName.toLowerCase();

		if (localName.equalsIgnoreCase("VolumeInformation"))
		{
			llObjects.add(curVolume);
			bProcessingVolume = false;

		}
		else if (localName.equalsIgnoreCase("SecondaryServerNames"))
		{
			bSecServerName = false;
		}
	}
	/**
	 * Handle character data.  
	 */
	public void bodyCharacters(char[] ch, int start, int length)
		 throws SAXException
	{
		String s = new String(ch, start, length);
		// Text outside a VolumeInformation element is ignored.
		if (bProcessingVolume)
		{
			// Inside SecondaryServerNames every text chunk is treated as a secondary server name.
			if (bSecServerName)
				curVolume.setSecondaryServerName(s);
			else
				curVolume.setProperty(sCurKey,s);
		}
	 }

	/**
	 * Reset objects for reuse
	 */
	public void release()
	{
		super.release();
		sCurKey = null;
		curVolume = null;		
		bProcessingVolume = false;
		bSecServerName = false;
	}
}

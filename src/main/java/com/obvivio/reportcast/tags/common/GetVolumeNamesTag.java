/*
 * Builds a GetSystemVolumeNames request and, when an online flag was set, adds an OnlineOnly child
 * to it. doEndTag submits the request and publishes what came back as page attributes: the volume
 * names as a String array, plus the system and version strings. If the request faulted, it
 * publishes the fault under "errorGetVolumeNames" instead. While the response is read,
 * startBodyElement and endBodyElement raise and clear one flag per recognised element, and
 * bodyCharacters stores text in whichever field has its flag set. setOnlineFlag must run before
 * doStartTag, because constructElements reads sOnlineFlag when it builds the request.
 */
package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** 
 * Call the api command GetSystemVolumeNames and extract the volume names from the
 * result. Puts an array of Strings in the page context under the attribute
 * "volumeNames", along with the system and server information.
 */
public class GetVolumeNamesTag extends OutermostTag
{
	/**
	 * Holds "1" or "0" once set from an attribute; null means the OnlineOnly element is left out
	 * of the request.
	 */
	private transient String sOnlineFlag;
	/**
	 * Volume names in the order their text arrived; doStartTag replaces this list for each use of
	 * the tag.
	 */
	private transient LinkedList<String> llObjects;
	/**
	 * Each processing flag is true only between the start and end of its matching element, so text
	 * outside those elements is ignored.
	 */
	private transient boolean bProcessingVolume;
	private transient boolean bProcessingSystemName;
	private transient boolean bProcessingDefaultVolume;
	private transient boolean bProcessingServerVersion;
	private transient boolean bProcessingOSVersion;
	private transient boolean bProcessingServerBuildVersion;
	private transient boolean bProcessingExpirationDate;
	private transient boolean bProcessingExpirationDays;
	private transient boolean bProcessingSystemRestart;
	private transient String sSystemDefaultVolume;
	private transient String sServerVersion;
	private transient String sOSVersion;
	private transient String sServerBuildVersion;
	private transient String sExpirationDate;
	private transient String sExpirationDays;
	/**
	 * Stays null until SystemRestart text arrives, and null keeps the changesPending attribute
	 * from being published.
	 */
	private transient Boolean bChangesPending;
	
	/** Constructor */
	public GetVolumeNamesTag()
	{
		super();
		sOnlineFlag = null;
		llObjects = new LinkedList<String>();
		bProcessingVolume = false;
		bProcessingSystemName = false;
		bProcessingDefaultVolume = false;
		bProcessingServerVersion = false;
		bProcessingOSVersion = false;
		bProcessingServerBuildVersion = false;
		bProcessingExpirationDate = false;
		bProcessingExpirationDays = false;
		bProcessingSystemRestart = false;
		sSystemDefaultVolume = "";
		sServerVersion = "";
		sOSVersion = "";
		sServerBuildVersion = "";
		sExpirationDate = null;
		sExpirationDays = null;
		bChangesPending = null;
	}
	
	/** Reset the online flag */
	public void setOnlineFlag(String s) throws JspException
	{
		if(s != null)
		{
			// Trimming and lower-casing let values such as " True " pass the check, so "True"
			// becomes "1" and "FALSE" becomes "0".
			s = s.trim().toLowerCase();
			if(!existsInList(s, new String[] {"true", "false"}))
			{
				ValidateException ve = new ValidateException();
				ve.setTagClass("GetVolumeNamesTag");
				String[] args = new String[1];
				args[0] = s;
				// The message comes from the first entry of the class's locale resources and is
				// formatted with the rejected value as its argument.
				String s1 = StaticFuncs.getResources(this.getClass(), getLocale()).getString(0);
			
				ve.setDescription(MessageFormat.format(s1, args));
				throw ve;
			}
			sOnlineFlag = s.equals("true") ? "1" : "0";
		}
		else
			sOnlineFlag = null;
	}
	
	
	/** Reset the taglib variables and return SKIP_BODY. */
	public int doStartTag() throws JspException
	{
		// These values are cleared so that a reused tag instance does not publish values left over
		// from the previous request.
		sSystemDefaultVolume = "";
		sServerVersion = "";
		sOSVersion = "";
		sServerBuildVersion = "";
		llObjects = new LinkedList<String>();
		
		// The request is built here, after the reset, so it reflects the online flag set for this
		// use.
		constructElements();
		return Tag.SKIP_BODY;
	}
	
	/**
	 * Submit the api request to the server. If there are no faults, publish
	 * the list that was generated from the body.
	 */
	public int doEndTag() throws JspException
	{
		HttpResponse hr = null;
		
		// Submit the request.
		hr = submitRequest();
		// With no response, the tag publishes neither the result attributes nor the error
		// attribute.
		if(hr == null)
		{
			return Tag.EVAL_PAGE;
		}
		
		// Handle the response.
		processResponse(hr);

		// Publish the attribute or place a fault in the page context.
		if(didFaultOccur())
		{
			// When a fault occurs, only this error attribute is set, and none of the volume or
			// version attributes are published.
			pageContext.setAttribute("errorGetVolumeNames", eo);
			return Tag.EVAL_PAGE;
		}
		// The list is copied into a String[] because the page reads volumeNames as an array; for
		// example, a list of [A, B] becomes {"A", "B"}.
		int iSize = llObjects.size();
		String[] s = new String[iSize];
		for(int i = 0; i < iSize; i++)
		{
			s[i] = llObjects.get(i);
		}
		pageContext.setAttribute("volumeNames", s);
		pageContext.setAttribute("SystemDefaultVolume", sSystemDefaultVolume);
		pageContext.setAttribute("ServerVersionName", sServerVersion);
		pageContext.setAttribute("OSVersionName", sOSVersion);
		pageContext.setAttribute("ServerBuildVersion", sServerBuildVersion);
		// The expiration values are optional and are published only when the response contained
		// their elements.
		if(sExpirationDate != null)
		{
			pageContext.setAttribute("expirationDate", sExpirationDate);
		}
		if(sExpirationDays != null)
		{
			pageContext.setAttribute("expirationDays", sExpirationDays);
		}
		if(bChangesPending != null)
		{
			pageContext.setAttribute("changesPending", bChangesPending);
		}
		return Tag.EVAL_PAGE;
	}
	
	/** Add the OnlineOnly flag */
	public void constructElements() throws JspException
	{
		createRootElementForTag("GetSystemVolumeNames");
		if(sOnlineFlag != null)
		{
			setElementBody(createChildElement(elem, "OnlineOnly"), sOnlineFlag);
		}
	}
	
	/** Determine which objects to keep in the list. */
	public void startBodyElement(final String uri,
			final String localName,	final String qName, Attributes atts)
			throws SAXException
	{
		// Both "String" and "Name" elements count as volume names, and every element name here is
		// matched without regard to case.
		if(localName.equalsIgnoreCase("String") || localName.equalsIgnoreCase("Name"))
			bProcessingVolume = true;
		else if(localName.equalsIgnoreCase("SystemName"))
			bProcessingSystemName = true;
		else if(localName.equalsIgnoreCase("SystemDefaultVolume"))
			bProcessingDefaultVolume = true;
		else if(localName.equalsIgnoreCase("ServerVersion"))
			bProcessingServerVersion = true;
		else if(localName.equalsIgnoreCase("OSVersion"))
			bProcessingOSVersion = true;
		else if(localName.equalsIgnoreCase("ServerBuild"))
			bProcessingServerBuildVersion = true;
		else if(localName.equalsIgnoreCase("ExpirationDate"))
			bProcessingExpirationDate = true;
		else if(localName.equalsIgnoreCase("DaysToExpiration"))
			bProcessingExpirationDays = true;
		else if(localName.equalsIgnoreCase("SystemRestart"))
			bProcessingSystemRestart = true;
	}
	
	/** Reset the process flag for the current node. */
	public void endBodyElement(final String uri, final String localName,
			final String qName) throws SAXException
	{
		if(localName.equalsIgnoreCase("String") || localName.equalsIgnoreCase("Name"))
			bProcessingVolume = false;
		if(localName.equalsIgnoreCase("SystemName"))
			bProcessingSystemName = false;
		if(localName.equalsIgnoreCase("SystemDefaultVolume"))
			bProcessingDefaultVolume = false;
		else if(localName.equalsIgnoreCase("ServerVersion"))
			bProcessingServerVersion = false;
		else if(localName.equalsIgnoreCase("OSVersion"))
			bProcessingOSVersion = false;
		else if(localName.equalsIgnoreCase("ServerBuild"))
			bProcessingServerBuildVersion = false;
		else if(localName.equalsIgnoreCase("ExpirationDate"))
			bProcessingExpirationDate = false;
		else if(localName.equalsIgnoreCase("DaysToExpiration"))
			bProcessingExpirationDays = false;
		else if(localName.equalsIgnoreCase("SystemRestart"))
			bProcessingSystemRestart = false;
	}
	
	
	/** If appropriate flag is set, process the current string. */
	public void bodyCharacters(final char ach[], final int iStart,
			final int iLength) throws SAXException
	{
		// Each call's text becomes a separate list entry for volumes, or overwrites the previous
		// value for the single-value fields.
		String s = new String(ach, iStart, iLength);
		// Flags are tested in a fixed order, so if two were set at once only the first would
		// receive the text; SystemName text goes straight into the page context instead of a
		// field.
		if(bProcessingVolume)
			llObjects.add(s);
		else if(bProcessingSystemName)
			pageContext.setAttribute("SystemName", s);
		else if(bProcessingDefaultVolume)
			sSystemDefaultVolume = s;
		else if(bProcessingServerVersion)
			sServerVersion = s;
		else if(bProcessingOSVersion)
			sOSVersion = s;
		else if(bProcessingServerBuildVersion)
			sServerBuildVersion = s;
		else if(bProcessingExpirationDate)
			sExpirationDate = s;
		else if(bProcessingExpirationDays)
			sExpirationDays = s;
		else if(bProcessingSystemRestart)
			bChangesPending = new Boolean(s);
	}

	/** Reset class variables */
	public void release()
	{
		// Only the online flag and the element flags are cleared here; the collected values are
		// reset by doStartTag on the next use.
		super.release();
		sOnlineFlag = null;
		bProcessingVolume = false;
		bProcessingSystemName = false;
		bProcessingDefaultVolume = false;
		bProcessingServerVersion = false;
		bProcessingOSVersion = false;
		bProcessingServerBuildVersion = false;
		bProcessingExpirationDate = false;
		bProcessingExpirationDays = false;
		bProcessingSystemRestart = false;
	}
}

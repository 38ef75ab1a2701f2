package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * 	Defines a server back-end operation:
 *	<pre>
 *   <server-domain name="..." type="Server">
 *    <add-configuration-object>
 *     <new-object type="ServerPrinterSetting" name="Name"/>
 *     <parent-object type="ServerPrinterSettings" name="ServerPrinterSettings"/>
 *     <attribute name="PrinterOSName">Path</attribute>
 *     <attribute name="UNIXPPDFileName">UNIX File Name</attribute>
 *     <attribute name="UNIXSpoolCommand">Spool Command</attribute>
 *    </add-configuration-object>
 *   </server-domain>
 *	</pre>
 *
 */
public class SetServerPrintersTag extends OutermostTag {

	private transient String			sName = null;
	private transient String[]			saServers = null;
	private transient String[]			saPaths = null;
	private transient String[]			saUnixPPDNames = null;
	private transient String[]			saSpoolCommands = null;		
	
	public SetServerPrintersTag() {
	}
		
	/**
	 *  Sets the 'name' attribute -- the printer name
	 *  
	 *  @param   sName              a printer name.
	 */
	
	public final void setName (String sName) {
		this.sName = sName;
	}
	
	/**
	 * Sets the 'servers' attribute, specifying a list of servers to operate on.
	 * 
	 * @param   saServers        a string containing a list of servers.
	 */
	
	public final void setServers (String[] saServers) {
		this.saServers = saServers;
	}
	
	/**
	 * Sets the 'paths' attribute, specifying a list of paths.
	 * @param saPaths    a String array containing a list of paths.
	 */
	
	public final void setPaths (String[] saPaths) {
		this.saPaths = saPaths;
	}
	
	/*
	 * Sets the unix ppd attribute.
	 */
	
	public final void setUnixPPDNames (String[] saUnixPPDNames) {
		this.saUnixPPDNames = saUnixPPDNames;
	}
		
	/*
	 * Sets the spool commands attributes. 
	 */
	
	public final void setSpoolCommands (String[] saSpoolCommands) {
		this.saSpoolCommands = saSpoolCommands;
	}
	
	/**
	 *  Checks the 'name' attribute -- the printer name, and constructs the ending
	 *  elements.
	 */
	
	public int doStartTag() throws JspException {
		ValidateException		vE = null;
		MessageFormat			mF = null;
		
		// Both a missing and a blank name are rejected before any request is built.
		if (sName == null ||sName.trim().length() == 0) {
			vE = new ValidateException();
			vE.setTagClass("SetServerPrintersTag");
			mF = new MessageFormat (StaticFuncs.getResources(this.getClass(),getLocale()).getString(13));
			vE.setDescription(mF.format(new Object[] {"Name"}));
			throw vE;
		}
		constructElements();
 		return SKIP_BODY;
	}
	
	/**
	 *  Submits one request per server that has a path.
	 *  
	 *  @exception   javax.servlet.jsp.JspException
	 *                               passed along if it's from a child.
	 */
	
	public int doEndTag() throws JspException {
		HttpResponse			response;
		
		// Paths, PPD names and spool commands are read at each server's index, so every array must
		// be at least as long as the server list.
		for (int nIndex = 0 ; (saServers !=null && nIndex < saServers.length); nIndex++) {
			// A server with an empty path is skipped and gets no printer.
			if (saPaths[nIndex].length() > 0) {
				constructDOM(saServers[nIndex], saPaths[nIndex],saUnixPPDNames[nIndex],saSpoolCommands[nIndex]);
				response = submitRequest();
	 			// A failed connection stops the loop; later servers get no request.
	 			if (response == null) return (EVAL_PAGE);			// can't connect
	 			processResponse(response);
	 			if (didFaultOccur()) {
	 				// A fault does not stop the loop; the attribute holds the last server's error.
	 				pageContext.setAttribute ("errorSetServerPrinters", eo);
	 			}
			}
 		}
		return (EVAL_PAGE);
				
	}
	
	
	/**
	 *  Nothing to build here; each server's request is built in doEndTag.
	 */
	
	protected void constructElements() throws JspException {
		
 	}
	
	/**
	 * Sets up the xml document to submit to the server.
	 */
	
	
	private void constructDOM(String sServer, String sPath, String sPPDName, String sSpoolCommand) {
		Element							parent = null;
		Element							xElem = null;
		int								attributeCount = 0;
		
		createRootElementForTag("AddConfigurationObject");
		
		xElem = createChildElement(elem,"Domain");
		xElem = createChildElement(xElem,"Type");
		setElementBody(xElem,"Server");
		xElem = (Element)elem.getLastChild();
		xElem = createChildElement(xElem,"Name");
		setElementBody(xElem,sServer);
		
		xElem = createChildElement(elem,"ParentObject");
		xElem = createChildElement(xElem,"Type");
		setElementBody(xElem,"ServerPrinterSettings");
		
		xElem = createChildElement(elem,"NewObject");
		xElem = createChildElement(xElem,"Type");
		setElementBody(xElem,"ServerPrinterSetting");
		xElem = (Element)elem.getLastChild();
		xElem = createChildElement(xElem,"Name");
		setElementBody(xElem,sName);
		
		// A null value is left out of the request; an empty PPD name or spool command is still
		// sent.
		if (sPath != null) {
			attributeCount++;
		}
		if (sPPDName != null) {
			attributeCount++;
		}
		if (sSpoolCommand != null) {
			attributeCount++;
		}
		if (attributeCount > 0) {

			parent = createChildElement(elem,"Attributes");
		
			if (sPath != null) {
				xElem = createChildElement(parent,"Attribute");
				parent = xElem;
				xElem = createChildElement(xElem,"Name");
    			setElementBody(xElem,"PrinterOSName");
				xElem = (Element)elem.getLastChild();
    		
				xElem = createChildElement(parent,"Value");
				setElementBody(xElem,sPath);
    		
    			// Restores parent to the Attributes element so the next attribute is a sibling.
    			parent = (Element)parent.getParentNode();
			}	
			if (sPPDName != null) {
				xElem = createChildElement(parent,"Attribute");
				parent = xElem;
				xElem = createChildElement(xElem,"Name");
				setElementBody(xElem,"UNIXPPDFileName");
				xElem = (Element)elem.getLastChild();
    		
				xElem = createChildElement(parent,"Value");
				setElementBody(xElem,sPPDName);
			
    		
				parent = (Element)parent.getParentNode();
			}
			if (sSpoolCommand != null) {
				xElem = createChildElement(parent,"Attribute");
				parent = xElem;
				xElem = createChildElement(xElem,"Name");
				setElementBody(xElem,"UNIXSpoolCommand");
				xElem = (Element)elem.getLastChild();
    		
				xElem = createChildElement(parent,"Value");
				setElementBody(xElem,sSpoolCommand);
			}	 		
 		}
	}
				
	public void release() {
		super.release();
		sName = null;
		saServers = null;
		saPaths = null;
		saUnixPPDNames = null;
		saSpoolCommands = null;
 
	}
	
	
}

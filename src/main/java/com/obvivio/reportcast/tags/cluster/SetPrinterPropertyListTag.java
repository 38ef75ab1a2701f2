package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 *  Defines a server back-end operation:
 *   <server-domain name="...">
 *    &lt;printer-list action="add | set" name="1"&gt;
 *       <os-name>HPEngl</os-name>
 *       <unix-ppd-name>name</unix-ppd-name>
 *       <unix-spool-command>comd</unix-spool-command>                      
 *    &lt;/printer-list&gt;
 *   </server-domain>
 *  An empty "UnixPPDName" or "UNIXSpoolCommand" removes that attribute from the
 *  printer, so these must be handled specifically.
 *  If the printer's "OSName" is empty, then the printer is removed.
 *
 */
public class SetPrinterPropertyListTag extends OutermostTag {

	private transient String	sServerName = null;
	private transient String	sPrinterName = null;
	private transient String	sPrinterPath = null;
	private transient String	sUnixPPDName = null;
	private transient String	sSpoolCommand = null; 
	private transient String	sAction = "set";
	private transient boolean	bRemoveObject = false;
	public SetPrinterPropertyListTag() {
	}
	
	/**
	 *  Sets the 'server' attribute, specifying a server to operate on.
	 *  
	 *  @param   sServerName         a server string
	 */
	public final void setServerName (String sServerName) {
		this.sServerName = sServerName;
	}
	
	/**
	 *  Sets the name of the printer setting to operate on.
	 *  
	 *  @param   sPrinterName        a printer name
	 */
 	
	public final void setPrinterName (String sPrinterName) {
		this.sPrinterName = sPrinterName;
	}
	
	/**
	 *  Sets the 'os-name' attribute, indicating the path to which to schedule the 
	 *  printer.
	 *  
	 *  @param   sPrinterPath        a printer path that identifies the print spooler.
	 */
	
	public final void setPrinterPath (String sPrinterPath) {
		this.sPrinterPath = sPrinterPath;
	}
	
	/**
	 *  The 'unix-ppd-name' attribute.
	 *  
	 *  @param   sUnixPPDName        a UNIX ppd name
	 */
	
	public final void setUnixPPDName (String sUnixPPDName) {
		this.sUnixPPDName = sUnixPPDName;
	}
	
	/**
	 *  The 'UNIXSpoolCommand' setting.
	 *  
	 *  @param   sSpoolCommand       an optional spool command
	 */
 	
 	public final void setSpoolCommand (String sSpoolCommand) {
 		this.sSpoolCommand = sSpoolCommand;
 	}
	
 	/**
 	 *  Set the action -- either 'add' or 'set' (default).
 	 *  
 	 *  @param   sAction             a string indicating 'set' or 'add'
 	 */
 	
 	public final void setAction (String sAction) {
 		if (sAction != null)
 			this.sAction = sAction;
 	}
 	
 	/**
 	 *  Skips the body; all the work is done in doEndTag.
 	 */
	
	public int doStartTag() throws JspException {
 		return SKIP_BODY;
	}
	
	/**
	 *  Builds and submits the requests for the chosen action.
	 *  
	 *  @exception   javax.servlet.jsp.JspException
	 *                               passed along if it's from a child.
	 */
	
	public int doEndTag() throws JspException {
 		HttpResponse		response;
 		// Any action other than a case-insensitive "add" falls through to the set/remove branch.
 		if (sAction.equalsIgnoreCase("Add")) {
			constructDOMToAdd();
 		
 			response = submitRequest();
 			// A null response ends the tag quietly; no error attribute is set for a failed
 			// connection.
 			if (response == null) return (EVAL_PAGE);			// can't connect
 			processResponse(response);
 			if (didFaultOccur()) {
 				pageContext.setAttribute ("errorSetPrinterPropertyList", eo);
 				return (EVAL_PAGE);
 			}
		} else {
			// At most two names can be collected here, one per removable attribute.
			Vector	vectorNull  = new Vector(2);
	
	 		// A path that is present but blank means the printer itself is deleted; a null path
	 		// means the path is left alone.
	 		bRemoveObject = (sPrinterPath != null && sPrinterPath.trim().length() == 0);
    		if (sUnixPPDName != null && sUnixPPDName.trim().length() == 0) { 
    			vectorNull.addElement("UNIXPPDFileName");
    		}
	 		if (sSpoolCommand != null && sSpoolCommand.trim().length() == 0) { 
    			vectorNull.addElement("UNIXSpoolCommand");
    		}
    
    		// The set request is skipped when both UNIX attributes are blank and no path is given,
    		// or the printer is being removed, since nothing would be left to set. With only one
    		// blank, the other values are still set first.
    		if (((vectorNull.size() != 2) || sPrinterPath != null) && !(bRemoveObject)) {
				constructElements();
				response = submitRequest();
				if (response == null) {
					return (EVAL_PAGE);                  // can't connect to server
				}
  				processResponse(response);
   				if (didFaultOccur()) {
  					pageContext.setAttribute ("errorSetPrinterPropertyList", eo);
  					return (EVAL_PAGE);
  				}
  			}
  			// Removing the printer wins over everything else; attribute removals are not sent
  			// because the object is gone.
  			if (bRemoveObject) {
  				constructElementsToRemoveObject();
				response = submitRequest();
				if (response == null) {
					return (EVAL_PAGE);	
				}
  				processResponse(response);
  				if (didFaultOccur()) {
  					pageContext.setAttribute ("errorSetPrinterPropertyList", eo);
  					return (EVAL_PAGE);
  				} else return(EVAL_PAGE);
  			} 
  			// Runs after the set request so blank UNIX attributes are removed in a second request;
  			// with both blank, this is the only request.
  			if (vectorNull.size() != 0) {
  				constructElementsRemove(vectorNull);
				response = submitRequest();
				if (response == null) {
					return (EVAL_PAGE);	
				} 
				processResponse(response);
  				if (didFaultOccur()) {
  					pageContext.setAttribute ("errorSetPrinterPropertyList", eo);
  					return (EVAL_PAGE);
  				} else return(EVAL_PAGE);
  				
  			}  						
		}
		return (EVAL_PAGE);
 		
 		   			
	}
	
	/**
	 *  Construct a document fragment: <server domain>
	 */
	
	public void constructElements() throws JspException {
		Element							parent = null;
		Element							xElem;
		
		// With all three values null, no root is created and the request holds whatever was built
		// earlier.
		if (sPrinterPath != null || sUnixPPDName != null || sSpoolCommand != null) {
			createRootElementForTag("SetConfigurationAttributes");
		
			xElem = createChildElement(elem,"Domain");
			xElem = createChildElement(xElem,"Type");
			setElementBody(xElem,"Server");
			xElem = (Element)elem.getLastChild();
			xElem = createChildElement(xElem,"Name");
			setElementBody(xElem,sServerName);
		
			xElem = createChildElement(elem,"Object");
			xElem = createChildElement(xElem,"Type");
			setElementBody(xElem,"ServerPrinterSetting");
			xElem = (Element)elem.getLastChild();
			xElem = createChildElement(xElem,"Name");
			setElementBody(xElem,sPrinterName);
			
			parent = createChildElement(elem,"Attributes");
			xElem = null;
			xElem = null;
	
			// Blank values are left out here because they are removed by a separate request.
			if (sPrinterPath != null && sPrinterPath.trim().length() != 0) {
				xElem = createChildElement(parent,"Attribute");
				// Parent moves to the new Attribute so Name and Value nest under it, then moves
				// back up to Attributes before the next one.
				parent = xElem;
				xElem = createChildElement(xElem,"Name");
				setElementBody(xElem,"PrinterOSName");
				// Unused result; Value is created under parent, not under this node.
				xElem = (Element)elem.getLastChild();
    		
				xElem = createChildElement(parent,"Value");
				setElementBody(xElem,sPrinterPath);
    		
    			// Restores parent to the Attributes element so the next attribute is a sibling.
    			parent = (Element)parent.getParentNode();
			}
			if (sUnixPPDName != null && sUnixPPDName.trim().length() != 0) {
				xElem = createChildElement(parent,"Attribute");
				parent = xElem;
				xElem = createChildElement(xElem,"Name");
				setElementBody(xElem,"UNIXPPDFileName");
				xElem = (Element)elem.getLastChild();
    		
				xElem = createChildElement(parent,"Value");
				setElementBody(xElem,sUnixPPDName);
    		
				parent = (Element)parent.getParentNode();
			}
			if (sSpoolCommand != null && sSpoolCommand.trim().length() != 0) {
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
 	/**
	 *  Construct a document fragment that removes the printer setting.
	 */
	
	public void constructElementsToRemoveObject() throws JspException {
		Element							xElem;
		
		createRootElementForTag("RemoveConfigurationObject");
		xElem = createChildElement(elem,"Domain");
		xElem = createChildElement(xElem,"Type");
		setElementBody(xElem,"Server");
		xElem = (Element)elem.getLastChild();
		xElem = createChildElement(xElem,"Name");
		setElementBody(xElem,sServerName);
		
		xElem = createChildElement(elem,"Object");
		xElem = createChildElement(xElem,"Type");
		setElementBody(xElem,"ServerPrinterSetting");
		xElem = (Element)elem.getLastChild();
		xElem = createChildElement(xElem,"Name");
		setElementBody(xElem,sPrinterName);
							
   						
	}
 	/**
 	 * Sets the unix ppd and/or unix spool to be removed from the printer.
 	 */
	
	public void constructElementsRemove(Vector vectorRemoveAttriutes) throws JspException {
		Element						parent = null;
		Element						xElem = null;
		int							count = vectorRemoveAttriutes.size();
		
		createRootElementForTag("RemoveConfigurationAttributes");
		xElem = createChildElement(elem,"Domain");
		xElem = createChildElement(xElem,"Type");
 		setElementBody(xElem,"Server");
 		xElem = (Element)elem.getLastChild();
 		xElem = createChildElement(xElem,"Name");
 		setElementBody(xElem,sServerName);
 		
 		xElem = createChildElement(elem,"Object");
 		xElem = createChildElement(xElem,"Type");
 		setElementBody(xElem,"ServerPrinterSetting");
 		xElem = (Element)elem.getLastChild();
 		xElem = createChildElement(xElem,"Name");
 		setElementBody(xElem,sPrinterName);
 		
 		parent = createChildElement(elem,"Attributes"); 
 		xElem = null;
 		// One AttributeName per entry, in the order collected: PPD name before spool command.
 		for (int index = 0 ; index < count ; index++) {
 			xElem = createChildElement(parent,"AttributeName");
 			setElementBody(xElem,(String)vectorRemoveAttriutes.elementAt(index));
 		}
  						
	}
	
	private void constructDOMToAdd() {
		Element							xElem = null;
		Element							parent = null;
		int								attributeCount = 0;
		
		createRootElementForTag("AddConfigurationObject");
		xElem = createChildElement(elem,"Domain");
		xElem = createChildElement(xElem,"Type");
		setElementBody(xElem,"Server");
		xElem = (Element)elem.getLastChild();
		xElem = createChildElement(xElem,"Name");
		setElementBody(xElem,sServerName);
		
		xElem = createChildElement(elem,"ParentObject");
		xElem = createChildElement(xElem,"Type");
		setElementBody(xElem,"ServerPrinterSettings");
		
		xElem = createChildElement(elem,"NewObject");
		xElem = createChildElement(xElem,"Type");
		setElementBody(xElem,"ServerPrinterSetting");
		xElem = (Element)elem.getLastChild();
		xElem = createChildElement(xElem,"Name");
		setElementBody(xElem,sPrinterName);
		
		// Unlike the set path, the add path includes any non-null value, even a blank one.
		if (sPrinterPath != null) {
			attributeCount++;
		}
		if (sUnixPPDName != null) {
			attributeCount++;
		}
		if (sSpoolCommand != null) {
			attributeCount++;
		}
		
		// The Attributes element is only created when at least one value will go into it.
		if (attributeCount > 0) {
			parent = createChildElement(elem,"Attributes");
			if (sPrinterPath != null) {
				xElem = createChildElement(parent,"Attribute");
				parent = xElem;
				xElem = createChildElement(xElem,"Name");
				setElementBody(xElem,"PrinterOSName");
				xElem = (Element)elem.getLastChild();
    		
				xElem = createChildElement(parent,"Value");
				setElementBody(xElem,sPrinterPath);
    		
    			parent = (Element)parent.getParentNode();
			}
			if (sUnixPPDName != null) {
				xElem = createChildElement(parent,"Attribute");
				parent = xElem;
				xElem = createChildElement(xElem,"Name");
				setElementBody(xElem,"UNIXPPDFileName");
				xElem = (Element)elem.getLastChild();
    		
				xElem = createChildElement(parent,"Value");
				setElementBody(xElem,sUnixPPDName);
    		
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


	
	/**
	 *	Just for testing.
	 */
	
	public static void main (String args[]) throws Exception {
		SetPrinterPropertyListTag	tag = new SetPrinterPropertyListTag();
		
		tag.doStartTag();
		tag.doEndTag();
	}
	
	public void release ( ) {
		super.release();
		sServerName = null;
 		sPrinterName = null;
 		sPrinterPath = null;
 		sUnixPPDName = null;
		sSpoolCommand  = null; 
		// Restores the default action so a reused tag instance does not keep "add".
		sAction = "set";
		// Cleared so the field returns to its default value.
		bRemoveObject = false;
	}
}

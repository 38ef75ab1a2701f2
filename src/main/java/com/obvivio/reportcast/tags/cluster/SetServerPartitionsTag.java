package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 *  Defines a server back-end operation:
 *  <pre>
 *   <server-domain name="..." type="Server">
 *    <add-configuration-object>
 *     <new-object type="ServerFileSystemSetting" name="partitiontext"/>
 *     <parent-object type="ServerFileSystemSettings" name="ServerFileSystemSettings"/>
 *     <attribute name="Path">partition path</attribute>
 *    </add-configuration-object>
 *   </server-domain>
 *  </pre>
 *
 */
public class SetServerPartitionsTag extends OutermostTag {

	private transient String[]			saServers = null;
	private transient String			sPartitionName = null;
	private transient String[]			saPaths = null;		
	
	public SetServerPartitionsTag() {
	}
		
	/**
	 *  Sets the 'name' attribute -- the partition name
	 *  
	 *  @param   sPartitionName              a partition name.
	 */
	
	public final void setPartitionName (String sPartitionName) {
		this.sPartitionName = sPartitionName;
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
		
	/**
	 *  Validates the partition name and that each server has a path.
	 */
	
	public int doStartTag() throws JspException {
		ValidateException		vE = null;
		MessageFormat			mF = null;
		// A null partition name throws NullPointerException here, not a ValidateException.
		if (sPartitionName.trim().length() == 0) {
			vE = new ValidateException();
			vE.setTagClass("SetServerPartitionsTag");
			mF = new MessageFormat (StaticFuncs.getResources(this.getClass(),getLocale()).getString(13));
			vE.setDescription(mF.format(new Object[] {"PartitionName"}));
			throw vE;
		}
		// servers and paths are paired by index
		if (saServers.length !=  saPaths.length) {
			vE = new ValidateException();
			vE.setTagClass("SetServerPartitionsTag");
			vE.setDescription(StaticFuncs.getResources(this.getClass(),getLocale()).getString(17));
			throw vE;
		}
		constructElements();
 		return SKIP_BODY;
	}
	
	/**
	 *  Submits one request per server.
	 *  
	 *  @exception   javax.servlet.jsp.JspException
	 *                               passed along if it's from a child.
	 */
	
	public int doEndTag() throws JspException {
		HttpResponse			response;
		
		// Each pass rebuilds the request from the root, so one server's document never carries
		// into the next.
		for (int nIndex = 0 ; (saServers !=null && nIndex < saServers.length); nIndex++) {
			constructDOM(saServers[nIndex], saPaths[nIndex]);
			response = submitRequest();
	 			// A failed connection stops the loop; later servers get no request.
	 			if (response == null) return (EVAL_PAGE);			// can't connect
	 			processResponse(response);
	 			if (didFaultOccur()) {
	 				// A fault does not stop the loop; the attribute holds the last server's error.
	 				pageContext.setAttribute ("errorSetServerPartitions", eo);
				}
	 			
		}
		return (EVAL_PAGE);
					
	}
	
	/**
	 *  Nothing to build here; each server's request is built in doEndTag.
	 */
	
	protected void constructElements() throws JspException {
		
 	}
	
	private void constructDOM(String sServer, String sPath) {
		Element							parent = null;
		Element							xElem = null;
		
		createRootElementForTag("AddConfigurationObject");
		
		xElem = createChildElement(elem,"Domain");
		xElem = createChildElement(xElem,"Type");
		setElementBody(xElem,"Server");
		xElem = (Element)elem.getLastChild();
		xElem = createChildElement(xElem,"Name");
		setElementBody(xElem,sServer);
		
		xElem = createChildElement(elem,"ParentObject");
		xElem = createChildElement(xElem,"Type");
		setElementBody(xElem,"ServerFileSystemSettings");
		
		xElem = createChildElement(elem,"NewObject");
		xElem = createChildElement(xElem,"Type");
		setElementBody(xElem,"ServerFileSystemSetting");
		xElem = (Element)elem.getLastChild();
		xElem = createChildElement(xElem,"Name");
		setElementBody(xElem,sPartitionName);
		
		parent = createChildElement(elem,"Attributes");
		xElem = null;
		
		// The partition always gets exactly one Path attribute.
		xElem = createChildElement(parent,"Attribute");
		parent = xElem;
		xElem = createChildElement(xElem,"Name");
		setElementBody(xElem,"Path");
		xElem = (Element)elem.getLastChild();
    		
		xElem = createChildElement(parent,"Value");
		setElementBody(xElem,sPath);
	}
	
	public void release() {
		super.release();
		sPartitionName = null;
		saServers = null;
		saPaths = null;
	}
}

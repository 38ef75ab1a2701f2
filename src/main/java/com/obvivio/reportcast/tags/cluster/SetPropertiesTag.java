package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *	Defines a server application to:
 *	<pre>
 *   <server-domain name="...">
 *    <service-provider-list>
 *     <serviceprovider name="TextEngine">
 *      <factory-attributes>
 *       <attribute name="Document_Caching_Size">
 *        <value>ddd</value>                      X
 *       </attribute>
 *       <attribute name="Deluxe Package">              //ServerEngine
 *        <value>dcdc</value>                      X
 *       </attribute>
 *      </factory-attributes>
 *     </serviceprovider>
 *    </service-provider-list>
 *   </server-domain>
 *	</pre>
 * There may be nested tag iterators for iterating.
 *
 */

public class SetPropertiesTag extends OutermostTag {
	private transient String		sDomainType = null;
	private transient String		sDomainName = null;
	private transient String		sObjectType = null;
	private transient String		sObjectName = null;	
	private transient boolean		bEmptyList = false;
	public SetPropertiesTag() {
	}
	
	/**
	 *  Sets the value of the 'type' attribute; the domainType property.
	 */
	
	public final void setDomainType(String sDomainType) {
		this.sDomainType = sDomainType;
	}
	
	/**
	 *  Sets the value of the 'name' attribute; the domainName property.
	 */
	 
	public final void setDomainName(String sDomainName) {
		this.sDomainName = sDomainName;
	}
	
	/**
	 *  Sets the value of the object's 'type' attribute: the objectType property.
	 */
	
	public final void setObjectType(String sObjectType) {
		this.sObjectType = sObjectType;
	}
	
	/**
	 *  Sets the object's 'name' attribute: the objectName property.
	 */
	 
	public final void setObjectName(String sObjectName) {
		this.sObjectName = sObjectName;
	}
	
	
	
	/** 
	 *  Builds the domain and object elements of the request and evaluates the body.
	 */
	
	public int doStartTag() throws JspException {
		// The domain and object parts are built before the body runs, so nested tags can add
		// Attributes to the same document.
		bEmptyList = false;
		constructElements();
		return (EVAL_BODY_TAG);
	}
	/**
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
	 */
	public int doEndTag() throws JspException {
		HttpResponse		response;
		Vector				vct = null;
	    vct = updateDOMTree();
		// When updateDOMTree found no attributes, or every attribute was blank, the set request is
		// skipped.
		if (bEmptyList != true) {
			response = submitRequest();
			if (response == null) {
				return (EVAL_PAGE);									// can't connect to server
			}
			processResponse(response);
			if (didFaultOccur()) {
				pageContext.setAttribute("errorSetProperties",eo);
			}
		}
		// Blank values are sent as removals in a second request, after the set request.
		if (vct != null && vct.size() > 0) {
				constructDOMForSettingDefaultValue(vct);
	 			response = submitRequest();
	 			if (response == null) return (EVAL_PAGE);			// can't connect
	 			processResponse(response);
	 			if (didFaultOccur()) {
	 				pageContext.setAttribute("errorSetProperties",eo);
	 				return (EVAL_PAGE);
	 			}
		}
		return (EVAL_PAGE);
	}
	
	/**
	 *  Construct a document fragment, to submit:
	 *  	<set-configuration-attributes>
	 *   <domain>
	 *    <type>Server</type>
	 *    <name>...</name>
	 *   </domain>
	 *   <object>
	 *    <type>Factory</type>
	 *    <name>TextEngine</name>
	 *   </object>
	 *   <attributes>
	 *    <attribute>
	 *     <name>Document_Caching_Size</name>
	 *     <value>4000</value>                   
	 *    </attribute>
	 *   </attributes> 
	 *  </set-configuration-attributes>
	 */
	
	public void constructElements() throws JspException {
		Element							xElem;
		createRootElementForTag("SetConfigurationAttributes");
 		xElem = createChildElement(elem,"Domain");
 		xElem = createChildElement(xElem,"Type");
 		setElementBody(xElem,sDomainType);
 		// Name is optional; without it the Domain holds only a Type.
 		if (sDomainName !=null) {
 			xElem = (Element)elem.getLastChild();
 			xElem = createChildElement(xElem,"Name");
 			setElementBody(xElem,sDomainName);
 		}

 		xElem = createChildElement(elem,"Object");
 		xElem = createChildElement(xElem,"Type");
 		setElementBody(xElem,sObjectType);
 		if (sObjectName != null) {
 			xElem = (Element)elem.getLastChild();
 			xElem = createChildElement(xElem,"Name");
 			setElementBody(xElem,sObjectName);
 		}
  						
 	}
 	/**
 	 * Builds a request removing the named attributes so they fall back to their defaults.
 	 */
 	public void constructDOMForSettingDefaultValue(Vector vctRemove) throws JspException {
 		Element						 xElem;
 		Element						 parent;
		int							 count = vctRemove.size();
 		
 		createRootElementForTag("RemoveConfigurationAttributes");
 		xElem = createChildElement(elem,"Domain");
 		xElem = createChildElement(xElem,"Type");
 		setElementBody(xElem,sDomainType);
 		if (sDomainName !=null) {
 			xElem = (Element)elem.getLastChild();
 			xElem = createChildElement(xElem,"Name");
 			setElementBody(xElem,sDomainName);
 		}

 		xElem = createChildElement(elem,"Object");
 		xElem = createChildElement(xElem,"Type");
 		setElementBody(xElem,sObjectType);
 		if (sObjectName != null) {
 			xElem = (Element)elem.getLastChild();
 			xElem = createChildElement(xElem,"Name");
 			setElementBody(xElem,sObjectName);
 		}
 		xElem = null;

 		parent = createChildElement(elem,"Attributes");
 		for (int index = 0 ; index < count ; index++) {
 			xElem = createChildElement(parent,"AttributeName");
 			setElementBody(xElem,(String)vctRemove.elementAt(index));
 		}
  							
	}
	/*
	 * Check the DOM tree and remove empty value elements; returns the names
	 * of the attributes whose values were empty.
	 */

	private Vector updateDOMTree() {
 		Vector						vctNullVale = new Vector();
 		String						sAttrName = null;
  		String						sNodeName = null;
 		String						sNodeValue = null;
 		int							nNodeAttrNameCount = 0;
 		// Attributes elements added by the body are looked up across the whole document.
 		NodeList					nodeAttributes = getDocument().getElementsByTagName("Attributes");
 		Node						nodeAttribute = null;
 		Node 						nodeAttrName = null;
 		NodeList 					nodeAttrNameList = null;
 		NodeList					nodeFieldList = null;

 		int 						count;
 		Vector						vctRemoveNode = null;
 		// No Attributes element means the body added nothing to set.
 		if (nodeAttributes.getLength() == 0) {
 			bEmptyList = true;
 			return (null);
 		}
 		
 		int  nodeAttrCount = nodeAttributes.getLength();
 		for (int nAttributeIndex = 0 ; nAttributeIndex < nodeAttrCount ; nAttributeIndex++) {
 			nodeAttribute = nodeAttributes.item(nAttributeIndex);
 			nodeAttrNameList = nodeAttribute.getChildNodes();
 			nNodeAttrNameCount +=  nodeAttrNameList.getLength(); 
			vctRemoveNode = new Vector();
 			int nCount = nodeAttrNameList.getLength();
  			for (int nAttribI = 0 ; nAttribI < nCount; nAttribI++) { 				
 				nodeAttrName = nodeAttrNameList.item(nAttribI);
 				// Skips children that lack a grandchild, such as whitespace text nodes or fields
 				// with no text.
 				if (!(nodeAttrName.hasChildNodes() && nodeAttrName.getChildNodes().item(0).hasChildNodes()))
 					continue;
 				nodeFieldList = nodeAttrName.getChildNodes();
 				count = nodeFieldList.getLength();
 				for (int i = 0 ; i < count ; i++) {
 					sNodeName = nodeFieldList.item(i).getNodeName();
 					if (nodeFieldList.item(i).hasChildNodes()) sNodeValue = nodeFieldList.item(i).getFirstChild().getNodeValue();
 					else continue;
 					// Relies on Name coming before Value inside each attribute; otherwise the
 					// previous attribute's name is recorded.
 					if (sNodeName.equalsIgnoreCase("Name")) sAttrName = sNodeValue; 
 					else if (sNodeName.equalsIgnoreCase("Value") && sNodeValue.trim().equalsIgnoreCase("")) {
 						vctRemoveNode.addElement(new Integer(nAttribI)); 
 						vctNullVale.addElement(sAttrName);
 					}
 					
  				}
 			
  			}
 
  			// remove from the end so the remaining indexes stay valid
  			for (int index = vctRemoveNode.size() - 1 ; index >= 0 ; index--) {
 				// Child indexes are taken from the node list, which is live; removing from the
 				// highest index down keeps the lower ones valid.
 				nodeAttribute.removeChild(nodeAttrNameList.item(((Integer)vctRemoveNode.elementAt(index)).intValue()));
 			}	
 			
   		}
 		// Counts the children of all Attributes elements; with every attribute blank,
 		// for example 3 children and 3 blanks, nothing is left to set.
 		if ((nNodeAttrNameCount - vctNullVale.size()) == 0)
 			bEmptyList = true;
 		
		return (vctNullVale);
	}


	/**
	 *	Just for testing.
	 */
	
	public static void main (String args[]) throws Exception {
		SetPropertiesTag	tag = new SetPropertiesTag();
		
		tag.doStartTag();
		tag.doEndTag();
	}
	
	public void release ( ) {
		super.release();
		sDomainType = null;
		sDomainName = null;
		sObjectType = null;
		sObjectName = null;	
		bEmptyList = false;
	}
}

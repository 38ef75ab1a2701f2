/*
 * Builds an AddConfigurationObject request that names a domain, a parent object and a new object,
 * each as a Type and Name pair. It sends the request at the end tag and exposes any fault to the
 * page as errorAddObject. doStartTag builds the request skeleton and the body is then buffered.
 * Before sending, doEndTag removes every Attribute whose Value is blank from any Attributes
 * element in the document. The tag attributes are held in fields that release clears so the
 * instance can be reused.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AddObjectTag extends OutermostTag {

	private transient String sDomainType = null;
	private transient String sDomainName = null;
	private transient String sParentObjectType = null;
	private transient String sParentObjectName = null;
	private transient String sNewObjectType = null;
	private transient String sNewObjectName = null;
	/**
	 * Set true when the document has no Attributes element, or when the last Attributes element
	 * scanned has no child nodes left after pruning.
	 */
	private transient boolean bEmptyList = false;

	public final void setDomainType(String sDomainType) {
		this.sDomainType = sDomainType;
	}

	public final void setDomainName(String sDomainName) {
		this.sDomainName = sDomainName;
	}

	public final void setParentObjectType(String sParentObjectType) {
		this.sParentObjectType = sParentObjectType;
	}

	public final void setParentObjectName(String sParentObjectName) {
		this.sParentObjectName = sParentObjectName;
	}

	public final void setNewObjectType(String sNewObjectType) {
		this.sNewObjectType = sNewObjectType;
	}

	public final void setNewObjectName(String sNewObjectName) {
		this.sNewObjectName = sNewObjectName;
	}

	public int doStartTag() throws JspException {
		constructElements();
		return EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException {
		// Pruning has to happen before submitRequest so that blank attributes are never sent. When
		// submitRequest returns null, response processing and fault reporting are both skipped.
		updateDOMTree();
		HttpResponse res = submitRequest();
		if (null == res)
			return EVAL_PAGE;
		processResponse(res);
		// eo is published to the page only on a fault, under the name that AddObjectTEI declares.
		if (didFaultOccur()) {
			pageContext.setAttribute("errorAddObject", eo);
		}
		return EVAL_PAGE;
	}

	/**
	 * Construct Document elements
	 */
	protected void constructElements() throws JspException {
		// Each group always gets a Type and a Name child, even if the matching setter was never
		// called; in that case the null field is passed to setElementBody as it is.
		createRootElementForTag("AddConfigurationObject");
		Element domain = createChildElement(elem, "Domain");
		setElementBody(createChildElement(domain, "Type"), sDomainType);
		setElementBody(createChildElement(domain, "Name"), sDomainName);

		Element parentObject = createChildElement(elem, "ParentObject");
		setElementBody(createChildElement(parentObject, "Type"), sParentObjectType);
		setElementBody(createChildElement(parentObject, "Name"), sParentObjectName);

		Element newObject = createChildElement(elem, "NewObject");
		setElementBody(createChildElement(newObject, "Type"), sNewObjectType);
		setElementBody(createChildElement(newObject, "Name"), sNewObjectName);
	}

	/**
	* Update DOM Tree. Remove attributes whose value is empty
	*/
	private void updateDOMTree() {
		Element curElem = null;
		Element remElem = null;
		// getElementsByTagName searches the whole document, so Attributes elements at any depth
		// are pruned.
		NodeList nl = getDocument().getElementsByTagName("Attributes");

		int listLength = 0;

		// With no Attributes element there is nothing to prune, and the list counts as empty.
		if (0 == nl.getLength()) {
			bEmptyList = true;
			return;
		}

		Vector emptyListIndexes = null;
		int loop1 = nl.getLength();
		// Loop through each attributes
		for (int k = 0; k < loop1; k++) {
			Node attrNode = nl.item(k);
			NodeList attributes = attrNode.getChildNodes();
			listLength = attributes.getLength();
			// A new index list is made for each Attributes element, because the recorded indexes
			// refer to that element's own child list.
			emptyListIndexes = new Vector();
			String attrName = null;
			int loop2 = attributes.getLength();
			for (int loop = 0; loop < loop2; loop++) {
				Node inAttr = attributes.item(loop);
				Node inAttrElem = null;
				// Children that have no children of their own, such as whitespace text or empty
				// elements, are skipped and never removed.
				if (inAttr.hasChildNodes())
					inAttrElem = inAttr;
				else
					continue;

				// The entry is examined only when its first child itself has content, as a Name or
				// Value element holding text does; otherwise it is left untouched.
				if (inAttrElem.hasChildNodes() && (inAttrElem.getChildNodes().item(0)).hasChildNodes()) {
					NodeList inAttributes = inAttrElem.getChildNodes();
					Node inNode = null;
					String nodeName = null;
					String nodeValue = null;
					String value = null;

					int loop3 = inAttributes.getLength();
					for (int i = 0; i < loop3; i++) {
						inNode = inAttributes.item(i);
						nodeName = inNode.getNodeName();

						// A Name or Value element with no text is skipped, so an empty Value
						// element is not marked for removal; only a Value whose text is blank is.
						if (inNode.hasChildNodes())
							nodeValue = inNode.getFirstChild().getNodeValue();
						else
							continue;

						if (nodeName.equalsIgnoreCase("Name"))
							attrName = nodeValue;
						else if (nodeName.equalsIgnoreCase("Value")) {
							value = nodeValue;
							// For a Value of three spaces, trim gives the empty string, and the
							// position of that Attribute in the child list is recorded.
							if (value.trim().equalsIgnoreCase("")) {
								/* Mark this attribute for removal */
								emptyListIndexes.addElement(new Integer(loop));
							}
						}
					} // Sub for loop
				} // End of if

			}

			int loop5 = emptyListIndexes.size();
			// Removal runs from the highest index down because the child NodeList is live. If
			// index 1 were removed first, a node marked at index 3 would shift to index 2, and the
			// later removal would hit the wrong node.
			for (int loop = loop5 - 1; loop >= 0; loop--) {
				int index = ((Integer) emptyListIndexes.elementAt(loop)).intValue();
				attrNode.removeChild(attributes.item(index));
			}
		}

		// Only the child count and removal count of the last Attributes element scanned are used.
		// For example, 3 child nodes with 3 removed sets bEmptyList, while 3 with 1 removed leaves
		// it false.
		if (listLength - emptyListIndexes.size() == 0)
			bEmptyList = true;

	}

	/**
	 * Response body text is ignored; the only thing reported back is the fault check in doEndTag.
	 */
	public void bodyCharacters(char[] c, int start, int len) throws SAXException {
		/* Do nothing */
	}

	/**
	 * Clears the six tag attributes so that a pooled instance does not start with stale values.
	 */
	public void release() {
		super.release();
		sDomainType = null;
		sDomainName = null;
		sParentObjectType = null;
		sParentObjectName = null;
		sNewObjectType = null;
		sNewObjectName = null;
	}

}

/*
 * Builds an AddConfigurationObject request that adds a Volume with the given name under the
 * Volumes parent. It sends the request at the end tag and exposes any fault to the page as
 * errorAddVolume; a null response skips processing.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class AddVolumeTag extends OutermostTag {

	private transient String sName = null;

	public final void setName(String sName) {
		this.sName = sName;
	}

	public int doStartTag() throws JspException {
		constructElements();
		return EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException {
		HttpResponse res = submitRequest();
		if (null == res)
			return EVAL_PAGE;
		processResponse(res);
		if (didFaultOccur()) {
			pageContext.setAttribute("errorAddVolume", eo);
		}
		return EVAL_PAGE;
	}


	/**
	 * Construct Document elements
	 */
	public void constructElements() throws JspException {
		createRootElementForTag("AddConfigurationObject");
		Element parentObject = createChildElement(elem, "ParentObject");
		setElementBody(createChildElement(parentObject, "Type"), "Volumes");

		Element newObject = createChildElement(elem, "NewObject");
		setElementBody(createChildElement(newObject, "Type"), "Volume");
		// The Name element is always written, even if setName was never called.
		setElementBody(createChildElement(newObject, "Name"), sName);
	}

	/**
	 * Runs the start and end steps on a bare instance that has no page context set.
	 */
	public static void main(String args[]) throws Exception {
		AddVolumeTag add = new AddVolumeTag();

		add.doStartTag();

		add.doEndTag();
	}

	public void release() {
		super.release();
		sName = null;
	}

}

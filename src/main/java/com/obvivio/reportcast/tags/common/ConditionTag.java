package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * Represents a condition tag.
 *
 * @stereotype XMLElementProxy
 * @appliedStereotype JSPTag Implementation
 * @moduleRef common
 */
public class ConditionTag extends TagBase {

	static final ResourceManager rm = ResourceManager.loadResources("com.obvivio.reportcast.tags.common.R_common", null);

	/**
	 * A string name.
	 * 
	 * @serial
	 */
	private transient String sName = null;

	/**
	 * A string value.
	 * 
	 * @serial
	 */
	private transient String sValue = null;

	/**
	 * Action attribute value.
	 * 
	 * @serial
	 */
	private transient String sAction = "";

	/**
	 * Setter for name
	 * 
	 * @param sName
	 */
	public void setName(String sName) {
		StaticFuncs.dbgln("ConditionTag : setting name to... " + sName);
		this.sName = sName;

	}

	/**
	 * Setter for value
	 * 
	 * @param sValue
	 */
	public void setValue(String sValue) {
		StaticFuncs.dbgln("ConditionTag : setting value to... " + sValue);
		this.sValue = sValue;

	}

	/**
	 * Setter for action
	 * 
	 * @param sAction
	 * @throws JspException
	 */
	public void setAction(String sAction) throws JspException {
		StaticFuncs.dbgln("ConditionTag : setting action to... " + sAction);
		this.sAction = sAction;

	}

	/**
	 * Constructs the condition element when both name and a non-blank value are given.
	 * 
	 * @return Tag.SKIP_BODY.
	 * @exception javax.servlet.jsp.JspException if the name is missing
	 * @beginGroup Tag Override Methods
	 * @serial
	 */
	public int doStartTag() throws JspException {
		StaticFuncs.dbgln("ConditionTag----------in doStartTag");
		// check and make sure that the tag attribute is filled out
		if (sName == null || sName.length() == 0) {
			// A missing or empty name is an error, while a missing value only skips output.
			String msg = rm.getString(0x4);
			throw new JspException(msg);
		}
		// A null or empty value emits no Condition, leaving the enclosing list to drop an empty
		// array.
		if (sValue == null || sValue.length() == 0) {
			return SKIP_BODY;
		}
		// Whitespace-only values are treated like empty ones; sValue is already non-null here.
		if (sValue != null && sValue.trim().length() == 0) {
			return SKIP_BODY;
		}

		// The Condition element must exist before the children are added, because
		// constructElements adds them to elem.
		createElementForTag("Condition");
		constructElements();

		return SKIP_BODY;
	}

	/**
	 * Does nothing.
	 * 
	 * @return Tag.EVAL_PAGE.
	 * @exception javax.servlet.jsp.JspException
	 * @serial
	 */
	public int doEndTag() throws JspException {
		StaticFuncs.dbgln("ConditionTag----------in doEndTag");

		return EVAL_PAGE;
	}

	/**
	 * Constructs the Field and Match elements.
	 * 
	 * @serial
	 */
	protected final void constructElements() {
		Element root = null;
		root = createChildElement(elem, "Field");
		setElementBody(root, sName);
		root = createChildElement(elem, "Match");
		setElementBody(root, sValue);
	}

	/**
	 * Release all allocated resources.
	 * 
	 * @serial
	 */
	public void release() {
		super.release();
		sName = null;
		sValue = null;
		// sAction is reset to an empty string, not null, matching its initial value.
		sAction = "";
	}
}

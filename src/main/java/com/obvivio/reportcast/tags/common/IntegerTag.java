package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.exceptions.ValidateException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/** 
 * This class provides support for 'Integer' data types required by other
 * tags.
 */
public class IntegerTag extends TagBase
{
	/** The integer to submit. */
	private transient Integer iValue = null;

	/** Set the value of the integer element. */
	public void setValue(String s) throws ValidateException
	{
		// Null or blank input leaves any earlier value unchanged and raises no error.
		if(s == null || s.trim().length() == 0)
			return;
		try
		{
			// Accepts only decimal integers in the int range; values out of range raise the
			// validation error too.
			iValue = new Integer(s);
		}catch(NumberFormatException nfe)
		{
			ValidateException ve = new ValidateException();
			ve.setTagClass("IntegerTag");
			ve.setDescription("Attribute: value. Expected Value: an integer. Actual Value: "+s);
			throw ve;
		}
	}
	
	/** Only performs the construction of elements for this object, returns SKIP_BODY. */
	public int doStartTag() throws JspException
	{
		constructElements();
		return Tag.SKIP_BODY;
	}

	/** Construct this element. */
	protected final void constructElements()
	{
		// When no value was set, no Integer element is created.
		if(iValue == null)
			return;
		createElementForTag("Integer");
		setElementBody(elem, iValue.toString());
	}

	/** Remove previously set fields. */
	public void release()
	{
		super.release();
		iValue = null;
	}
	
} //end class IntegerTag

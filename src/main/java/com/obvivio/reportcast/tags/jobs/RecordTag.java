/*
 * Creates a Record element when the tag starts; this class adds no attributes or child elements of
 * its own.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

/**
* Creates a Record element.
*/

public class RecordTag extends TagBase 
{

	protected void constructElements() throws JspException {
		createElementForTag("Record");
	}

	public int doStartTag() throws JspException 
	{
		constructElements();
		return 2;	
	}

}

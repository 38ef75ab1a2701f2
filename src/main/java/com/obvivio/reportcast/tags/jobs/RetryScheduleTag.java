/*
 * Builds a RetryOptions element from three attributes: retry option, maximum attempts and
 * interval. The setters store or parse their text, and doStartTag creates the element.
 * constructElements then adds a child for each value that was set, in the order RetryOption,
 * MaxRetryCount, RetryInterval.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.TagBase;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

/**
* Specifies the retry options of a job.
*/
 
public class RetryScheduleTag extends TagBase {

	private transient Integer iRetryAttempts = null;
	private transient Integer iRetryInterval = null;
	private transient String sOption = null;

	/**
	* Retry option; blank values are ignored.
	*/
	public void setRetryOption(String sOption) {
		if (sOption != null && sOption.trim().length() !=0) {
			this.sOption = sOption;
		}
	}

	/**
	* Specifies how many times the server retries a job upon failure. 
	*/
	
	public void setRetryAttempts(String s) throws JspException {
		try {
			if (s != null && s.trim().length() != 0) {
				// Parsed without trimming, so " 3" fails; a failure clears the count and throws
				// ValidateException with a message from the locale resources, which are loaded
				// only on this path.
				iRetryAttempts = new Integer(Integer.parseInt(s));
			}
		} catch (NumberFormatException e) {
			iRetryAttempts = null;
			ResourceManager rm = StaticFuncs.getResources(this.getClass(), this.getLocale());
			ValidateException e1 = new ValidateException();
			e1.setTagClass("RetryScheduleTag");
			e1.setDescription(rm.getString(21));
			throw e1;
		}
	}

	/**
	* Number of minutes to wait between each retry attempt. 
	*/
	
	public void setRetryInterval(String s) throws JspException {
		try {
			if (s != null && s.trim().length() != 0) {
				// Unlike the attempts setter, the text is trimmed first, so " 15 " becomes 15.
				iRetryInterval = new Integer(s.trim());
			}
		} catch (NumberFormatException e) {
			// A bad value clears any earlier interval before the exception is thrown.
			iRetryInterval = null;
			ValidateException e1 = new ValidateException();
			e1.setTagClass("RetryScheduleTag");
			e1.setDescription("ParsingError. Attribute: retryInterval. Expected Value: an integer. Actual Value: " + s);
			throw e1;
		}
	}

	/**
	* Process this tag.
	*/
	
	public int doStartTag() throws JspException 
	{
		createElementForTag("RetryOptions");
		constructElements();
		return SKIP_BODY;

	}

	/**
	* ends the tag processing.
	*/
	
	public int doEndTag() throws JspException
	{
		return EVAL_PAGE;

	}

	/**
	* construct DOM tree
	*/
	
	protected void constructElements() throws JspException {
		Object o = null;
		if (sOption != null) {
			setElementBody(createChildElement(elem, "RetryOption"), sOption);		
		}
		if (iRetryAttempts != null) {
			setElementBody(createChildElement(elem, "MaxRetryCount"), iRetryAttempts.toString());
		}
		if (iRetryInterval != null) {
			setElementBody(createChildElement(elem, "RetryInterval"), iRetryInterval.toString());
		}
	}
	
	/**
	* clean-up
	*/
	
	public void release() {

		super.release();
			iRetryAttempts = null;
			iRetryInterval = null;
			sOption = null;
	}
}

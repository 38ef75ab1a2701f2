/*
 * Adds an event wait element, named WaitForEvent unless a custom name is given, to the request
 * under construction, with one child for each attribute that was given. The three numeric setters
 * ignore blank input and reject any other non-integer with a ValidateException that quotes the
 * value. Nothing is sent from this tag; the closing tag only lets the page continue.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class WaitForEventTag extends TagBase
{
	private transient String sCustomTagName;
	private transient String sEventName;
	private transient String sEventType;
	private transient Integer iPollingInterval;
	private transient Integer iPollingDuration;
	private transient Integer iLagTime;
	private transient String sEventStatus;

	public WaitForEventTag()
	{
		sCustomTagName = null;
		sEventName = null;
		sEventType = null;
		iPollingInterval = null;
		iPollingDuration = null;
		iLagTime = null;
		sEventStatus = null;
	}

	public final void setCustomTagName(String value)
	{
		sCustomTagName = value;
	}

	public final void setEventName(String value)
	{
		sEventName = value;
	}

	public final void setEventType(String value)
	{
		sEventType = value;
	}

	/**
	 * Only the blank check trims. " 30" passes it, but parseInt rejects the leading space and the
	 * setter throws, while "30" is stored as 30.
	 */
	public final void setPollingInterval(String value)
		throws ValidateException
	{
		if(value == null || value.trim().length() == 0)
			return;
		try
		{
			iPollingInterval = new Integer(Integer.parseInt(value));
		}
		catch(NumberFormatException nfe)
		{
			ValidateException ve = new ValidateException();
			// The tag class field carries the attribute name, and no operation is set on the
			// exception.
			ve.setTagClass("PollingInterval");
			ve.setDescription("ParsingError. Attribute: PollingInterval. Expected Value: an integer. Actual Value: " + value);
			throw ve;
		}
	}

	public final void setPollingDuration(String value)
		throws ValidateException
	{
		if(value == null || value.trim().length() == 0)
			return;
		try
		{
			iPollingDuration = new Integer(Integer.parseInt(value));
		}
		catch(NumberFormatException nfe)
		{
			ValidateException ve = new ValidateException();
			ve.setTagClass("PollingDuration");
			ve.setDescription("ParsingError. Attribute: PollingDuration. Expected Value: an integer. Actual Value: " + value);
			throw ve;
		}
	}

	public final void setLagTime(String value)
		throws ValidateException
	{
		if(value == null || value.trim().length() == 0)
			return;
		try
		{
			iLagTime = new Integer(Integer.parseInt(value));
		}
		catch(NumberFormatException nfe)
		{
			ValidateException ve = new ValidateException();
			ve.setTagClass("LagTime");
			ve.setDescription("ParsingError. Attribute: LagTime. Expected Value: an integer. Actual Value: " + value);
			throw ve;
		}
	}

	public final void setEventStatus(String value)
	{
		sEventStatus = value;
	}

	public int doStartTag()
		throws JspException
	{
		constructElements();
		return 2;
	}

	protected void constructElements()
		throws JspException
	{
		String sTagName = "WaitForEvent";
		// A custom name replaces only the outer element's name; the child names stay the same.
		if(sCustomTagName != null)
			sTagName = sCustomTagName;
		createElementForTag(sTagName);
		// names and values are parallel arrays, so a new field must go at the same index in both.
		// Children appear in array order, and null values are skipped; for example, giving only
		// pollingInterval 30 yields a single PollingInterval child with body 30.
		String names[] = {
				"EventName", "EventType", "PollingInterval", "PollingDuration", "LagTime", "EventStatus"
		};
		Object values[] = {
				sEventName, sEventType, iPollingInterval, iPollingDuration, iLagTime, sEventStatus
		};
		for(int i = 0; i < names.length; i++)
			if(values[i] != null)
			{
				Element child = createChildElement(elem, names[i]);
				setElementBody(child, values[i].toString());
			}

	}

	public int doEndTag()
		throws JspException
	{
		// Returns 6, Tag.EVAL_PAGE, so processing of the page continues.
		return 6;
	}

	public static void main(String args[])
		throws Exception
	{
	}

	public void release()
	{
		super.release();
		sCustomTagName = null;
		sEventName = null;
		sEventType = null;
		iPollingInterval = null;
		iPollingDuration = null;
		iLagTime = null;
		sEventStatus = null;
	}
}

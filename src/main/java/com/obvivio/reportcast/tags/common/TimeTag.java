/*
 * Adds a "Time" element to the shared document. It reads the value with the locale's short time
 * pattern and the resolved time zone through StaticFuncs.convertTZtoUTC. It then formats the
 * second returned date with getXmlTime as the element's text. The tag body is never evaluated.
 */
package com.obvivio.reportcast.tags.common;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.jsp.JspException;

public class TimeTag extends TagBase
{

	private transient String sValue = null;

	/**
	 * A blank value clears any earlier value.
	 */
	public void setValue(String s)
    {
		// A null or blank value leaves sValue null, so no element is produced.
		if (s != null && s.trim().length() != 0) {
    		this.sValue = s;
		}
		else {
			this.sValue = null;
		}
    }

    public int doStartTag()
        throws JspException
    {
    	// Elements are built at the start of the tag, because the body is skipped.
    	constructElements();
        return SKIP_BODY;
    }
    
    protected final void constructElements() 
    {
        if (sValue != null) {

            AcLocale loc = getLocale();

            Date dateAndTime[] = StaticFuncs.convertTZtoUTC(null, null, sValue, loc.getTimePattern(SimpleDateFormat.SHORT), super.getTimeZone(), loc);

            // If convertTZtoUTC returns null, no element is added.
            if (dateAndTime != null)
            {
                String dataXmlTime = StaticFuncs.getXmlTime(dateAndTime[1], loc);
                createElementForTag("Time");
                setElementBody(elem, dataXmlTime);
            }
        }
    }

    public void release()
    {
        super.release();
        sValue = null;
    }

}

/*
 * Stores every time zone ID the JVM knows as the page attribute timeZones, the variable
 * TimeZoneListTEI declares. It logs each ID with its French display name through StaticFuncs.dbg,
 * and the body is skipped.
 */
package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.jsp.tagext.TagSupport;

public class TimeZoneListTag extends TagSupport{
	
	
	public int doStartTag(){
		
		StaticFuncs.dbg("\n\n\n\n************************************* for locale "+Locale.getDefault());
		
		String tzs[] = TimeZone.getAvailableIDs();

        pageContext.setAttribute("timeZones", tzs);
        for(int i=0; i<tzs.length; i++) {
        	StaticFuncs.dbg("TimeZone: " + tzs[i] + " DISPLAY: " + TimeZone.getTimeZone(tzs[i]).getDisplayName(Locale.FRENCH));
        }
        
        return SKIP_BODY;
	}
	
	/**
	 * Calls doStartTag directly on a new instance, outside any container, so no page context is
	 * set.
	 */
	public static void main(String[] args){
		TimeZoneListTag prt = new TimeZoneListTag();
		prt.doStartTag();
	}

}

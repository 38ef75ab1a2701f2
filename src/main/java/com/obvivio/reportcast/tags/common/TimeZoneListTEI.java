/*
 * Declares to the JSP container a page variable named timeZones of type String[], newly declared
 * and available after the tag's end.
 */
package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class TimeZoneListTEI extends TagExtraInfo{

	public VariableInfo[] getVariableInfo(TagData data) {
	    String Var = "timeZones";
	    String cls = "String[]";
	    boolean decl = true;
        final VariableInfo variableInfo = new VariableInfo(Var, cls, decl, VariableInfo.AT_END);
	    VariableInfo[] info = { variableInfo };
	    return info;
	}
}

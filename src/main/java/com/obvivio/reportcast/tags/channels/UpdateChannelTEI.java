/*
 * Declares errorUpdateChannel as a new ErrorObject variable visible after the tag, and
 * connectError as an existing ErrorObject variable that is synchronised, not declared.
 */
package com.obvivio.reportcast.tags.channels;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class UpdateChannelTEI extends TagExtraInfo
{
	public final VariableInfo [] getVariableInfo(TagData td)
	{
    	return new VariableInfo[] {new VariableInfo("errorUpdateChannel",
    		"com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END),
    		new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject",
    		false, VariableInfo.AT_END)};
    }
}

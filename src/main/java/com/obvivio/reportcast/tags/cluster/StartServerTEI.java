/*
 * Declares two ErrorObject scripting variables that are visible after the tag's end tag.
 * errorStartServer is a new variable, and connectError refers to an existing page variable,
 * because it is declared false.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class StartServerTEI extends TagExtraInfo
{
	public final VariableInfo[] getVariableInfo(TagData data)
	{
		VariableInfo vi1 = new VariableInfo(
				"errorStartServer",
				"com.obvivio.reportcast.dstruct.ErrorObject",
				true, 
				VariableInfo.AT_END);
			
		VariableInfo vi2 = new VariableInfo(
				"connectError",
				"com.obvivio.reportcast.dstruct.ErrorObject",
				false, 
				VariableInfo.AT_END);
		
		return new VariableInfo[]{vi1, vi2};
	}
}

/*
 * Tells the JSP container which scripting variables the SetExecutableParameters tag exposes after
 * it ends: two ErrorObject values, both scoped AT_END.
 */
package com.obvivio.reportcast.tags.filesfolders;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SetExecutableParametersTEI extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData tagData)
	{
        VariableInfo vi = new VariableInfo(
			"errorSetExecutableParameters",
			"com.obvivio.reportcast.dstruct.ErrorObject",
			true, VariableInfo.AT_END);

        // Passing false reuses an existing connectError variable instead of declaring a new one.
        VariableInfo vi2 = new VariableInfo(
            "connectError",
            "com.obvivio.reportcast.dstruct.ErrorObject",
            false, VariableInfo.AT_END);

		return new VariableInfo[] {vi, vi2};
	}
}

/*
 * Tells the JSP container which scripting variables the GetExecutableParameters tag exposes after
 * its end tag: the tag under its id attribute, a recordCount Integer and two ErrorObjects.
 * connectError is declared false, so it refers to an existing variable.
 */
package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetExecutableParametersTEI
	extends TagExtraInfo
{
	public GetExecutableParametersTEI()
	{ StaticFuncs.dbgln("\nGetExecutableParametersTEI : CONSTRUCTOR()"); }

	public VariableInfo[] getVariableInfo(TagData data)
	{
		VariableInfo vi1 = new VariableInfo(data.getAttributeString("id"), "com.obvivio.reportcast.tags.filesfolders.GetExecutableParametersTag", true, VariableInfo.AT_END);
		VariableInfo vi2 = new VariableInfo("recordCount", "Integer", true, VariableInfo.AT_END);
		VariableInfo vi3 = new VariableInfo("errorGetExecutableParameters", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
		VariableInfo vi4 = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);

		VariableInfo[] results = { vi1, vi2, vi3, vi4 };

		return results;
	}

}

/*
 * Tells the JSP container which scripting variables the GetDependencies tag exposes after its end
 * tag: the tag itself under its id attribute, two Integer counters and two ErrorObjects. All are
 * new declarations except connectError, which is declared false and so refers to an existing
 * variable.
 */
package com.obvivio.reportcast.tags.filesfolders;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetDependenciesTEI
extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData data)
	{
		VariableInfo results[] = {
				new VariableInfo(data.getAttributeString("id"), "com.obvivio.reportcast.tags.filesfolders.GetDependenciesTag", true, VariableInfo.AT_END),
				new VariableInfo("returnStatus", "Integer", true, VariableInfo.AT_END),
				new VariableInfo("rowCount", "Integer", true, VariableInfo.AT_END),
				new VariableInfo("errorGetDependencies", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END),
				new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END)
		};

		return results;
	}
}

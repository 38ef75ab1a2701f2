/*
 * Declares the scripting variables that the privileges tag makes available after its end tag.
 * These are the privilege collection under the tag's id, the fetch handle string, the total count
 * and the tag's error object. connectError is listed as an existing variable rather than a new
 * one.
 */
package com.obvivio.reportcast.tags.filesfolders;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetFileFolderPrivilegesTEI extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData data)
	{
		VariableInfo returnValue1 = new VariableInfo(data.getAttributeString("id"),
													 "com.obvivio.reportcast.tags.common.ICollectionResult",
													 true,
													 VariableInfo.AT_END);

		// The name is fixed, matching the attribute the tag sets when the response has a
		// Fetchhandle element.
		VariableInfo returnValue2 = new VariableInfo("fetchHandle",
		"String",
		true,
		VariableInfo.AT_END);

		// Declared as totalcount, like the other privilege tags; the tag stores its size under
		// both "totalcount" and "rowCount".
		VariableInfo returnValue3 = new VariableInfo("totalcount",
													 "Integer",
													 true,
													 VariableInfo.AT_END);
		// This is set only when the request fails, so the variable may be null on success.
		VariableInfo returnValue4 = new VariableInfo("errorGetFileFolderPrivileges",
													 "com.obvivio.reportcast.dstruct.ErrorObject",
													 true,
													 VariableInfo.AT_END);
		// The false flag declares no new variable; the page is expected to already have
		// connectError in scope.
		VariableInfo returnValue5 = new VariableInfo("connectError",
													 "com.obvivio.reportcast.dstruct.ErrorObject",
													 false,
													 VariableInfo.AT_END);

		return new VariableInfo[] {returnValue1,returnValue2,returnValue3,returnValue4,returnValue5};
	}
}

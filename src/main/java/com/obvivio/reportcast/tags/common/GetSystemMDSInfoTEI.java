/*
 * Declares the scripting variables set after a GetSystemMDSInfo tag ends: the tag itself under its
 * id, as stored by its doEndTag, and two error objects.
 */
package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Identifies the JSP Scripting Variables.
 * 
 * @stereotype WrapperClass - TEI
 * @associates &lt;{javax.servlet.jsp.tagext.TagExtraInfo}&gt;
 * @moduleRef common
 */
public class GetSystemMDSInfoTEI extends TagExtraInfo {

	@Override
	public VariableInfo[] getVariableInfo(TagData data) {

		// The name comes from the tag's id attribute, the key doEndTag uses.
		VariableInfo tagVar = new VariableInfo(data.getAttributeString("id"), "com.obvivio.reportcast.tags.common.GetSystemMDSInfoTag", true,
				VariableInfo.AT_END);

		VariableInfo errorVar = new VariableInfo("errorGetSystemMDSInfo", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
		// With declare false, the container declares no new connectError and only assigns the one
		// already in scope.
		VariableInfo connectErrorVar = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);

		return new VariableInfo[] { tagVar, errorVar, connectErrorVar, };

	}

}

package com.obvivio.reportcast.tags.channels;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra Tag configuration information for the GetChannelPrivilegesTag. The variables <code>fetchHandle</code>, <code>totalcount</code>
 * and <code>errorGetChannelPrivileges</code> are available after the tag, and the scope of these variables will end at the end of the current tag.
 *
 * @see com.obvivio.reportcast.tags.channels.GetChannelPrivilegesTag
 */
public class GetChannelPrivilegesTEI extends TagExtraInfo {
	public final VariableInfo[] getVariableInfo(TagData tagData){
		// The variable name is the tag's id attribute, and doEndTag publishes this tag under that
		// same id.
		VariableInfo vi1 = new VariableInfo(tagData.getAttributeString("id"), "com.obvivio.reportcast.tags.common.ICollectionResult", true,
		VariableInfo.AT_END);
		// fetchHandle and totalcount are set while the response is parsed, only when the server
		// returns those elements.
		VariableInfo vi2 = new VariableInfo("fetchHandle", "String", true, VariableInfo.AT_END);
		VariableInfo vi3 = new VariableInfo("totalcount", "Integer", true, VariableInfo.AT_END);
		VariableInfo vi4 = new VariableInfo("errorGetChannelPrivileges", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
		// connectError is not declared new here; the tag only refers to an existing attribute.
		VariableInfo vi5 = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);
		return new VariableInfo[] { vi1, vi2, vi3, vi4, vi5};
	}
}

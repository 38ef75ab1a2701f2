package com.obvivio.reportcast.tags.channels;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra Tag configuration information for the GetPrivilegesForChannelsTag. The variables <code>totalCount</code>
 * and <code>errorGetPrivilegesForChannels</code> are available after the tag, and the scope of these variables will end at the end of the current tag.
 * 
 * @see com.obvivio.reportcast.tags.channels.GetPrivilegesForChannelsTag
 */
public class GetPrivilegesForChannelsTEI extends TagExtraInfo
{
	public final VariableInfo [] getVariableInfo (TagData tagData)
	{
		VariableInfo vi1 = new VariableInfo (tagData.getAttributeString("id"), "com.obvivio.reportcast.tags.common.ICollectionResult", true, VariableInfo.AT_END);
		VariableInfo vi2 = new VariableInfo ("totalCount", "Integer", true, VariableInfo.AT_END);
		VariableInfo vi3 = new VariableInfo("errorGetPrivilegesForChannels", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
		VariableInfo vi4 = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);
		return new VariableInfo [] {vi1, vi2, vi3, vi4};
	} 
}

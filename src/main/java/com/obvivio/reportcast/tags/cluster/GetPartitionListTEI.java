package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra Functionality for the GetPartitionListTag.
 * It defines the name and implicit object to be avilable whithin the
 * scripplet scope on the JSP.
 */
public class GetPartitionListTEI extends TagExtraInfo
{
	public final VariableInfo[] getVariableInfo(TagData tagData)
	{
		// The collection result is exposed under the name given by the tag's id attribute,
		// declared after the end tag.
		VariableInfo info01 = new VariableInfo(tagData.getAttributeString("id"), "com.obvivio.reportcast.tags.common.ICollectionResult", true, VariableInfo.AT_END);
		VariableInfo info02 = new VariableInfo("errorGetPartitionList", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
		// Declared with false, so the page gets no new scripting variable for connectError, only
		// access to an existing one.
		VariableInfo info03 = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);
		
		return new VariableInfo[]{info01, info02, info03};
	}
}

/*
 * Declares the scripting variables a SearchChannels tag makes visible after its end tag. These are
 * the result collection under the tag's id and the columnList, recordCount, fetchHandle and
 * errorSearchChannels values. connectError is declared with false, so it is not declared anew.
 */
package com.obvivio.reportcast.tags.channels;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra Tag configuration information for the SearchChannelsTag.
 */
public class SearchChannelsTEI extends TagExtraInfo {
	public final VariableInfo [] getVariableInfo(TagData tagData) {
		// The variable name is whatever the tag's id attribute holds.
		VariableInfo vi1 = new VariableInfo(tagData.getAttributeString("id"),"com.obvivio.reportcast.tags.common.ICollectionResult",true,VariableInfo.AT_END); 
		VariableInfo vi2 = new VariableInfo("columnList","String[]",true,VariableInfo.AT_END);
		VariableInfo vi3 = new VariableInfo("recordCount","Integer",true,VariableInfo.AT_END);
		VariableInfo vi4 = new VariableInfo("fetchHandle", "String", true, VariableInfo.AT_END);
		VariableInfo vi5 = new VariableInfo("errorSearchChannels", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
		VariableInfo vi6 = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);
		return new VariableInfo[] { vi1, vi2, vi3, vi4, vi5, vi6};
	}
}

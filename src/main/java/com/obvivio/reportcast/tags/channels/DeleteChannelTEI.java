package com.obvivio.reportcast.tags.channels;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra tag information class for <code>DeleteChannelTag</code>. The variable <code>errorDeleteChannels</code>
 * is defined as the holder for result of ReportCast Error, and the scope of this variable will end at the end of the current tag.
 * 
 * @see com.obvivio.reportcast.tags.channels.DeleteChannelTag
 */
public class DeleteChannelTEI extends TagExtraInfo {
	public final VariableInfo [] getVariableInfo (TagData tagData) {
		// errorDeleteChannels holds the fault object and exists only when the server reports a
		// fault.
		VariableInfo vi1 = new VariableInfo ("errorDeleteChannels","com.obvivio.reportcast.dstruct.ErrorObject",true,VariableInfo.AT_END);
		// connectError is not created by this tag, so it is declared as an existing attribute
		// rather than a new one.
		VariableInfo vi2 = new VariableInfo ("connectError","com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);
		return new VariableInfo [] {vi1, vi2};
	} 
}

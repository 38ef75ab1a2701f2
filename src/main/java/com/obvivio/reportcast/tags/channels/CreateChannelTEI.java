package com.obvivio.reportcast.tags.channels;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
* Extra tag information class for <code>CreateChannelTag</code>. The variable <code>errorCreateChannel</code>
* is defined as the holder for result of ReportCast Error, and the scope of this variable will end at the end of the current tag.
* 
* @see com.obvivio.reportcast.tags.channels.CreateChannelTag
*/
public class CreateChannelTEI extends TagExtraInfo {
	
	//the method return all variable info for this tag.
	public final VariableInfo [] getVariableInfo (TagData tagData) {
		// errorCreateChannel is declared so the page gets a scripting variable after the end tag;
		// doEndTag only sets it when the server reports a fault.
		VariableInfo vi1 = new VariableInfo ("errorCreateChannel","com.obvivio.reportcast.dstruct.ErrorObject",true,VariableInfo.AT_END);
		// connectError is declared only here, never created by this class, so it is marked false
		// to refer to an existing page attribute.
		VariableInfo vi2 = new VariableInfo ("connectError","com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);
		return new VariableInfo [] {vi1, vi2};
	}
}

package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 *  Declares two variables:  an error object and an error object to hold a connection error.
 *  Both may be scripting variables.
 *
 */

public class SetServerPropertiesTEI extends TagExtraInfo {
	
	public SetServerPropertiesTEI() {
	}
	/**
	 *  Declares two variables available after the tag: errorSetServerProperties
	 *  and connectError.
	 *  
	 *  @param    data       a TagData object, containing the values provided 
	 *                       by the JSP Container at translation time for the 
	 *                       attributes of the Tag
	 */

	public final VariableInfo[] getVariableInfo(TagData data) {
		// The error variable is declared as a scripting variable, visible after the end tag.
		VariableInfo	var = new VariableInfo("errorSetServerProperties","com.obvivio.reportcast.dstruct.ErrorObject",true,VariableInfo.AT_END);
		// Declared without a scripting variable; only reachable through the page context.
		VariableInfo	varConnect = new VariableInfo("connectError","com.obvivio.reportcast.dstruct.ErrorObject",false,VariableInfo.AT_END);

		return new VariableInfo[] { var, varConnect };
	}
}

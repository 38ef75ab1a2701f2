/*
 * Declares three scripting variables that are available after the add-server tag ends: serverName,
 * a String that must already exist in the page; errorAddServer, an ErrorObject the tag declares;
 * and connectError, an ErrorObject that must already exist.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class AddServerTEI extends TagExtraInfo {

	public final VariableInfo[] getVariableInfo(TagData data) {
		VariableInfo var[] = new VariableInfo[3];
		var[0] = new VariableInfo("serverName", "java.lang.String", false, VariableInfo.AT_END);
		var[1] =
			new VariableInfo("errorAddServer", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
		var[2] =
			new VariableInfo(
				"connectError",
				"com.obvivio.reportcast.dstruct.ErrorObject",
				false,
				VariableInfo.AT_END);
		return var;
	}
}

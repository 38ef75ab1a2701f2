/*
 * Declares three variables that are available after the CPU-limit check tag ends:
 * errorCheckCPULimit, an ErrorObject the tag declares; connectError, an ErrorObject that must
 * already exist; and warningMsg, a declared String.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class CheckCPULimitTEI extends TagExtraInfo {

	public final VariableInfo[] getVariableInfo(TagData data) {
		VariableInfo var[] = new VariableInfo[3];
		var[0] =
			new VariableInfo(
				"errorCheckCPULimit",
				"com.obvivio.reportcast.dstruct.ErrorObject",
				true,
				VariableInfo.AT_END);
		var[1] = new VariableInfo(
				"connectError",
				"com.obvivio.reportcast.dstruct.ErrorObject", 
				false,
				VariableInfo.AT_END);
		var[2] = new VariableInfo("warningMsg", "java.lang.String", true, VariableInfo.AT_END);
		return var;
	}
}

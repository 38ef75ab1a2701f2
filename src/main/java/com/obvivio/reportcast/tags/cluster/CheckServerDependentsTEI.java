/*
 * Declares the variables a server-dependents check exposes after its end tag:
 * errorCheckServerDependents, an ErrorObject the tag declares; connectError, an ErrorObject that
 * must already exist; and two declared Vectors, checkStatus and checkMessages.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class CheckServerDependentsTEI extends TagExtraInfo {

	public final VariableInfo[] getVariableInfo(TagData data) {
		VariableInfo var[] = new VariableInfo[4];

		var[0] =
			new VariableInfo(
				"errorCheckServerDependents",
				"com.obvivio.reportcast.dstruct.ErrorObject",
				true,
				VariableInfo.AT_END);
		var[1] =
			new VariableInfo(
				"connectError",
				"com.obvivio.reportcast.dstruct.ErrorObject",
				false,
				VariableInfo.AT_END);
		var[2] = new VariableInfo("checkStatus", "java.util.Vector", true, VariableInfo.AT_END);
		var[3] = new VariableInfo("checkMessages", "java.util.Vector", true, VariableInfo.AT_END);
		return var;
	}
}

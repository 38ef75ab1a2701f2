/*
 * Declares two ErrorObject variables that are available after the create-cluster tag ends:
 * errorCreateCluster, which the tag declares, and connectError, which is not declared here and
 * must already exist in the page.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class CreateClusterTEI extends TagExtraInfo {

	public final VariableInfo[] getVariableInfo(TagData data) {
		VariableInfo var[] = new VariableInfo[2];
		var[0] =
			new VariableInfo(
				"errorCreateCluster",
				"com.obvivio.reportcast.dstruct.ErrorObject",
				true,
				VariableInfo.AT_END);
		var[1] =
			new VariableInfo(
				"connectError",
				"com.obvivio.reportcast.dstruct.ErrorObject",
				false,
				VariableInfo.AT_END);
		return var;
	}
}

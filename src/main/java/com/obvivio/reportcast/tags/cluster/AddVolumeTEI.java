/*
 * Declares two ErrorObject variables that are available after the add-volume tag ends:
 * errorAddVolume, which the tag declares, and connectError, which must already exist in the page.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class AddVolumeTEI extends TagExtraInfo {

	public final VariableInfo[] getVariableInfo(TagData data) {
		VariableInfo var[] = new VariableInfo[2];
		var[0] =
			new VariableInfo("errorAddVolume", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
		var[1] =
			new VariableInfo(
				"connectError",
				"com.obvivio.reportcast.dstruct.ErrorObject",
				false,
				VariableInfo.AT_END);
		return var;
	}
}

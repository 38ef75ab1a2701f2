/*
 * Declares the three scripting variables available after the SetPropertiesFilesFolders tag ends: a
 * status Integer and two ErrorObject values.
 */
package com.obvivio.reportcast.tags.filesfolders;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SetPropertiesFilesFoldersTEI extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData tagData)
	{
		VariableInfo vi1 = new VariableInfo(
			"returnStatus",
			"Integer",
			true, VariableInfo.AT_END);

        VariableInfo vi2 = new VariableInfo(
			"errorSetPropertiesFilesFolders",
			"com.obvivio.reportcast.dstruct.ErrorObject",
			true, VariableInfo.AT_END);

        // With the declare flag false, connectError must already exist as a page variable; only
        // the other two are declared here.
        VariableInfo vi3 = new VariableInfo(
            "connectError",
            "com.obvivio.reportcast.dstruct.ErrorObject",
            false, VariableInfo.AT_END);

        return new VariableInfo[] {vi1, vi2, vi3};
	}
}

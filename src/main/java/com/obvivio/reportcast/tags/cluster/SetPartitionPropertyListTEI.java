/*
 * Lists the variables that the partition-property tag exposes after its end tag, both typed as
 * ErrorObject.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Declare the Variables created by this Tag
 */
public class SetPartitionPropertyListTEI extends TagExtraInfo {

    public final VariableInfo[] getVariableInfo(TagData oData) {
        // Newly declared with AT_END scope; the tag fills it only when its fetch, set or add
        // request reports a fault.
        VariableInfo oVar = new VariableInfo("errorSetPartitionPropertyList", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
        VariableInfo oVar1 = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);
        return new VariableInfo[] { oVar, oVar1 };
    }

}

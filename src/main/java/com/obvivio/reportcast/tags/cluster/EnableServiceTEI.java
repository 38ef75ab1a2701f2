/*
 * Declares two ErrorObject scripting variables available after the enable-service tag ends:
 * errorEnableService as a new variable, and connectError as an existing one that is not
 * redeclared.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class EnableServiceTEI extends TagExtraInfo {

    public final VariableInfo[] getVariableInfo(TagData data) {
        VariableInfo lvi_errorEnableService = new VariableInfo("errorEnableService", "com.obvivio.reportcast.dstruct.ErrorObject", true,
            VariableInfo.AT_END);
        VariableInfo lvi_connectError = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false,
            VariableInfo.AT_END);
        return new VariableInfo[] { lvi_errorEnableService, lvi_connectError };
    }
}

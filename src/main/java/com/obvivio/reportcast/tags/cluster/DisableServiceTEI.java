/*
 * Declares two ErrorObject scripting variables available after the disable-service tag ends:
 * errorDisableService is declared as a new variable, while connectError is marked not declared and
 * refers to an existing one.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class DisableServiceTEI extends TagExtraInfo {

    public final VariableInfo[] getVariableInfo(TagData data) {
        VariableInfo lvi_errorDisableService = new VariableInfo("errorDisableService", "com.obvivio.reportcast.dstruct.ErrorObject", true,
            VariableInfo.AT_END);
        VariableInfo lvi_connectError = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false,
            VariableInfo.AT_END);
        return new VariableInfo[] { lvi_errorDisableService, lvi_connectError };
    }
}

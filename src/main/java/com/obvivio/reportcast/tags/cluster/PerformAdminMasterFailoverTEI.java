/*
 * Declares errorPerformAdminMasterFailover as a new ErrorObject variable after the tag ends, and
 * connectError of the same type without declaring it, so the page must already define that one.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class PerformAdminMasterFailoverTEI extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData data){

        VariableInfo errorInfo = new VariableInfo("errorPerformAdminMasterFailover", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
        VariableInfo connectErrorInfo = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);

        return new VariableInfo[] {errorInfo, connectErrorInfo} ;
    }
}

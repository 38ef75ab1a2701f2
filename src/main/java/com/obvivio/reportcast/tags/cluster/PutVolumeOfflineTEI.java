/*
 * Declares errorPutVolumeOffline as a new ErrorObject variable after the tag ends, and
 * connectError of the same type without declaring it, so it refers to an existing page variable.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class PutVolumeOfflineTEI extends TagExtraInfo {

    public final VariableInfo[] getVariableInfo(TagData data){
        VariableInfo errorInfo = new VariableInfo("errorPutVolumeOffline", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
        VariableInfo connectErrorInfo = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);

        return new VariableInfo[] {errorInfo, connectErrorInfo} ;
    }
}

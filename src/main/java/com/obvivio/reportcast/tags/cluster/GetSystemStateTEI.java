/*
 * Declares nine scripting variables that a system state tag leaves in the page after its end tag
 * (scope 2, VariableInfo.AT_END). They are state and version strings, an Integer status code with
 * its description, the error object errorGetSystemState, and connectError.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetSystemStateTEI extends TagExtraInfo
{

    public GetSystemStateTEI()
    {
    }

    /**
     * Every entry except connectError is declared new (true). connectError is declared false, so
     * the page must already have it. These names must match the page attributes the state tag
     * sets, because AT_END variables are filled from attributes of the same name.
     */
    public final VariableInfo[] getVariableInfo(TagData tagdata)
    {
        VariableInfo variableinfo = new VariableInfo("systemPassword", "String", true, 2);
        VariableInfo variableinfo1 = new VariableInfo("serverState", "String", true, 2);
        VariableInfo variableinfo2 = new VariableInfo("systemType", "String", true, 2);
        VariableInfo variableinfo3 = new VariableInfo("statusErrorCode", "Integer", true, 2);
        VariableInfo variableinfo4 = new VariableInfo("statusErrorDescription", "String", true, 2);
        VariableInfo variableinfo5 = new VariableInfo("serverVersion", "String", true, 2);
        VariableInfo variableinfo6 = new VariableInfo("oSVersion", "String", true, 2);
        VariableInfo variableinfo7 = new VariableInfo("errorGetSystemState", "com.obvivio.reportcast.dstruct.ErrorObject", true, 2);
        VariableInfo variableinfo8 = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, 2);
        VariableInfo avariableinfo[] = {
            variableinfo, variableinfo1, variableinfo2, variableinfo3, variableinfo4, variableinfo5, variableinfo6, variableinfo7, variableinfo8
        };
        return avariableinfo;
    }
}

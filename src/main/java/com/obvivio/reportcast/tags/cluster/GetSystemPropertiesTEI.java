/*
 * Declares the scripting variables a system properties tag makes available to the page, each
 * visible after the end tag (scope 2, VariableInfo.AT_END).
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetSystemPropertiesTEI extends TagExtraInfo
{

    public GetSystemPropertiesTEI()
    {
    }

    /**
     * errorGetSystemProperties is declared new (true), while connectError is declared false and so
     * refers to a variable the page already has.
     */
    public final VariableInfo[] getVariableInfo(TagData tagdata)
    {
        VariableInfo variableinfo = new VariableInfo("errorGetSystemProperties", "com.obvivio.reportcast.dstruct.ErrorObject", true, 2);
        VariableInfo variableinfo1 = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, 2);
        VariableInfo avariableinfo[] = {
            variableinfo, variableinfo1
        };
        return avariableinfo;
    }
}

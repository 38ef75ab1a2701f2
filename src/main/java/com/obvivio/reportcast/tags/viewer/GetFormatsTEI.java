/*
 * Tells the JSP container which scripting variables the get-formats tag makes available to the
 * page after the tag ends.
 */
package com.obvivio.reportcast.tags.viewer;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetFormatsTEI extends TagExtraInfo{
    
    /**
     * All four variables appear at AT_END. The first three are declared as new variables, while
     * connectError is passed false, so it refers to an existing variable.
     */
    public VariableInfo[] getVariableInfo(TagData data) {
        VariableInfo errorObj = new VariableInfo("errorGetFormats",
            "com.obvivio.reportcast.dstruct.ErrorObject", true,
            VariableInfo.AT_END);
        VariableInfo llFormats =  new VariableInfo("llFormats",
            "java.util.LinkedList", true, VariableInfo.AT_END);
        VariableInfo sHandle =  new VariableInfo("sConnectionHandle",
            "java.lang.String", true, VariableInfo.AT_END);
        VariableInfo connectError = new VariableInfo("connectError",
            "com.obvivio.reportcast.dstruct.ErrorObject", false,
            VariableInfo.AT_END);
        return new VariableInfo[] {errorObj, llFormats, sHandle, connectError};
    }

}

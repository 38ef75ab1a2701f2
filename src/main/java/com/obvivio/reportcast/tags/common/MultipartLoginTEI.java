/*
 * Declares the same three scripting variables as the plain login descriptor, but types the id
 * variable as the multipart login tag so a page can reach its members.
 */
package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * MultipartLoginTEI.java
 */
public class MultipartLoginTEI extends TagExtraInfo {

    /**
     * Specify any scripting variables created by this tag.
     * @return An array with length of VariableInfo
     */
    @Override
    public VariableInfo[] getVariableInfo(TagData tagData) {
        VariableInfo variableInfo[] = new VariableInfo[3];

        variableInfo[0] = new VariableInfo(tagData.getAttributeString("id"),
                "com.obvivio.reportcast.tags.common.MultipartLoginTag",
                true,
                VariableInfo.AT_BEGIN);

        // The third argument, true, declares userMap and errorLogin as new variables, and AT_END
        // makes them visible only after the end tag.
        variableInfo[1] = new VariableInfo("userMap",
                "com.obvivio.reportcast.utils.UserMap",
                true,
                VariableInfo.AT_END);

        variableInfo[2] = new VariableInfo("errorLogin",
                "com.obvivio.reportcast.dstruct.ErrorObject",
                true,
                VariableInfo.AT_END);

        return variableInfo;
    }

}

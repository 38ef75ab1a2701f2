/*
 * Tells the JSP container which scripting variables the login tag creates: the tag itself under
 * its id attribute, plus the user map and login error object the tag stores in the page context.
 */
package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * LoginTEI.java
 */
public class LoginTEI extends TagExtraInfo {

    /**
     * Specify any scripting variables created by this tag.
     * @return An array with length of VariableInfo
     */
    @Override
    public VariableInfo[] getVariableInfo(TagData tagData) {
        VariableInfo variableInfo[] = new VariableInfo[3];

        // The id attribute names this variable, and AT_BEGIN makes the tag usable inside and after
        // its element.
        variableInfo[0] = new VariableInfo(tagData.getAttributeString("id"),
                "com.obvivio.reportcast.tags.common.LoginTag",
                true,
                VariableInfo.AT_BEGIN);

        // AT_END makes userMap and errorLogin visible only after the end tag, where the tag sets
        // userMap on success and errorLogin on failure.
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

/*
 * Tells the JSP container which scripting variables the createGroup tag makes available. Both hold
 * an ErrorObject and become visible only after the end tag, through the rest of the page.
 */
package com.obvivio.reportcast.tags.groups;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 *
 *     CreateGroupTEI declares scripting variables <p>
 *     1. errorCreateGroup: ErrorObject <p>
 *     2. connectError: ErrorObject <p>
 */
public class CreateGroupTEI extends TagExtraInfo {

    public VariableInfo[] getVariableInfo( TagData data ) {
        VariableInfo group1 = new VariableInfo( "errorCreateGroup",
            "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END );
        // The false declare flag means connectError is not declared as a new variable by this tag.
        VariableInfo group2 = new VariableInfo( "connectError",
            "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END );
        VariableInfo[] varInfoArray = { group1, group2 };
        return varInfoArray;
    }
}

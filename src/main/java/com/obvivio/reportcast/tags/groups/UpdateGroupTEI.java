/*
 * Tells the JSP container which scripting variables the updateGroup tag makes available. Both are
 * ErrorObjects, visible from the end tag to the end of the page.
 */
package com.obvivio.reportcast.tags.groups;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 *
 *     UpdateGroupTEI declares scripting variables <p>
 *     1. errorUpdateGroup: ErrorObject <p>
 *     2. connectError: ErrorObject <p>
 */
public class UpdateGroupTEI extends TagExtraInfo {

    public VariableInfo[] getVariableInfo( TagData data ) {
        VariableInfo group1 = new VariableInfo( "errorUpdateGroup",
            "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END );
        // The false declare flag means connectError is not declared as a new variable by this tag.
        VariableInfo group2 = new VariableInfo( "connectError",
            "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END );
        VariableInfo[] varInfoArray = { group1, group2 };
        return varInfoArray;
    }

}

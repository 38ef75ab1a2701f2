/*
 * Declares for the JSP container the two ErrorObject scripting variables of the deleteGroup tag,
 * both in scope from its end tag to the end of the page.
 */
package com.obvivio.reportcast.tags.groups;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 *
 * DeleteGroupTEI declares scripting variables. <p>
 * 1. errorDeleteGroup <p>
 * 2. connectError <p>
 */
public class DeleteGroupTEI extends TagExtraInfo {

    public VariableInfo[] getVariableInfo( TagData data ) {
        VariableInfo group1 = new VariableInfo( "errorDeleteGroup",
            "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END );
        // connectError is flagged as not newly declared, unlike errorDeleteGroup.
        VariableInfo group2 = new VariableInfo( "connectError",
            "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END );
        VariableInfo[] varInfoArray = { group1, group2 };
        return varInfoArray;
    }

}

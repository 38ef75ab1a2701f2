package com.obvivio.reportcast.tags.roles;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * The <code>{@link UpdateRoleTEI}</code> is
 * the tag extra information class for {@link UpdateRoleTag UpdateRoleTag}
 *
 * @see UpdateRoleTag
 */
public class UpdateRoleTEI extends TagExtraInfo {
    /**
     * Returns the VariableInfo objects for all required
     * & optional pageScope attributes.
     *
     * @return          VariableInfo objects
     */
    public VariableInfo[] getVariableInfo(TagData data) {
        int index = 0;
        VariableInfo[] info = new VariableInfo[2];
        // Declared as AT_END page variables so scriptlets after the tag can read them; only
        // errorUpdateRole is declared as a new variable.
        info[index++] =
            new VariableInfo("errorUpdateRole",
                             "com.obvivio.reportcast.dstruct.ErrorObject",
                             true, VariableInfo.AT_END);
        info[index++] =
            new VariableInfo("connectError",
                             "com.obvivio.reportcast.dstruct.ErrorObject",
                             false, VariableInfo.AT_END);

        return(info);
    }
}

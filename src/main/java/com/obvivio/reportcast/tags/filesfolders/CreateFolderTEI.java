package com.obvivio.reportcast.tags.filesfolders;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * {@code CreateFolderTEI} defines the scripting variable used by
 * CreateFolderTag.
 *
 * @see CreateFolderTag
 */
public class CreateFolderTEI extends TagExtraInfo {
    /**
     * Create the scripting variables, errorCreateFolder and connectError.
     *
     * @param data Tag attributes
     * @return VariableInfo object containing scripting variable configuration
     */
    @Override
    public VariableInfo[] getVariableInfo(TagData data) {

        /*
         * Create the VariableInfo object. This identifies the
         * variable name, type, scope, and whether or not the JSP
         * container is required to save and re-establish the variable
         * value.
         */
        VariableInfo vi0 = new VariableInfo("errorCreateFolder", // name
                "com.obvivio.reportcast.dstruct.ErrorObject", // type of data
                true, // variable should declared
                VariableInfo.AT_END); // end of tag

        /*
         * Create the VariableInfo object. This identifies the
         * variable name, type, scope, and whether or not the JSP
         * container is required to save and re-establish the variable
         * value.
         */
        VariableInfo vi1 = new VariableInfo("connectError", // name
                "com.obvivio.reportcast.dstruct.ErrorObject", // type of data
                false, // variable should not be declared
                VariableInfo.AT_END);

        /*
         * Return an array of the variable info objects. If you allow
         * more than one, then you should make sure that the names are
         * unique.
         */
        return new VariableInfo[] { vi0, vi1 };
    } // of getVariableInfo()
} // of CreateFolderTEI

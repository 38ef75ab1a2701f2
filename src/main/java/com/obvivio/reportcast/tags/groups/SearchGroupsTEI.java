/*
 * Declares the scripting variables the searchGroups tag exposes after its end tag. These are the
 * result object under the name given by its id attribute, the column names, the record count, the
 * fetch handle and the error objects.
 */
package com.obvivio.reportcast.tags.groups;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 *
 *     SearchGroupsTEI declares scripting variables <p>
 *     1. "id": ICollectionResult. <p>
 *     2. columnList: String[] <p>
 *     3. recordCount: Integer <p>
 *     4. errorSearchGroups: ErrorObject <p>
 *     5. fetchHandle: String <p>
 *     6. connectError: ErrorObject <p>
 */
public class SearchGroupsTEI extends TagExtraInfo {

    public VariableInfo[] getVariableInfo( TagData data ) {
        // The variable name is read from the tag's id attribute, so the page picks it for each use
        // of the tag.
        VariableInfo group1 = new VariableInfo( data.getAttributeString("id"),
            "com.obvivio.reportcast.tags.common.ICollectionResult", true, VariableInfo.AT_END );
        VariableInfo group2 = new VariableInfo( "columnList", 
            "String[]", true, VariableInfo.AT_END );
        VariableInfo group3 = new VariableInfo( "recordCount",
            "Integer", true, VariableInfo.AT_END );
        VariableInfo group4 = new VariableInfo( "errorSearchGroups",
            "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END );
        VariableInfo group5 = new VariableInfo( "fetchHandle",
            "String", true, VariableInfo.AT_END );
        // Only connectError is flagged as not newly declared; the other five are declared by this
        // tag.
        VariableInfo group6 = new VariableInfo( "connectError",
            "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END );
        VariableInfo[] varInfoArray = { group1, group2, group3, group4, group5, group6 };
        return varInfoArray;
    }
}

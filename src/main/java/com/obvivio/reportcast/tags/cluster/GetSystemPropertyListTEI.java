/*
 * Declares three page variables for the system property list tag, all visible after its end tag
 * (scope 2, AT_END). They are the tag itself under its id typed as ICollectionResult,
 * errorGetSystemPropertyList, and the existing connectError.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetSystemPropertyListTEI extends TagExtraInfo
{

    public GetSystemPropertyListTEI()
    {
    }

    public final VariableInfo[] getVariableInfo(TagData tagdata)
    {
        // The variable name is taken from the tag's id attribute, the same key doEndTag uses to
        // store the tag in the page.
        VariableInfo variableinfo = new VariableInfo(tagdata.getAttributeString("id"), "com.obvivio.reportcast.tags.common.ICollectionResult", true, 2);
        VariableInfo variableinfo1 = new VariableInfo("errorGetSystemPropertyList", "com.obvivio.reportcast.dstruct.ErrorObject", true, 2);
        VariableInfo variableinfo2 = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, 2);
        VariableInfo avariableinfo[] = {
            variableinfo, variableinfo1, variableinfo2
        };
        return avariableinfo;
    }
}

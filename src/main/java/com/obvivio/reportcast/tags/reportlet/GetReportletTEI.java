package com.obvivio.reportcast.tags.reportlet;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * The GetReportletTEI class provides additional tag information for the reportlet
 *  tag.
 */
public class GetReportletTEI extends TagExtraInfo {
    /**
     * Creates a new GetReportletTEI object.
     */
    public GetReportletTEI() {
        super();
    }

    /**
     * Provides information about the scripting variable created by the reportlet 
     * tag.
     * 
     * @param que The TagData object for the tag.
     * 
     * @return VariableInfo[] An array of VariableInfo objects that provide metadata information 
     * about scripting variables created by the tag.
     */
    public VariableInfo[] getVariableInfo(TagData que) {
        // Declares a variable of type GetReportletTag under the id, available after the tag
        // ends.
        if (que.getAttributeString("id") != null) {
            VariableInfo info = new VariableInfo(que.getAttributeString("id"),
                    "com.obvivio.reportcast.tags.reportlet.GetReportletTag", true,
                        VariableInfo.AT_END);

            // This is one entry when an id is given, and an empty array otherwise, so no variable
            // is declared.
            VariableInfo[] vinfos = new VariableInfo[1];
            vinfos[0] = info;

            return (vinfos);
        } else {
            VariableInfo[] vinfos = new VariableInfo[0];
            return (vinfos);
        }
    }
}

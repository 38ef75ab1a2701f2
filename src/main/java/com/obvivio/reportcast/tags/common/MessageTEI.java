package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * MessageTEI.java
 * <p>
 * Tag Extra Information for the MessageTag.
 */
public class MessageTEI extends TagExtraInfo {

    /**
     * Specify any scripting variables created by this tag.
     * @return An array with length of VariableInfo
     */
    @Override
    public VariableInfo[] getVariableInfo(TagData tagData) {
        // Without an id no scripting variable is declared.
        if (tagData.getAttributeString("id") != null) {
            VariableInfo idVariableInfo = new VariableInfo(tagData.getAttributeString("id"),
                    "com.obvivio.reportcast.tags.common.MessageTag",
                    true,
                    VariableInfo.AT_BEGIN);

            VariableInfo variableInfo[] = {idVariableInfo};
            return variableInfo;
        } else {
            return null;
        }
    }

}

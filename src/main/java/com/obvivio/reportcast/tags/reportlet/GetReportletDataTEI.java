/*
 * Tells the JSP translator which scripting variable the reportlet data tag declares, depending on
 * whether the tag's id attribute is set.
 */
package com.obvivio.reportcast.tags.reportlet;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetReportletDataTEI extends TagExtraInfo {
    
	public VariableInfo[] getVariableInfo(TagData data){
        // With no id attribute, no variable is declared and an empty array is returned.
        if(data.getAttributeString("id") != null){
        	// The variable takes the id value as its name, is typed as GetReportletDataTag, is
        	// newly declared, and is visible only after the end tag.
        	VariableInfo info = new VariableInfo(
                 data.getAttributeString("id"),
                "com.obvivio.reportcast.tags.reportlet.GetReportletDataTag",
                true,
                VariableInfo.AT_END
            );
            
            VariableInfo infos[] = new VariableInfo[1];
            infos[0] = info;
            return infos;
        } else {
            return new VariableInfo[0];
        }
    }
}

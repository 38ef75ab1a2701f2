/*
 * Tells the JSP container which scripting variables the job summary tag exposes, all made visible
 * only after the tag's end. Four are declared as new page variables; connectError is passed with
 * declare set to false, so the page must already declare it.
 */
package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 ***********************************************************************
 * This class JobSummaryTEI provides Variable Information 
 * for the scripting variables of the job summary tag
 ************************************************************************
 */
public class JobSummaryTEI extends TagExtraInfo {
    /**
     * The tag's attributes in data are never read, so every use of the tag yields the same five
     * variables.
     */
    public VariableInfo[] getVariableInfo(TagData data) {
        VariableInfo vi1 = new VariableInfo("columnList", "java.lang.String[]", true, VariableInfo.AT_END);
        VariableInfo vi2 = new VariableInfo("jobAttributes", "com.obvivio.reportcast.dstruct.Job", true,
                VariableInfo.AT_END);
        VariableInfo vi3 = new VariableInfo("jobInput", "com.obvivio.reportcast.dstruct.JobInput", true,
                VariableInfo.AT_END);
        VariableInfo vi4 = new VariableInfo("errorJobSummary", "com.obvivio.reportcast.dstruct.ErrorObject", true,
                VariableInfo.AT_END);
        // Error object for the connection, exposed to the page.
        VariableInfo vi5 = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false,
                VariableInfo.AT_END);
        // The container declares these variables in this order.
        VariableInfo[] vi = { vi1, vi2, vi3, vi4, vi5 };
        return vi;
    }

}

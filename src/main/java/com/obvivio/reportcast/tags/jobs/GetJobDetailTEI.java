/*
 * Declares to the JSP container the scripting variables the job-detail tag exposes. They are the
 * tag itself under the name in its id attribute, the job's attributes, input and printer setting,
 * and lists of schedules, ACLs, parameters and notified users, groups and channels. Status and
 * access-type strings, query parameter lists, a wait event and two error objects complete the set.
 * Every entry uses scope 2, which is VariableInfo.AT_END, so the variables are available only
 * after the closing tag.
 */
package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetJobDetailTEI extends TagExtraInfo
{
    public GetJobDetailTEI()
    {
    }

    public VariableInfo[] getVariableInfo(TagData data)
    {
        VariableInfo gjdTag = new VariableInfo(data.getAttributeString("id"), "com.obvivio.reportcast.tags.jobs.GetJobDetailTag", true, 2);
        VariableInfo timeZone = new VariableInfo("timeZone", "java.util.TimeZone", true, 2);
        VariableInfo columns = new VariableInfo("columnList", "java.lang.String[]", true, 2);
        VariableInfo jobAttributes = new VariableInfo("jobAttributes", "com.obvivio.reportcast.dstruct.Job", true, 2);
        VariableInfo jobInput = new VariableInfo("jobInput", "com.obvivio.reportcast.dstruct.JobInput", true, 2);
        VariableInfo jobPrinterSettings = new VariableInfo("jobPrinterSetting", "com.obvivio.reportcast.dstruct.PrinterSetting", true, 2);
        // The list variables are typed only as LinkedList, so the types of their elements are not
        // declared to the container.
        VariableInfo jobSchedules = new VariableInfo("jobSchedules", "java.util.LinkedList", true, 2);
        VariableInfo jobAcls = new VariableInfo("jobACLs", "java.util.LinkedList", true, 2);
        VariableInfo jobParameters = new VariableInfo("jobReportParameters", "java.util.LinkedList", true, 2);
        VariableInfo jobUsers = new VariableInfo("jobNotifiedUsers", "java.util.LinkedList", true, 2);
        VariableInfo jobGroups = new VariableInfo("jobNotifiedGroups", "java.util.LinkedList", true, 2);
        VariableInfo jobChannels = new VariableInfo("jobNotifiedChannels", "java.util.LinkedList", true, 2);
        VariableInfo jobStatus = new VariableInfo("jobStatus", "java.lang.String", true, 2);
        VariableInfo fileAccessType = new VariableInfo("outputFileAccessType", "java.lang.String", true, 2);
        VariableInfo error = new VariableInfo("errorGetJobDetail", "com.obvivio.reportcast.dstruct.ErrorObject", true, 2);
        // Here declare is false, so the container does not declare connectError and only
        // synchronizes it. The page must already declare it.
        VariableInfo connectError = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, 2);

        VariableInfo JobQueryReportParameters = new VariableInfo("queryReportParameters", "java.util.LinkedList", true, 2);
        VariableInfo JobQueryReportParameterDefinitions = new VariableInfo("queryReportParameterDefinitions", "java.util.LinkedList", true, 2);

        VariableInfo WaitForEvent = new VariableInfo("waitForEvent", "com.obvivio.reportcast.dstruct.Event", true, 2);

        // The array lists jobSchedules before jobPrinterSetting, the reverse of the order in which
        // they are constructed above.
        VariableInfo info[] = {
            gjdTag,
            timeZone,
            columns,
            jobAttributes,
            jobInput,
            jobSchedules,
            jobPrinterSettings,
            jobAcls,
            jobParameters,
            jobUsers,
            jobGroups,
            jobChannels,
            jobStatus,
            fileAccessType,
            error,
            connectError,
        	JobQueryReportParameters,
        	JobQueryReportParameterDefinitions,
        	WaitForEvent
        };

        return info;
    }
}

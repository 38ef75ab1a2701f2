package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
  * <p>
  * Return notice details
  * </p>
  *
  * <p>This is the extra information for the GetNoticeDetailTag.
  * <dl>
  * <dt><byref var="id" /></dt>
  * <dd><com.obvivio.reportcast.tags.jobs.GetNoticeDetailTag></dd>
  * <dt><byref var="timeZone" /> <optional /><dd><java.util.TimeZone> -- time zone</dd>
  * <dt><byref var="columnList" /> <optional/><dd><String[]> -- This is  columns the user requested</dd>
  * <dt><byref var="jobAttributes" /> <optional /><dd><com.obvivio.reportcast.dstruct.Job> -- Job object</dd>
  * <dt><byref var="jobInput" /> <optional /><dd><com.obvivio.reportcast.dstruct.JobInput> -- Job input object</dd>
  * <dt><byref var="jobPrinterSetting" /> <optional /><dd><com.obvivio.reportcast.dstruct.PrinterSetting> -- Job printer settings object</dd>
  * <dt><byref var="jobSchedules" /> <optional /><dd><java.util.LinkedList> -- Job schedules</dd>
  * <dt><byref var="jobACLs" /> <optional /><dd><java.util.LinkedList> -- Job ACLs</dd>
  * <dt><byref var="jobReportParameters" /> <optional /><dd><java.util.LinkedList> -- Job report parameters</dd>
  * <dt><byref var="jobNotifiedUsers" /> <optional /><dd><java.util.LinkedList> -- Notified users</dd>
  * <dt><byref var="jobNotifiedGroups" /> <optional /><dd><java.util.LinkedList> -- Notified groups</dd>
  * <dt><byref var="jobNotifiedChannels" /> <optional /><dd><java.util.LinkedList> -- Notified channels</dd>
  * <dt><byref var="jobStatus" /> <optional /><dd><String> -- Job status</dd>
  * <dt><byref var="errorGetNoticeDetail" /> <optional /><dd><com.obvivio.reportcast.dstruct.ErrorObject> -- Error returned from server</dd>
  * <dt><byref var="connectError" /> <optional /><dd><com.obvivio.reportcast.dstruct.ErrorObject> -- Error communicating to server</dd>
  * <dt><byref var="waitForEvent" /> <optional /><dd><com.obvivio.reportcast.dstruct.Event> -- Event object</dd>
  * </dl>
  * </p>
  *
  */
public class GetNoticeDetailTEI extends TagExtraInfo
{
    /**
     * Each variable is scoped AT_END, so it can be used only after the GetNoticeDetailTag closing
     * tag.
     */
    public VariableInfo[] getVariableInfo( TagData setData )
    {
	// The id variable is typed as the tag class itself, so the page reaches details through the
	// tag's own getters.
	String getNoticeDetailTag = "com.obvivio.reportcast.tags.jobs.GetNoticeDetailTag";
		           
	VariableInfo getNoticeDetailTagInfo =
	    new VariableInfo( setData.getAttributeString( "id" ),
			      getNoticeDetailTag,
			      true, VariableInfo.AT_END );
	
	VariableInfo timeZoneInfo =
	    new VariableInfo( "timeZone", "java.util.TimeZone", true, VariableInfo.AT_END );

	// Declared as java.lang.String[], unlike "String[]" in GetJobNoticesTEI; both spell the same
	// type.
	VariableInfo colListInfo =
	    new VariableInfo( "columnList", "java.lang.String[]", true, VariableInfo.AT_END );

	VariableInfo jobAttributesInfo = 
	    new VariableInfo( "jobAttributes", "com.obvivio.reportcast.dstruct.Job", true, VariableInfo.AT_END );

	VariableInfo jobInputInfo = 
	    new VariableInfo( "jobInput", "com.obvivio.reportcast.dstruct.JobInput", true, VariableInfo.AT_END );

	VariableInfo jobPrinterSettingInfo = 
	    new VariableInfo( "jobPrinterSetting", "com.obvivio.reportcast.dstruct.PrinterSetting", true, VariableInfo.AT_END );

	// The LinkedList variables give no element type, so the page must cast what it reads from
	// them.
	VariableInfo jobSchedulesInfo = 
	    new VariableInfo( "jobSchedules", "java.util.LinkedList", true, VariableInfo.AT_END );

	VariableInfo jobACLsInfo = 
	    new VariableInfo( "jobACLs", "java.util.LinkedList", true, VariableInfo.AT_END );

	VariableInfo jobReportParametersInfo = 
	    new VariableInfo( "jobReportParameters", "java.util.LinkedList", true, VariableInfo.AT_END );

	VariableInfo jobNotifiedUsersInfo = 
	    new VariableInfo( "jobNotifiedUsers", "java.util.LinkedList", true, VariableInfo.AT_END );
	VariableInfo jobNotifiedGroupsInfo = 
	    new VariableInfo( "jobNotifiedGroups", "java.util.LinkedList", true, VariableInfo.AT_END );
	VariableInfo jobNotifiedChannelsInfo = 
	    new VariableInfo( "jobNotifiedChannels", "java.util.LinkedList", true, VariableInfo.AT_END );

	VariableInfo statusInfo =
	    new VariableInfo( "jobStatus", "java.lang.String", true, VariableInfo.AT_END );

	VariableInfo errInfo =
	    new VariableInfo( "errorGetNoticeDetail",
			      "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END );

	// connectError uses declare=false, so the container makes no scripting variable for it, only
	// the attribute; every other variable here is declared.
	VariableInfo connErrInfo =
	    new VariableInfo( "connectError",
			      "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END );

	VariableInfo waitForEventInfo =
	    new VariableInfo( "waitForEvent",
			      "com.obvivio.reportcast.dstruct.Event", true, VariableInfo.AT_END );

	// The array order need not match the field order; jobSchedules comes before jobPrinterSetting
	// here, and each entry is independent.
	return new VariableInfo[] { getNoticeDetailTagInfo, timeZoneInfo, colListInfo, jobAttributesInfo, jobInputInfo, jobSchedulesInfo, jobPrinterSettingInfo, jobACLsInfo, jobReportParametersInfo, jobNotifiedUsersInfo, jobNotifiedGroupsInfo, jobNotifiedChannelsInfo, statusInfo,  errInfo, connErrInfo, waitForEventInfo };
    }
}

package com.obvivio.reportcast.tags.volume;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * <P>Declare pageContext attributes for <code>GetScheduleTag</code>.</P>
 *
 * <P>The following page scope attributes are available after this tag:</P>
 * <OL type="1">
 *      <LI><B><EM>errorGetSchedule</EM></B> (type <code>ErrorObject</code>)
 *          will contain the error object if any exception occurs when fetching	result from server. For more information, please
 *          refer to section on Error Handling.</LI>
 *      <LI><B><EM>schedules</EM></B> (type <code>java.util.LinkedList</code>)
 *      will contain the schedule details information in a list.</LI>
 *      <LI><B><EM>connectError</EM></B> (type <code>ErrorObject</code>)
 *      will be added in the request scope when the web server cannot be
 *      connected. Please check the <A href="custom/viewer.jsp">viewer</A> for examples on how to create connections.</LI>
 *      <LI><B><EM>scheduleTimeZoneName</EM></B> (type <code>String</code>)
 *      will contain the volume's time zone name, or the ID of the tag's time zone
 *      if the server returned none.</LI>
 * </OL>
 * <P>The property, timezone is included in each ScheduleDetail object.</P>
 * <P>
 * <PRE>
 * &lt;act:getSchedule id="result"&gt;
 *      ...
 * &lt;/act:getSchedule&gt;
 * </PRE>
 * </P>
 */
public class GetScheduleTEI extends TagExtraInfo
{
    public GetScheduleTEI()
    {
    }

    public VariableInfo[] getVariableInfo(TagData tdData)
    {
        // The list and the time zone name are declared as new page variables; connectError is
        // declared as already existing, since the request scope supplies it.
        VariableInfo viInfo[] = {
            new VariableInfo("errorGetSchedule", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END),
            new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END),
            new VariableInfo("schedules", "java.util.LinkedList", true, VariableInfo.AT_END),
            new VariableInfo("scheduleTimeZoneName", "java.lang.String", true, VariableInfo.AT_END)
        };
        return viInfo;
    }
}

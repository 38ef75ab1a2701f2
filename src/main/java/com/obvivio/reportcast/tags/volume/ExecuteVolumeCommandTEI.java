package com.obvivio.reportcast.tags.volume;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * <P>Declare pageContext attributes for <code>ExecuteVolumeCommandTag</code>.</P>
 *
 * <P>The following page scope attributes are available after this tag:</P>
 * <OL type="1">
 *      <LI><B><EM>errorExecuteVolumeCommand</EM></B> (type <code>ErrorObject</code>)
 *          will contain the error object if any exception occurs when fetching result from server. For more information, please refers to section on Error Handling.</LI>
 * </OL>
 * <P>The following request scope attributes are available after this tag:</P>
 * <OL type="1">
 *      <LI><B><EM>status</EM></B> (type <code>String</code>)
 *      will contain the execution status from the server.</LI>
 *      <LI><B><EM>connectError</EM></B> (type <code>com.obvivio.reportcast.dstruct.ErrorObject</code>) will be added in the request scope when the web server cannot be connected. Please check the <A href="custom/viewer.jsp">viewer</A> for examples on how to create connections.</LI>
 * </OL>
 * </P>
 */
public class ExecuteVolumeCommandTEI extends TagExtraInfo {
    public VariableInfo[] getVariableInfo(TagData tdData) {
        // errorExecuteVolumeCommand and status are declared as new page variables, while
        // connectError is declared as already existing, since the request scope supplies it.
        VariableInfo viErrorVolumeCommand = new VariableInfo("errorExecuteVolumeCommand", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
        VariableInfo viConnectError = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);
        // The scripting variable type is given as "String" without a package.
        VariableInfo viStatus = new VariableInfo("status", "String", true, VariableInfo.AT_END);
        return new VariableInfo[] {viErrorVolumeCommand, viConnectError, viStatus};
    }
}

/*
 * Declares to the JSP container the scripting variables the execute-report tag makes available:
 * the tag itself under the name given in its id attribute, the reply values objectId, status,
 * connectionHandle and errorDescription, and two error objects. Every entry uses scope 2, which is
 * VariableInfo.AT_END, so these variables can be used only after the closing tag, once doEndTag
 * has set them.
 */
package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ExecuteSynchronousReportTEI extends TagExtraInfo
{
    public ExecuteSynchronousReportTEI()
    {
    }

    public VariableInfo[] getVariableInfo(TagData data)
    {
        VariableInfo esrTag = new VariableInfo(data.getAttributeString("id"), "com.obvivio.reportcast.tags.jobs.ExecuteSynchronousReportTag", true, 2);
        VariableInfo esrObjectId = new VariableInfo("objectId", "java.lang.Integer", true, 2);
        VariableInfo esrStatus = new VariableInfo("status", "java.lang.String", true, 2);
        VariableInfo esrConnectionHandle = new VariableInfo("connectionHandle", "java.lang.String", true, 2);
        VariableInfo esrErrorDescription = new VariableInfo("errorDescription", "java.lang.String", true, 2);
        VariableInfo esrError = new VariableInfo("errorExecuteSynchronousReport", "com.obvivio.reportcast.dstruct.ErrorObject", true, 2);
        // Here declare is false, so the container does not declare connectError and only
        // synchronizes its value. It must already be declared on the page.
        VariableInfo esrConnectError = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, 2);
        VariableInfo info[] = {
            esrTag, esrObjectId, esrStatus, esrConnectionHandle, esrErrorDescription, esrError, esrConnectError
        };
        return info;
    }
}

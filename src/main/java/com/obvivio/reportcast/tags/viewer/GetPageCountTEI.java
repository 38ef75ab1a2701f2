/*
 * Declares five scripting variables that are visible after the page-count tag ends.
 * errorPageCount, pageCount, isReportCompleted and connectionHandle are declared anew as
 * ErrorObject, Integer, Boolean and String. connectError has declare set to false, so it names a
 * variable the page already holds.
 */
package com.obvivio.reportcast.tags.viewer;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetPageCountTEI extends TagExtraInfo {

  public VariableInfo[] getVariableInfo(TagData data) {
   VariableInfo errorPageCountInfo = new VariableInfo("errorPageCount",
     "com.obvivio.reportcast.dstruct.ErrorObject",
     true,
     VariableInfo.AT_END);

   VariableInfo pageCountInfo = new VariableInfo("pageCount",
     "Integer",
     true,
     VariableInfo.AT_END);

   VariableInfo reportCompletedInfo = new VariableInfo("isReportCompleted",
     "Boolean",
     true,
     VariableInfo.AT_END);

   VariableInfo connectionHandleInfo = new VariableInfo("connectionHandle",
     "String",
     true,
     VariableInfo.AT_END);

   VariableInfo connectError = new VariableInfo("connectError",
     "com.obvivio.reportcast.dstruct.ErrorObject", false,
     VariableInfo.AT_END);

   return new VariableInfo[] {errorPageCountInfo, pageCountInfo, reportCompletedInfo, connectionHandleInfo, connectError};
 }
}

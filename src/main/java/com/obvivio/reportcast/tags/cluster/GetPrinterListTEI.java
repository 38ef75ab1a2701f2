/*
 * Declares the printer list tag's scripting variables, visible after the tag ends: a new
 * errorGetPrinterList ErrorObject and a new recordCount Integer. It also names connectError, which
 * with declare false is used but not declared anew.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetPrinterListTEI extends TagExtraInfo {

  public final VariableInfo[] getVariableInfo(TagData tagdata) {
    VariableInfo variableinfo = new VariableInfo("errorGetPrinterList", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
    VariableInfo variableinfo2 = new VariableInfo("recordCount", "Integer", true, VariableInfo.AT_END);
    VariableInfo variableinfo3 = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);
    VariableInfo avariableinfo[] = {
      variableinfo, variableinfo2, variableinfo3
    };
    return avariableinfo;
  }
}

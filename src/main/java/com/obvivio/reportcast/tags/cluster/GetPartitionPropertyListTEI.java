/*
 * Declares the scripting variables the partition property list tag exposes after it ends: its id
 * as an ICollectionResult and a new errorGetPartitionPropertyList ErrorObject. It also names
 * connectError, which with declare false refers to an existing variable rather than declaring a
 * new one.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetPartitionPropertyListTEI extends TagExtraInfo {

  public final VariableInfo[] getVariableInfo(TagData tagdata) {
    VariableInfo variableinfo1 = new VariableInfo(tagdata.getAttributeString("id"), "com.obvivio.reportcast.tags.common.ICollectionResult", true, VariableInfo.AT_END);
    VariableInfo variableinfo2 = new VariableInfo("errorGetPartitionPropertyList", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
    VariableInfo variableinfo3 = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);
    VariableInfo avariableinfo[] = {
      variableinfo1, variableinfo2, variableinfo3
    };
    return avariableinfo;
  }
}

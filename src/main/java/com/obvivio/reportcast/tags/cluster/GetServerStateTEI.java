package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * This class describes the scripting variables created at
 * translation time for &lt;GetServerStateTag&gt;
 */
public class GetServerStateTEI extends TagExtraInfo
{
  /**
   * Returns information about scripting variables that are created
   * from a tag using this tag-extra-info.
   *
   * @param tdata Data from the tag-invocation having itself
   * instances of TagData, with names and values of tag attributes.
   */
  public final VariableInfo[] getVariableInfo (TagData tdata)
  {
    // All four names must match what GetServerStateTag stores in bodyCharacters. If the reply has
    // no such element, that variable stays unset.
    VariableInfo vi1 = new VariableInfo ("currentServerState", "String", true, VariableInfo.AT_END);
    VariableInfo vi2 = new VariableInfo ("currentSystemType", "String", true, VariableInfo.AT_END);
    VariableInfo vi3 = new VariableInfo ("currentServerVersion", "String", true, VariableInfo.AT_END);
    VariableInfo vi4 = new VariableInfo ("currentOSVersion", "String", true, VariableInfo.AT_END);
    // This is only stored when a fault occurs, and it is declared at the end of the tag.
    VariableInfo vi5 = new VariableInfo ("errorGetServerState", "com.obvivio.reportcast.dstruct.ErrorObject", 
                                         true, VariableInfo.AT_END);
    // Declared false, so the page must already declare connectError.
    VariableInfo vi6 = new VariableInfo ("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", 
                                         false, VariableInfo.AT_END);
    return new VariableInfo[] {vi1,vi2,vi3,vi4,vi5,vi6};
  }
}

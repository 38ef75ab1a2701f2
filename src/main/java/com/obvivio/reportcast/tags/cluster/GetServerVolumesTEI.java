package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * This class describes the scripting variables created at
 * translation time for &lt;GetServerVolumesTag&gt;
 */
public class GetServerVolumesTEI extends TagExtraInfo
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
    // Unlike the other TEIs here, the variable takes its name from the tag's id attribute. A
    // missing id gives a null name.
    VariableInfo vi1 = new VariableInfo (tdata.getAttributeString("id"), "com.obvivio.reportcast.tags.common.ICollectionResult", true, VariableInfo.AT_END);
    VariableInfo vi2 = new VariableInfo ("errorGetServerVolumes", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
    // Declared false, so connectError must already be declared by the page.
    VariableInfo vi3 = new VariableInfo ("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);
    return new VariableInfo[] {vi1,vi2,vi3};
  }
}

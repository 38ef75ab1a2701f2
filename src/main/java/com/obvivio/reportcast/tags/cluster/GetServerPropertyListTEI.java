package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * This class describes the scripting variables created at
 * translation time for &lt;GetServerPropertyListTag&gt;
 */
public class GetServerPropertyListTEI extends TagExtraInfo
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
    // The variable is named by the tag's id attribute, and doEndTag stores the tag under getId(). Both
    // must be the same for the scripting variable to be filled.
    VariableInfo vi1 = new VariableInfo (tdata.getAttributeString ("id"), "com.obvivio.reportcast.tags.common.ICollectionResult", true, VariableInfo.AT_END);
    VariableInfo vi2 = new VariableInfo ("errorGetServerPropertyList", "com.obvivio.reportcast.dstruct.ErrorObject",
                                         true, VariableInfo.AT_END);
    // Declared false, so connectError must already exist on the page. This tag never sets it.
    VariableInfo vi3 = new VariableInfo ("connectError", "com.obvivio.reportcast.dstruct.ErrorObject",
                                         false, VariableInfo.AT_END);
    // Each name here has to match the attribute that doEndTag actually stores.
    return new VariableInfo[] {vi1,vi2,vi3};
  }
}

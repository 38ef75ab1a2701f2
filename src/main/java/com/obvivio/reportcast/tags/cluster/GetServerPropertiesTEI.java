package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * This class describes the scripting variables created at
 * translation time for &lt;GetServerPropertiesTag&gt;
 */
public class GetServerPropertiesTEI extends TagExtraInfo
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
    // The variable is named by the tag's id attribute, the same name under which
    // doEndTag stores the tag with getId().
    // It is declared, and so new, and it is available after the end tag.
    VariableInfo vi1 = new VariableInfo (tdata.getId(), "com.obvivio.reportcast.tags.common.ICollectionResult", true, VariableInfo.AT_END);
    VariableInfo vi2 = new VariableInfo ("errorGetServerProperties", "com.obvivio.reportcast.dstruct.ErrorObject",
                                         true, VariableInfo.AT_END);
    // Declared false, so the page must already declare connectError. This tag only refers to it
    // and never sets it.
    VariableInfo vi3 = new VariableInfo ("connectError", "com.obvivio.reportcast.dstruct.ErrorObject",
                                         false, VariableInfo.AT_END);
    // The order of the array does not matter, but every name must match the attribute that is
    // actually stored in the page context.
    return new VariableInfo[] {vi1,vi2,vi3};
  }
}

package com.obvivio.reportcast.tags.filetypes;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * This class is the Tag Extra Information class for
 * <code>DeleteFileTypeTag</code>.  It is used to define the scripting
 * variables exposed by the tag when it is parsed, with scoping that is
 * fixed and specific to the tag.  All of the scripting variables are
 * declared AT_END.
 *
 * @see DeleteFileTypeTag
 * @see CreateFileTypeTEI
 */

public class DeleteFileTypeTEI extends TagExtraInfo {

  /**
   * Sets up return variables and scope
   */
  public VariableInfo[] getVariableInfo(TagData tagData) {
    // connectError is declared with false, so it does not redeclare a variable; the other two
    // become visible only after the end tag.
    return new VariableInfo[] {

         // Exposed by DeleteFileTypeTag
         new VariableInfo("returnStatus", "Integer",
             true, VariableInfo.AT_END),

         // Exposed only by DeleteFileTypeTag tag
         new VariableInfo("errorDeleteFileType",
             "com.obvivio.reportcast.dstruct.ErrorObject",
         true, VariableInfo.AT_END),

         // Connection error object
         new VariableInfo("connectError",
             "com.obvivio.reportcast.dstruct.ErrorObject",
         false, VariableInfo.AT_END)

         };
  }

}

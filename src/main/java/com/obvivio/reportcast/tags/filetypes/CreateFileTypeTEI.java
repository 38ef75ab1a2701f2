package com.obvivio.reportcast.tags.filetypes;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * This class is the Tag Extra Information class for
 * <code>CreateFileTypeTag</code>.  It is used to define the scripting
 * variables exposed by the tag when it is parsed, with scoping that is
 * fixed and specific to the tag.  All of the scripting variables are
 * declared AT_END.
 *
 * @see CreateFileTypeTag
 * @see DeleteFileTypeTEI
 */
public class CreateFileTypeTEI extends TagExtraInfo {

   /**
    * Gets the scripting variables exposed by the tag, which consist
    * of 'returnStatus', 'errorCreateFileType', and 'connectError'.
    *
    * @param tagData data from the tag parse operation, ignored
    */
   public VariableInfo[] getVariableInfo(TagData tagData) {
      // The boolean argument of each VariableInfo declares a new scripting variable; connectError
      // is false so it reuses a variable declared elsewhere on the page rather than redeclaring
      // it. AT_END means the variables become visible only after the end tag.
      return new VariableInfo[] {

         // Exposed by OutermostTag
         new VariableInfo("returnStatus", "Integer",
            true, VariableInfo.AT_END),

         // Exposed only by CreateFileTypeTag tag
         new VariableInfo("errorCreateFileType",
            "com.obvivio.reportcast.dstruct.ErrorObject",
            true, VariableInfo.AT_END),

         // Connection error object
         new VariableInfo("connectError",
            "com.obvivio.reportcast.dstruct.ErrorObject",
            false, VariableInfo.AT_END)
      };
   }
}

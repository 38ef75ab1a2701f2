package com.obvivio.reportcast.tags.filetypes;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * This class is the Tag Extra Information class for
 * <code>SelectFileTypesTag</code>.  It is used to define the scripting
 * variables exposed by the tag when it is parsed, with scoping that is
 * fixed and specific to the tag.  All of the scripting variables are
 * declared AT_END.
 *
 * @see com.obvivio.reportcast.tags.common.ICollectionResult
 * @see SelectFileTypesTag
 */
public class SelectFileTypesTEI extends TagExtraInfo {

   /**
    * Gets the scripting variables exposed by the tag.
    * <p>
    * The <code>id</code> tag property provides the variable name for
    * the tag <code>id</code> object.
    *
    * @param tagData data from the tag parse operation; only the <code>id</code>
    *    tag property matters for this type of tag
    */
   public VariableInfo[] getVariableInfo(TagData tagData) {
      // The resultset is the tag itself
      VariableInfo vi1 = new VariableInfo(
         tagData.getAttributeString("id"),
         "com.obvivio.reportcast.tags.common.ICollectionResult",
         true,
         VariableInfo.AT_END);

      // Variable that holds returned column names
      VariableInfo vi2 = new VariableInfo(
         "columnList",
         "String[]",
         true,
         VariableInfo.AT_END);

      // Variable that holds the number of returned records
      VariableInfo vi3 = new VariableInfo(
         "recordCount",
         "Integer",
         true,
         VariableInfo.AT_END);

      // Exposed by OutermostTag
      VariableInfo vi4 = new VariableInfo(
         "returnStatus",
         "Integer",
         true,
         VariableInfo.AT_END);

      // Exposed by SelectFileTypesTag
      VariableInfo vi5 = new VariableInfo(
         "fetchHandle",
         "String",
         true,
         VariableInfo.AT_END);

      // Exposed only by SelectFileTypesTag tag
      VariableInfo vi6 = new VariableInfo(
         "errorSelectFileTypes",
         "com.obvivio.reportcast.dstruct.ErrorObject",
         true,
         VariableInfo.AT_END);

      // Connection error object
      VariableInfo vi7 = new VariableInfo(
         "connectError",
         "com.obvivio.reportcast.dstruct.ErrorObject",
         false,
         VariableInfo.AT_END);

      // The id attribute names the first variable; connectError is declared false, so it is not a
      // new declaration, while the rest are new and visible after the end tag.
      return new VariableInfo[] {vi1, vi2, vi3, vi4, vi5, vi6, vi7};
   }
}

package com.obvivio.reportcast.tags.filetypes;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * This class is the Tag Extra Information class for
 * <code>GetFileTypeParametersTag</code>.  It is used to define the
 * scripting variables exposed by the tag when it is parsed, with
 * scoping that is fixed and specific to the tag.  All of the scripting
 * variables are declared AT_END.
 *
 * @see GetFileTypeParametersTag
 * @see com.obvivio.reportcast.tags.common.ICollectionResult
 * @see GetFileTypePropertiesTEI
 */
public class GetFileTypeParametersTEI extends TagExtraInfo {

   /**
    * Gets the scripting variables exposed by the tag.
    *
    * @param tagData data from the tag parse operation; only the <code>id</code>
    *    tag property matters for this type of tag
    */
   public VariableInfo[] getVariableInfo(TagData tagData) {

      // Use ID attribute for the Id variable
      VariableInfo vi1 = new VariableInfo(
         tagData.getAttributeString("id"),
         "com.obvivio.reportcast.tags.common.ICollectionResult",
         true, VariableInfo.AT_END);

      // Exposed only by GetFileTypeParametersTag tag
      VariableInfo vi2 = new VariableInfo(
         "errorGetFileTypeParameters",
         "com.obvivio.reportcast.dstruct.ErrorObject",
         true, VariableInfo.AT_END);

      // Connection error object
      VariableInfo vi3 = new VariableInfo(
         "connectError",
         "com.obvivio.reportcast.dstruct.ErrorObject",
         false, VariableInfo.AT_END);

      // The id attribute names the first variable, so a missing id gives a null name.
      return new VariableInfo[] {vi1, vi2, vi3};
   }
}

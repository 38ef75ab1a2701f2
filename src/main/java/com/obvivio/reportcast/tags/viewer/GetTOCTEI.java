package com.obvivio.reportcast.tags.viewer;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Retrieves TOC tree.<br>
 * The following scripting variables will be returned:
 * <ul>
 * <li>TOC: java.util.LinkedList containing com.obvivio.reportcast.dstruct.TocNode object in depth-first order</li>
 * <li>errorTOC: com.obvivio.reportcast.dstruct.ErrorObject</li>
 * <li>connectionHandle: String</li>
 * <li>connectError: com.obvivio.reportcast.dstruct.ErrorObject</li>
 * </ul>
 * 
 * @see com.obvivio.reportcast.dstruct.ErrorObject
 * @see com.obvivio.reportcast.dstruct.TocNode
 */
public class GetTOCTEI extends TagExtraInfo {

   /**
    * Returns information about the scripting variables that this tag defines.
    */
   public VariableInfo[] getVariableInfo(TagData data) {
      // Scripting variables are declared AT_END because doEndTag is where the matching page
      // attributes get set.
      VariableInfo errorObject = new VariableInfo(
            "errorTOC",
            "com.obvivio.reportcast.dstruct.ErrorObject", true,
            VariableInfo.AT_END);

      VariableInfo tocNode = new VariableInfo(
            "TOC",
            "java.util.LinkedList", true,
            VariableInfo.AT_END);

      // The declared types must match the objects the tag actually stores, or the generated casts
      // will fail.
      VariableInfo handle = new VariableInfo("connectionHandle",
            "java.lang.String", true, VariableInfo.AT_END);

      // Unlike the others, connectError is declared with false, so the page gets no new
      // declaration for it and must already have one.
      VariableInfo connectError = new VariableInfo("connectError",
            "com.obvivio.reportcast.dstruct.ErrorObject", false,
            VariableInfo.AT_END);

      // The order of this array is free; each entry is found by its name.
      return new VariableInfo[] { errorObject, tocNode, handle, connectError };
   }
}

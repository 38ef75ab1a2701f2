package com.obvivio.reportcast.tags.viewer;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * <p>
 * Searches a report for an expression.<br>
 * The following scripting variables will be returned:
 * <ul>
 * <li>searchResult: com.obvivio.reportcast.dstruct.SearchResult</li>
 * <li>analysisResult: String</li>
 * <li>errorSearchReport: com.obvivio.reportcast.dstruct.ErrorObject</li>
 * <li>connectionHandle: String</li>
 * <li>connectError: com.obvivio.reportcast.dstruct.ErrorObject</li>
 * <li>reportType: String</li>
 * </ul>
 * </p>
 * 
 * @see com.obvivio.reportcast.dstruct.ErrorObject
 * @see com.obvivio.reportcast.dstruct.SearchResult
 */
public class SearchReportTEI extends TagExtraInfo {

   /**
    * Returns information about the scripting variables that this tag defines.
    */
   public VariableInfo[] getVariableInfo(TagData data) {
      // The variables are declared AT_END and are typed by class name strings, so each must match
      // what the search tag stores in page scope.
      VariableInfo errorObject = new VariableInfo(
            "errorSearchReport",
            "com.obvivio.reportcast.dstruct.ErrorObject", true,
            VariableInfo.AT_END);

      VariableInfo searchResult = new VariableInfo(
            "searchResult",
            "com.obvivio.reportcast.dstruct.SearchResult", true,
            VariableInfo.AT_END);

      // "String" is unqualified here, unlike the fully qualified java.lang.String used in
      // GetTOCTEI.
      VariableInfo analysisResult = new VariableInfo("analysisResult",
            "String", true, VariableInfo.AT_END);

      VariableInfo handle = new VariableInfo("connectionHandle",
            "String", true, VariableInfo.AT_END);

      // connectError is declared with false, so no new declaration is generated and the page must
      // already have one.
      VariableInfo connectError = new VariableInfo("connectError",
            "com.obvivio.reportcast.dstruct.ErrorObject", false,
            VariableInfo.AT_END);

      VariableInfo reportType = new VariableInfo("reportType",
            "String", true, VariableInfo.AT_END);

      // The order of this array is free; the entries are matched to variables by name.
      return new VariableInfo[] { errorObject, searchResult, analysisResult, handle,
            connectError, reportType };
   }
}

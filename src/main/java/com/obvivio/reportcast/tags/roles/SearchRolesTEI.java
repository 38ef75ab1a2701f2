/*
 * Declares the scripting variables visible after a role-search tag closes, all with AT_END scope.
 * Newly declared are a variable named by the tag's id attribute and typed as ICollectionResult,
 * the columnList string array, the recordCount Integer, errorSearchRoles and fetchHandle.
 * connectError has declare set to false, so it refers to an ErrorObject variable already on the
 * page.
 */
package com.obvivio.reportcast.tags.roles;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SearchRolesTEI extends TagExtraInfo
{
  public SearchRolesTEI()
  {
  }

  public VariableInfo[] getVariableInfo( TagData tagdata )
  {
		VariableInfo colInfo = new VariableInfo("columnList",
		                                        "String[]",
		                                        true,
		                                        VariableInfo.AT_END);
		// Declared as an Integer object, matching the Integer values the handler stores under
		// recordCount.
		VariableInfo cntInfo = new VariableInfo("recordCount",
                                            "Integer",
                                            true,
                                            VariableInfo.AT_END);
    VariableInfo eInfo = new VariableInfo("errorSearchRoles",
                                          "com.obvivio.reportcast.dstruct.ErrorObject",
                                          true,
                                          VariableInfo.AT_END);
    VariableInfo fhInfo = new VariableInfo("fetchHandle",
                                           "String",
                                           true,
                                           VariableInfo.AT_END);
		VariableInfo ceInfo = new VariableInfo("connectError",
	                                         "com.obvivio.reportcast.dstruct.ErrorObject",
	                                         false,
	                                         VariableInfo.AT_END);

		// The collection variable's name is read from the id attribute at translation time, so two
		// such tags on one page can expose results under different names.
		return new VariableInfo[] {
                               new VariableInfo (tagdata.getAttributeString("id"),
                                        "com.obvivio.reportcast.tags.common.ICollectionResult",
                                        true,
                                        VariableInfo.AT_END),
                               colInfo, cntInfo, eInfo, fhInfo, ceInfo};
  }

}  // End SearchRolesTEI.java

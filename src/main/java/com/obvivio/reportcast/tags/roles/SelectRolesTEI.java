/*
 * Declares the scripting variables visible after a role-selection tag closes, all with AT_END
 * scope. Five are newly declared: a variable named by the tag's id attribute and typed as
 * ICollectionResult, the columnList string array, the recordCount Integer, errorSelectRoles and
 * fetchHandle. connectError has declare set to false, so it refers to an ErrorObject variable
 * already declared on the page.
 */
package com.obvivio.reportcast.tags.roles;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SelectRolesTEI extends TagExtraInfo
{
  public SelectRolesTEI()
  {
  }

  public VariableInfo[] getVariableInfo( TagData tagdata )
  {
		// Reading the variable name from the id attribute lets several such tags on one page
		// expose their results under distinct names.
		VariableInfo clInfo = new VariableInfo (tagdata.getAttributeString("id"),
		                                        "com.obvivio.reportcast.tags.common.ICollectionResult",
		                                        true,
		                                        VariableInfo.AT_END);
		VariableInfo colInfo = new VariableInfo("columnList",
		                                        "String[]",
		                                        true,
		                                        VariableInfo.AT_END);
		VariableInfo cntInfo = new VariableInfo("recordCount",
                                            "Integer",
                                            true,
                                            VariableInfo.AT_END);
    VariableInfo eInfo = new VariableInfo("errorSelectRoles",
                                          "com.obvivio.reportcast.dstruct.ErrorObject",
                                          true,
                                          VariableInfo.AT_END);
    VariableInfo fhInfo = new VariableInfo("fetchHandle",
                                           "String",
                                           true,
                                           VariableInfo.AT_END);
		// With declare false, the translator emits no new declaration for connectError and only
		// synchronizes the existing variable.
		VariableInfo ceInfo = new VariableInfo("connectError",
	                                         "com.obvivio.reportcast.dstruct.ErrorObject",
	                                         false,
	                                         VariableInfo.AT_END);

		return new VariableInfo[] {clInfo, colInfo, cntInfo, eInfo, fhInfo, ceInfo};
  
  }

}  // End SelectRolesTEI.java

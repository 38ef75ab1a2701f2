/*
 * Declares, at translation time, the scripting variables that a role-deletion tag makes readable
 * after its closing tag. errorDeleteRole is newly declared. connectError has declare set to false,
 * so it reuses an ErrorObject variable already declared on the page.
 */
package com.obvivio.reportcast.tags.roles;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class DeleteRoleTEI extends TagExtraInfo
{
  public DeleteRoleTEI()
  {
  }

  public VariableInfo[] getVariableInfo( TagData tagdata )
  {
		// With AT_END scope, page content can read the variable only after the closing tag, when
		// the handler may have set it.
		VariableInfo deleteInfo = new VariableInfo("errorDeleteRole",
	                                             "com.obvivio.reportcast.dstruct.ErrorObject",
	                                             true,
	                                             VariableInfo.AT_END);
		VariableInfo connectInfo = new VariableInfo("connectError",
	                                               "com.obvivio.reportcast.dstruct.ErrorObject",
	                                               false,
	                                               VariableInfo.AT_END);

		return new VariableInfo[] {deleteInfo, connectInfo};
  
  }

}  // End DeleteRoleTEI.java

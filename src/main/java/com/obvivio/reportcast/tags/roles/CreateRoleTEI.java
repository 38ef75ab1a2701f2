/*
 * Declares, at translation time, the scripting variables that a role-creation tag makes readable
 * once its closing tag has run. errorCreateRole is newly declared. connectError has declare set to
 * false, so it reuses an ErrorObject variable already declared on the page.
 */
package com.obvivio.reportcast.tags.roles;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class CreateRoleTEI extends TagExtraInfo
{
  public CreateRoleTEI()
  {
  }

  public VariableInfo[] getVariableInfo( TagData tagdata )
  {
		// With AT_END scope, page content can read the variable only after the closing tag, not
		// inside the tag body.
		VariableInfo createInfo = new VariableInfo("errorCreateRole",
	                                             "com.obvivio.reportcast.dstruct.ErrorObject",
	                                             true,
	                                             VariableInfo.AT_END);
		VariableInfo connectInfo = new VariableInfo("connectError",
	                                               "com.obvivio.reportcast.dstruct.ErrorObject",
	                                               false,
	                                               VariableInfo.AT_END);

		return new VariableInfo[] {createInfo, connectInfo};
  
  }

}  // End CreateRoleTEI.java

/*
 * Declares the scripting variables visible after a channel-privileges-for-role tag closes. Four
 * are newly declared: a variable named by the tag's id attribute and typed as ICollectionResult,
 * the llRChannel and llWChannel lists, and errorGetChannelPrivilegesForRole. connectError is not
 * declared again; it reuses an existing ErrorObject variable.
 */
package com.obvivio.reportcast.tags.roles;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetChannelPrivilegesForRoleTEI extends TagExtraInfo
{
  public GetChannelPrivilegesForRoleTEI()
  {
  }

  public VariableInfo[] getVariableInfo( TagData tagdata )
  {
		// The variable name is read from the id attribute at translation time, so each tag
		// instance on a page can expose its result under its own name.
		VariableInfo clInfo = new VariableInfo (tagdata.getAttributeString("id"),
		                                        "com.obvivio.reportcast.tags.common.ICollectionResult",
		                                        true,
		                                        VariableInfo.AT_END);
		// Both list variables are always declared, though the handler sets their page attributes
		// only when collectionType parses to false.
		VariableInfo rvInfo = new VariableInfo("llRChannel",
                                           "java.util.LinkedList",
                                           true,
                                           VariableInfo.AT_END);
		VariableInfo wvInfo = new VariableInfo("llWChannel",
                                           "java.util.LinkedList",
                                           true,
                                           VariableInfo.AT_END);
	  VariableInfo eInfo = new VariableInfo("errorGetChannelPrivilegesForRole",
	                                        "com.obvivio.reportcast.dstruct.ErrorObject",
	                                        true,
	                                        VariableInfo.AT_END);
		VariableInfo ceInfo = new VariableInfo("connectError",
	                                         "com.obvivio.reportcast.dstruct.ErrorObject",
	                                         false,
	                                         VariableInfo.AT_END);

		return new VariableInfo[] {clInfo, rvInfo, wvInfo, eInfo, ceInfo};
  
  }

}  // End GetChannelPrivilegesForRoleTEI.java

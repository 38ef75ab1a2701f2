/*
 * Declares the scripting variables for the select tag, all usable only after its end tag. The id
 * variable is typed as SelectFilesFoldersTag itself, and the others match the search tag's set,
 * with errorSelectFilesFolders as the error name.
 */
package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SelectFilesFoldersTEI extends TagExtraInfo {
	
	/**
	 * Only logs a debug line when the container creates the instance.
	 */
	public SelectFilesFoldersTEI() {
		StaticFuncs.dbgln("\nSelectFilesFoldersTEI : CONSTRUCTOR()");		
	}
	
	public VariableInfo[] getVariableInfo(TagData tag) {
		VariableInfo v0 = new VariableInfo(tag.getAttributeString("id"),
				"com.obvivio.reportcast.tags.filesfolders.SelectFilesFoldersTag", 
				true, VariableInfo.AT_END);
				
		VariableInfo v1 = new VariableInfo("columnList", "String[]",
				true, VariableInfo.AT_END);
		VariableInfo v2 = new VariableInfo("recordCount", "Integer",
				true, VariableInfo.AT_END);
		VariableInfo v3 = new VariableInfo("returnStatus", "Integer",
				true, VariableInfo.AT_END);
		VariableInfo v4 = new VariableInfo("fetchHandle", "String",
				true, VariableInfo.AT_END);
		VariableInfo v5 = new VariableInfo("errorSelectFilesFolders", "com.obvivio.reportcast.dstruct.ErrorObject",
				true, VariableInfo.AT_END);
		// Passing false means connectError is not declared here but refers to a variable already
		// present in the page.
		VariableInfo v6 = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject",
				false, VariableInfo.AT_END);
		return new VariableInfo[] { v0, v1, v2, v3, v4, v5, v6};
	}
}

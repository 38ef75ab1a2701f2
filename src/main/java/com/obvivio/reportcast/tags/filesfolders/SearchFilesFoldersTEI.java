/*
 * Tells the JSP container which scripting variables the search tag exposes, all usable only after
 * its end tag (AT_END). The variable named by the id attribute is typed ICollectionResult, and
 * columnList, recordCount, returnStatus, fetchHandle and errorSearchFilesFolders are declared as
 * new variables.
 */
package com.obvivio.reportcast.tags.filesfolders;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SearchFilesFoldersTEI extends TagExtraInfo {
	public VariableInfo[] getVariableInfo(TagData tag) {
		VariableInfo v0 = new VariableInfo(tag.getAttributeString("id"),
				"com.obvivio.reportcast.tags.common.ICollectionResult", 
				true, VariableInfo.AT_END);

		VariableInfo v1 = new VariableInfo("columnList", "String[]",
				true, VariableInfo.AT_END);
		VariableInfo v2 = new VariableInfo("recordCount", "Integer",
				true, VariableInfo.AT_END);
		VariableInfo v3 = new VariableInfo("returnStatus", "Integer",
				true, VariableInfo.AT_END);
		VariableInfo v4 = new VariableInfo("fetchHandle", "String",
				true, VariableInfo.AT_END);
		VariableInfo v5 = new VariableInfo("errorSearchFilesFolders", "com.obvivio.reportcast.dstruct.ErrorObject",
				true, VariableInfo.AT_END);
		// Passing false declares no new variable here, so connectError refers to a variable
		// already present in the page.
		VariableInfo v6 = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject",
				false, VariableInfo.AT_END);
		return new VariableInfo[] { v0, v1, v2, v3, v4, v5, v6};
	}
}

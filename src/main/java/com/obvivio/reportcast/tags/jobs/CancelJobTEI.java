/*
 * Declares the scripting variables that the CancelJob tag makes visible after its end tag,
 * matching the page attributes that the tag sets for the returned status and for any error.
 */
package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra Tag Information for the CancelJob tag.
 */
public class CancelJobTEI extends TagExtraInfo {

	public CancelJobTEI() {
		super();
	}

	/**
	 * The connectError variable is declared false, so the page must already have it in scope.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[] {
			new VariableInfo("status",
							 "String",
							 true,
							 VariableInfo.AT_END),
			new VariableInfo("errorCancelJob",
							 "com.obvivio.reportcast.dstruct.ErrorObject",
							 true,
							 VariableInfo.AT_END),
			new VariableInfo("connectError",
							 "com.obvivio.reportcast.dstruct.ErrorObject",
							 false,
							 VariableInfo.AT_END)
		};
	}
}

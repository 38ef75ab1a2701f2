/*
 * Declares the variables that the DeleteScheduledJob tag exposes after its end tag:
 * errorDeleteScheduledJob as a new variable, and connectError, which must already be in scope.
 */
package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra Tag Information for the DeleteScheduledJob tag.
 */
public class DeleteScheduledJobTEI extends TagExtraInfo {

	public DeleteScheduledJobTEI() {
		super();
	}

	public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[] {
			new VariableInfo("errorDeleteScheduledJob",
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

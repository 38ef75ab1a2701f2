/*
 * Declares the variables that the DeleteJob tag exposes after its end tag: errorDeleteJob, which
 * is new, and connectError, which the page must already declare.
 */
package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra Tag Information for the DeleteJob tag.
 */
public class DeleteJobTEI extends TagExtraInfo {

	public DeleteJobTEI() {
		super();
	}

	public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[] {
			new VariableInfo("errorDeleteJob",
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

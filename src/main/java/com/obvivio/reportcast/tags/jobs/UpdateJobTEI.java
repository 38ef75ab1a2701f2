/*
 * Declares the scripting variables for the job update tag. returnStatus, JobID and errorUpdateJob
 * are newly declared, and connectError refers to an existing variable. All use scope 2,
 * VariableInfo.AT_END, so they are available after the tag.
 */
package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class UpdateJobTEI extends TagExtraInfo {
	public UpdateJobTEI() {
	}

	public VariableInfo[] getVariableInfo(TagData td) {
		VariableInfo vi[] = {
				new VariableInfo("returnStatus",
						"java.lang.Integer", true, 2),
				new VariableInfo("JobID", "java.lang.String",
						true, 2),
				new VariableInfo("errorUpdateJob",
						"com.obvivio.reportcast.dstruct.ErrorObject", true, 2),
				new VariableInfo("connectError",
						"com.obvivio.reportcast.dstruct.ErrorObject", false, 2)
		};
		return vi;
	}
}

/*
 * Declares the variables that the DeleteJobNotices tag exposes after its end tag: its error
 * object, and connectError, which the page must already declare.
 */
package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra Tag Information for the DeleteJobNotices tag.
 */
public class DeleteJobNoticesTEI extends TagExtraInfo {

	public DeleteJobNoticesTEI() {
		super();
	}

	/**
	 * Both variables are ErrorObject types; only errorDeleteJobNotices is new.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[] {
			new VariableInfo("errorDeleteJobNotices",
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

/*
 * Declares a scripting variable named by the tag's id attribute, typed as RetryJobTag, new in
 * scope and available from the start tag onward.
 */
package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Tag extra info for the Retry tag
 */

public class RetryJobTEI extends TagExtraInfo
{

	public VariableInfo[] getVariableInfo(TagData data){
		VariableInfo id = new VariableInfo(data.getAttributeString("id"), "com.obvivio.reportcast.tags.jobs.RetryJobTag",true,VariableInfo.AT_BEGIN);
		return new VariableInfo[] { id };
	}
}

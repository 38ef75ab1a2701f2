/*
 * Reuses the job search flow unchanged, but starts the request under a SelectJobSchedules root
 * instead of SelectJobs.
 */
package com.obvivio.reportcast.tags.jobs;

import java.util.LinkedList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class SearchScheduledJobsTag extends SearchJobsTag
{
	public int doStartTag() throws JspException
	{
		llJobs = new LinkedList();
		createRootElementForTag( "SelectJobSchedules" );
		return BodyTag.EVAL_BODY_BUFFERED;
	}

	public void release()
	{
		super.release();
	}

}

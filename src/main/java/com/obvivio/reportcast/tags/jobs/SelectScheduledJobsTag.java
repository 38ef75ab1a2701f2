/*
 * Extends the job selection tag to query job schedules: each start replaces the inherited job list
 * with an empty one and opens a SelectJobSchedules request element.
 */
package com.obvivio.reportcast.tags.jobs;

import java.util.LinkedList;

import javax.servlet.jsp.JspException;

public class SelectScheduledJobsTag extends com.obvivio.reportcast.tags.jobs.SelectJobsTag
{
	public SelectScheduledJobsTag( )
	{
		super();
	}
	public int doStartTag( )
			throws JspException
	{
		llJobs = new LinkedList();
		createRootElementForTag("SelectJobSchedules");
		// Returns 2, BodyTag.EVAL_BODY_BUFFERED, so the body runs after the request element
		// exists.
		return 2;
	}
	public void release( )
	{
		super.release();
	}
}

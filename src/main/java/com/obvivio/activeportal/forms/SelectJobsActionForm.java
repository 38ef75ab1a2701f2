/*
 * Holds the job properties for a job-selection page, together with a count that setJobProperties
 * keeps matched to the array: for example, null gives 0 and three jobs give 3.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.schemas.JobProperties;

public class SelectJobsActionForm extends GeneralFilterActionForm
{
	private static final long serialVersionUID = 1L;
	
	private JobProperties[] jobProperties;

	/** Need to know how many jobs to display. */
	private int jobCount;


	public int getJobCount() {
		return jobCount;
	}

	public JobProperties[] getJobProperties() {
		return jobProperties;
	}

	public void setJobProperties( JobProperties[] jobProperties )
	{
		this.jobProperties = jobProperties;
		
		if ( null == this.jobProperties ) {
			this.jobCount = 0;
		} else {
			this.jobCount = this.jobProperties.length;
		}
	}
}

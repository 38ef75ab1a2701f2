// Stand-in for the report engine's job description of a report generation.
package com.obvivio.reportapi.engine;

public class ReportJobInfo
{
	private String jobID;
	private String jobName;
	private boolean persistent;

	public String getJobID( )
	{
		return jobID;
	}

	public void setJobID( String jobID )
	{
		this.jobID = jobID;
	}

	public String getJobName( )
	{
		return jobName;
	}

	public void setJobName( String jobName )
	{
		this.jobName = jobName;
	}

	/** True when the generated document is kept in the repository, false for a transient one. */
	public boolean getIsPersistent( )
	{
		return persistent;
	}

	public void setIsPersistent( boolean persistent )
	{
		this.persistent = persistent;
	}
}

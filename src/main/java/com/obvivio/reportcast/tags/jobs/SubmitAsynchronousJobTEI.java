/*
 * Declares the JSP scripting variables for the job submission tag. jobID and
 * errorSubmitAsynchronousJob are newly declared, and connectError refers to an existing variable.
 * All three use scope 2, VariableInfo.AT_END, so they are visible only after the end tag.
 */
package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SubmitAsynchronousJobTEI extends TagExtraInfo
{
	public SubmitAsynchronousJobTEI( )
	{
	}
	public VariableInfo[ ] getVariableInfo( TagData td )
	{
		VariableInfo vi[] =
			{
			new VariableInfo( "jobID", "java.lang.String", true, 2 ),
			new VariableInfo( "errorSubmitAsynchronousJob", "com.obvivio.reportcast.dstruct.ErrorObject", true, 2 ),
			new VariableInfo( "connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, 2 )
			};
		return vi;
	}
}

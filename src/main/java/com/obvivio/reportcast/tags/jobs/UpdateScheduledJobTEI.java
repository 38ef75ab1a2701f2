/*
 * Declares the scripting variables for the schedule update tag. returnStatus and
 * errorUpdateScheduledJob are newly declared, and connectError refers to an existing variable. All
 * use scope 2, VariableInfo.AT_END.
 */
package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class UpdateScheduledJobTEI extends TagExtraInfo
{
	public UpdateScheduledJobTEI( )
	{
	}
	public VariableInfo[ ] getVariableInfo( TagData td )
	{
		VariableInfo vi[] =
			{
			new VariableInfo( "returnStatus", "java.lang.Integer", true, 2 ),
			new VariableInfo( "errorUpdateScheduledJob", "com.obvivio.reportcast.dstruct.ErrorObject", true, 2 ),
			new VariableInfo( "connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, 2 )
			};
		return vi;
	}
}

/*
 * Declares to the JSP translator the scripting variables the job search tag exposes after its end
 * tag: one named by the tag's id attribute that holds the tag itself as a collection result, plus
 * totalCount, fetchHandle, columnList and errorSearchJobs.
 */
package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SearchJobsTEI extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo( TagData data )
	{
		VariableInfo vi1 = new VariableInfo( data.getAttributeString( "id" ),	"com.obvivio.reportcast.tags.common.ICollectionResult",	true, VariableInfo.AT_END );
		VariableInfo vi2 = new VariableInfo( "totalCount",						"java.lang.Integer",					true, VariableInfo.AT_END );
		VariableInfo vi3 = new VariableInfo( "fetchHandle",						"java.lang.String",						true, VariableInfo.AT_END );
		VariableInfo vi4 = new VariableInfo( "columnList",						"java.lang.String[]",					true, VariableInfo.AT_END );
		VariableInfo vi5 = new VariableInfo( "errorSearchJobs",					"com.obvivio.reportcast.dstruct.ErrorObject",	true, VariableInfo.AT_END );
		// With declare false, connectError gets no new declaration here and is only made available
		// at the end.
		VariableInfo vi6 = new VariableInfo( "connectError",					"com.obvivio.reportcast.dstruct.ErrorObject",	false, VariableInfo.AT_END );
		
		return new VariableInfo[] { vi1, vi2, vi3, vi4, vi5, vi6 };				
	}
}

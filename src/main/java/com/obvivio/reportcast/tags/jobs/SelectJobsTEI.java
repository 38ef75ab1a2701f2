package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SelectJobsTEI extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo( TagData data )
	{
		VariableInfo vi1 = new VariableInfo( data.getAttributeString( "id" ),	"com.obvivio.reportcast.tags.common.ICollectionResult",	true, VariableInfo.AT_END );
		VariableInfo vi2 = new VariableInfo( "totalCount",						"java.lang.Integer",					true, VariableInfo.AT_END );
		VariableInfo vi3 = new VariableInfo( "fetchHandle",						"java.lang.String",						true, VariableInfo.AT_END );
		VariableInfo vi4 = new VariableInfo( "columnList",						"java.lang.String[]",					true, VariableInfo.AT_END );
		VariableInfo vi5 = new VariableInfo( "errorSelectJobs",					"com.obvivio.reportcast.dstruct.ErrorObject",	true, VariableInfo.AT_END );
		VariableInfo vi6 = new VariableInfo( "connectError",					"com.obvivio.reportcast.dstruct.ErrorObject",	false, VariableInfo.AT_END );
		
		return new VariableInfo[] { vi1, vi2, vi3, vi4, vi5, vi6 };				
	}
}

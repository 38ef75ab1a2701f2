/*
 * Declares the page variables the job notice tag exposes after its end tag: the id-named
 * collection result, columnList, recordCount, fetchHandle, errorSelectJobNotices and connectError.
 */
package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SelectJobNoticesTEI extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo( TagData data )
	{
		VariableInfo vi1 = new VariableInfo( data.getAttributeString( "id" ),	"com.obvivio.reportcast.tags.common.ICollectionResult",	true, VariableInfo.AT_END );
		VariableInfo vi2 = new VariableInfo( "columnList",						"String[]",								true, VariableInfo.AT_END );
		VariableInfo vi3 = new VariableInfo( "recordCount",						"java.lang.Integer", 							true, VariableInfo.AT_END );
		VariableInfo vi4 = new VariableInfo( "errorSelectJobNotices",			"com.obvivio.reportcast.dstruct.ErrorObject",	true, VariableInfo.AT_END );
		// With declare false, the translator emits no declaration for connectError and only makes
		// it available at the end.
		VariableInfo vi5 = new VariableInfo( "connectError",					"com.obvivio.reportcast.dstruct.ErrorObject",	false, VariableInfo.AT_END );
		VariableInfo vi6 = new VariableInfo( "fetchHandle",						"String",								true, VariableInfo.AT_END );
			
		// The array order differs from the variable numbering; fetchHandle comes fourth.
		return new VariableInfo[] { vi1, vi2, vi3, vi6, vi4, vi5 };				
	}
}

package com.obvivio.reportcast.tags.jobs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
  * <p>
  * Return job notices
  * </p>
  *
  * <p>This is the extra information for the GetJobNoticesTag.
  * <dl>
  * <dt><byref var="id" /></dt>
  * <dd><com.obvivio.reportcast.tags.common.ICollectionResult></dd>
  * 
  * <dt><byref var="columnList" /> <optional/><dd><String[]> -- This is  columns the user requested</dd>
  * <dt><byref var="totalCount" /> <optional /><dd><Integer> -- Total number of entries</dd>
  * <dt><byref var="fetchHandle" /><dd><String></dd>
  * <dt><byref var="errorGetJobNotices" /> <optional /><dd><com.obvivio.reportcast.dstruct.ErrorObject> -- Error returned from server</dd>
  * <dt><byref var="connectError" /> <optional /><dd><com.obvivio.reportcast.dstruct.ErrorObject> -- Error communicating to server</dd>
  * </dl>
  * </p>
  *
  */
public class GetJobNoticesTEI extends TagExtraInfo
{
    /**
     * Declares the page variables the tag sets in doEndTag; each is scoped AT_END, so it is
     * visible only after the closing tag.
     */
    public VariableInfo[] getVariableInfo( TagData setData )
    {
	// The collection variable takes its name from the tag's id attribute, matching the pageContext
	// attribute that doEndTag stores under getId().
	VariableInfo collectionResultInfo =
	    new VariableInfo( setData.getAttributeString( "id" ),
			      "com.obvivio.reportcast.tags.common.ICollectionResult",
			      true, VariableInfo.AT_END );

	VariableInfo colListInfo =
	    new VariableInfo( "columnList", "String[]", true, VariableInfo.AT_END );

	VariableInfo totalCountInfo =
	    new VariableInfo( "totalCount", "java.lang.Integer", true, VariableInfo.AT_END );

	VariableInfo fetchHandleInfo =
	    new VariableInfo( "fetchHandle", "String", true, VariableInfo.AT_END );

	VariableInfo errInfo =
	    new VariableInfo( "errorGetJobNotices",
			      "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END );

	// Declared with declare=false, so the page gets no new scripting variable for connectError;
	// only the attribute is used.
	VariableInfo connErrInfo =
	    new VariableInfo( "connectError",
			      "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END );
	
	return new VariableInfo[] { collectionResultInfo, colListInfo, totalCountInfo, fetchHandleInfo,
				    errInfo, connErrInfo };
    }
}

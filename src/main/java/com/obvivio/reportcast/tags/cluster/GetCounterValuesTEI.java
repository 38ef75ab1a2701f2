/*
 * Declares the scripting variables available after the counter-values tag ends:
 * errorGetCounterValues is newly declared, and connectError, declared false, refers to an existing
 * page variable, both typed ErrorObject.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * A GetCounterValuesTEI object represents TEI present for the tag GetCounterValuesTag.
 * Refer to com.obvivio.reportcast.tags.cluster.GetCounterValuesTag
 */
public class GetCounterValuesTEI extends TagExtraInfo {

/**
 * @see javax.servlet.jsp.tagext.TagExtraInfo#getVariableInfo(javax.servlet.jsp.tagext.TagData)
 */
public final VariableInfo[] getVariableInfo(TagData data) { 

    VariableInfo errorGetCounterValues = new VariableInfo(
    									                "errorGetCounterValues" ,
														"com.obvivio.reportcast.dstruct.ErrorObject" ,
														true ,
														VariableInfo.AT_END
    									              );

	// Declare flag false: the container updates an existing connectError variable instead of
	// creating a new one.
	VariableInfo connectError = new VariableInfo(
									"connectError" ,
									"com.obvivio.reportcast.dstruct.ErrorObject" ,
									false ,
									VariableInfo.AT_END
	                         ); 


    return new VariableInfo[] { errorGetCounterValues, connectError };

}// getVariableInfo()

}// class GetCounterValuesTEI

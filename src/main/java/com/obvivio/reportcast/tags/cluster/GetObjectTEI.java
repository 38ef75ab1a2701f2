/*
 * Declares three AT_END scripting variables for the get-object tag: a new ResponseObject named
 * object, a new ErrorObject named errorGetObject, and connectError, declared false so it reuses an
 * existing variable.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Refer to com.obvivio.reportcast.tags.cluster.GetObjectTag
 *
 */
public class GetObjectTEI extends TagExtraInfo {

/**
 * @see javax.servlet.jsp.tagext.TagExtraInfo#getVariableInfo(javax.servlet.jsp.tagext.TagData)
 */
public final VariableInfo[] getVariableInfo(TagData data) { 
    VariableInfo object = null;
    VariableInfo errorGetObject = new VariableInfo(
									  "errorGetObject" ,
									  "com.obvivio.reportcast.dstruct.ErrorObject" ,
									  true ,
									  VariableInfo.AT_END
								     );
    VariableInfo connectError = new VariableInfo(
									  "connectError" ,
									  "com.obvivio.reportcast.dstruct.ErrorObject" ,
									  false ,
									  VariableInfo.AT_END
								     ); 
   // The result is exposed as a ResponseObject, so page code reads it through that type without a
   // cast.
   object = new VariableInfo(
		     "object" ,
		     "com.obvivio.reportcast.dstruct.ResponseObject" ,
		     true ,
		      VariableInfo.AT_END
		  );
 // The order in this array is only the order of the declarations; each variable is still bound by
 // its name.
 return new VariableInfo[] { object , errorGetObject , connectError };
}// getVariableInfo()


}// class GetObjectTEI

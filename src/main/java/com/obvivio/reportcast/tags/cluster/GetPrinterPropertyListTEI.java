package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * TEI class for GetPrinterPropertyListTag
 *
 *
 */
public class GetPrinterPropertyListTEI extends TagExtraInfo
{

    /**
     * Declares two variables available after the tag: the error object set on a fault, and
     * "connectError", which this tag only declares and does not create.
     */
    public final VariableInfo [] getVariableInfo(TagData tagData)
    {
    	//error variable made available after the end of the tag.
        VariableInfo pvListErrorInfo = new VariableInfo("errorGetPrinterPropertyList", 
			  "com.obvivio.reportcast.dstruct.ErrorObject", 
			  true,
			  VariableInfo.AT_END);
        
        //get the name of the variable that will be used by the tag from the parent ctx.
        VariableInfo connectErrorInfo = new VariableInfo("connectError", 
  			  "com.obvivio.reportcast.dstruct.ErrorObject", 
  			  false,
  			  VariableInfo.AT_END);
        
        // Both entries use AT_END scope, so neither variable is visible inside the tag body.
        return new VariableInfo [] { pvListErrorInfo, connectErrorInfo};
    }

}

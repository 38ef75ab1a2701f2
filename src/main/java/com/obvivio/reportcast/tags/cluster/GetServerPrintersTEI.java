package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * TEI class for GetServerPrintersTag
 *
 *
 */
public class GetServerPrintersTEI extends TagExtraInfo
{

    /**
     * Declares the iterator named by "id", the error object, and the externally owned
     * "connectError".
     */
    public final VariableInfo [] getVariableInfo(TagData tagData)
    {
        //iterator variable made available after the end of the tag.
        VariableInfo iteratorInfo = new VariableInfo(tagData.getAttributeString("id"), 
							 "com.obvivio.reportcast.tags.common.ICollectionResult",
							 true,
							 VariableInfo.AT_END);
        
        //error variable made available after the end of the tag.
        VariableInfo errorInfo = new VariableInfo("errorGetServerPrinters", 
			  	 						     "com.obvivio.reportcast.dstruct.ErrorObject", 
			  	 						     true,
			  	 						     VariableInfo.AT_END);
        
        //get the name of the variable that will be used by the tag from the parent ctx.
        VariableInfo connectErrorInfo = new VariableInfo("connectError", 
  			  "com.obvivio.reportcast.dstruct.ErrorObject", 
  			  false,
  			  VariableInfo.AT_END);
        
        // All three have AT_END scope.
        return new VariableInfo [] { iteratorInfo, errorInfo, connectErrorInfo};
    }
}

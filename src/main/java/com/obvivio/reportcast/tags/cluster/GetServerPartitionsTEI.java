package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * TEI class for GetServerPartitionsTag
 *
 *
 */
public class GetServerPartitionsTEI extends TagExtraInfo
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
        VariableInfo errorInfo = new VariableInfo("errorGetServerPartitions", 
			  	 						     "com.obvivio.reportcast.dstruct.ErrorObject", 
			  	 						     true,
			  	 						     VariableInfo.AT_END);
        
        //get the name of the variable that will be used by the tag from the parent ctx.
        VariableInfo connectErrorInfo = new VariableInfo("connectError", 
  			  "com.obvivio.reportcast.dstruct.ErrorObject", 
  			  false,
  			  VariableInfo.AT_END);
        
        // All three use AT_END scope, so they are usable only after the closing tag.
        return new VariableInfo [] { iteratorInfo, errorInfo, connectErrorInfo};
    }

}

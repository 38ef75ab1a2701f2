package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * TEI class for GetServerListTag
 *
 *
 */
public class GetServerListTEI extends TagExtraInfo
{

    /**
     * The iterator variable takes its name from the tag's "id" attribute, which must be present
     * for a declaration to be made.
     */
    public final VariableInfo [] getVariableInfo(TagData tagData)
    {
        //iterator variable made available after the end of the tag.
        VariableInfo iteratorInfo = new VariableInfo(tagData.getAttributeString("id"), 
							 "com.obvivio.reportcast.tags.common.ICollectionResult",
							 true,
							 VariableInfo.AT_END);
        
        //get the name of the variable that will be used by the tag from the parent ctx.
        VariableInfo connectErrorInfo = new VariableInfo("connectError", 
  			  "com.obvivio.reportcast.dstruct.ErrorObject", 
  			  false,
  			  VariableInfo.AT_END);
        
        //error variable made available after the end of the tag.
        VariableInfo errorInfo = new VariableInfo("errorGetServerList", 
			  	 						     "com.obvivio.reportcast.dstruct.ErrorObject", 
			  	 						     true,
			  	 						     VariableInfo.AT_END);
        
        //record count variable made available after the end of the tag.
        VariableInfo recordCountInfo = new VariableInfo("recordCount", 
		    					 						 "Integer", 
		    					 						 true,
		    					 						 VariableInfo.AT_END);
        
        // "recordCount" is declared for every use but set only when no fault occurred.
        return new VariableInfo [] { iteratorInfo, errorInfo, connectErrorInfo, recordCountInfo };
    }

}

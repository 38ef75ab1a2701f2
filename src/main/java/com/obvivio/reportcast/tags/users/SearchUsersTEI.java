package com.obvivio.reportcast.tags.users;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
This class represents the TagExtraInfo class for the SearchUsersTag.
Following variables are created (scoped):
<UL>
<LI>{<b>the id of the tag</b>}
<LI><b>columnList</b>
<LI><b>recordCount</b>
<LI><b>errorSearchUsers</b>
<LI><b>fetchHandle</b>
<LI><b>connectError</b>
</UL>
<p>
{<b>The id of this tag</b>} will be of type com.obvivio.reportcast.tags.common.ICollectionResult.<br>
<b>columnList</b> will be a String[].<br>
<b>recordCount</b> will be a Integer.<br>
<b>errorSearchUsers</b> will be of type com.obvivio.reportcast.dstruct.ErrorObject.<br>
<b>fetchHandle</b> will be a String.<br>
<b>connectError</b> will be of type com.obvivio.reportcast.dstruct.ErrorObject.<br>
See the javadocs on the ErrorObject class for more information
<p>
@ar.common
@aribbon.jsptaglink
@see com.obvivio.reportcast.tags.common.ICollectionResult
@see com.obvivio.reportcast.dstruct.ErrorObject
*/
public class SearchUsersTEI extends TagExtraInfo
{
	public SearchUsersTEI()
	{
	}

	public VariableInfo[] getVariableInfo( TagData data)
	{
		// The result variable is named by the tag's id attribute.
		VariableInfo varSet = new VariableInfo(data.getAttributeString("id"),"com.obvivio.reportcast.tags.common.ICollectionResult",true,VariableInfo.AT_END);
		// columnList holds a String[] and recordCount an Integer once the tag ends.
		VariableInfo varColumnList = new VariableInfo("columnList","String[]",true,VariableInfo.AT_END);
		VariableInfo varRecordCount = new VariableInfo("recordCount","Integer",true,VariableInfo.AT_END);
		VariableInfo varErrorSearchUsers=new VariableInfo("errorSearchUsers","com.obvivio.reportcast.dstruct.ErrorObject",true,VariableInfo.AT_END);
		VariableInfo varFetchHandle=new VariableInfo("fetchHandle","String",true,VariableInfo.AT_END);
		// connectError is declared as existing; the others are new variables scoped AT_END.
		VariableInfo varErrorConnection=new VariableInfo("connectError","com.obvivio.reportcast.dstruct.ErrorObject",false,VariableInfo.AT_END);
		return new VariableInfo[] {varSet,varColumnList,varRecordCount,varErrorSearchUsers,varFetchHandle,varErrorConnection}; 
	}
}

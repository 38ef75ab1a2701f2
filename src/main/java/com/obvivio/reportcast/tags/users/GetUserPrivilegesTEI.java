package com.obvivio.reportcast.tags.users;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
This class represents the TagExtraInfo class for the GetUserPrivilegesTag.
Following variables are created (scoped):
<UL>
<LI>{<b>the id of the tag</b>}
<LI><b>fetchHandle</b>
<LI><b>totalcount</b>
<LI><b>errorGetUserPrivileges</b>
<LI><b>connectError</b>
</UL>
<p>
{<b>The id of this tag</b>} will be of type com.obvivio.reportcast.tags.common.ICollectionResult.<br>
<b>fetchHandle</b> will be a String.<br>
<b>totalcount</b> will be a Integer.<br>
<b>errorGetUserPrivileges</b> will be of type com.obvivio.reportcast.dstruct.ErrorObject.<br>
<b>connectError</b> will be of type com.obvivio.reportcast.dstruct.ErrorObject.<br>
See the javadocs on the ErrorObject class for more information
<p>
@ar.common
@aribbon.jsptaglink
@see com.obvivio.reportcast.tags.common.ICollectionResult
@see com.obvivio.reportcast.dstruct.ErrorObject
*/
public class GetUserPrivilegesTEI extends TagExtraInfo
{
	public GetUserPrivilegesTEI()
	{
	}

	public VariableInfo[] getVariableInfo( TagData data)
	{
		// The collection variable takes its name from the tag's id attribute, so id must be set.
		VariableInfo varPrivList=new VariableInfo(data.getAttributeString("id"),"com.obvivio.reportcast.tags.common.ICollectionResult",true,VariableInfo.AT_END);
		// fetchHandle and totalcount are set while parsing the response, only when those keys
		// appear.
		VariableInfo varFetchHandle=new VariableInfo("fetchHandle","String",true,VariableInfo.AT_END);
		VariableInfo varTotalcount=new VariableInfo("totalcount","Integer",true,VariableInfo.AT_END);
		VariableInfo varErrorGetUsereHandle=new VariableInfo("errorGetUserPrivileges","com.obvivio.reportcast.dstruct.ErrorObject",true,VariableInfo.AT_END);
		// connectError is declared as existing rather than new; all others are new and AT_END.
		VariableInfo varErrorConnection=new VariableInfo("connectError","com.obvivio.reportcast.dstruct.ErrorObject",false,VariableInfo.AT_END);
		return new VariableInfo[] {varPrivList,varFetchHandle,varTotalcount,varErrorGetUsereHandle,varErrorConnection}; 
	}
}

package com.obvivio.reportcast.tags.users;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
This class represents the TagExtraInfo class for the DeleteUserTag.
Following variables are created (scoped):
<UL>
<LI><b>errorDeleteUser</b>
<LI><b>connectError</b>
</UL>
<p>
<b>errorDeleteUser</b> will be of type com.obvivio.reportcast.dstruct.ErrorObject.<br>
<b>connectError</b> will be of type com.obvivio.reportcast.dstruct.ErrorObject.<br>
See the javadocs on the ErrorObject class for more information
<p>
@ar.common
@aribbon.jsptaglink
@see com.obvivio.reportcast.dstruct.ErrorObject
*/
public class DeleteUserTEI extends TagExtraInfo
{
	public DeleteUserTEI()
	{
	}

	public VariableInfo[] getVariableInfo( TagData data)
	{
		// errorDeleteUser is a new variable available after the tag; connectError is declared as
		// already existing.
		VariableInfo varErrorDeleteUser=new VariableInfo("errorDeleteUser","com.obvivio.reportcast.dstruct.ErrorObject",true,VariableInfo.AT_END);
		VariableInfo varErrorConnection=new VariableInfo("connectError","com.obvivio.reportcast.dstruct.ErrorObject",false,VariableInfo.AT_END);
		// Both variables are scoped AT_END.
		return new VariableInfo[] {varErrorDeleteUser,varErrorConnection}; 
	}
}

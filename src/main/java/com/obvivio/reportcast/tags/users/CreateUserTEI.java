package com.obvivio.reportcast.tags.users;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
This class represents the TagExtraInfo class for the CreateUserTag.
Following variables are created (scoped):
<UL>
<LI><b>errorCreateUser</b>
<LI><b>connectError</b>
</UL>
<p>
<b>errorCreateUser</b> will be of type com.obvivio.reportcast.dstruct.ErrorObject.<br>
<b>connectError</b> will be of type com.obvivio.reportcast.dstruct.ErrorObject.<br>
See the javadocs on the ErrorObject class for more information
<p>
@ar.common
@aribbon.jsptaglink
@see com.obvivio.reportcast.dstruct.ErrorObject
*/
public class CreateUserTEI extends TagExtraInfo
{
	public CreateUserTEI() {}

	public VariableInfo[] getVariableInfo( TagData data)
	{
		// errorCreateUser is declared as a new variable visible after the tag ends; connectError
		// is declared as already existing.
		VariableInfo varErrorCreateUser=new VariableInfo("errorCreateUser","com.obvivio.reportcast.dstruct.ErrorObject",true,VariableInfo.AT_END);
		VariableInfo varErrorConnection=new VariableInfo("connectError","com.obvivio.reportcast.dstruct.ErrorObject",false,VariableInfo.AT_END);
		// Order of the returned array does not matter to the container; both are scoped AT_END.
		return new VariableInfo[] {varErrorCreateUser,varErrorConnection}; 
	}
}

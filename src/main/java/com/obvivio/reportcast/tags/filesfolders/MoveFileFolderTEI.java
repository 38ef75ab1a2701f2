/*
 * Declares errorMoveFileFolder as a new page variable after the move tag ends and refers to the
 * existing connectError variable, both typed as ErrorObject.
 */
package com.obvivio.reportcast.tags.filesfolders;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class MoveFileFolderTEI extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData data)
	{	
		VariableInfo returnValue = new VariableInfo("errorMoveFileFolder",
													"com.obvivio.reportcast.dstruct.ErrorObject",
													true,
													VariableInfo.AT_END);
		VariableInfo returnValue1 = new VariableInfo("connectError",
													 "com.obvivio.reportcast.dstruct.ErrorObject",
													 false,
													 VariableInfo.AT_END);
		return new VariableInfo[]{returnValue,returnValue1};
	}
}

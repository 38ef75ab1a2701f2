/*
 * Declares the page variables id, jobId and errorPrintDocument after the print tag ends and refers
 * to the existing connectError variable; the first uses the literal name id rather than the value
 * of the id attribute.
 */
package com.obvivio.reportcast.tags.filesfolders;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class PrintDocumentTEI extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData data)
	{
		VariableInfo returnValue = new VariableInfo("id",
			"String",
			true,
			VariableInfo.AT_END); 	

		VariableInfo returnValue1 = new VariableInfo("jobId",
													 "String",
													 true,
													 VariableInfo.AT_END);
		VariableInfo returnValue2 = new VariableInfo("errorPrintDocument",
													 "com.obvivio.reportcast.dstruct.ErrorObject",
													 true,
													 VariableInfo.AT_END);
		VariableInfo returnValue3 = new VariableInfo("connectError",
													 "com.obvivio.reportcast.dstruct.ErrorObject",
													 false,
													 VariableInfo.AT_END);
		return new VariableInfo[] {returnValue,returnValue1,returnValue2,returnValue3};
	}
}

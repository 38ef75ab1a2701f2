/*
 * Declares the scripting variables the SelectChannels tag exposes after its end tag: the tag
 * itself under its id attribute as an ICollectionResult, plus columnList, recordCount,
 * errorSelectChannels, fetchHandle and connectError.
 */
package com.obvivio.reportcast.tags.channels;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SelectChannelsTEI extends TagExtraInfo
{
	public final VariableInfo [] getVariableInfo(TagData td)
	{
		// AT_END makes each variable visible only after the closing tag, once doEndTag has stored
		// the page attributes.
		VariableInfo viID = new VariableInfo(td.getAttributeString("id"), "com.obvivio.reportcast.tags.common.ICollectionResult", true, VariableInfo.AT_END);
		VariableInfo viCL = new VariableInfo("columnList", "String[]", true, VariableInfo.AT_END);
		VariableInfo viRC = new VariableInfo("recordCount", "Integer", true, VariableInfo.AT_END);
		VariableInfo viEI = new VariableInfo("errorSelectChannels", "com.obvivio.reportcast.dstruct.ErrorObject",
											 true, VariableInfo.AT_END);
		VariableInfo viFH = new VariableInfo("fetchHandle", "String", true, VariableInfo.AT_END);
		// A declare flag of false means connectError is only synchronised with an existing
		// variable, not declared anew.
		VariableInfo viCE = new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject",
											 false, VariableInfo.AT_END);
		return new VariableInfo[] {viID, viCL, viRC, viEI, viFH, viCE};
	}
}

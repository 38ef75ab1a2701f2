/*
 * Declares three page variables, all visible after the end tag: the collection under the tag's id,
 * the fault under errorGetVolumePropertyList, and connectError, which is passed declare false and
 * so refers to an existing page variable.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetVolumePropertyListTEI extends TagExtraInfo
{
	public final VariableInfo[]	getVariableInfo(TagData data)
	{
		VariableInfo[] vi = new VariableInfo[3];
		vi[0] = new VariableInfo(data.getAttributeString("id"),
							"com.obvivio.reportcast.tags.common.ICollectionResult",
							true,
							VariableInfo.AT_END);
		vi[1] = new VariableInfo("errorGetVolumePropertyList",
							"com.obvivio.reportcast.dstruct.ErrorObject",
							true,
							VariableInfo.AT_END);
		vi[2] = new VariableInfo("connectError",
							"com.obvivio.reportcast.dstruct.ErrorObject",
							false,
							VariableInfo.AT_END);	
		return vi;
	}

}

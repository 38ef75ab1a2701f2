/*
 * Declares the page variables GetVolumePropertiesTag fills after its end tag: the tag itself, as
 * the property collection, under its id and the fault under errorGetVolumeProperties, plus
 * connectError, which reuses an existing variable rather than declaring one.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetVolumePropertiesTEI extends TagExtraInfo
{
	public final VariableInfo[]	getVariableInfo(TagData data)
	{
		VariableInfo[] vi = new VariableInfo[3];
		vi[0] = new VariableInfo(data.getAttributeString("id"),
							"com.obvivio.reportcast.tags.common.ICollectionResult",
							true,
							VariableInfo.AT_END);
		vi[1] = new VariableInfo("errorGetVolumeProperties",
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

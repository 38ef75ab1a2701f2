/*
 * Declares the three page variables, all visible after the end tag, that GetVolumePartitionsTag
 * fills: the tag itself under its id and its fault under errorGetVolumePartitions, while
 * connectError refers to an existing variable rather than declaring one.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetVolumePartitionsTEI extends TagExtraInfo
{
	@Override
	public final VariableInfo[] getVariableInfo(TagData data)
	{
		VariableInfo[] vi = new VariableInfo[3];
		vi[0] = new VariableInfo(data.getAttributeString("id"),
								"com.obvivio.reportcast.tags.common.ICollectionResult",
								true,
								VariableInfo.AT_END);
		vi[1] = new VariableInfo("errorGetVolumePartitions",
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

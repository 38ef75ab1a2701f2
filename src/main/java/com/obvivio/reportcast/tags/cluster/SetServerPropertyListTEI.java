/*
 * Declares the scripting variables a setServerPropertyList page gets after the tag ends.
 * errorSetServerPropertyList is newly declared, while connectError is declared false, so the page
 * must already define it; both are ErrorObject.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SetServerPropertyListTEI extends TagExtraInfo
{

	public final VariableInfo[] getVariableInfo( TagData tautable )
	{
		VariableInfo vi00 = new VariableInfo(
				"errorSetServerPropertyList",
				"com.obvivio.reportcast.dstruct.ErrorObject",
				true,
				VariableInfo.AT_END
				);

		VariableInfo vi01 = new VariableInfo(
				"connectError",
				"com.obvivio.reportcast.dstruct.ErrorObject",
				false,
				VariableInfo.AT_END
				);

		return ( new VariableInfo[]{ vi00, vi01 } );

	}

}

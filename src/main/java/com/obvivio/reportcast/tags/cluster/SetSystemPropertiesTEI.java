/*
 * Declares the scripting variables a setSystemProperties page gets after the tag ends.
 * errorSetSystemProperties is newly declared, while connectError is declared false, so it must
 * already exist; both are ErrorObject.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SetSystemPropertiesTEI extends TagExtraInfo
{

	public final VariableInfo[] getVariableInfo( TagData tautable )
	{
		VariableInfo vi00 = new VariableInfo(
				"errorSetSystemProperties",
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

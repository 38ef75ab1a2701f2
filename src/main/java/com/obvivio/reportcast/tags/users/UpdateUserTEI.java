/*
 * Declares errorUpdateUser as a new ErrorObject page variable available after the tag ends, and
 * synchronizes the existing connectError variable there too.
 */
package com.obvivio.reportcast.tags.users;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class UpdateUserTEI extends TagExtraInfo {

	public VariableInfo[] getVariableInfo ( TagData tdData ) {
		VariableInfo viFirst = new VariableInfo ( "errorUpdateUser",
						"com.obvivio.reportcast.dstruct.ErrorObject",
						true,
						VariableInfo.AT_END );

		VariableInfo viSecond = new VariableInfo ( "connectError",
						"com.obvivio.reportcast.dstruct.ErrorObject",
						false,
						VariableInfo.AT_END );

		return ( new VariableInfo[] { viFirst, viSecond } );
	}
}

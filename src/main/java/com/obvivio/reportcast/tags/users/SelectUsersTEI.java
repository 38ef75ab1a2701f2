/*
 * Declares the page variables of the SelectUsers tag, all available once its end tag has run: the
 * collection under the tag's id attribute, columnList, recordCount, fetchHandle and
 * errorSelectUsers are declared as new variables, while connectError must already exist.
 */
package com.obvivio.reportcast.tags.users;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**********************************************************************************************************************
 * TEI (Tag Extra Info) file for return/SelectUsers tag
 **********************************************************************************************************************/

public class SelectUsersTEI extends TagExtraInfo {

//------------------------------------------------------------------------------
// Methods from TagExtraInfo Base Class
//------------------------------------------------------------------------------

	public VariableInfo[] getVariableInfo ( TagData tdData ) {
		// The name comes from the id attribute, the same key under which the tag stores itself in
		// the page context.
		VariableInfo viFirst = new VariableInfo ( tdData.getAttributeString ( "id" ),
						"com.obvivio.reportcast.tags.common.ICollectionResult",
						true,
						VariableInfo.AT_END );

		VariableInfo viSecond = new VariableInfo ( "columnList",
						"String[]",
						true,
						VariableInfo.AT_END );

		VariableInfo viThird = new VariableInfo ( "recordCount",
						"Integer",
						true,
						VariableInfo.AT_END );

		VariableInfo viFourth = new VariableInfo ( "fetchHandle",
						"String",
						true,
						VariableInfo.AT_END );

		VariableInfo viFifth = new VariableInfo ( "errorSelectUsers",
						"com.obvivio.reportcast.dstruct.ErrorObject",
						true,
						VariableInfo.AT_END );

		// declare is false here, so connectError is not introduced by this tag and is only
		// synchronized after the end tag.
		VariableInfo viSixth = new VariableInfo ( "connectError",
						"com.obvivio.reportcast.dstruct.ErrorObject",
						false,
						VariableInfo.AT_END );

		return ( new VariableInfo[] { viFirst, viSecond, viThird, viFourth, viFifth, viSixth } );
	}
}

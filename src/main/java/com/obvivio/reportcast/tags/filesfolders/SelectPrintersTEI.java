package com.obvivio.reportcast.tags.filesfolders;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**

	Provides the introspection information for the SelectPrintersTag
	
	@see SelectPrintersTag
*/
public class SelectPrintersTEI extends TagExtraInfo
{
	/**
	 * Variables provided by SelectPrintersTag.  used by JSPs. <br><br>
	 * <ul><li>id = contains the SelectPrintersTag object.
	 * <br><b>Type</b> - com.obvivio.reportcast.tags.common.ICollectionResult
	 * <br><b>Scope</b> - AT_END
	 * <li>rowCount = total count of printers
	 * <br><b>Type</b> - java.lang.Integer 
	 * <br><b>Scope</b> - AT_END
	 * <li>returnStatus = indicates the status of the request
	 * <br><b>Type</b> - java.lang.Integer 
	 * <br><b>Scope</b> - AT_END
	 * <li>fetchHandle = internal unique identifier for a result set.
	 * <br><b>Type</b> - String
	 * <br><b>Scope</b> - AT_END
	 * <li>errorSelectPrinters = contains an error object in the case of an error
	 * <br><b>Type</b> - com.obvivio.reportcast.dstruct.ErrorObject 
	 * <br><b>Scope</b> - AT_END
	 * <li>connectError = contains an error object in the case of a connection error returned from the container.
	 * <br><b>Type</b> - com.obvivio.reportcast.dstruct.ErrorObject 
	 * <br><b>Scope</b> - AT_END
	 * </ul>
	 */
	public VariableInfo[] getVariableInfo( TagData data )
	{
		// The id variable is exposed as the collection interface, so pages see only
		// ICollectionResult methods.
		VariableInfo vi1 = new VariableInfo( data.getAttributeString("id"),        "com.obvivio.reportcast.tags.common.ICollectionResult", true, VariableInfo.AT_END );
		VariableInfo vi2 = new VariableInfo( "rowCount",                           "Integer",                     true, VariableInfo.AT_END );
		VariableInfo vi3 = new VariableInfo( "returnStatus",                       "Integer",                     true, VariableInfo.AT_END );
		VariableInfo vi4 = new VariableInfo( "fetchHandle",                        "String",                      true, VariableInfo.AT_END );
		VariableInfo vi5 = new VariableInfo( "errorSelectPrinters",                "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END );
		// connectError is declared with declare false, so the page must already have that
		// variable; the others are created here.
		VariableInfo vi6 = new VariableInfo( "connectError",                       "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END );
		
		VariableInfo[] vi_array = { vi1, vi2, vi3, vi4, vi5, vi6 };
		return vi_array;
	}
}

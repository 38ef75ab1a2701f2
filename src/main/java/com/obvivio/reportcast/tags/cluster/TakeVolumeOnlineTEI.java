package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * The Tag Extra Info class for the TakeVolumeOnlineTag.
 * This class defines 2 scripting variables: 
 * errorTakeVolumeOnline and connectError, which would be available for use from within the TakeVolumeOnlineTag in the JSP page
 */
public class TakeVolumeOnlineTEI extends TagExtraInfo {
	/**
	 * Declares errorTakeVolumeOnline as a new page variable after the end tag, and connectError as
	 * an existing one.
	 */
	public VariableInfo[] getVariableInfo(TagData data){
            VariableInfo errorInfo = new VariableInfo( "errorTakeVolumeOnline",
		    "com.obvivio.reportcast.dstruct.ErrorObject",
		    true,
		    VariableInfo.AT_END );

            VariableInfo connectInfo = new VariableInfo("connectError",
		    "com.obvivio.reportcast.dstruct.ErrorObject",
		    false,
		    VariableInfo.AT_END);

            return new VariableInfo[] { errorInfo, connectInfo };
	}
}

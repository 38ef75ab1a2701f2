package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * The Tag Extra Info class for the StopServerTag.
 * This class defines 2 scripting variables: errorStopServer and connectError,
 * which would be available for use from within the StopServerTag in the JSP page
 */
public class StopServerTEI extends TagExtraInfo {
	/**
	 * errorStopServer is declared for the page after the end tag; connectError is declared but is
	 * not a new variable.
	 */
	public final VariableInfo[] getVariableInfo(TagData data) {
		VariableInfo errorInfo = new VariableInfo("errorStopServer",
										   "com.obvivio.reportcast.dstruct.ErrorObject",
										   true,
										   VariableInfo.AT_END);
			
		VariableInfo connectInfo = new VariableInfo("connectError",
									 "com.obvivio.reportcast.dstruct.ErrorObject",
									 false,
									 VariableInfo.AT_END);
		return new VariableInfo[] { errorInfo, connectInfo };
	}
}

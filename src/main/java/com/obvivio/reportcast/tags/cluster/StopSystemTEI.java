package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * The Tag Extra Info class for the StopSystemTag.
 * This class defines 2 scripting variables: errorStopSystem and connectError,
 * which would be available for use from within the StopSystemTag in the JSP page
 * @see com.obvivio.reportcast.tags.cluster.StopSystemTag
 */
public class StopSystemTEI extends TagExtraInfo {
	/**
	 * Declares errorStopSystem as a new page variable after the end tag, and connectError as an
	 * existing one.
	 */
	public final VariableInfo[] getVariableInfo(TagData data) {
		VariableInfo errorInfo = new VariableInfo("errorStopSystem",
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

/*
 * Describes a text gadget: the content type is always "text", and the content is the trimmed HTML
 * parameter, or an empty string when it is absent.
 */
package com.obvivio.mashboard.actionhandler.helper;

import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.ParameterValues;

public class DashboardTextGadgetActionHandlerHelper extends
		AbstractDashboardBaseHTMLGadgetActionHandlerHelper {

	public String getContentType(ParameterValues pmvs) {
		return "text";
	}

	@Override
	public String getContent(ParameterValues pmvs) {
		String html = DashboardUtil.findParameterValue(pmvs, "HTML");
		return html == null ? "" : html.trim();
	}
}

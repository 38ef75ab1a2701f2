/*
 * Describes a video gadget, with both methods applying the same rule. A non-blank Url gives type
 * "videourl" with the trimmed URL. Otherwise the type is "video" and the content is the trimmed
 * HTML parameter, or an empty string.
 */
package com.obvivio.mashboard.actionhandler.helper;

import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.ParameterValues;

public class DashboardVideoGadgetActionHandlerHelper extends
		AbstractDashboardBaseHTMLGadgetActionHandlerHelper {

	public String getContentType(ParameterValues pmvs) {
		String url = DashboardUtil.findParameterValue(pmvs, "Url");
		if (url != null && !"".equals(url.trim())) {
			return "videourl";
		}
		return "video";
	}

	public String getContent(ParameterValues pmvs) {
		String url = DashboardUtil.findParameterValue(pmvs, "Url");
		if (url != null && !"".equals(url.trim())) {
			return url.trim();
		}
		String html = DashboardUtil.findParameterValue(pmvs, "HTML");
		return html == null ? "" : html.trim();
	}
}

/*
 * Chooses between a URL and inline HTML as an HTML gadget's content. A non-blank Url parameter
 * gives type "url" and the trimmed URL. Otherwise the type is "html" and the content is the
 * trimmed HTML parameter, or an empty string if that is absent.
 */
package com.obvivio.mashboard.actionhandler.helper;

import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.ParameterValues;

public class DashboardHTMLGadgetActionHandlerHelper extends
		AbstractDashboardBaseHTMLGadgetActionHandlerHelper {
	
	private static final String CONTENT_TYPE_URL = "url";
	private static final String CONTENT_TYPE_HTML = "html";

	public String getContentType(ParameterValues pmvs) {
		String url = DashboardUtil.findParameterValue(pmvs, "Url");
		if (url != null && !"".equals(url.trim())) {
			return CONTENT_TYPE_URL;
		}
		return CONTENT_TYPE_HTML;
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

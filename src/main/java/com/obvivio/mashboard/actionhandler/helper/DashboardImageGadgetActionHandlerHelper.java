/*
 * Describes an image gadget: the content type is always "image", and the content is the trimmed
 * Url parameter, or an empty string when it is absent.
 */
package com.obvivio.mashboard.actionhandler.helper;

import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.ParameterValues;

public class DashboardImageGadgetActionHandlerHelper extends
		AbstractDashboardBaseHTMLGadgetActionHandlerHelper {

	public String getContentType(ParameterValues pmvs) {
		return "image";
	}

	@Override
	public String getContent(ParameterValues pmvs) {
		String url = DashboardUtil.findParameterValue(pmvs, "Url");
		return url == null ? "" : url.trim();
	}
}

package com.obvivio.mashboard.actionhandler.helper;

import com.obvivio.schemas.ParameterValues;

/**
 * Maps request parameters to a gadget's content type and content string; each gadget kind supplies
 * its own mapping.
 */
public abstract class AbstractDashboardBaseHTMLGadgetActionHandlerHelper {
	/**
	 * Get the gadget content type
	 * @param pmvs
	 * @return The content type String
	 */
	public abstract String getContentType(ParameterValues pmvs);

	
	/**
	 * Get the content based on the gadget type
	 * @param pmvs
	 * @return the content String.
	 */
	public abstract String getContent(ParameterValues pmvs);

}

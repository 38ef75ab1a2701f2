/*
 * Supplies the label cell HTML that HtmlTree writes in place of its built-in label formats.
 */
package com.obvivio.activeportal.control;

public interface ILabelProvider {
	/**
	 * HtmlTree passes the node and its slash-joined path, and appends nothing when this returns
	 * null.
	 */
	public String getLabel(Object element, String jsonStringId);
}

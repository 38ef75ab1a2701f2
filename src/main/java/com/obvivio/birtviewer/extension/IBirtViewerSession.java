/*
 * Per-session attribute store keyed by string, with presence test, set and get.
 */
package com.obvivio.birtviewer.extension;

public interface IBirtViewerSession
{
	public boolean containsKey(String key);
	public void setAttribute(String key, Object value);
	public Object getAttribute(String key);

}

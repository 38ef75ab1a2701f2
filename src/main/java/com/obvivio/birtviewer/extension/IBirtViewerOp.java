/*
 * Describes one viewer operation by name, target type, target ids and column ids.
 */
package com.obvivio.birtviewer.extension;

public interface IBirtViewerOp
{
	public String getName();
	public String getTargetType();
	
	public String[] getTargetIIds();
	public String[] getColumnIIds();
	
}

// Stand-in for the report engine's extended engine API: a data object (data set or cube) of a data mart with its columns; only the members that the portal calls.
package com.obvivio.birt.report.engine.api;

public interface IResultSetItem extends org.eclipse.birt.report.engine.api.IResultSetItem
{

	/**
	 * @return true for a cube, false for a data set
	 */
	boolean isCube( );
}

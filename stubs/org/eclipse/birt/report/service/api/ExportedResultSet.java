// Replaces the served viewer class ExportedResultSet to carry the result set's display name and whether it comes from a cube.
package org.eclipse.birt.report.service.api;

import java.util.List;

/**
 * A result set that a report document lets users extract, with its extractable columns.
 * <p>
 * The first group of members is the served class's. The portal's report service
 * (com.obvivio.reportservice.ReportServiceUtil) also gives each result set the display name the
 * report server reports for it and whether it is one of the document's cube result sets, which are
 * extracted as cube queries rather than table queries.
 */
public class ExportedResultSet
{
	private String queryName;
	private List columns;
	private String displayName;
	private boolean fromCube;

	// ---- members of the served class

	/**
	 * Makes a table result set with no display name.
	 */
	public ExportedResultSet( String queryName, List columns )
	{
		this.queryName = queryName;
		this.columns = columns;
	}

	public String getQueryName( )
	{
		return queryName;
	}

	/**
	 * @return the extractable columns (ExportedColumn)
	 */
	public List getColumns( )
	{
		return columns;
	}

	// ---- members the portal adds

	/**
	 * @param queryName the name that selects the result set for extraction
	 * @param displayName the result set's display name, or null
	 * @param fromCube whether the result set is one of the document's cube result sets
	 * @param columns the extractable columns (ExportedColumn)
	 */
	public ExportedResultSet( String queryName, String displayName,
			boolean fromCube, List columns )
	{
		this.queryName = queryName;
		this.displayName = displayName;
		this.fromCube = fromCube;
		this.columns = columns;
	}

	/**
	 * @return whether the result set is one of the document's cube result sets
	 */
	public boolean isFromCube( )
	{
		return fromCube;
	}
}

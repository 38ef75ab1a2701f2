// Replaces the served viewer class ExportedColumn to carry the column's data type as well.
package org.eclipse.birt.report.service.api;

/**
 * A column of a result set that a report document lets users extract.
 * <p>
 * The first group of members is the served class's. The portal's report service also gives each
 * column its data type (com.obvivio.reportservice.ReportServiceUtil takes it from the report
 * server's column description), which the interactive viewer uses to describe and filter the
 * column and to pick the download format of its values.
 */
public class ExportedColumn
{
	private String name;
	private String label;
	private boolean visibility;
	private int dataType;

	// ---- members of the served class

	/**
	 * Makes a column of data type 0 (any).
	 */
	public ExportedColumn( String name, String label, boolean visibility )
	{
		this.name = name;
		this.label = label;
		this.visibility = visibility;
	}

	public String getName( )
	{
		return name;
	}

	public String getLabel( )
	{
		return label;
	}

	public boolean getVisibility( )
	{
		return visibility;
	}

	// ---- members the portal adds

	/**
	 * @param name the column's name
	 * @param label the column's display label, or null
	 * @param visibility whether the column is visible
	 * @param dataType the column's data type code, one of the constants of
	 *            org.eclipse.birt.core.data.DataType
	 */
	public ExportedColumn( String name, String label, boolean visibility,
			int dataType )
	{
		this.name = name;
		this.label = label;
		this.visibility = visibility;
		this.dataType = dataType;
	}

	/**
	 * @return the column's data type code, one of the constants of
	 *         org.eclipse.birt.core.data.DataType
	 */
	public int getDataType( )
	{
		return dataType;
	}
}

// Stand-in for the report engine's description of one column of a result set.
package com.obvivio.reportapi.engine;

public class DataColumn
{
	private String name;
	private String alias;
	private String label;
	private int dataType;
	private String typeName;
	private boolean visibility = true;
	private boolean allowExport = true;

	public String getName( )
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getAlias( )
	{
		return alias;
	}

	public void setAlias( String alias )
	{
		this.alias = alias;
	}

	public String getLabel( )
	{
		return label;
	}

	public void setLabel( String label )
	{
		this.label = label;
	}

	/** Data type code of the data engine (the codes of org.eclipse.birt.core.data.DataType). */
	public int getDataType( )
	{
		return dataType;
	}

	public void setDataType( int dataType )
	{
		this.dataType = dataType;
	}

	public String getTypeName( )
	{
		return typeName;
	}

	public void setTypeName( String typeName )
	{
		this.typeName = typeName;
	}

	public boolean isVisibility( )
	{
		return visibility;
	}

	public void setVisibility( boolean visibility )
	{
		this.visibility = visibility;
	}

	public boolean getAllowExport( )
	{
		return allowExport;
	}

	public void setAllowExport( boolean allowExport )
	{
		this.allowExport = allowExport;
	}
}

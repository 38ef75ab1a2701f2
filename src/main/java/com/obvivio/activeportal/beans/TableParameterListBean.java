package com.obvivio.activeportal.beans;

import com.obvivio.schemas.ArrayOfFieldDefinition;
import com.obvivio.schemas.ArrayOfRecord;
import com.obvivio.schemas.FieldDefinition;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.Record;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The table parameters of one executable, kept in the session while the user
 * edits their rows: for each table parameter (by name) its definition and its
 * committed rows. A table's rows start as the default rows of its definition.
 */
public class TableParameterListBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String executableId = null;

	private final Map<String, ParameterDefinition> tables = new LinkedHashMap<String, ParameterDefinition>( );

	private final Map<String, ArrayList<Record>> rows = new LinkedHashMap<String, ArrayList<Record>>( );

	/**
	 * @return the id (or name) of the executable the tables belong to
	 */
	public String getExecutableId( )
	{
		return executableId;
	}

	public void setExecutableID( String executableId )
	{
		this.executableId = executableId;
	}

	/**
	 * Drops every table and its rows.
	 */
	public void clearTables( )
	{
		tables.clear( );
		rows.clear( );
	}

	/**
	 * Adds a table parameter; its rows are the default rows of the definition.
	 * A table of the same name is replaced.
	 */
	public void addTable( ParameterDefinition table )
	{
		if ( table == null || table.getName( ) == null )
		{
			return;
		}
		tables.put( table.getName( ), table );
		ArrayList<Record> tableRows = new ArrayList<Record>( );
		ArrayOfRecord defaults = table.getDefaultTableValues( );
		if ( defaults != null && defaults.getRecord( ) != null )
		{
			tableRows.addAll( Arrays.asList( defaults.getRecord( ) ) );
		}
		rows.put( table.getName( ), tableRows );
	}

	/**
	 * @return the definition of the table parameter, or null when there is none
	 */
	public ParameterDefinition getTableDefinition( String name )
	{
		return name == null ? null : tables.get( name );
	}

	/**
	 * @return the field (column) definitions of the table, or null
	 */
	public FieldDefinition[] getFieldDefinitions( String name )
	{
		ParameterDefinition table = getTableDefinition( name );
		if ( table == null )
		{
			return null;
		}
		ArrayOfFieldDefinition fields = table.getRecordDefinition( );
		return fields == null ? null : fields.getFieldDefinition( );
	}

	/**
	 * @return the live list of the committed rows of the table, or null when
	 *         there is no such table
	 */
	public ArrayList<Record> getRows( String name )
	{
		return name == null ? null : rows.get( name );
	}

	/**
	 * Removes all rows of the table.
	 */
	public void clearAllRows( String name )
	{
		ArrayList<Record> tableRows = getRows( name );
		if ( tableRows != null )
		{
			tableRows.clear( );
		}
	}

	/**
	 * Appends rows to the table.
	 */
	public void addRows( String name, Record[] records )
	{
		ArrayList<Record> tableRows = getRows( name );
		if ( tableRows != null && records != null )
		{
			tableRows.addAll( Arrays.asList( records ) );
		}
	}
}

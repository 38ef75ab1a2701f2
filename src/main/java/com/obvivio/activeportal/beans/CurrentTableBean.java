package com.obvivio.activeportal.beans;

import com.obvivio.schemas.FieldDefinition;
import com.obvivio.schemas.Record;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The table parameter being edited: a working copy of its rows (saved back to
 * the TableParameterListBean only on save), its field definitions, and the
 * row being edited in the row editor (-1 for none).
 */
public class CurrentTableBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name = null;

	private String displayName = null;

	private String executableId = null;

	private FieldDefinition[] fieldDefinitions = null;

	private ArrayList<Record> rows = new ArrayList<Record>( );

	private int editingRow = -1;

	/**
	 * Forgets the table: name, executable, fields, rows and edited row.
	 */
	public void clear( )
	{
		name = null;
		displayName = null;
		executableId = null;
		fieldDefinitions = null;
		rows = new ArrayList<Record>( );
		editingRow = -1;
	}

	public String getName( )
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	/**
	 * @return the display name of the table, or null
	 */
	public String getDisplayName( )
	{
		return displayName;
	}

	public String getExecutableId( )
	{
		return executableId;
	}

	public void setExecutableId( String executableId )
	{
		this.executableId = executableId;
	}

	public FieldDefinition[] getFieldDefinitions( )
	{
		return fieldDefinitions;
	}

	public void setFieldDefinitions( FieldDefinition[] fieldDefinitions )
	{
		this.fieldDefinitions = fieldDefinitions;
	}

	/**
	 * @return the live list of the working rows
	 */
	public ArrayList<Record> getRows( )
	{
		return rows;
	}

	public void setRows( ArrayList<Record> rows )
	{
		this.rows = rows != null ? rows : new ArrayList<Record>( );
	}

	/**
	 * @return the row at the index, or null when there is none
	 */
	public Record getRow( int index )
	{
		if ( index < 0 || index >= rows.size( ) )
		{
			return null;
		}
		return rows.get( index );
	}

	/**
	 * Appends a row.
	 */
	public void insertRow( Record record )
	{
		rows.add( record );
	}

	/**
	 * Replaces the row being edited; without one, nothing changes.
	 */
	public void updateCurrentRow( Record record )
	{
		if ( editingRow >= 0 && editingRow < rows.size( ) )
		{
			rows.set( editingRow, record );
		}
	}

	/**
	 * Removes the row at the index.
	 * 
	 * @throws IndexOutOfBoundsException
	 *             when there is no such row
	 */
	public void deleteRow( int index )
	{
		rows.remove( index );
		if ( editingRow == index )
		{
			editingRow = -1;
		}
		else if ( editingRow > index )
		{
			editingRow--;
		}
	}

	public void deleteAllRows( )
	{
		rows.clear( );
		editingRow = -1;
	}

	/**
	 * @param row
	 *            the index of the row being edited, -1 for none
	 */
	public void setEditingRow( int row )
	{
		this.editingRow = row;
	}
}

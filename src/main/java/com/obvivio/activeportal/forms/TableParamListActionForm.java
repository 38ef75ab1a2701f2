package com.obvivio.activeportal.forms;

import com.obvivio.schemas.FieldDefinition;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class TableParamListActionForm extends BaseActionForm
{
	private static final long serialVersionUID = 1L;

	/**
	 * Transient fields are lost on serialization and must be filled again before rendering.
	 */
	private transient ArrayList rows = null;
	
	private FieldDefinition[]	definitions = null;
	
	/** true if column should be hidden */
	private transient boolean[] isHidden = null;

	/** name of the table */
	private transient String tableName = null;

	/** display name of the table */
	private transient String tableDisplayName = null;

	/** column names in the table */
	private transient ArrayList columnNames = null;

	private transient String executableId;

	/**
	 * Reset the table properties to their default values.
	 * @param mapping The mapping used to select this instance
	 * @param request The servlet request we are processing
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		rows = null;
		tableName = null;
		tableDisplayName = null;
		columnNames = null;
		executableId = null;
	}

	/**
	 * Getter for rows property.
	 * @return the value of the rows property
	 */
	public ArrayList getRows( ) { return rows; }

	/**
	 * Getter for tableName property.
	 * @return the value of the tableName property
	 */
	public String getTableName( ) { return tableName; }

	/**
	 * Setter for rows property.
	 * @param rows the new value of the rows property
	 */
	public void setRows( ArrayList rows ) { this.rows = rows; }

	/**
	 * Setter for tableName property.
	 * @param tableName the new value of the tableName property
	 */
	public void setTableName( String tableName ) { this.tableName = tableName; }

	/**
	 * Getter for tableDisplayName property.
	 * @return the value of the tableDisplayName property
	 */
	public String getTableDisplayName( ) { return tableDisplayName; }

	/**
	 * Setter for tableDisplayName property.
	 * @param tableDisplayName the new value of the tableDisplayName property
	 */
	public void setTableDisplayName( String tableDisplayName ) { this.tableDisplayName = tableDisplayName; }

	/**
	 * Getter for columnNames property.
	 * @return the value of the columnNames property
	 */
	public ArrayList getColumnNames( ) { return columnNames; }

	/**
	 * Setter for columnNames property.
	 * @param columnNames the new value of the columnNames property
	 */
	public void setColumnNames( ArrayList columnNames ) { this.columnNames = columnNames; }

	public void setExecutableId( String executableId )
	{
		this.executableId = executableId;
	}

	public String getExecutableId( )
	{
		return executableId;
	}

	/**
	 * Throws if setIsHidden was not called or i is past the array; the array must have one flag
	 * per column.
	 */
	public boolean getIsHidden( int i )
	{
		return isHidden[i];
	}

	public void setIsHidden( boolean[] isHidden )
	{
		this.isHidden = isHidden;
	}


	public void setFieldDefinitions( FieldDefinition[] fieldDefinitions )
	{
		this.definitions = fieldDefinitions;
	}


	/**
	 * Same precondition: setFieldDefinitions must have supplied an entry for index i.
	 */
	public final FieldDefinition getFieldDefinition( int i )
	{
		return definitions[i];
	}
	
}

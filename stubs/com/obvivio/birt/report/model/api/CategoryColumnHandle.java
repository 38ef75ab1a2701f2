// Stand-in for the report engine's extended design model: handle of a column of a linked data model category, taken from a column of an aliased data set; only the members that the portal calls.
package com.obvivio.birt.report.model.api;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.ResultSetColumnHandle;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class CategoryColumnHandle extends ReportElementHandle
{

	public static final String ALIAS_DATA_SET_PROP = "aliasDataSet";
	public static final String RESULT_SET_COLUMN_PROP = "resultSetColumn";
	public static final String DATA_TYPE_PROP = "dataType";

	public CategoryColumnHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public AliasDataSetHandle getAliasDataSet( )
	{
		return (AliasDataSetHandle) getElementProperty( ALIAS_DATA_SET_PROP );
	}

	public String getDataType( )
	{
		return getStringProperty( DATA_TYPE_PROP );
	}

	/**
	 * @return the column of the aliased data set's result set, or null
	 */
	public ResultSetColumnHandle getResultSetColumn( )
	{
		String columnName = getStringProperty( RESULT_SET_COLUMN_PROP );
		AliasDataSetHandle alias = getAliasDataSet( );
		DataSetHandle dataSet = alias == null ? null : alias.getOriginDataSet( );
		PropertyHandle resultSet = dataSet == null ? null
				: dataSet.getPropertyHandle( DataSetHandle.RESULT_SET_PROP );
		if ( columnName == null || resultSet == null )
		{
			return null;
		}
		for ( Iterator iter = resultSet.iterator( ); iter.hasNext( ); )
		{
			ResultSetColumnHandle column = (ResultSetColumnHandle) iter.next( );
			if ( columnName.equals( column.getColumnName( ) ) )
			{
				return column;
			}
		}
		return null;
	}
}

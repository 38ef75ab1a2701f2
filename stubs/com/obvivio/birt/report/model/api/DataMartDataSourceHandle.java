// Stand-in for the report engine's extended design model: handle of a data source that refers to a data mart file; only the members that the portal calls.
package com.obvivio.birt.report.model.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ParamBindingHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class DataMartDataSourceHandle extends DataSourceHandle
{

	public static final String DATA_MART_URL_PROP = "dataMartURL";
	public static final String DATA_MART_VERSION_PROP = "dataMartVersion";
	public static final String ACCESS_TYPE_PROP = "accessType";
	public static final String PARAM_BINDINGS_PROP = "paramBindings";

	public DataMartDataSourceHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public String getDataMartURL( )
	{
		return getStringProperty( DATA_MART_URL_PROP );
	}

	public void setDataMartURL( String url ) throws SemanticException
	{
		setProperty( DATA_MART_URL_PROP, url );
	}

	public int getDataMartVersion( )
	{
		return getIntProperty( DATA_MART_VERSION_PROP );
	}

	public void setDataMartVersion( int version ) throws SemanticException
	{
		setIntProperty( DATA_MART_VERSION_PROP, version );
	}

	public String getAccessType( )
	{
		return getStringProperty( ACCESS_TYPE_PROP );
	}

	public void setAccessType( String accessType ) throws SemanticException
	{
		setProperty( ACCESS_TYPE_PROP, accessType );
	}

	/**
	 * @return the data mart that the data source refers to, opened as a
	 *         library in the design's session; null if it can not be opened
	 */
	public DataMartHandle getDataMart( )
	{
		String url = getDataMartURL( );
		if ( url == null )
		{
			return null;
		}
		try
		{
			return new DataMartHandle( getModule( ).getSession( ).openLibrary( url ) );
		}
		catch ( DesignFileException e )
		{
			return null;
		}
	}

	/**
	 * @return the data sets, cubes and other elements that use this data
	 *         source
	 */
	public Iterator allClientsIterator( )
	{
		return clientsIterator( );
	}

	public Iterator paramBindingsIterator( )
	{
		PropertyHandle bindings = getPropertyHandle( PARAM_BINDINGS_PROP );
		return bindings == null ? Collections.EMPTY_LIST.iterator( ) : bindings.iterator( );
	}

	/**
	 * @return the value expressions bound to the data mart parameter, or null
	 */
	public List<Expression> getDatamartParameterValues( String paramName )
	{
		for ( Iterator iter = paramBindingsIterator( ); iter.hasNext( ); )
		{
			ParamBindingHandle binding = (ParamBindingHandle) iter.next( );
			if ( binding.getParamName( ) != null && binding.getParamName( ).equals( paramName ) )
			{
				List<Expression> values = binding.getExpressionListHandle( ).getListValue( );
				return values == null ? null : new ArrayList<Expression>( values );
			}
		}
		return null;
	}
}

// Stand-in for the report engine's extended design model: handle of a data mart file, a library of data sources, data sets, cubes and linked data models; only the members that the portal calls.
package com.obvivio.birt.report.model.api;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.elements.Library;

public class DataMartHandle extends LibraryHandle
{

	public static final String LINKED_DATA_MODELS_PROP = "linkedDataModels";
	public static final String ENABLE_ACL_PROP = "enableACL";

	public DataMartHandle( Library module )
	{
		super( module );
	}

	public PropertyHandle getLinkedDataModels( )
	{
		return getPropertyHandle( LINKED_DATA_MODELS_PROP );
	}

	/**
	 * @return the linked data model with the given name, or null
	 */
	public LinkedDataModelHandle findLinkedDataModel( String name )
	{
		if ( name == null )
		{
			return null;
		}
		for ( Iterator iter = getContents( LINKED_DATA_MODELS_PROP ).iterator( ); iter.hasNext( ); )
		{
			Object model = iter.next( );
			if ( model instanceof LinkedDataModelHandle
					&& name.equals( ( (LinkedDataModelHandle) model ).getName( ) ) )
			{
				return (LinkedDataModelHandle) model;
			}
		}
		return null;
	}

	public boolean isEnableACL( )
	{
		return getBooleanProperty( ENABLE_ACL_PROP );
	}
}

// Stand-in for the report engine's dashboard design model: the handle of a dashboard element, a report item extension; the helpers of the typed handles.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.IDesignElementHandle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.metadata.IElementPropertyDefn;
import org.eclipse.birt.report.model.api.metadata.IPropertyType;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public abstract class DashboardElementHandle extends ExtendedItemHandle implements IDesignElementHandle
{

	DashboardElementHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	/**
	 * @return whether this handle is of the kind that the element's properties
	 *         ask for
	 */
	boolean fits( )
	{
		return true;
	}

	@Override
	public DesignElementHandle getContainer( )
	{
		DesignElement container = getElement( ).getContainer( );
		return container == null ? null : DashboardElements.handle( module, container );
	}

	/**
	 * An element property gives the typed handles of its contents.
	 */
	@Override
	public Object getProperty( String propName )
	{
		Object value = super.getProperty( propName );
		if ( value instanceof DesignElementHandle )
		{
			return DashboardElements.handle( (DesignElementHandle) value );
		}
		if ( value instanceof List )
		{
			List<Object> list = new ArrayList<Object>( );
			for ( Object each : (List<?>) value )
			{
				list.add( each instanceof DesignElementHandle
						? DashboardElements.handle( (DesignElementHandle) each )
						: each );
			}
			return list;
		}
		return value;
	}

	/**
	 * Two handles are equal when they are handles of one element.
	 */
	@Override
	public boolean equals( Object obj )
	{
		return obj instanceof DashboardElementHandle
				&& ( (DashboardElementHandle) obj ).getElement( ) == getElement( );
	}

	@Override
	public int hashCode( )
	{
		return System.identityHashCode( getElement( ) );
	}

	// element properties

	/**
	 * @return the typed handles of the contents of the element property that
	 *         are of the type; empty if the element has no such property
	 */
	<T> List<T> contents( String propName, Class<T> type )
	{
		List<T> list = new ArrayList<T>( );
		if ( getPropertyDefn( propName ) == null )
		{
			return list;
		}
		for ( Object content : getContents( propName ) )
		{
			DesignElementHandle handle = DashboardElements.handle( (DesignElementHandle) content );
			if ( type.isInstance( handle ) )
			{
				list.add( type.cast( handle ) );
			}
		}
		return list;
	}

	/**
	 * @return the typed handle of the content of a single element property, or
	 *         null
	 */
	<T> T content( String propName, Class<T> type )
	{
		List<T> list = contents( propName, type );
		return list.isEmpty( ) ? null : list.get( 0 );
	}

	/**
	 * @return the typed handles of the contents of all element properties
	 */
	List<DesignElementHandle> allContents( )
	{
		List<DesignElementHandle> list = new ArrayList<DesignElementHandle>( );
		for ( Object defn : getElement( ).getPropertyDefns( ) )
		{
			IElementPropertyDefn propDefn = (IElementPropertyDefn) defn;
			if ( propDefn.getTypeCode( ) == IPropertyType.ELEMENT_TYPE
					|| propDefn.getTypeCode( ) == IPropertyType.CONTENT_ELEMENT_TYPE )
			{
				list.addAll( contents( propDefn.getName( ), DesignElementHandle.class ) );
			}
		}
		return list;
	}

	/**
	 * Adds the element to a list element property at the index (at the end if
	 * the index is out of range). An element that is in a container already is
	 * moved.
	 */
	void addContent( String propName, Object content, int index ) throws SemanticException
	{
		DesignElementHandle handle = (DesignElementHandle) content;
		int count = getContentCount( propName );
		DesignElementHandle container = handle.getContainer( );
		if ( container == null )
		{
			if ( index < 0 || index >= count )
			{
				add( propName, handle );
			}
			else
			{
				add( propName, handle, index );
			}
		}
		else if ( container.getElement( ) == getElement( )
				&& propName.equals( handle.getElement( ).getContainerInfo( ).getPropertyName( ) ) )
		{
			handle.moveTo( index < 0 || index >= count ? count - 1 : index );
		}
		else
		{
			handle.moveTo( this, propName, index < 0 || index > count ? count : index );
		}
	}

	/**
	 * Makes the element the content of a single element property, in place of
	 * the one it has; null just drops that one.
	 */
	void replaceContent( String propName, IDesignElementHandle content ) throws SemanticException
	{
		DesignElementHandle handle = (DesignElementHandle) content;
		for ( DesignElementHandle current : contents( propName, DesignElementHandle.class ) )
		{
			if ( handle != null && current.getElement( ) == handle.getElement( ) )
			{
				return;
			}
			current.drop( );
		}
		if ( handle == null )
		{
			return;
		}
		if ( handle.getContainer( ) == null )
		{
			add( propName, handle );
		}
		else
		{
			handle.moveTo( this, propName );
		}
	}

	/**
	 * Drops the element if it is a content of this one.
	 */
	void dropContent( IDesignElementHandle content ) throws SemanticException
	{
		if ( content != null && content.getElement( ).getContainer( ) == getElement( ) )
		{
			content.drop( );
		}
	}

	/**
	 * Drops all contents of an element property.
	 */
	void clearContents( String propName ) throws SemanticException
	{
		for ( DesignElementHandle content : contents( propName, DesignElementHandle.class ) )
		{
			content.drop( );
		}
	}

	// lists of strings

	List<String> strings( String propName )
	{
		List<String> list = new ArrayList<String>( );
		List<?> values = getListProperty( propName );
		if ( values != null )
		{
			for ( Object value : values )
			{
				list.add( value == null ? null : value.toString( ) );
			}
		}
		return list;
	}

	void addString( String propName, String value ) throws SemanticException
	{
		getPropertyHandle( propName ).addItem( value );
	}

	void clearStrings( String propName ) throws SemanticException
	{
		setProperty( propName, null );
	}

	/**
	 * @return the dashboard of the design that holds this element, or null
	 */
	DashboardHandle getDashboard( )
	{
		return getRoot( ) instanceof ReportDesignHandle ? DashboardElements.findDashboard( getRoot( ) ) : null;
	}
}

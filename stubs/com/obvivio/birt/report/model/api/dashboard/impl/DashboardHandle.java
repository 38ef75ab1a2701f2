// Stand-in for the report engine's dashboard design model: the handle of the dashboard of a design, a list of tabs and the name of the active one.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class DashboardHandle extends DashboardElementHandle implements IDashboardHandle
{

	public static final String TABS_PROP = "tabs";
	public static final String ACTIVE_TAB_PROP = "activeTab";

	DashboardHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public List getTabs( )
	{
		return contents( TABS_PROP, IAbstractTabHandle.class );
	}

	/**
	 * @return the tab at the index, or null if there is none
	 */
	public IAbstractTabHandle getTabByIndex( int index )
	{
		List<IAbstractTabHandle> tabs = contents( TABS_PROP, IAbstractTabHandle.class );
		return index >= 0 && index < tabs.size( ) ? tabs.get( index ) : null;
	}

	public IAbstractTabHandle getTabByName( String name )
	{
		for ( IAbstractTabHandle tab : contents( TABS_PROP, IAbstractTabHandle.class ) )
		{
			if ( name != null && name.equals( tab.getName( ) ) )
			{
				return tab;
			}
		}
		return null;
	}

	/**
	 * @return the tab that the active tab name names, or null
	 */
	public IAbstractTabHandle getActiveTab( )
	{
		return getTabByName( getStringProperty( ACTIVE_TAB_PROP ) );
	}

	public void setActiveTab( IAbstractTabHandle tab ) throws SemanticException
	{
		setActiveTabName( tab == null ? null : tab.getName( ) );
	}

	public void setActiveTabName( String name ) throws SemanticException
	{
		setStringProperty( ACTIVE_TAB_PROP, name );
	}

	public void addTab( IAbstractTabHandle tab ) throws SemanticException
	{
		addContent( TABS_PROP, tab, -1 );
	}

	public void addTabByIndex( IAbstractTabHandle tab, int index ) throws SemanticException
	{
		addContent( TABS_PROP, tab, index );
	}

	/**
	 * Moves the tab at one index so that it is at the other.
	 */
	public void moveTabByIndex( int from, int to ) throws SemanticException
	{
		IAbstractTabHandle tab = getTabByIndex( from );
		if ( tab != null && from != to )
		{
			addContent( TABS_PROP, tab, to );
		}
	}

	/**
	 * @return the gadgets of all tabs: of each tab those of its sections, then
	 *         its free-form ones
	 */
	public List<IGadgetItemHandle> getAllGadgets( )
	{
		List<IGadgetItemHandle> gadgets = new ArrayList<IGadgetItemHandle>( );
		for ( IAbstractTabHandle tab : contents( TABS_PROP, IAbstractTabHandle.class ) )
		{
			if ( tab instanceof ITabHandle )
			{
				for ( ISectionHandle section : ( (ITabHandle) tab ).getSections( ) )
				{
					gadgets.addAll( section.getAllGadgets( ) );
				}
				gadgets.addAll( ( (ITabHandle) tab ).getFreeFormGadgets( ) );
			}
		}
		return gadgets;
	}

	public IGadgetItemHandle findGadgetItem( String name )
	{
		for ( IGadgetItemHandle gadget : getAllGadgets( ) )
		{
			if ( name != null && name.equals( gadget.getName( ) ) )
			{
				return gadget;
			}
		}
		return null;
	}
}

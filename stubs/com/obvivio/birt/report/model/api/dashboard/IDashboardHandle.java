// Stand-in for the report engine's dashboard design model: the dashboard of a design, a list of tabs; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import com.obvivio.birt.report.model.api.IDesignElementHandle;

import java.util.List;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IDashboardHandle extends IDesignElementHandle
{

	List getTabs( );

	IAbstractTabHandle getTabByIndex( int index );

	IAbstractTabHandle getTabByName( String name );

	IAbstractTabHandle getActiveTab( );

	void setActiveTab( IAbstractTabHandle tab ) throws SemanticException;

	void setActiveTabName( String name ) throws SemanticException;

	void addTab( IAbstractTabHandle tab ) throws SemanticException;

	void addTabByIndex( IAbstractTabHandle tab, int index ) throws SemanticException;

	void moveTabByIndex( int from, int to ) throws SemanticException;

	List<IGadgetItemHandle> getAllGadgets( );

	IGadgetItemHandle findGadgetItem( String name );
}

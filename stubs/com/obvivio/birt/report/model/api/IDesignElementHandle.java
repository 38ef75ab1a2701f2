// Stand-in for the report engine's dashboard design model: the design element methods of the dashboard handles, as declared by the design element handle; only the members that the portal calls.
package com.obvivio.birt.report.model.api;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.IDesignElement;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public interface IDesignElementHandle
{

	long getID( );

	String getName( );

	Object getProperty( String propName );

	void setProperty( String propName, Object value ) throws SemanticException;

	void drop( ) throws SemanticException;

	ModuleHandle getRoot( );

	DesignElement getElement( );

	DesignElementHandle getContainer( );

	Module getModule( );

	IDesignElement copy( );

	void moveTo( DesignElementHandle newContainer, String propName ) throws SemanticException;

	void moveTo( DesignElementHandle newContainer, String propName, int posn ) throws SemanticException;

	void add( String propName, DesignElementHandle content ) throws SemanticException;
}

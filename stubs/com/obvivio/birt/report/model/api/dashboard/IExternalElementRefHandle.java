// Stand-in for the report engine's dashboard design model: a reference to an element of another file (a data source, a parameter, ...); only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import com.obvivio.birt.report.model.api.IDesignElementHandle;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IExternalElementRefHandle extends IDesignElementHandle
{

	String getSourceFile( );

	void setSourceFile( String file ) throws SemanticException;

	String getTargetBookmark( );

	void setTargetBookmark( String bookmark ) throws SemanticException;

	boolean isNoValueSupported( );

	void setNoValueSupported( boolean supported ) throws SemanticException;
}

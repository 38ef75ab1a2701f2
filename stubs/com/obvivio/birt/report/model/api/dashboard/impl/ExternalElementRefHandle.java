// Stand-in for the report engine's dashboard design model: the handle of a reference to an element (a report item, a parameter, a data source, ...) of another file.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IExternalElementRefHandle;

import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class ExternalElementRefHandle extends DashboardElementHandle implements IExternalElementRefHandle
{

	public static final String SOURCE_FILE_PROP = "sourceFile";
	public static final String TARGET_BOOKMARK_PROP = "targetBookmark";
	public static final String NO_VALUE_SUPPORTED_PROP = "noValueSupported";

	ExternalElementRefHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public String getSourceFile( )
	{
		return getStringProperty( SOURCE_FILE_PROP );
	}

	public void setSourceFile( String file ) throws SemanticException
	{
		setStringProperty( SOURCE_FILE_PROP, file );
	}

	public String getTargetBookmark( )
	{
		return getStringProperty( TARGET_BOOKMARK_PROP );
	}

	public void setTargetBookmark( String bookmark ) throws SemanticException
	{
		setStringProperty( TARGET_BOOKMARK_PROP, bookmark );
	}

	public boolean isNoValueSupported( )
	{
		return getBooleanProperty( NO_VALUE_SUPPORTED_PROP );
	}

	public void setNoValueSupported( boolean supported ) throws SemanticException
	{
		setBooleanProperty( NO_VALUE_SUPPORTED_PROP, supported );
	}
}

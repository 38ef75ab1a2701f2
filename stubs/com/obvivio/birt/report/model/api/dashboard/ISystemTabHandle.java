// Stand-in for the report engine's dashboard design model: a tab that the portal fills itself (such as the user's documents); only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface ISystemTabHandle extends IAbstractTabHandle
{

	Object getCustomProperty( String name );

	void setCustomProperty( String name, String value ) throws SemanticException;
}

// Stand-in for the report engine's dashboard design model: a gadget content that applies the selections of the data selectors; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IApplyButtonHandle extends IGadgetContentHandle
{

	String getDisplayName( );

	void setDisplayName( String displayName ) throws SemanticException;
}

// Stand-in for the report engine's dashboard design model: the content of a gadget (a data view, a data selector, ...); only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import com.obvivio.birt.report.model.api.IDesignElementHandle;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IGadgetContentHandle extends IDesignElementHandle
{

	String getGadgetType( );

	IExternalElementRefHandle getExternalContentRef( );

	void dropGadgetItem( ) throws SemanticException;
}

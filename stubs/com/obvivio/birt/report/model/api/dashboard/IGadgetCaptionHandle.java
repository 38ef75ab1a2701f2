// Stand-in for the report engine's dashboard design model: the caption of a gadget; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import com.obvivio.birt.report.model.api.IDesignElementHandle;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IGadgetCaptionHandle extends IDesignElementHandle
{

	boolean getShowCaption( );

	void setShowCaption( boolean show ) throws SemanticException;

	String getHorizontalAlignment( );

	void setHorizontalAlignment( String alignment ) throws SemanticException;
}

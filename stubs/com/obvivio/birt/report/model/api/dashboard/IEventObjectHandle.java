// Stand-in for the report engine's dashboard design model: one event of a gadget that another gadget listens to; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import com.obvivio.birt.report.model.api.IDesignElementHandle;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IEventObjectHandle extends IDesignElementHandle
{

	IGadgetItemHandle getGadget( );

	String getGadgetName( );

	String getAppliedTo( );

	void setAppliedTo( String appliedTo ) throws SemanticException;

	void setAppliedTo( String appliedTo, boolean sendNotification ) throws SemanticException;

	String getApplyButtonName( );

	void setApplyButtonName( String name, boolean sendNotification ) throws SemanticException;

	boolean getIsDirty( );

	void setIsDirty( boolean dirty, boolean sendNotification ) throws SemanticException;

	String getScript( );

	void setScript( String script ) throws SemanticException;
}

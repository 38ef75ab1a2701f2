// Stand-in for the report engine's dashboard design model: a tab of a dashboard, with sections of gadgets and free-form gadgets; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import java.util.List;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface ITabHandle extends IAbstractTabHandle
{

	List<ISectionHandle> getSections( );

	void addSection( ISectionHandle section ) throws SemanticException;

	void removeSection( ISectionHandle section ) throws SemanticException;

	List<IGadgetItemHandle> getFreeFormGadgets( );

	void addFreeFormGadget( IGadgetItemHandle gadget ) throws SemanticException;

	String getExternalTabName( );

	void setExternalTabName( String name ) throws SemanticException;

	String getExternalTabReference( );

	void setExternalTabReference( String reference ) throws SemanticException;
}

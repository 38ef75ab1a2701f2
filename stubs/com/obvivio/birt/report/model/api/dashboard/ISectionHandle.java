// Stand-in for the report engine's dashboard design model: a column of gadgets on a tab; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import com.obvivio.birt.report.model.api.IDesignElementHandle;

import java.util.List;

import org.eclipse.birt.report.model.api.DimensionHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface ISectionHandle extends IDesignElementHandle
{

	DimensionHandle getWidth( );

	void setWidth( String width ) throws SemanticException;

	List<IGadgetItemHandle> getAllGadgets( );

	IGadgetItemHandle getGadgetByName( String name );

	void addGadget( IGadgetItemHandle gadget ) throws SemanticException;

	void addGadget( IGadgetItemHandle gadget, int index ) throws SemanticException;

	void removeGadget( IGadgetItemHandle gadget ) throws SemanticException;
}

/*
 * Declares a design element wrapping a BIRT DesignElementHandle: numeric id and string iid, name,
 * visibility, children and container navigation, slot-based item insertion, and user property
 * definitions, on top of IDAElement's design handle and metadata access.
 */
package com.obvivio.da.model;

import com.obvivio.da.exception.DAExecutionException;

import java.util.List;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.metadata.PropertyType;

public interface IDADesignElement extends IDAElement {
	public List getChildren();

	public long getId();

	public String getIid();

	public String getName();

	public boolean getVisibility();

	public DesignElementHandle getElementHandle();

	public void addItem(String slot, DesignElementHandle da)
			throws DAExecutionException;

	public void createUserPropertyDefn(String name, PropertyType propertyType)
			throws DAExecutionException;
	
	public boolean isUserPropertyDefnExisted(String name);
	
	public IDADesignElement getContainer() throws DAExecutionException;
}

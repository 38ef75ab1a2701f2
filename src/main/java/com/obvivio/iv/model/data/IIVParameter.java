/*
 * Declares shared report parameter attributes: data type, defaults, wrapped handle, index,
 * visibility, control type, cascading group, display text and whether a value is required.
 */
package com.obvivio.iv.model.data;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.model.IIVElement;

import java.util.ArrayList;

import org.eclipse.birt.report.model.api.ParameterHandle;

public interface IIVParameter extends IIVElement
{
	// ATTRIBUTE
	public String getDataType( );
	/**
	 * Defaults depend on the context passed in and come back as a list of strings.
	 */
	public ArrayList<String> getDefaultValue( IIVContext ctx );
	public ParameterHandle getParameterHandle( );
	public int getIndex( );
	public boolean getParamVisibility( );
	public String getControlType( );
	public String getCascadingGroupName( );
	public String getDisplayText( );
	public boolean isRequired( );
}

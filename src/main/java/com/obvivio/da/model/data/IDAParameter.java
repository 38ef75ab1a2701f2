package com.obvivio.da.model.data;

import com.obvivio.da.model.IDADesignElement;

import org.eclipse.birt.report.model.api.ParameterHandle;

/**
 * This is the base interface for parameter, which defines the APIs which are
 * used to manipulate base parameter.
 */
public interface IDAParameter extends IDADesignElement
{

	/**
	 * Returns the parameter handle.
	 */
	ParameterHandle getParameterHandle( );

	/**
	 * Returns the display text value.
	 */
	String getDisplayText( );

	/**
	 * Returns the cascading group name.
	 */
	String getCascadingGroupName( );

	/**
	 * Returns the data type.
	 */
	String getDataType( );

	/**
	 * Return control type.
	 */
	String getControlType( );

	/**
	 * Returns the index.
	 */
	int getIndex( );

	/**
	 * Returns if the parameter is required.
	 */
	boolean isRequired( );

	/**
	 * Returns if the parameter is hidden.
	 */
	public boolean isHidden( );

	/**
	 * Returns if the parameter is multiple.
	 */
	public boolean isMultiValue( );

	/**
	 * Returns the default value.
	 */
	String getDefaultValue( );

	/**
	 * Returns if the parameter is dynamic filter parameter.
	 */
	boolean isDynamicFilterParameter( );

}

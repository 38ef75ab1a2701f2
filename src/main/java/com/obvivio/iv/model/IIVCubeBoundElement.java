/*
 * Declares a cube-backed element whose view-time filter is set as one CrosstabFilter rather than
 * per column, with a property key named for that filter.
 */
package com.obvivio.iv.model;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.schemas.CrosstabFilter;

public interface IIVCubeBoundElement
{
	
	public static final String PROPERTY_CUBE_FILTER = "cubeFilter";

	public String getDataSourceName( )
			throws IVExecutionException;

	public IIVCube getCube( )
			throws IVExecutionException;

	public void setViewTimeFilter( CrosstabFilter filter )
			throws IVExecutionException;

}

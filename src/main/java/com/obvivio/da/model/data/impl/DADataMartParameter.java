package com.obvivio.da.model.data.impl;

import com.obvivio.da.model.data.IDADataMart;
import com.obvivio.da.model.data.IDADataMartParameter;

import org.eclipse.birt.report.model.api.ParameterHandle;

/**
 * A parameter defined in a data mart. It belongs to the design of its data mart and reports the
 * data source name under which that data mart is used.
 * 
 * @see DAParameter
 */
public class DADataMartParameter extends DAParameter implements IDADataMartParameter
{

	private final DADataMart dataMart;

	public DADataMartParameter( DADataMart dataMart, ParameterHandle parameterHandle )
	{
		super( dataMart.getDesignHandle( ), parameterHandle );
		this.dataMart = dataMart;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.data.IDADataMartParameter#getDataMart()
	 */
	public IDADataMart getDataMart( )
	{
		return dataMart;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.data.IDADataMartParameter#getDataSourceName()
	 */
	public String getDataSourceName( )
	{
		return dataMart.getDataSourceName( );
	}

	@Override
	public boolean equals( Object object )
	{
		return super.equals( object );
	}

	@Override
	public int hashCode( )
	{
		return super.hashCode( );
	}
}

package com.obvivio.da.model.data;

/**
 * This interface defines the APIs which are used to manipulate data mart
 * parameter.
 * 
 * @see IDAParameter
 */
public interface IDADataMartParameter extends IDAParameter
{

	/**
	 * Returns the data mart.
	 */
	IDADataMart getDataMart( );

	/**
	 * Returns the data source name of this parameter.
	 */
	String getDataSourceName( );
}

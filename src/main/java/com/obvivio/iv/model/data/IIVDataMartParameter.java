/*
 * Declares a parameter that belongs to a data mart and exposes its data source name and selectors.
 */
package com.obvivio.iv.model.data;

import com.obvivio.iv.model.dashboard.IIVSelector;

public interface IIVDataMartParameter extends IIVParameter
{
	// EXTENSION
	public IIVDataMart getDataMart( );
	public String getDataSourceName( );
	
	// UPDATE
	public IIVSelector[] getSelectors( );

}

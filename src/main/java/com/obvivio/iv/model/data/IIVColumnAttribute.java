/*
 * Declares a data set column that also exposes a related column and three name forms.
 */
package com.obvivio.iv.model.data;

public interface IIVColumnAttribute extends IIVDataSetColumn
{
	public IIVDataSetColumn getColumn( );
	public String getColumnName();
	public String getFullName();
	public String getFullDisplayName();
}

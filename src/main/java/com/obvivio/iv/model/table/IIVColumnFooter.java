package com.obvivio.iv.model.table;

import com.obvivio.iv.exception.IVExecutionException;

import net.sf.json.JSONObject;

/**
 * The anonymous interface for manipulating the Footer element <code>IIVColumnFooter</code> is an
 * interface defining the basic operations of Column Footer. Refers to Column
 * Footer UI elements which own one collection: Cells(0,*).
 */
public interface IIVColumnFooter extends IIVColumnMargin
{
	/**
	 * set font of this column footer cell
	 * 
	 * @param newFont
	 * @param oldFont
	 * @throws IVExecutionException
	 */
	public void setFont( JSONObject newFont, JSONObject oldFont )
			throws IVExecutionException;
}

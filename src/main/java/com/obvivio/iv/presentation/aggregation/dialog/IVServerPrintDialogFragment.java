/*
 * Defines the server print dialog with a fixed 247 by 268 size. It takes its HTML id from an id
 * resource bundle instead of from IVParameterAccessor.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;

/**
 * 
 * IVServerPrintDialogFragment
 */
public class IVServerPrintDialogFragment extends IVBaseDialogFragment
{

	/**
	 * Sets the inherited height and width fields, which getHeight and getWidth return unchanged.
	 */
	public IVServerPrintDialogFragment()
	{
		this.height = 247;
		this.width = 268;
	}
	
	public String getClientId( )
	{
		// The id is looked up by key in the separate id.Dialog bundle.
		return IVResources.getString( "com.obvivio.iv.resource.id.Dialog",//$NON-NLS-1$
				"serverPrintDialog.htmlId");//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"serverPrintDialog.caption" );//$NON-NLS-1$
	}

	public int getHeight( )
	{
		return height;
	}

	public int getWidth( )
	{
		return width;
	}
}

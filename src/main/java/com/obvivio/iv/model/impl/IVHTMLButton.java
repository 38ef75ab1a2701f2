/*
 * Wraps an extended report item as an HTML button element of the model, identified by the type
 * string HTMLBUTTON.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.iv.model.IIVHTMLButton;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public final class IVHTMLButton extends IVElement implements IIVHTMLButton
{
	public IVHTMLButton( ReportDesignHandle design, ExtendedItemHandle handle )
	{
		super( design, handle );
	}
	
	public String getElementTypeString( )
	{
		return "HTMLBUTTON";
	}
}

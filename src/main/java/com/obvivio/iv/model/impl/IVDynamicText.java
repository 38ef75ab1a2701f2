/*
 * Wraps a BIRT text-data element as a model element whose type string is DYNAMICTEXT, while every
 * other behaviour comes unchanged from IVElement.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.iv.model.IIVDynamicText;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TextDataHandle;

public final class IVDynamicText extends IVElement implements IIVDynamicText
{

	public IVDynamicText( ReportDesignHandle designHandle, TextDataHandle textHandle )
	{
		super( designHandle, textHandle );
	}
	
	public String getElementTypeString( )
	{
		return "DYNAMICTEXT"; //$NON-NLS-1$
	}
	

}

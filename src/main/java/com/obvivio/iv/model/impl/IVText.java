/*
 * Wraps a report text item as a model element that reports the TEXT type and otherwise relies on
 * the behaviour it inherits from IVElement.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.iv.model.IIVText;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;

public final class IVText extends IVElement implements IIVText
{
	/**
	 * A constructor.
	 * 
	 * @param designHandle
	 * @param textHandle
	 */
	public IVText( ReportDesignHandle designHandle, TextItemHandle textHandle )
	{
		super( designHandle, textHandle );
	}

	/**
	 * @see com.obvivio.iv.model.IIVElement#getElementTypeString()
	 */
	public String getElementTypeString( )
	{
		return "TEXT";
	}
}

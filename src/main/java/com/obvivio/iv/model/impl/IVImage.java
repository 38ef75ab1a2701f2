/*
 * Wraps an image report item as a model element whose type string is IMAGE.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.iv.model.IIVImage;

import org.eclipse.birt.report.model.api.ImageHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public final class IVImage extends IVElement implements IIVImage
{
	public IVImage( ReportDesignHandle design, ImageHandle handle )
	{
		super( design, handle );
	}
	
	public String getElementTypeString( )
	{
		return "IMAGE";
	}
}

/*
 * Resolves style names either from a style type and number, optionally within a BIRT slot, or from
 * a BIRT FormatValue. Only the slot overload declares no IVExecutionException.
 */
package com.obvivio.iv.model;

import com.obvivio.iv.exception.IVExecutionException;

import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;

public abstract interface IIVStyle extends IIVElement
{

	public String getStyleName( String styleType, Integer number, SlotHandle slotHandle );
	
	public String getStyleName( String styleType, Integer number ) throws IVExecutionException;
	
	public String getStyleName( FormatValue formatValue ) throws IVExecutionException; 
	
}

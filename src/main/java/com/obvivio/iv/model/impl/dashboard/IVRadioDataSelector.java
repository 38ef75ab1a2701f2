/*
 * Wraps a radio data selector handle, forwarding orientation, auto-adjust, auto-adjust number and
 * list-limit settings to the handle cast in the constructor. Apart from the cast it adds no logic,
 * so each value is read from and written to the report design directly.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IRadioDataSelectorHandle;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVRadioDataSelector extends IVSelector{
	
	IRadioDataSelectorHandle radioSelector;
	public IVRadioDataSelector( ReportDesignHandle reportDesign,
			IDataSelectorHandle selectorHandle)
	{
		super( reportDesign, selectorHandle);
		// Throws ClassCastException for any handle that is not a radio selector.
		radioSelector = (IRadioDataSelectorHandle) selectorHandle;
	}
	

	public String getOrientation( )
	{
		return radioSelector.getOrientation( );
	}
	
	public void setOrientation(String orientation)throws SemanticException
	{
		radioSelector.setOrientation( orientation );
	}
	
	public boolean autoAdjust()
	{
		return radioSelector.autoAdjust( );
	}
	
	public void setAutoAdjust(boolean autoAdjust)throws SemanticException
	{
		radioSelector.setAutoAdjust( autoAdjust );
	}
	
	/**
	 * Read and written independently of the autoAdjust flag; nothing here links the two.
	 */
	public int getAutoAdjustNumber()
	{
		return radioSelector.getAutoAdjustNumber( );
	}
	
	public void setAutoAdjustNumber(int autoAdjustNumber) throws SemanticException
	{
		radioSelector.setAutoAdjustNumber( autoAdjustNumber );
	}
	
	public int getListLimit()
	{
		return radioSelector.getListLimit( );
	}
	
	public void setListLimit(int limit) throws SemanticException
	{
		radioSelector.setListLimit( limit );
	}
}

/*
 * Adapts a list group selector handle, adding multi-value and search settings on top of
 * IVGroupDataSelector by casting the stored selectorHandle on each call.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IListDataSelectorGroupHandle;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVListGroupDataSelector extends IVGroupDataSelector
{
	
	public IVListGroupDataSelector( ReportDesignHandle reportDesign,
			IDataSelectorHandle selectorHandle )
	{
		// The superclass is built with null. The handle is stored afterwards only if it is a list
		// group handle, which the casts in every accessor below require.
		super( reportDesign, null );
		if(selectorHandle instanceof IListDataSelectorGroupHandle)
		{
			this.selectorHandle = selectorHandle;
		}	
	}

	public boolean allowMultiValue( )
	{
		return ( (IListDataSelectorGroupHandle) selectorHandle ).allowMultiValue( );
	}

	public boolean isSearchEnabled( )
	{
		return ( (IListDataSelectorGroupHandle) selectorHandle ).isSearchEnabled( );
	}

	public void setAllowMultiValue( boolean allow )
			throws SemanticException
	{
		( (IListDataSelectorGroupHandle) selectorHandle ).setAllowMultiValue( allow );
	}

	public void setSearchEnabled( boolean enable )
			throws SemanticException
	{
		( (IListDataSelectorGroupHandle) selectorHandle ).setSearchEnable( enable );
	}
}

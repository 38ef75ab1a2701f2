/*
 * Wraps a list data selector handle, forwarding its default value, list limit, multi-value and
 * search settings to the handle held in listSelector.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.dashboard.IListDataSelectorHandle;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVListDataSelector extends IVSelector{

	IListDataSelectorHandle listSelector;
	/**
	 * Because the list handle type is taken directly, no cast is needed here, unlike the dropdown,
	 * radio and slider wrappers.
	 */
	public IVListDataSelector( ReportDesignHandle reportDesign,
			IListDataSelectorHandle listSelector)
	{
	
		super( reportDesign, listSelector);	
		this.listSelector = listSelector;
	}
	

	public String getDefaultValue( )
	{
		if(listSelector.getDefaultValue( ) != null)
			return listSelector.getDefaultValue( ).getStringExpression( );
		else
			return null;
	}

	/**
	 * A non-null value is wrapped as a JavaScript expression and null clears the default; unlike
	 * the dropdown version, SemanticException reaches the caller unchanged.
	 */
	public void setDefaultValue( String value )
			throws SemanticException
	{
		Expression expr;
		if(value != null)
		{
			expr = new Expression(value, "javascript");
			listSelector.setDefaultValue( expr );
		}
		else
			listSelector.setDefaultValue(null);
	}
	
	public int getListLimit( )
	{
		return listSelector.getListLimit( );
	}

	public void setListLimit( int limit ) throws SemanticException
	{
		listSelector.setListLimit( limit );
	}
	
	public boolean allowMultiValue()
	{
		return listSelector.allowMultiValue( );
	}

	public void setAllowMultiValue( boolean allow )
			throws SemanticException
	{
		listSelector.setAllowMultiValue( allow );
	}
	public boolean isSearchEnabled()
	{
		return listSelector.isSearchEnabled( );
	}

	/**
	 * Forwards to the handle's setSearchEnable.
	 */
	public void setSearchEnabled( boolean enable )
			throws SemanticException
	{
		listSelector.setSearchEnable( enable );
	}
}

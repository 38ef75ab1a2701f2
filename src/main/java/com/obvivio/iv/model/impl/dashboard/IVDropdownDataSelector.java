/*
 * Wraps a dropdown data selector handle from the report design so callers can read and change its
 * auto-suggest, typing, list-limit and default-value settings. Each method forwards straight to
 * the handle cast in the constructor, and the default value travels as the text of a JavaScript
 * expression.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IDropdownDataSelectorHandle;
import com.obvivio.iv.exception.IVExecutionException;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVDropdownDataSelector extends IVSelector{
	
	IDropdownDataSelectorHandle dropdownSelector ;
	public IVDropdownDataSelector( ReportDesignHandle reportDesign,
			IDataSelectorHandle selectorHandle )
	{
		super( reportDesign, selectorHandle );
		// The cast throws ClassCastException when the handle is not a dropdown selector, so only
		// dropdown handles may be passed here.
		dropdownSelector = (IDropdownDataSelectorHandle) selectorHandle;
	}

	public boolean autoSuggest( )
	{
		return dropdownSelector.isAutoSuggest( );
	}

	public int getListLimit( )
	{
		return dropdownSelector.getListLimit( );
	}

	/**
	 * Reads the handle's allowTyping flag; the matching setter is setAutoType.
	 */
	public boolean isAutoTyping( )
	{
		return dropdownSelector.allowTyping( );
	}

	public void setAutoSuggest( boolean allow ) throws SemanticException
	{
		dropdownSelector.setAutoSuggest( allow );
	}

	public void setAutoType( boolean allow ) throws SemanticException
	{
		dropdownSelector.setAllowTyping( allow );
	}

	public void setListLimit( int limit ) throws SemanticException
	{
		dropdownSelector.setListLimit( limit );
	}
    
	/**
	 * Returns the stored default's expression text, or null when no default is set.
	 */
	public String getDefaultValue( )
	{
		if(dropdownSelector.getDefaultValue( ) != null)
			return dropdownSelector.getDefaultValue( ).getStringExpression( );
		else
			return null;
	}
	
	/**
	 * A non-null value becomes a JavaScript expression, so a value such as 10 * 2 is kept as
	 * script text rather than a literal; null clears the default. Failures from the handle come
	 * back as IVExecutionException.
	 */
	public void setDefaultValue( String value ) throws IVExecutionException
	{
		Expression expr;
		try
		{
			if(value != null)
			{
				expr = new Expression(value, "javascript");
				dropdownSelector.setDefaultValue( expr );
			}
			else
				dropdownSelector.setDefaultValue(null);
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException(e);
		}
	}
}

/*
 * Wraps a slider data selector handle, covering its range, default values, tick marks, orientation
 * and thumb type. Numeric setters turn doubles into strings with Double.toString before storing
 * them, and defaults are kept as JavaScript expressions. setNoBinding and setValues add
 * slider-specific handling around the superclass versions.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.ISliderDataSelectorHandle;
import com.obvivio.iv.exception.IVExecutionException;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVSliderDataSelector extends IVSelector{
	
	ISliderDataSelectorHandle sliderSelector;
	public IVSliderDataSelector( ReportDesignHandle reportDesign,
			IDataSelectorHandle selectorHandle)
	{
		super( reportDesign, selectorHandle);
		// Throws ClassCastException for any handle that is not a slider selector.
		sliderSelector = (ISliderDataSelectorHandle) selectorHandle;
	}
	
	public boolean autoAdjust( )
	{
		return sliderSelector.autoAdjustTickMarks( );
	}

	public String getDefaultValue1( )
	{
		return sliderSelector.getDefaultValue1( ).getStringExpression( );
	}

	public String getDefaultValue2( )
	{
		return sliderSelector.getDefaultValue2( ).getStringExpression( );
	}

	public String getMaxValue( )
	{
		return sliderSelector.getMaxValue( );
	}

	public String getMinValue( )
	{
		return sliderSelector.getMinValue( );
	}

	public String getOrientation( )
	{
		return sliderSelector.getOrientation( );
	}

	public String getThumbOption( )
	{
		return sliderSelector.getThumbType( );
	}

	/**
	 * Falls back to "1" when the design holds no tick interval, so callers get "1" rather than
	 * null.
	 */
	public String getTickInterval( )
	{
		if(sliderSelector.getTickInterval( ) != null)
			return sliderSelector.getTickInterval( );
		else
			return "1";
	}

	public boolean isAutoRange( )
	{
		return sliderSelector.isAutoRange( );
	}

	public boolean isShowTickMarks( )
	{
		return sliderSelector.showTickMarks( );
	}

	public void setAutoAdjust( boolean autoAdjust )
			throws SemanticException
	{
			sliderSelector.setAutoAdjustTickMarks( autoAdjust );
	}

	public void setAutoRange( boolean autoRange ) throws SemanticException
	{
		sliderSelector.setAutoRange( autoRange );
	}

	/**
	 * Whatever text is given is stored as a JavaScript expression rather than as a literal;
	 * setDefaultValue2 does the same for the second default.
	 */
	public void setDefaultValue1( String value ) throws SemanticException
	{
		Expression expr = new  Expression(value, "javascript");
		sliderSelector.setDefaultValue1( expr );	
	}

	public void setDefaultValue2( String value ) throws SemanticException
	{
		Expression expr = new  Expression(value, "javascript");
		sliderSelector.setDefaultValue2( expr );	
	}

	/**
	 * Double.toString fixes the text form, so 100 is stored as "100.0" and 0.5 as "0.5"; the
	 * String overload stores the text exactly as given.
	 */
	public void setMaxValue( double value ) throws SemanticException
	{
		sliderSelector.setMaxValue( Double.toString( value ) );

	}

	public void setMaxValue( String value ) throws SemanticException
	{
		sliderSelector.setMaxValue( value );
	}

	public void setMinValue( double value ) throws SemanticException
	{
		sliderSelector.setMinValue( Double.toString( value ) );
	}

	public void setMinValue( String value ) throws SemanticException
	{
		sliderSelector.setMinValue( value );
	}
	
	/**
	 * Runs the superclass handling first, then forces the decimal data type and turns off auto
	 * range and tick-mark auto-adjust, so these three slider settings are written after it.
	 */
	public void setNoBinding() throws SemanticException
	{
	    super.setNoBinding( );
        sliderSelector.setDataType( "decimal" );
        sliderSelector.setAutoRange( false );
        sliderSelector.setAutoAdjustTickMarks( false );
	}

	public void setOrientation( String value )
			throws SemanticException
	{
		sliderSelector.setOrientation( value );
	}

	/**
	 * Unlike the other setters here, this wraps SemanticException in IVExecutionException.
	 */
	public void setShowTickMarks( boolean show ) throws IVExecutionException
	{
		try
		{
			sliderSelector.setShowTickMarks( show );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setThumbOption( String value ) throws SemanticException
	{
		sliderSelector.setThumbType( value );
	}

	public void setTickInterval( double value ) throws SemanticException
	{
		sliderSelector.setTickInterval( Double.toString( value ) );
	}

	public void setTickInterval( String value ) throws SemanticException
	{
		sliderSelector.setTickInterval( value );
	}
	
    /**
     * Empty input (null, zero length or a null first entry) calls clearValues and returns true,
     * but only when it differs from the current locale-neutral values. Empty input that already
     * matches them, and all other input, goes to the superclass setValues.
     */
    public boolean setValues( String[] values ) throws IVExecutionException
    {
	    if ( ( values == null || values.length <= 0 || values[0] == null ) && !isSame( values, getLocaleNeutralValues( ) ) )
		{
			clearValues( );
			return true;
		}
		return super.setValues(values);
    }
}

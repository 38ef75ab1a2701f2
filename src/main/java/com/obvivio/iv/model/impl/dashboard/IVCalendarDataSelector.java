/*
 * Adapts a calendar data-selector handle to the selector model, reading and writing its default,
 * start and end dates and its auto-range flag. The date setters turn a SemanticException into
 * IVExecutionException, while setAutoRange lets it propagate unchanged; dates are passed as
 * strings to and from the handle.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.dashboard.ICalendarDataSelectorHandle;
import com.obvivio.iv.exception.IVExecutionException;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVCalendarDataSelector extends IVSelector
{

    /**
     * Same handle the superclass receives, kept here with its calendar type so date properties can
     * be reached without casting.
     */
    protected ICalendarDataSelectorHandle calendarSelectorHandle;

    public IVCalendarDataSelector( ReportDesignHandle designHandle,
            ICalendarDataSelectorHandle selectorHandle )
    {
        super( designHandle, selectorHandle );
        calendarSelectorHandle = selectorHandle;
    }

    public String getDefaultValue( )
    {
        return calendarSelectorHandle.getDefaultDate( );
    }

    public String getEndDate( )
    {
        return calendarSelectorHandle.getEndDate( );
    }

    public String getStartDate( )
    {
        return calendarSelectorHandle.getStartDate( );
    }

    public boolean isAutoRange( )
    {
        return calendarSelectorHandle.isAutoRange( );
    }

    public void setAutoRange( boolean autoRange ) throws SemanticException
    {
        calendarSelectorHandle.setAutoRange( autoRange );
    }

    /**
     * Wraps a SemanticException from the handle, keeping it as the cause, so callers of the date
     * setters handle only IVExecutionException.
     */
    public void setDefaultValue( String defaultValue ) throws IVExecutionException
    {
        try
        {
            calendarSelectorHandle.setDefaultDate( defaultValue );
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
    }

    public void setEndDate( String endDate ) throws IVExecutionException
    {
        try
        {
            calendarSelectorHandle.setEndDate( endDate );
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
    }

    public void setStartDate( String startDate ) throws IVExecutionException
    {
        try
        {
            calendarSelectorHandle.setStartDate( startDate );
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
    }

    /**
     * Runs the base unbinding first and only then sets the calendar properties, so auto range ends
     * up off and the data type ends up as date whatever the base step left.
     */
    @Override
    public void setNoBinding( ) throws SemanticException
    {
        super.setNoBinding( );

        // disable the automatic range of calendar but not reset the
        // previous built start date and end date.
        calendarSelectorHandle.setAutoRange( false );

        calendarSelectorHandle.setDataType( "date" );
    }
}

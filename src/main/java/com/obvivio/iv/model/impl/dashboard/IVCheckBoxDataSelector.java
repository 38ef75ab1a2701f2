/*
 * Adapts a check-box data-selector handle to the selector model, passing orientation, the
 * auto-adjust flag and count, and the list limit straight through to the handle; every setter lets
 * the handle's SemanticException propagate.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.dashboard.ICheckBoxDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVCheckBoxDataSelector extends IVSelector
{

    /**
     * Package-visible view of the same handle given to the superclass, typed as a check-box
     * selector.
     */
    ICheckBoxDataSelectorHandle checkboxSelector;

    /**
     * Callers must pass a check-box selector handle: the cast throws ClassCastException for any
     * other IDataSelectorHandle, so a wrong handle fails at construction rather than at first use.
     */
    public IVCheckBoxDataSelector( ReportDesignHandle designHandle,
            IDataSelectorHandle selectorHandle )
    {
        super( designHandle, selectorHandle );
        checkboxSelector = (ICheckBoxDataSelectorHandle) selectorHandle;
    }

    public String getOrientation( )
    {
        return checkboxSelector.getOrientation( );
    }

    public void setOrientation( String orientation ) throws SemanticException
    {
        checkboxSelector.setOrientation( orientation );
    }

    public boolean autoAdjust( )
    {
        return checkboxSelector.autoAdjust( );
    }

    public void setAutoAdjust( boolean autoAdjust ) throws SemanticException
    {
        checkboxSelector.setAutoAdjust( autoAdjust );
    }

    public int getAutoAdjustNumber( )
    {
        return checkboxSelector.getAutoAdjustNumber( );
    }

    public void setAutoAdjustNumber( int autoAdjustNumber )
            throws SemanticException
    {
        checkboxSelector.setAutoAdjustNumber( autoAdjustNumber );
    }

    public int getListLimit( )
    {
        return checkboxSelector.getListLimit( );
    }

    public void setListLimit( int listLimit ) throws SemanticException
    {
        checkboxSelector.setListLimit( listLimit );
    }

}

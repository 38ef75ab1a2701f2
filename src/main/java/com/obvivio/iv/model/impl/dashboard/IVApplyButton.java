/*
 * Wraps an apply-button handle from the dashboard model as an IV element. Display-name changes and
 * removal are forwarded to that handle, which is also exposed as the design element handle with
 * the type string APPLY_BUTTON.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.dashboard.IApplyButtonHandle;
import com.obvivio.iv.model.IIVApplyButton;
import com.obvivio.iv.model.impl.IVElement;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVApplyButton extends IVElement implements IIVApplyButton
{

    private final IApplyButtonHandle applyButtonHandle;

    public IVApplyButton( ReportDesignHandle designHandle,
            IApplyButtonHandle applyButtonHandle )
    {
        super( designHandle );
        this.applyButtonHandle = applyButtonHandle;
    }

    public void setDisplayName( String displayName ) throws SemanticException
    {
        applyButtonHandle.setDisplayName( displayName );
    }

    /**
     * Does nothing when no handle was given. A SemanticException from dropping is printed and not
     * rethrown, so the caller gets no signal of the failure.
     */
    public void drop( )
    {
        if ( applyButtonHandle != null )
        {
            try
            {
                applyButtonHandle.drop( );
            }
            catch ( SemanticException e )
            {
                e.printStackTrace( );
            }
        }
    }

    @Override
    public DesignElementHandle getElementHandle( )
    {
        return (DesignElementHandle) applyButtonHandle;
    }

    @Override
    public String getElementTypeString( )
    {
        return "APPLY_BUTTON";
    }

}

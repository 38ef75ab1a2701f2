/*
 * Wraps a current-selections handle as an IV element that exposes it as a design element handle
 * with the type string CURRENT_SELECTIONS.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.dashboard.ICurrentSelectionsHandle;
import com.obvivio.iv.model.dashboard.IIVCurrentSelections;
import com.obvivio.iv.model.impl.IVElement;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVCurrentSelections extends IVElement
        implements
            IIVCurrentSelections
{

    private ICurrentSelectionsHandle currentSelectionsHandle;

    public IVCurrentSelections( ReportDesignHandle designHandle,
            ICurrentSelectionsHandle selectionsHandle )
    {
        super( designHandle );
        currentSelectionsHandle = selectionsHandle;
    }

    public DesignElementHandle getElementHandle( )
    {
        // The cast goes through Object and fails with ClassCastException at runtime if the handle
        // object is not a DesignElementHandle.
        return (DesignElementHandle) (Object) currentSelectionsHandle;
    }

    public String getElementTypeString( )
    {
        return "CURRENT_SELECTIONS";
    }

}

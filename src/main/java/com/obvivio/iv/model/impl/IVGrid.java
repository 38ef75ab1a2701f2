/*
 * Represents a grid element in the model, tagged as GRID, and lists its descendants. getChildren
 * walks each slot the grid's definition declares and passes every content element to the inherited
 * traverseChildren.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.iv.model.IIVGrid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.metadata.IElementDefn;

public final class IVGrid extends IVElement implements IIVGrid
{
    public IVGrid( ReportDesignHandle design, GridHandle handle )
    {
        super( design, handle );
    }

    public String getElementTypeString( )
    {
        return "GRID";
    }

	public List getChildren()
    {
        IElementDefn defn = getElementHandle( ).getDefn( );
        List children = new ArrayList( );

        // The list is replaced by whatever traverseChildren returns for each content, carrying
        // earlier results forward; slots returned as null are skipped.
        for ( int i = 0; i < defn.getSlotCount( ); i++ )
        {
            SlotHandle slot = getElementHandle().getSlot( i );
            if ( slot != null )
            {
                for ( int j = 0; j < slot.getCount( ); j++ )
                {
                    children = traverseChildren( (DesignElementHandle) slot.getContents( ).get( j ),
                            children );
                }
            }
        }
        return children;
    }
}

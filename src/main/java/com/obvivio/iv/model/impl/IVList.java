/*
 * Wraps a BIRT list element as a model element that reports the type "LIST" and gathers its
 * contents. getChildren visits every slot the element's definition declares, in slot order, and
 * passes one result list through traverseChildren for each slot entry, keeping whatever list that
 * call returns.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.iv.model.IIVList;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ListHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.metadata.IElementDefn;

public final class IVList extends IVElement implements IIVList
{

	/**
	 * Constructs a new instance.
	 * 
	 * @param designHandle
	 *            The design handle associated with the List element.
	 * @param listHandle
	 *            The List element handle.
	 */
	public IVList( ReportDesignHandle designHandle, ListHandle listHandle )
	{
		super( designHandle, listHandle );
	}


	/**
	 * @see com.obvivio.iv.model.IIVElement#getElementTypeString()
	 */
	public String getElementTypeString( )
	{
		return "LIST";
	}


	@Override
	public List getChildren( )
	{
		IElementDefn defn = getElementHandle( ).getDefn( );
		List children = new ArrayList( );
		// The slot count comes from the definition, so getSlot may still return no handle for an
		// index; such slots are skipped.
		for ( int i = 0; i < defn.getSlotCount( ); i++ )
		{
			SlotHandle slotHandle = getElementHandle( ).getSlot( i );
			if ( slotHandle != null )
			{
				for ( int j = 0; j < slotHandle.getCount( ); j++ )
				{
					// The returned list replaces children, so each call builds on what earlier
					// entries added.
					children = traverseChildren( (DesignElementHandle) slotHandle.getContents( )
							.get( j ),
							children );
				}
			}
		}
		return children;
	}
}

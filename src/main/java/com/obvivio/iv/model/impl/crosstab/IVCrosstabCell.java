/*
 * Exposes one crosstab cell's contents as model objects: children through createElement, data
 * items by direct wrapping, and a column binding taken from the first data item. Id and type
 * string come from the cell's model handle. Each getter walks the cell's contents again, so
 * results follow the design as it is at call time.
 */
package com.obvivio.iv.model.impl.crosstab;

import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.crosstab.IIVCrosstabCell;
import com.obvivio.iv.model.impl.IVDataItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVCrosstabCell extends IVCrosstabElement implements IIVCrosstabCell {
	
	public IVCrosstabCell( ReportDesignHandle designHandle, CrosstabCellHandle cellHandle) 
	{
		super( designHandle, cellHandle );
	}
	
	@Override
	public List<IIVElement> getChildren( ) {
		// A null cell yields an empty list rather than null; contents that are not design element
		// handles, or for which createElement returns null, are skipped.
		List<IIVElement> children = new ArrayList<IIVElement>( );
		if ( cellHandle != null )
		{
			Collection<?> handles = cellHandle.getContents( );
			if( handles != null )
			{
		        	for( Iterator<?> itor = handles.iterator(); itor.hasNext(); )
		        	{
		                Object child = itor.next();
		                if( child instanceof DesignElementHandle )
		                {
		                	IIVElement element = createElement( (DesignElementHandle)child );
		                	if( element != null )
		                	{
		                		children.add( element );
		                	}
		                }
		            }
		        }
		}
		
		return Collections.unmodifiableList( children );		
	}

	@Override
	public List<IIVDataItem> getDataItems() {
		// Unlike getChildren, a missing cell gives null here, not an empty list.
		if( cellHandle == null )
		{
			return null;
		}
		List<IIVDataItem> dataItems = new ArrayList<IIVDataItem>();
        Collection contents = cellHandle.getContents( );
        Iterator<?> iter = contents.iterator( );
        while ( iter.hasNext( ) )
        {
            Object content = iter.next( );
            // Only data items are kept, in the order of the cell's contents; labels and other
            // contents are ignored.
            if ( content instanceof DataItemHandle )
            {
            	IIVDataItem dataItem = new IVDataItem( designHandle, (DataItemHandle)content );
            	dataItems.add( dataItem );
            }
        }
		return dataItems;
	}

	
	@Override
	public IIVElement getFirstChild() {
		List<?> list = cellHandle.getContents( );
		// An empty cell gives null; otherwise only the first content is wrapped through
		// createElement.
		if( list != null && !list.isEmpty( ) )
		{
			return createElement( (DesignElementHandle) cellHandle.getContents( )
					.get( 0 ) );
		}
		return null;
	}


	@Override
	public long getId() {
		return cellHandle.getModelHandle( ).getID( );
	}

	@Override
	public String getElementTypeString() {
		return "CROSSTAB_CELL";
	}
	
	@Override
	public IIVColumnBinding getColumnBinding()
	{
		Collection<IIVDataItem> dataItems = getDataItems( );
		// getDataItems returns null when there is no cell; with several data items, only the first
		// one's binding is returned.
		if( dataItems != null && !dataItems.isEmpty( ) )
		{
			IIVDataItem dataItem = dataItems.iterator( ).next( );
			return dataItem.getColumnBinding( );			
		}
		return null;
	}

	
}

/*
 * Wraps a report library so it can be treated like other model elements. Its only children are the
 * report items that DashboardCopyUtil reports as bound to a datamart, and each is wrapped through
 * createElement. The library handle is held here rather than in the superclass and is returned by
 * the overridden getElementHandle.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.birt.report.model.api.util.DashboardCopyUtil;
import com.obvivio.iv.model.IIVElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;

/**
 * Element wrapping a library handle.
 */
public final class IVLibrary extends IVElement
{
	public IVLibrary( ReportDesignHandle designHandle,
			LibraryHandle libraryHandle )
	{
		super( designHandle );
		this.libraryHandle = libraryHandle;
	}
	
	/**
	 * The Library handle.
	 */
	private LibraryHandle libraryHandle = null;
	
	public LibraryHandle getElementHandle( )
	{
		return this.libraryHandle ;
	}
	
	/**
	 * @see IIVElement#getChildren()
	 * 
	 * Gets the elements of the library that bind to a datamart.
	 */
	@Override
	public List<IIVElement> getChildren( )
	{
		List<IIVElement> list = new ArrayList<IIVElement>( );
		// A null result from the utility leaves the returned list empty rather than null.
		List<ReportItemHandle> elementHandles = DashboardCopyUtil.listElementsBindingToDatamart ( getElementHandle( ) );

		if ( elementHandles != null )
		{
			for ( ReportItemHandle elementHandle : elementHandles )
			{
				list.add( createElement( elementHandle ) );
			}
		}
		
		return list;	
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.IIVElement#getElementTypeString()
	 */
	public String getElementTypeString( )
	{
		return "LIBRARY";
	}
}

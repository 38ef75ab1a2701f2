/*
 * Declares the base contract for model elements: a numeric id and a string iid, the element type
 * and metadata, the underlying BIRT design handle, binding to a data set or cube, visibility,
 * format, user properties and removal through drop. Elements are Comparable to one another. An
 * element can also expose a master view, a current view and its children.
 */
package com.obvivio.iv.model;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.schemas.Format;

import java.util.List;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;

public abstract interface IIVElement extends Comparable<IIVElement>
{
	
	public long getId( );
	
	public String getIid( );

	public String getElementTypeString( );

	public IIVElementMetadata getElementMetadata( IIVContext context );

	public DesignElementHandle getElementHandle( );

	public String getName( );

	/**
	 * setDataModel is overloaded for a data set or a cube, and each form takes the BIRT
	 * ReportItemHandle to bind.
	 */
	public void setDataModel( ReportItemHandle reportItemHandle,
			IIVDataSet dataSet ) throws IVExecutionException;

	public void setDataModel( ReportItemHandle reportItemHandle, IIVCube cube )
			throws IVExecutionException;

	public boolean isSharedBinding( );

	public boolean isSubQuery( );
	
	/**
	 * Subinterfaces may narrow this declaration; IIVApplyButton redeclares drop without the
	 * checked exception.
	 */
	public void drop( ) throws IVExecutionException;

	public ReportDesignHandle getDesignHandle( );

	public IIVElement getMasterView( );

	public IIVElement getCurrentView( );

	public List<IIVElement> getChildren( );

	public void addUserProperty( final String name, final String value )
			throws IVExecutionException;

	public void setFormat( Format format ) throws IVExecutionException;

	public void setVisibility( boolean visible ) throws IVExecutionException;

	public boolean getVisibility( );
	
}

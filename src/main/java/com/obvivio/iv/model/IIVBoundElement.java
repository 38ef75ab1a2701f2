/*
 * Declares an element bound to data that reports its data source, says whether it is cube-based,
 * and hands out its data set or cube. Its filters are kept per column name in separate
 * design-time, view-time and top/bottom kinds, alongside one advanced view-time filter and a
 * slicer list. Filters go in as BIRT FilterCondition structures and come back as IIVFilter
 * wrappers. Every setter and clearer declares IVExecutionException, while the list getters do not.
 */
package com.obvivio.iv.model;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;

import java.util.List;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public interface IIVBoundElement
{

	public String getDataSourceName( )
			throws IVExecutionException;

	public boolean isCubeBased( )
			throws IVExecutionException;

	public IIVDataSet getDataSet( )
			throws IVExecutionException;

	public IIVCube getCube( )
			throws IVExecutionException;

	public void setDesignTimeFilter( FilterCondition filter, String columnName )
			throws IVExecutionException;

	public IIVFilter getDesignTimeSimpleFilter( String columnName )
			throws IVExecutionException;

	public void clearDesignTimeFilter( String columnName )
			throws IVExecutionException;

	public void clearAllDesignTimeFilters( )
			throws IVExecutionException;
	
	/**
	 * View-time filters are keyed by column name just like design-time ones, but the advanced
	 * view-time setter below takes no column name at all.
	 */
	public void setViewTimeFilter( FilterCondition filter, String columnName )
			throws IVExecutionException;

	public IIVFilter getViewTimeSimpleFilter( String columnName )
			throws IVExecutionException;

	public IIVFilter getViewTimeAdvancedFilter( );

	public void clearViewTimeFilter( String columnName )
			throws IVExecutionException;
	
	public void setViewTimeAdvancedFilter( FilterCondition filter )
			throws IVExecutionException;
	
	public void clearAllViewTimeFilters( )
			throws IVExecutionException;
	
	public List<IIVFilter> getViewTimeFilters( );
	
	public IIVFilter getViewTimeTopBottomFilter( String columnName );
	
	public List<IIVFilter> getViewTimeTopBottomFilters( );
	
	/**
	 * Top/bottom filters can be read and cleared here, but no setter for them is declared in this
	 * interface.
	 */
	public void clearViewTimeTopBottomFilter( String columnName )
			throws IVExecutionException;
	
	public void clearAllViewTimeTopBottomFilters( )
			throws IVExecutionException;
	
	/**
	 * The slicer is replaced as a whole list of FilterCondition and read back as IIVFilter
	 * wrappers, unlike the per-column filters above.
	 */
	public void setSlicer( List<FilterCondition> slicer )
			throws IVExecutionException;
	
	public void clearSlicer( )
			throws IVExecutionException;
	
	public List<IIVFilter> getSlicer( );
	
	/**
	 * A column binding is looked up by the same column name that keys the filters, and
	 * getColumnBindings returns them all.
	 */
	public IIVColumnBinding getColumnBinding( String columnName );

	public List<IIVColumnBinding> getColumnBindings( );

	public List<IIVFilter> getisDataSetFilters( );
	
}

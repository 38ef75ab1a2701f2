/*
 * Declares a flash element that is data-bound, cube-bound and an IIVElement at once. It can be
 * sized, built as a flex table or flex crosstab from a string property map, and have its bound
 * columns updated. getDataSourceName and getCube appear in both bound parents with identical
 * signatures, so one implementation serves both. setViewTimeFilter, by contrast, has two different
 * overloads.
 */
package com.obvivio.iv.model;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.TableColumnDefinition;

import java.util.HashMap;
import java.util.List;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;

public interface IIVFlashObject extends IIVElement, IIVBoundElement,
		IIVCubeBoundElement
{
	
	public String getFlashComponentType( );

	public ExtendedItemHandle getFlashObjectHandle( );

	public boolean isAllowExport( );

	public void setWidth( String width ) throws IVExecutionException;

	public void setHeight( String height ) throws IVExecutionException;

	public void setSize( HashMap<String, String> flashObjectProperties )
			throws IVExecutionException;

	/**
	 * The summaryTable flag picks the summary form of the flex table.
	 */
	public void buildFlexTable( HashMap<String, String> flashObjectProperties,
			boolean summaryTable ) throws IVExecutionException;

	public void buildFlexCrosstab(
			HashMap<String, String> flashObjectProperties, Crosstab crosstabType,
			IIVCube cubeModel ) throws IVExecutionException;

	/**
	 * There are two updateDataBindings overloads; the longer one also takes an array of table
	 * column definitions.
	 */
	public void updateDataBindings( BoundDataColumn[] bdColumns, IIVDataSet dataSet ) throws IVExecutionException;
   
    public void updateDataBindings( BoundDataColumn[] bdColumns, TableColumnDefinition[] field, IIVDataSet dataSet ) throws IVExecutionException;

    public String getBindingNameAsExpression( String bindingName );

	/**
	 * Redeclares getColumnBindings from IIVBoundElement and isSharedBinding from IIVElement, each
	 * unchanged.
	 */
	public List<IIVColumnBinding> getColumnBindings( );

	public boolean isSharedBinding( );
	
}

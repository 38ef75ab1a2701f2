package com.obvivio.iv.model.impl.flashgadget;

import com.obvivio.birt.flash.gadgets.Gadget;
import com.obvivio.birt.flash.gadgets.GadgetFont;
import com.obvivio.birt.flash.gadgets.GadgetsFactory;
import com.obvivio.birt.flash.gadgets.GroupingDefinition;
import com.obvivio.birt.flash.gadgets.MeterNeedle;
import com.obvivio.birt.flash.gadgets.Needle;
import com.obvivio.birt.flash.gadgets.ResultValue;
import com.obvivio.birt.flash.gadgets.ToolTip;
import com.obvivio.birt.flash.gadgets.ValueDefinition;
import com.obvivio.birt.flash.gadgets.util.GadgetsModelUtil;
import com.obvivio.birt.report.model.api.DataMartCubeHandle;
import com.obvivio.birt.report.model.api.ReportItemHandleEx;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.impl.IVHTML5GadgetMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVLinkedDataModel;
import com.obvivio.iv.model.flashgadget.IIVFlashGadget;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.IVFilter;
import com.obvivio.iv.model.impl.binding.IVColumnBinding;
import com.obvivio.iv.model.impl.data.IVCube;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.StyleParser;
import com.obvivio.schemas.CrosstabFilter;
import com.obvivio.schemas.DataMartData;
import com.obvivio.schemas.FlashGadget;
import com.obvivio.schemas.FlashGadgetType;
import com.obvivio.schemas.Font;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.chart.model.data.ScriptExpression;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.FilterConditionElementHandle;
import org.eclipse.birt.report.model.api.ModuleUtil;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;

/**
 * Implements an accessor for an HTML5 gadget element in an Interactive Viewer
 * module.
 */
public class IVHTML5Gadget extends IVElement implements IIVFlashGadget
{

	/**
	 * Handle of the gadget report item. May be null.
	 */
	private final ExtendedItemHandle flashGadgetHandle;

	protected boolean autoValue = true;

	/**
	 * Gadget model. It is not modified directly; changes are made on a copy
	 * obtained via StartUpdate and committed with EndUpdate.
	 */
	protected Gadget flashGadget;

	/**
	 * Working copy of the gadget model.
	 */
	protected Gadget gadgetInstance;

	private static final String PROP_HYPERLINK = "copyHyperlink";

	/**
	 * Creates a new IVHTML5Gadget.
	 * 
	 * @param designHandle
	 *            An instance of ReportDesignHandle providing information about
	 *            the report design
	 * @param flashGadgetHandle
	 *            An instance of ExtendedItemHandle giving access to the flash
	 *            gadget.
	 */
	public IVHTML5Gadget( ReportDesignHandle designHandle,
			ExtendedItemHandle flashGadgetHandle )
	{
		super( designHandle );

		// flashGadgetHandle may be null
		this.flashGadgetHandle = flashGadgetHandle;

		if ( flashGadgetHandle != null )
		{
			try
			{
				this.flashGadget = (Gadget) flashGadgetHandle.getReportItem( )
						.getProperty( "gadget.instance" );

				// The item has no gadget model yet. A default one is created, stored on the item,
				// and the output format is set to "JS", so later getters have a model to read.
				if ( this.flashGadget == null )
				{
					this.flashGadget = GadgetsModelUtil.createGadget( );
					flashGadgetHandle.getReportItem( )
							.setProperty( "gadget.instance",
									this.flashGadget );

					flashGadgetHandle.setProperty( "outputFormat",
							"JS" );
				}
			}
			catch ( ExtendedElementException ex )
			{
				// do nothing
			}
			catch ( SemanticException e )
			{
				e.printStackTrace( );
			}
		}
	}

	/**
	 * Adds a ComputedColumn binding with the specified binding name, unless
	 * one already exists.
	 * 
	 * @param strColumnName
	 *            The name of the binding to add
	 * @param dataType
	 *            The data type of the binding
	 */
	@Override
	public void addColumnBinding( String strColumnName, String dataType )
			throws IVExecutionException
	{
		IIVColumnBinding columnBinding = getColumnBinding( strColumnName );

		if ( columnBinding == null )
		{
			ComputedColumn column = StructureFactory.newComputedColumn( flashGadgetHandle,
					strColumnName );
			column.setName( strColumnName );
			column.setDataType( dataType );
			column.setExpression( JSExpressionUtil.dataField2Expression( strColumnName ) );

			try
			{
				flashGadgetHandle.addColumnBinding( column, true );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
	}

	/**
	 * Add filter for flash gadget
	 * 
	 * @param filterHandle
	 *            filter structure
	 * @throws SemanticException
	 */
	private void addFilter( FilterCondition filterHandle )
			throws SemanticException
	{
		if ( isCubeBased( ) )
		{
			// add FilterConditionElement object anyway
			FilterConditionElementHandle handle;
			// Cube filters are stored as FilterConditionElement objects rather than
			// FilterCondition structures, so the fields are copied one by one onto a new element.
			ElementFactory factory = new ElementFactory( flashGadgetHandle.getModule( ) );
			handle = factory.newFilterConditionElement( );

			handle.setExpr( filterHandle.getExpr( ) );

			String op = filterHandle.getOperator( );
			// "in" and "not-in" always take the value1 expression list
			if ( "in".equalsIgnoreCase( op ) || "not-in".equalsIgnoreCase( op ) )
			{
				// For "in" and "not-in" the value1 expression list is always used, even if it is
				// null. For other operators the single value1 is the fallback when there is no
				// list.
				handle.setValue1( filterHandle.getValue1ExpressionList( ) );
			}
			else
			{
				if ( filterHandle.getValue1ExpressionList( ) != null )
				{
					handle.setValue1( filterHandle.getValue1ExpressionList( ) );
				}
				else
				{
					handle.setValue1( filterHandle.getValue1( ) );
				}
			}

			if ( filterHandle.getValue2( ) != null )
			{
				// value2 is stored as a constant expression, never as a script.
				handle.setExpressionProperty( "value2",
						new Expression( filterHandle.getValue2( ), "constant" ) );
			}
			handle.setOperator( op );
			handle.setFilterTarget( filterHandle.getFilterTarget( ) );
			handle.setType( filterHandle.getType( ) );

			flashGadgetHandle.getPropertyHandle( "cubeFilter" ).add( handle );
		}
		else
		{
			// This branch runs only when the element is not cube based, so the structure is added
			// to the "filter" list as is.
			flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
					: "filter" ).addItem( filterHandle );
		}
	}

	/**
	 * Removes the design-time filters for this element.
	 * <P>
	 * View-time top/bottom filters are not removed.
	 * 
	 * @exception IVExecutionException
	 */

	@Override
	public void clearAllDesignTimeFilters( ) throws IVExecutionException
	{
		PropertyHandle propertyHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );
		if ( propertyHandle == null )
		{
			return;
		}
		Iterator iter = getFilterIterator( propertyHandle );
		while ( iter != null && iter.hasNext( ) )
		{
			IIVFilter candidateFilter = new IVFilter( designHandle, iter.next( ) );

			if ( candidateFilter.isDesignTimeFilter( )
					&& !candidateFilter.isViewTimeTopBottomFilter( ) )
			{
				candidateFilter.clear( );
				// The filter list has just changed, so a fresh iterator is taken and the scan
				// restarts from the first filter. Filters that did not match are checked again,
				// but each pass removes one, so the loop ends once no matching filter is left.
				iter = getFilterIterator( propertyHandle );
			}
		}
	}

	/**
	 * Removes all view-time filters from this element.
	 * <P>
	 * This does not remove view-time top/bottom filters.
	 * 
	 * @exception IVExecutionException
	 */
	@Override
	public void clearAllViewTimeFilters( ) throws IVExecutionException
	{
		PropertyHandle propertyHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );
		if ( propertyHandle == null )
		{
			return;
		}
		Iterator iter = getFilterIterator( propertyHandle );
		while ( iter != null && iter.hasNext( ) )
		{
			IIVFilter candidateFilter = new IVFilter( designHandle, iter.next( ) );

			if ( candidateFilter.isViewTimeFilter( )
					&& !candidateFilter.isViewTimeTopBottomFilter( ) )
			{
				candidateFilter.clear( );
				iter = getFilterIterator( propertyHandle );
			}
		}
	}

	/**
	 * Removes all view-time top/bottom filters from this element.
	 * 
	 * @exception IVExecutionException
	 */
	@Override
	public void clearAllViewTimeTopBottomFilters( ) throws IVExecutionException
	{
		PropertyHandle propertyHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );
		if ( propertyHandle == null )
		{
			return;
		}
		Iterator iter = getFilterIterator( propertyHandle );
		while ( iter != null && iter.hasNext( ) )
		{
			IIVFilter candidateFilter = new IVFilter( designHandle, iter.next( ) );

			if ( candidateFilter.isViewTimeFilter( )
					&& candidateFilter.isViewTimeTopBottomFilter( ) )
			{
				candidateFilter.clear( );
				iter = getFilterIterator( propertyHandle );
			}
		}
	}

	/**
	 * Removes the first design-time simple filter for this element matching the
	 * specified data field name.
	 * <P>
	 * If no matching design-time filter is found, no filters will be removed.
	 * 
	 * @param bindingName
	 *            the data field name
	 * @exception IVExecutionException
	 */
	@Override
	public void clearDesignTimeFilter( String bindingName )
			throws IVExecutionException
	{
		IIVFilter filter = getDesignTimeSimpleFilter( bindingName );
		if ( filter != null )
			filter.clear( );
	}

	/**
	 * Remove all slicer for Flash Gadget
	 * 
	 */
	@Override
	public void clearSlicer( ) throws IVExecutionException
	{
		PropertyHandle propertyHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );
		if ( propertyHandle == null )
		{
			return;
		}
		Iterator iter = getFilterIterator( propertyHandle );
		while ( iter != null && iter.hasNext( ) )
		{
			IIVFilter candidateFilter = new IVFilter( designHandle, iter.next( ) );

			if ( candidateFilter.isDesignTimeFilter( )
					&& candidateFilter.isSlicer( ) )
			{
				candidateFilter.clear( );
				iter = getFilterIterator( propertyHandle );
			}
		}

	}

	/**
	 * Removes the first simple view-time filter for this element matching the
	 * specified binding name.
	 * <P>
	 * This does not remove advanced or top/bottom filters.
	 * <P>
	 * If no matching simple view-time filter is found, no filters will be
	 * removed.
	 * 
	 * @param bindingName
	 *            the binding name
	 * @exception IVExecutionException
	 */
	@Override
	public void clearViewTimeFilter( String bindingName )
			throws IVExecutionException
	{
		IIVFilter filter = getViewTimeSimpleFilter( bindingName );
		if ( filter != null )
			filter.clear( );
	}

	/**
	 * Removes the first view-time top/bottom filter for this element matching
	 * the specified binding name.
	 * <P>
	 * If no matching filter is found, no filters will be removed.
	 * 
	 * @param bindingName
	 *            the binding name
	 * @exception IVExecutionException
	 */
	@Override
	public void clearViewTimeTopBottomFilter( String bindingName )
			throws IVExecutionException
	{
		IIVFilter filter = getViewTimeTopBottomFilter( bindingName );
		if ( filter != null )
			filter.clear( );
	}

	/**
	 * Converts a string into a FlashGadgetType. The string must match the
	 * string returned by FlashGadgetType.getValue().
	 * 
	 * @param typeName
	 *            the type name string
	 * 
	 * @return the FlashGadgetType
	 */
	@Override
	public FlashGadgetType convertFlashGadgetType( String typeName )
	{
		if ( typeName.equalsIgnoreCase( FlashGadgetType.Meter.getValue( ) ) )
		{
			return FlashGadgetType.Meter;
		}
		else if ( typeName.equalsIgnoreCase( FlashGadgetType.LinearGauge.getValue( ) ) )
		{
			return FlashGadgetType.LinearGauge;
		}
		else if ( typeName.equalsIgnoreCase( FlashGadgetType.Bullet.getValue( ) ) )
		{
			return FlashGadgetType.Bullet;
		}
		else if ( typeName.equalsIgnoreCase( FlashGadgetType.Cylinder.getValue( ) ) )
		{
			return FlashGadgetType.Cylinder;
		}
		else if ( typeName.equalsIgnoreCase( FlashGadgetType.Thermometer.getValue( ) ) )
		{
			return FlashGadgetType.Thermometer;
		}
		else if ( typeName.equalsIgnoreCase( FlashGadgetType.Spark.getValue( ) ) )
		{
			return FlashGadgetType.Spark;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Sets the action for this flash gadget, if its not meter or linear gadget.
	 * <p>
	 * If the specified action handle is null, this method returns (without
	 * error).
	 * <p>
	 * If meter or linear gadget, do nothing. It will copy action to needles
	 * instead.
	 * 
	 * @param actionHandle
	 *            the action handle
	 * @param enableAction
	 *            true to apply the action, false to remove any existing action
	 * @exception IVExecutionException
	 */
	@Override
	public void copyAction( ActionHandle actionHandle,
			boolean enableAction )
			throws IVExecutionException
	{
		if ( actionHandle == null )
		{
			return;
		}

		// Meter and linear gauge actions are not set on the gadget. setValueDefinition attaches
		// them to each needle instead. This reads gadgetInstance, so StartUpdate must have been
		// called.
		if ( ( FlashGadgetType.Meter.getValue( ) ).equalsIgnoreCase( this.gadgetInstance.getType( ) )
				|| ( FlashGadgetType.LinearGauge.getValue( ) ).equalsIgnoreCase( this.gadgetInstance.getType( ) ) )
		{
			// do nothing for meter which will copy action to needles instead

		}
		else
		{
			// copy action to flash gadget
			setAction( actionHandle, enableAction, gadgetInstance );
		}
	}

	/**
	 * Sets the copy-hyperlink user property to "true", defining the property
	 * first if needed.
	 */
	@Override
	public void copyHyperlink( ) throws IVExecutionException
	{
		try
		{
			// The user property is defined on first use so that setProperty accepts the value.
			if ( flashGadgetHandle.getUserPropertyDefnHandle( PROP_HYPERLINK ) == null )
			{
				UserPropertyDefn propDef = new UserPropertyDefn( );
				propDef.setName( PROP_HYPERLINK );
				flashGadgetHandle.addUserPropertyDefn( propDef );
			}
			flashGadgetHandle.setProperty( PROP_HYPERLINK, "true" );
		}
		catch ( SemanticException ex )
		{
			throw new IVExecutionException( ex );
		}
	}

	@Override
	public void EndUpdate( )
	{
		try
		{
			flashGadgetHandle.getReportItem( )
					.setProperty( "gadget.instance", gadgetInstance );
			// After this, flashGadget and gadgetInstance are the same object. Further edits
			// through the setters change the committed model directly until the next StartUpdate
			// makes a new copy.
			flashGadget = gadgetInstance;
		}
		catch ( ExtendedElementException ex )
		{
			// do nothing
		}
	}

	/**
	 * Returns the action handle for the specified binding name, or null if it
	 * is none.
	 * 
	 * @param element
	 *            A IIVDataSet or IIVCube element
	 * 
	 * @param bindingName
	 *            the binding name to match
	 * 
	 * @return the action handle, or null if the binding has none
	 */
	@Override
	public ActionHandle getActionHandle( IIVElement element,
			String bindingName )
	{
		ActionHandle result = null;
		if ( element instanceof IIVCube )
		{
			result = ( (IIVCube) element ).getActionHandle( bindingName );
		}
		else
		{
			// Any element that is not a cube is cast to IIVDataSet, so other element types throw
			// ClassCastException.
			result = ( (IIVDataSet) element ).getActionHandle( bindingName );
		}
		return result;
	}

	/**
	 * Returns the bindings available on the specified extended item.
	 * 
	 * @param handle
	 *            the extended item handle
	 * @return the binding iterator, or null if the report item cannot be read
	 */
	@Override
	public Iterator getAvailableBindings( ReportItemHandle handle )
	{
		Iterator iter = null;

		try
		{
			// The handle must be an ExtendedItemHandle. If the report item cannot be read, the
			// failure is printed and null is returned.
			iter = ( (ExtendedItemHandle) handle ).getReportItem( )
					.availableBindings( );
		}
		catch ( ExtendedElementException e )
		{
			e.printStackTrace( );
		}

		return iter;
	}

	/**
	 * returns the base font of this flash gadget element.
	 * 
	 * @return the Font information for the flash gadget.
	 */
	@Override
	public GadgetFont getBaseFont( )
	{
		return flashGadget != null ? flashGadget.getFont( ) : null;
	}

	/**
	 * Gets expression string of bindingName.
	 * 
	 * @param bindingName
	 *            name of the binding
	 * @return the expression, or null if the binding name is null
	 */
	@Override
	public String getBindingNameAsExpression( String bindingName )
	{
		String strBindingExpression = null;
		if ( bindingName != null )
		{
			strBindingExpression = JSExpressionUtil.bindingName2Expression( bindingName,
					isCubeBased( ) );
		}
		return strBindingExpression;
	}

	/**
	 * Returns the column binding handle for the specified binding name, or null
	 * if it is none.
	 * 
	 * This also returns a null for blob type bindings as we do not support
	 * them.
	 * 
	 * @param bindingName
	 *            the binding name to match
	 * @return the binding, or null if it is not found or is of blob type
	 */
	@Override
	public IIVColumnBinding getColumnBinding( String bindingName )
	{
		Iterator iter = getAvailableBindings( flashGadgetHandle );

		while ( iter != null && iter.hasNext( ) )
		{
			ComputedColumnHandle item = (ComputedColumnHandle) iter.next( );
			// Binding names match case-insensitively. bindingName must not be null.
			if ( bindingName.equalsIgnoreCase( item.getName( ) ) )
			{
				IIVColumnBinding newBinding = new IVColumnBinding( designHandle,
						flashGadgetHandle.getDataSet( ),
						item );

				// Do not support Blob type
				if ( "blob".equalsIgnoreCase( newBinding.getDataType( ) ) )
				{
					return null;
				}

				return newBinding;
			}
		}
		return null;
	}

	/**
	 * Returns a snapshot list of the IIVColumnBindings for this element.
	 * <p>
	 * The returned list is a snapshot of the column bindings from the handle
	 * when this method was called. Subsequent changes to the element handle
	 * will not affect the content of this list.
	 * <p>
	 * NOTE: this list will NOT contain blob type bindings as we do not support
	 * them.
	 * 
	 * @return the list of IIVColumnBindings
	 */
	@Override
	public List getColumnBindings( )
	{
		List list = new ArrayList( );

		Iterator iter = getAvailableBindings( flashGadgetHandle );

		while ( iter != null && iter.hasNext( ) )
		{
			ComputedColumnHandle handler = (ComputedColumnHandle) iter.next( );
			IIVColumnBinding binding = new IVColumnBinding( designHandle,
					flashGadgetHandle.getDataSet( ),
					handler );

			// Do not support Blob type
			if ( !"blob".equalsIgnoreCase( binding.getDataType( ) ) )
				list.add( binding );
		}

		return list;
	}

	/**
	 * Returns the IIVCube the Flash Gadget is a child of, if the Flash Gadget is
	 * cube based. If the Flash gadget is dataset based, returns null.
	 * 
	 * @return the IIVCube element
	 */
	@Override
	public IIVCube getCube( )
	{
		if ( isCubeBased( ) )
		{
			return new IVCube( designHandle, flashGadgetHandle.getCube( ) );
		}
		return null;
	}

	/**
	 * Gets expression string of dataField.
	 * 
	 * @param dataField
	 *            data field name
	 * @return the expression, or null if the data field is null
	 */
	public String getDataFieldAsExpression( String dataField )
	{
		String strOLAPExpression = null;
		if ( dataField != null )
		{
			strOLAPExpression = JSExpressionUtil.dataField2Expression( dataField,
					isCubeBased( ) );
		}
		return strOLAPExpression;
	}

	/**
	 * Returns a list of the IIVColumnBindings that come from the data set.
	 * <p>
	 * The returned list is a snapshot of the column bindings from the handle
	 * when this method was called. Subsequent changes to the element handle
	 * will not affect the content of this list.
	 * 
	 * @return a list of IIVColumnBindings
	 */
	@Override
	public List getDataSetBindings( )
	{
		List list = new ArrayList( );

		Iterator iter = getAvailableBindings( flashGadgetHandle );

		while ( iter != null && iter.hasNext( ) )
		{
			ComputedColumnHandle handler = (ComputedColumnHandle) iter.next( );
			String expression = handler.getExpression( );

			// Adds if it is only the data set
			if ( expression != null && expression.startsWith( "dataSetRow" ) )
			{
				IIVColumnBinding binding = new IVColumnBinding( designHandle,
						flashGadgetHandle.getDataSet( ),
						handler );

				list.add( binding );
			}
		}

		return list;
	}

	/**
	 * Returns the data source name for this element
	 * <P>
	 * The data source name returned is the data source name of the linked data
	 * model, if any; otherwise the data source name from the element's
	 * dataSet, if the element is dataSet-based, or from the element's cube, if
	 * the element is based on a data mart cube.
	 * 
	 * @return the data source name, or null if no data source name found
	 * @exception IVExecutionException.
	 */
	@Override
	public String getDataSourceName( ) throws IVExecutionException
	{
		// A linked data model's source wins over both the data set and a data mart cube.
		IIVLinkedDataModel linkedModel = getLinkedDataSet( );
		if ( linkedModel != null )
		{
			return linkedModel.getDataSource( );
		}
		else
		{
			if ( flashGadgetHandle.getDataSet( ) != null )
			{
				return flashGadgetHandle.getDataSet( )
						.getDataSourceName( );
			}
			else if ( isCubeBased( )
					&& flashGadgetHandle.getCube( ) instanceof DataMartCubeHandle )
			{
				return ( (DataMartCubeHandle) flashGadgetHandle.getCube( ) ).getDataSourceName( );
			}
			return null;
		}
	}

	/**
	 * Returns the first design-time filter for this element matching the
	 * specified dataField name.
	 * <P>
	 * Slicers are not returned.
	 * 
	 * @param dataField
	 *            the dataField name
	 * @return the first design-time filter found matching the dataField name,
	 *         or null if none found
	 */
	@Override
	public IIVFilter getDesignTimeSimpleFilter( String dataField )
	{
		String strOLAPExpression = getDataFieldAsExpression( dataField );
		PropertyHandle propertyHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );
		if ( propertyHandle == null )
		{
			return null;
		}
		Iterator iter = getFilterIterator( propertyHandle );
		while ( iter != null && iter.hasNext( ) )
		{
			IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

			if ( filter.isMatched( strOLAPExpression )
					&& filter.isDesignTimeFilter( )
					&& !filter.isSlicer( ) )
			{
				return filter;
			}
		}
		return null;
	}

	@Override
	public ReportItemHandle getElementHandle( )
	{
		return flashGadgetHandle;
	}

	@Override
	public IIVElementMetadata getElementMetadata( IIVContext context )
	{
		return new IVHTML5GadgetMetadata( this, context );
	}

	@Override
	public String getElementTypeString( )
	{
		return "FLASHGADGET";
	}

	/**
	 * Returns the Iterator for a Filter Handle.
	 * <P>
	 * If the Property Handle is null, returns null iterator.
	 * 
	 * @param handle
	 *            the handle of a Filter
	 * @return the iterator for the Filter
	 */
	private Iterator getFilterIterator( PropertyHandle handle )
	{
		Iterator iter = null;
		if ( handle != null )
		{
			if ( !isCubeBased( ) )
			{
				iter = handle.iterator( );
			}
			else
			{
				// Cube filters are read through the list value. A missing list yields a null
				// iterator, which callers treat as empty.
				if ( handle.getListValue( ) != null )
					iter = handle.getListValue( ).iterator( );
			}

		}
		return iter;
	}

	/**
	 * @see IIVFlashGadget#getFlashGadgetHandle()
	 */
	@Override
	public ExtendedItemHandle getFlashGadgetHandle( )
	{
		return flashGadgetHandle;
	}

	/**
	 * @see IIVFlashGadget#getFlashGadgetType()
	 */
	@Override
	public FlashGadgetType getFlashGadgetType( )
	{
		if ( flashGadget != null )
		{
			return convertFlashGadgetType( flashGadget.getType( ) );
		}
		else
		{
			return null;
		}
	}

	/**
	 * Get current gadget instance.
	 * 
	 * return Gadget instance
	 */
	@Override
	public Gadget getGadgetInstance( )
	{
		return this.gadgetInstance;
	}

	/**
	 * Gets the copy-hyperlink user property.
	 * 
	 * @return hyperlink user property, or null if it is not a string
	 */
	@Override
	public String getHyperlinkProperty( )
	{
		Object prop = flashGadgetHandle.getProperty( PROP_HYPERLINK );
		if ( prop != null && prop instanceof String )
		{
			return (String) prop;
		}
		return null;
	}

	/**
	 * @see com.obvivio.iv.model.IIVElement#getId()
	 */
	@Override
	public long getId( )
	{
		return flashGadgetHandle.getID( );
	}

	/**
	 * Return max value of this gadget element.
	 * 
	 * @return max value, or null if no scale or max expression is defined.
	 */
	@Override
	public String getMaxValue( )
	{
		// Requires a gadget model. A missing scale or expression gives null, which also makes
		// isAutoValues false.
		if ( null != flashGadget.getScale( )
				&& null != flashGadget.getScale( ).getMaxExpression( ) )
			return flashGadget.getScale( ).getMaxExpression( ).getValue( );
		return null;
	}

	/**
	 * Return min value of this gadget element.
	 * 
	 * @return min value, or null if no scale or min expression is defined.
	 */
	@Override
	public String getMinValue( )
	{
		if ( null != flashGadget.getScale( )
				&& null != flashGadget.getScale( ).getMinExpression( ) )
			return flashGadget.getScale( ).getMinExpression( ).getValue( );
		return null;
	}

	/**
	 * @see com.obvivio.iv.model.IIVElement#getName()
	 */
	@Override
	public String getName( )
	{
		String name = flashGadgetHandle.getName( );
		if ( name == null )
		{
			name = IVResources.getString( "com.obvivio.iv.resource.Control",
					"element.html5gadget" );
		}
		return name;
	}

	/**
	 * Returns a snapshot list of the IIVFilters that represent slicers for
	 * this element.
	 * <p>
	 * The returned list is a snapshot of the slicers from the handle when this
	 * method was called. Subsequent changes to the element handle will not
	 * affect the content of this list.
	 * 
	 * @return the list of IIV slicers, or null if there are none
	 */
	@Override
	public List getSlicer( )
	{
		List list = new ArrayList( );
		PropertyHandle propertyHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );
		if ( propertyHandle == null )
		{
			return null;
		}
		Iterator iter = propertyHandle.iterator( );
		while ( iter.hasNext( ) )
		{
			IIVFilter filter = new IVFilter( designHandle, iter.next( ) );
			if ( filter.isDesignTimeFilter( ) && filter.isSlicer( ) )
				list.add( filter );
		}
		// An empty result is returned as null, not as an empty list.
		return list.size( ) > 0 ? list : null;
	}

	/**
	 * returns title as label for this flash gadget element.
	 * 
	 * @return flash gadgetTitle.
	 */
	@Override
	public String getTitle( )
	{
		// A gadget model is required here, unlike getType, which checks for null.
		return flashGadget.getTitle( );
	}

	/**
	 * Returns type of flash gadget as a string, or null if there is no gadget
	 * model.
	 */
	@Override
	public String getType( )
	{
		if ( flashGadget != null )
		{
			return this.flashGadget.getType( );
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns a list of the gadget's value definitions, taken from the working
	 * copy if one exists, otherwise from the gadget model.
	 * 
	 * @return a list of value definitions
	 */
	@Override
	public ArrayList<ValueDefinition> getValueDefinition( )
	{
		ArrayList<ValueDefinition> defList = new ArrayList<ValueDefinition>( );

		Iterator iter = null;
		if ( this.gadgetInstance != null )
		{
			iter = this.gadgetInstance.getValueDefinition( ).iterator( );
		}
		else
		{
			iter = this.flashGadget.getValueDefinition( ).iterator( );
		}

		while ( iter.hasNext( ) )
			defList.add( (ValueDefinition) iter.next( ) );

		return defList;
	}

	/**
	 * Returns the view-time advanced filter for the element.
	 * 
	 * @return the view-time advanced filter, or null if no view-time advanced
	 *         filter exist for the element
	 */
	@Override
	public IIVFilter getViewTimeAdvancedFilter( )
	{
		PropertyHandle propertyHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );
		if ( propertyHandle == null )
		{
			return null;
		}
		Iterator iter = propertyHandle.iterator( );
		while ( iter.hasNext( ) )
		{
			IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

			if ( filter.isViewTimeFilter( )
					&& filter.isViewTimeAdvancedFilter( ) )
			{
				return filter;
			}
		}
		return null;
	}

	/**
	 * Returns a list of the view time filters for this element.
	 * <P>
	 * This does not include view-time top/bottom filters.
	 * <P>
	 * The returned list is a snapshot of the filters from the handle when this
	 * method was called. Subsequent changes to the element handle will not
	 * affect the content of this list.
	 * 
	 * @return the list of IIVFilters
	 */
	@Override
	public List getViewTimeFilters( )
	{
		List list = new ArrayList( );
		PropertyHandle propertyHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );
		if ( propertyHandle == null )
		{
			// A missing filter property gives null, while having no matching filters gives an
			// empty list. setViewTimeAdvancedFilter calls isEmpty on this result.
			return null;
		}
		Iterator iter = propertyHandle.iterator( );
		while ( iter.hasNext( ) )
		{
			IIVFilter filter = new IVFilter( designHandle, iter.next( ) );
			if ( filter.isViewTimeFilter( )
					&& !filter.isViewTimeTopBottomFilter( ) )
			{
				list.add( filter );
			}
		}
		return list;
	}

	/**
	 * Returns the first view-time simple filter matching the specified binding
	 * name from the list of view-time filters.
	 * <P>
	 * If more than one simple filter matching the binding name exists in the
	 * list of view-time filters, only the first one is returned
	 * <p>
	 * This does not return top/bottom view-time filters.
	 * <P>
	 * If the first matching filter is an advanced filter, or no simple
	 * view-time filter matching the specified binding is found, null is
	 * returned.
	 * 
	 * @param bindingName
	 *            the binding name
	 * @return the first view-time filter found matching the binding name, or
	 *         null if none found
	 */
	@Override
	public IIVFilter getViewTimeSimpleFilter( String bindingName )
	{
		String strBindingExpression = getBindingNameAsExpression( bindingName );
		// If no expression is returned, the binding name is
		// null. Don't treat this as an error.

		PropertyHandle propertyHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );
		if ( propertyHandle == null )
		{
			return null;
		}
		Iterator iter = getFilterIterator( propertyHandle );
		while ( iter != null && iter.hasNext( ) )
		{
			IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

			if ( filter.isMatched( strBindingExpression )
					&& filter.isViewTimeFilter( )
					&& !filter.isViewTimeTopBottomFilter( ) )
			{
				// Only the first filter matching the binding is considered. If that filter is
				// advanced, null is returned even when a simple filter for the same binding comes
				// later in the list.
				if ( filter.isViewTimeAdvancedFilter( ) )
				{
					// This is an advanced filter matching the binding name, not
					// a simple
					// filter. Return null.
					return null;
				}

				return filter;
			}
		}
		return null;
	}

	/**
	 * Returns the first view-time top/bottom filter matching the specified
	 * binding name from the list of view-time filters.
	 * <P>
	 * If more than one top/bottom filter matching the binding name exists in
	 * the list of view-time filters, only the first one is returned
	 * <P>
	 * If no matching filter is found, null is returned.
	 * 
	 * @param bindingName
	 *            the binding name
	 * @return the first view-time top/bottom filter found matching the binding
	 *         name, or null if none found
	 */
	@Override
	public IIVFilter getViewTimeTopBottomFilter( String bindingName )
	{
		String strBindingExpression = getBindingNameAsExpression( bindingName );
		// If no expression is returned, the binding name is
		// null. Don't treat this as an error.

		PropertyHandle propertyHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );
		if ( propertyHandle == null )
		{
			return null;
		}
		Iterator iter = getFilterIterator( propertyHandle );
		while ( iter != null && iter.hasNext( ) )
		{
			IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

			if ( filter.isMatched( strBindingExpression )
					&& filter.isViewTimeFilter( )
					&& filter.isViewTimeTopBottomFilter( ) )
			{
				return filter;
			}
		}
		return null;
	}

	/**
	 * Returns a list of the top/bottom view time filters for this element.
	 * <P>
	 * The returned list is a snapshot of the filters from the handle when this
	 * method was called. Subsequent changes to the element handle will not
	 * affect the content of this list.
	 * 
	 * @return the list of IIVFilters
	 */
	@Override
	public List getViewTimeTopBottomFilters( )
	{
		List list = new ArrayList( );
		PropertyHandle propertyHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );
		if ( propertyHandle == null )
		{
			return null;
		}
		Iterator iter = propertyHandle.iterator( );
		while ( iter.hasNext( ) )
		{
			IIVFilter filter = new IVFilter( designHandle, iter.next( ) );
			if ( filter.isViewTimeFilter( )
					&& filter.isViewTimeTopBottomFilter( ) )
			{
				list.add( filter );
			}
		}
		return list;
	}

	@Override
	public boolean getVisibility( )
	{
		return isVisible( flashGadgetHandle );
	}

	/**
	 * Initialize flash gadget element with default value for input gadget.
	 * 
	 * @param strGadgetType
	 *            Name of the flash gadget type.
	 * 
	 */
	@Override
	public void initializeDefaults( String strGadgetType )
	{
		if ( gadgetInstance != null )
		{
			// Defaults are applied to the working copy only, and any action is removed afterwards,
			// so a type reset never keeps an old click URL or script.
			GadgetsModelUtil.initializeDefaults( strGadgetType, gadgetInstance );
			unsetAction( gadgetInstance );
		}
	}

	/**
	 * @see com.obvivio.iv.model.IIVElement#isAllowExport()
	 */
	@Override
	public boolean isAllowExport( )
	{
		return isAllowExport( flashGadgetHandle );
	}

	/**
	 * returns boolean to indicate whether auto adjust major tick marks is
	 * enabled or not.
	 * 
	 * @return isAutoAdjustMajorTickMarks
	 */
	public boolean isAutoAdjustTickMarks( )
	{
		return flashGadget.getScale( ) == null ? false : flashGadget.getScale( )
				.isAutoAdjustMajorTickMarks( );
	}

	/**
	 * @return whether min and max values are the default values 0 and 100.
	 */
	@Override
	public boolean isAutoValues( )
	{
		// Auto values means the literal strings "0" and "100". Other forms of the same numbers,
		// such as "0.0", do not count.
		return "0".equalsIgnoreCase( getMinValue( ) )
				&& "100".equalsIgnoreCase( getMaxValue( ) );
	}

	/**
	 * @return whether source of this flash gadget element is cube
	 */
	@Override
	public boolean isCubeBased( )
	{
		// A linked data model takes precedence over a cube. An element with both is treated as not
		// cube based, and its filters go to the "filter" list.
		if ( flashGadgetHandle != null
				&& ReportItemHandleEx.getLinkedDataModel( flashGadgetHandle ) == null
				&& flashGadgetHandle.getCube( ) != null )
			return true;
		return false;
	}

	/**
	 * returns boolean to indicate whether show tooltip is enabled or not.
	 * 
	 * @return showTooltip
	 */
	@Override
	public boolean isShowTooltip( )
	{
		return flashGadget != null ? ( flashGadget.getToolTip( ) != null ? flashGadget.getToolTip( )
				.isShowToolTip( ) : false ) : false;
	}

	/**
	 * Sets the copy-hyperlink user property to "false", defining the property
	 * first if needed.
	 */
	@Override
	public void removeHyperlink( ) throws IVExecutionException
	{
		try
		{
			// Same definition step as in copyHyperlink. The value stored is the string "false",
			// not an unset property.
			if ( flashGadgetHandle.getUserPropertyDefnHandle( PROP_HYPERLINK ) == null )
			{
				UserPropertyDefn propDef = new UserPropertyDefn( );
				propDef.setName( PROP_HYPERLINK );
				flashGadgetHandle.addUserPropertyDefn( propDef );
			}
			flashGadgetHandle.setProperty( PROP_HYPERLINK, "false" );
		}
		catch ( SemanticException ex )
		{
			throw new IVExecutionException( ex );
		}
	}

	/**
	 * Sets the action for the specified object.
	 * <p>
	 * If the specified action handle is null, this method returns (without
	 * error).
	 * 
	 * @param actionHandle
	 *            the action handle
	 * @param enableAction
	 *            true to apply a hyperlink action, false to remove any
	 *            existing action
	 * 
	 * @param object
	 *            must be Gadget, MeterNeedle, Needle
	 * 
	 * @exception IVExecutionException
	 */
	private void setAction( ActionHandle actionHandle,
			boolean enableAction, Object object )
			throws IVExecutionException
	{
		if ( actionHandle == null )
		{
			return;
		}

		// linkAction is declared but never read.
		Object linkAction = null;

		String action = null;
		try
		{
			action = ModuleUtil.serializeAction( actionHandle );
		}
		catch ( IOException e )
		{
			throw new IVExecutionException( e );
		}

		if ( enableAction )
		{
			if ( "hyperlink".equals( actionHandle.getLinkType( ) ) )
			{
				if ( object instanceof Gadget )
				{
					if ( ( (Gadget) object ).getClickURL( ) == null )
					{
						( (Gadget) object ).setClickURL( GadgetsFactory.eINSTANCE.createURLValue( ) );
					}

					// A hyperlink click opens the serialized action as the base URL, with no
					// parameter name and no script. Action types other than hyperlink leave the
					// object unchanged.
					if ( action != null )
					{
						( (Gadget) object ).setInvokeScript( false );
						( (Gadget) object ).getClickURL( ).setBaseURL( action );
						( (Gadget) object ).getClickURL( ).setParameterName( "" );
					}
				}
				else if ( object instanceof MeterNeedle )
				{
					if ( ( (MeterNeedle) object ).getClickURL( ) == null )
					{
						( (MeterNeedle) object ).setClickURL( GadgetsFactory.eINSTANCE.createURLValue( ) );
					}

					if ( action != null )
					{
						( (MeterNeedle) object ).setInvokeScript( false );
						( (MeterNeedle) object ).getClickURL( )
								.setBaseURL( action );
						( (MeterNeedle) object ).getClickURL( )
								.setParameterName( "" );
					}
				}
				else if ( object instanceof Needle )
				{
					if ( ( (Needle) object ).getClickURL( ) == null )
					{
						( (Needle) object ).setClickURL( GadgetsFactory.eINSTANCE.createURLValue( ) );
					}

					if ( action != null )
					{
						( (Needle) object ).setInvokeScript( false );
						( (Needle) object ).getClickURL( ).setBaseURL( action );
						( (Needle) object ).getClickURL( ).setParameterName( "" );
					}
				}
			}
		}
		else
		{
			unsetAction( object );
		}

	}

	/**
	 * Sets the min and max values of the flash gadget to 0 and 100.
	 */
	@Override
	public void setAutoValues( )
	{
		setMinValue( "0" );
		setMaxValue( "100" );
	}

	/**
	 * Sets the font to be used as the basis for all other fonts.
	 * 
	 * @param font
	 * 
	 */
	@Override
	public void setBaseFont( Font font )
	{
		GadgetFont gadgetFont = gadgetInstance.getFont( );
		if ( gadgetFont == null )
		{
			gadgetFont = GadgetsFactory.eINSTANCE.createGadgetFont( );
		}

		// "auto" means keep the existing value, so only explicit color, family and size values
		// overwrite the gadget font.
		if ( font.getColor( ) != null
				&& !"auto".equalsIgnoreCase( font.getColor( ) ) )
			gadgetFont.setColor( font.getColor( ) );
		if ( font.getFamily( ) != null
				&& !"auto".equalsIgnoreCase( font.getFamily( ) ) )
			gadgetFont.setFont( font.getFamily( ) );
		if ( font.getSize( ) != null
				&& !"auto".equalsIgnoreCase( font.getSize( ) ) )
		{
			String sizeStr = StyleParser.stripSizeUnit( font.getSize( ) );
			try
			{
				// A size such as "12pt" is stripped to "12" and stored as 12. A size that is not
				// an integer after stripping, such as "10.5", keeps the previous font size.
				int size = Integer.valueOf( sizeStr );
				gadgetFont.setSize( size );
			}
			catch ( NumberFormatException ex )
			{
				;
			}
		}
		gadgetInstance.setFont( gadgetFont );
	}

	/**
	 * Sets the first design-time simple filter matching the data field, or
	 * adds the filter if none matches.
	 * 
	 * @param filterHandle
	 *            the specified filter structure
	 * @param dataField
	 *            the data field name
	 */
	@Override
	public void setDesignTimeFilter( FilterCondition filterHandle,
			String dataField ) throws IVExecutionException
	{
		if ( dataField == null )
		{
			return;
		}
		IIVFilter filter = getDesignTimeSimpleFilter( dataField );
		if ( filter == null )
		{
			try
			{
				addFilter( filterHandle );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
		else
		{
			filter.setFilterConditionHandle( filterHandle );
		}
	}

	/**
	 * Sets format for flash gadget element. Format includes width, height,
	 * title, font, tooltip, min/max values and type-specific settings.
	 * 
	 * @param gadget
	 */
	@Override
	public void setFormat( FlashGadget gadget )
			throws IVExecutionException
	{
		setTitle( gadget.getTitle( ) );

		setWidth( gadget.getWidth( ) );

		setHeight( gadget.getHeight( ) );

		setBaseFont( gadget.getBaseFont( ) );

		setShowTooltip( gadget.isShowTooltip( ) );

		// A null flag leaves min and max untouched. Setting false applies the given min and max,
		// and an empty value is ignored by the setters.
		Boolean isAutoValue = gadget.getAutoValues( );
		if ( isAutoValue != null )
		{
			if ( isAutoValue.booleanValue( ) )
			{
				setAutoValues( );
			}
			else
			{
				setMaxValue( gadget.getMaxValue( ) );
				setMinValue( gadget.getMinValue( ) );
			}
		}

		if ( gadget.getType( ) != null )
		{
			String type = gadget.getType( ).getValue( );
			if ( "Meter".equalsIgnoreCase( type ) )
			{
				new IVMeter( designHandle,
						flashGadgetHandle,
						gadgetInstance ).setFormat( gadget );
			}
			else if ( "LinearGauge".equalsIgnoreCase( type ) )
			{
				new IVLinearGauge( designHandle,
						flashGadgetHandle,
						gadgetInstance ).setFormat( gadget );
			}
			else if ( "Bullet".equalsIgnoreCase( type ) )
			{
				new IVBullet( designHandle,
						flashGadgetHandle,
						gadgetInstance ).setFormat( gadget );
			}
			else if ( "Cylinder".equalsIgnoreCase( type ) )
			{
				new IVCylinder( designHandle,
						flashGadgetHandle,
						gadgetInstance ).setFormat( gadget );
			}
			else if ( "Spark".equalsIgnoreCase( type ) )
			{
				new IVSparkLine( designHandle,
						flashGadgetHandle,
						gadgetInstance ).setFormat( gadget );
			}
			else if ( "Thermometer".equalsIgnoreCase( type ) )
			{
				new IVThermometer( designHandle,
						flashGadgetHandle,
						gadgetInstance ).setFormat( gadget );
			}
			else
			{
				// An unrecognized type gets only the common settings above.
				return;
			}
		}
	}

	/**
	 * Sets the height of this report element.
	 * 
	 * @param height
	 *            the height measurement
	 * @exception IVExecutionException
	 */
	@Override
	public void setHeight( String height ) throws IVExecutionException
	{
		try
		{
			flashGadgetHandle.setHeight( height );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * set max value of this gadget on the working copy.
	 * 
	 * @param value
	 *            max value.
	 */
	@Override
	public void setMaxValue( String value )
	{
		if ( gadgetInstance != null && gadgetInstance.getScale( )!= null )
		{
			// A null or empty value, or a gadget with no scale, leaves the max expression
			// unchanged. An existing expression object is reused, otherwise a new one is created.
			if ( value != null && value.length( ) > 0 )
			{
				ScriptExpression exp = gadgetInstance.getScale( ).getMaxExpression( );
				if ( null == exp)
				{
					exp =new ScriptExpression( );
				}
				exp.setValue( value );
				gadgetInstance.getScale( ).setMaxExpression( exp );
			}
		}
	}

	/**
	 * set min value of this gadget on the working copy.
	 * 
	 * @param value
	 *            min value.
	 */
	@Override
	public void setMinValue( String value )
	{
		if ( gadgetInstance != null && gadgetInstance.getScale( )!= null )
		{
			// Follows the same rules as setMaxValue: null or empty values and a missing scale are
			// ignored.
			if ( value != null && value.length( ) > 0 )
			{
				ScriptExpression exp = gadgetInstance.getScale( ).getMinExpression( );
				if ( null == exp)
				{
					exp =new ScriptExpression( );
				}
				exp.setValue( value );
				gadgetInstance.getScale( ).setMinExpression( exp );
			}
		}
	}

	/**
	 * Set gadget to report element handle.
	 * 
	 */
	@Override
	public void setProperty( )
	{
		try
		{
			// This writes the committed model, not the working copy. Edits made since StartUpdate
			// are not included.
			flashGadgetHandle.getReportItem( )
					.setProperty( "gadget.instance",
							this.flashGadget );
		}
		catch ( ExtendedElementException ex )
		{
			ex.printStackTrace( );
		}
	}

	/**
	 * Set tooltip as visible or not.
	 * 
	 * @param tooltip
	 *            true in visible false in Invisible
	 */
	@Override
	public void setShowTooltip( boolean tooltip )
	{
		// A new tooltip object replaces the whole existing one, so any other tooltip settings are
		// dropped.
		ToolTip toolTip = GadgetsFactory.eINSTANCE.createToolTip( );
		toolTip.setShowToolTip( tooltip );
		gadgetInstance.setToolTip( toolTip );
	}

	/**
	 * Sets the slicer list.
	 * <P>
	 * Clears all of the existing slicers for this element, then adds the
	 * specified slicer filters.
	 * 
	 * @param slicerList
	 *            the list of slicer filters
	 */
	@Override
	public void setSlicer( List<FilterCondition> slicerList )
			throws IVExecutionException
	{
		// The existing design-time slicers are removed before the new ones are added. If adding
		// fails partway, the filters already added remain.
		clearSlicer( );
		try
		{
			for ( int count = 0; count < slicerList.size( ); count++ )
			{
				addFilter( slicerList.get( count ) );
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Sets the theme on the theme-enabled element.
	 * 
	 * @param handle
	 *            the new theme handle
	 * @exception IVExecutionException
	 */
	@Override
	public void setTheme( ReportItemThemeHandle handle )
			throws IVExecutionException
	{
		try
		{
			flashGadgetHandle.setTheme( handle );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Set title for this flash gadget element.
	 * 
	 * @param strTitle
	 */
	@Override
	public void setTitle( String strTitle )
	{
		if ( gadgetInstance != null )
		{
			// A null or empty title is stored as an empty string, never as null.
			if ( strTitle != null && strTitle.length( ) > 0 )
				gadgetInstance.setTitle( strTitle );
			else
				gadgetInstance.setTitle( "" ); //$NON-NLS-1$
		}
	}

	/**
	 * Set type of flash gadget.
	 * 
	 * @param strType
	 *            Flash Gadget Type
	 */
	@Override
	public void setType( String strType )
	{
		if ( gadgetInstance != null )
		{
			if ( strType != null && strType.length( ) > 0 )
				gadgetInstance.setType( strType );
		}
	}

	/**
	 * Replaces the existing value definitions with definitions built from the
	 * specified data fields.
	 * 
	 * @param valueDefinitions
	 *            the data fields to build value definitions from
	 * @param element
	 *            is used to search action for needle binding
	 * @param enableAction
	 *            true to apply needle actions, false to remove them
	 * @param groupingExpression
	 *            expression of first grouping
	 */
	@Override
	public void setValueDefinition( DataMartData[] valueDefinitions,
			IIVElement element, boolean enableAction,
			String groupingExpression )
	{
		// clear previous list
		gadgetInstance.getValueDefinition( ).clear( );
		// Needles are rebuilt alongside the value definitions, one per data field, so that needle
		// i pairs with definition i.
		if ( gadgetInstance.getMeter( ) != null )
			gadgetInstance.getMeter( ).getNeedles( ).clear( );
		if ( gadgetInstance.getLinearGauge( ) != null )
			gadgetInstance.getLinearGauge( ).getNeedle( ).clear( );

		for ( DataMartData data : valueDefinitions )
		{
			ValueDefinition flashData = GadgetsModelUtil.createValueDefinition( );
			flashData.setQuery( data.getDataField( ) );
			// group by the given grouping expression
			if ( groupingExpression != null )
			{
				GroupingDefinition groupDefinition = GadgetsModelUtil.createGroupingDefinition( );
				groupDefinition.getExpressions( ).add( groupingExpression );
				flashData.setGroupingDefinition( groupDefinition );
			}
			// Only the first aggregate of each data field is used.
			if ( data.getAggregate( ) != null )
			{
				flashData.setAggregateDefinition( GadgetsModelUtil.createAggregateDefinition( data.getAggregate( 0 )
						.getFunc( ) ) );
			}

			gadgetInstance.getValueDefinition( ).add( flashData );
			// The gadget type must be set, otherwise this throws.
			if ( gadgetInstance.getType( )
					.equalsIgnoreCase( FlashGadgetType.Meter.getValue( ) ) )
			{
				MeterNeedle meterNeedle = GadgetsModelUtil.createMeterNeedle( );
				meterNeedle.setBackgroundColor( "353535" );
				// add action to needle if action has been defined on needle
				ActionHandle ch = getActionHandle( element,
						JSExpressionUtil.expression2BindingName( data.getDataField( ) ) );
				// A needle gets an action only when the source element defines one for the field's
				// binding. A failure is printed and the needle is still added.
				if ( ch != null )
				{
					try
					{
						setAction( ch, enableAction, meterNeedle );
					}
					catch ( IVExecutionException e )
					{
						e.printStackTrace( );
					}
				}
				gadgetInstance.getMeter( ).getNeedles( ).add( meterNeedle );
			}
			else if ( gadgetInstance.getType( )
					.equalsIgnoreCase( FlashGadgetType.LinearGauge.getValue( ) ) )
			{
				Needle needle = GadgetsModelUtil.createLinearNeedle( );
				// add action to needle if action has been defined on needle
				ActionHandle ch = getActionHandle( element,
						JSExpressionUtil.expression2BindingName( data.getDataField( ) ) );
				if ( ch != null )
				{
					try
					{
						setAction( ch, enableAction, needle );
					}
					catch ( IVExecutionException e )
					{
						e.printStackTrace( );
					}
				}
				gadgetInstance.getLinearGauge( ).getNeedle( ).add( needle );
			}
		}

		ResultValue value = GadgetsFactory.eINSTANCE.createResultValue( );
		value.setValue( "80" );
		// Any previous result values are replaced by this single value.
		gadgetInstance.getResultValues( ).clear( );
		gadgetInstance.getResultValues( ).add( value );
	}

	/**
	 * Sets the specified view-time advanced filter for the element.
	 * <P>
	 * If there are existing view-time filters for this element, they are
	 * removed and the advanced filter is added.
	 * 
	 * @param filterHandle
	 *            the specified filter structure
	 */
	@Override
	public void setViewTimeAdvancedFilter( FilterCondition filterHandle )
			throws IVExecutionException
	{
		// Existing view-time filters, other than top/bottom ones, are removed first, so the
		// advanced filter ends up as the only one of that kind.
		if ( ( getViewTimeFilters( ) ).isEmpty( ) )
		{
			// filter is empty
		}
		else
		{
			clearAllViewTimeFilters( );
		}
		try
		{
			addFilter( filterHandle );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Not supported for flash gadgets.
	 * 
	 * @param crosstabFilterHandle
	 *            the specified crosstab filter structure
	 */
	@Override
	public void setViewTimeFilter( CrosstabFilter crosstabFilterHandle )
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * Sets a view-time filter for the specified binding name.
	 * <P>
	 * For a top/bottom filter, the first matching top/bottom filter is
	 * replaced, or the filter is added if none matches.
	 * <P>
	 * Otherwise the filter is added only if no simple view-time filter matches
	 * the binding name.
	 * <P>
	 * If the specified binding is null, the method returns without error.
	 * 
	 * @param filterHandle
	 *            the specified filter structure
	 * @param bindingName
	 *            the column binding to match
	 */
	@Override
	public void setViewTimeFilter( FilterCondition filterHandle,
			String bindingName ) throws IVExecutionException
	{
		if ( bindingName == null )
			return;
		// Top/bottom operators replace the first matching top/bottom filter or add a new one. Any
		// other operator is added only when no simple view-time filter matches the binding. An
		// existing simple filter is left unchanged, and a null filterHandle also falls into this
		// branch.
		if ( filterHandle != null
				&& ( ( filterHandle.getOperator( ).equalsIgnoreCase( "top-n" ) )
						|| ( filterHandle.getOperator( ).equalsIgnoreCase( "top-percent" ) )
						|| ( filterHandle.getOperator( ).equalsIgnoreCase( "bottom-n" ) ) || ( filterHandle.getOperator( )
						.equalsIgnoreCase( "bottom-percent" ) ) ) )
		{
			// The top/bottom lookup uses the binding expression, so one binding holds at most one
			// replaced top/bottom filter.
			IIVFilter topBottomfilter = getViewTimeTopBottomFilter( bindingName );
			if ( topBottomfilter == null )
			{
				try
				{
					addFilter( filterHandle );
				}
				catch ( SemanticException e )
				{
					throw new IVExecutionException( e );
				}
			}
			else
			{
				topBottomfilter.setFilterConditionHandle( filterHandle );
			}
		}
		else
		{
			IIVFilter filter = getViewTimeSimpleFilter( bindingName );
			if ( filter == null )
			{
				try
				{
					addFilter( filterHandle );
				}
				catch ( SemanticException e )
				{
					throw new IVExecutionException( e );
				}
			}
		}
	}

	/**
	 * Sets the width of this report element.
	 * 
	 * @param width
	 *            the width measurement
	 * @exception IVExecutionException
	 */
	@Override
	public void setWidth( String width ) throws IVExecutionException
	{
		try
		{
			flashGadgetHandle.setWidth( width );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Get copy of gadget for internal update.
	 * 
	 */
	@Override
	public void StartUpdate( )
	{
		// Every setter that writes to gadgetInstance depends on this copy. Before the first call,
		// gadgetInstance is null: some setters do nothing, and others, such as setBaseFont,
		// setShowTooltip and setValueDefinition, throw. Changes are visible on the element only
		// after EndUpdate.
		this.gadgetInstance = this.flashGadget.copyInstance( );
	}

	/**
	 * Removes the script and click URL from the specified object.
	 * 
	 * @param object
	 *            must be Gadget, MeterNeedle
	 */
	private void unsetAction( Object object )
	{
		if ( object instanceof Gadget )
		{
			if ( ( (Gadget) object ).getScript( ) != null )
				( (Gadget) object ).setScript( null );
			if ( ( (Gadget) object ).getClickURL( ) != null )
				( (Gadget) object ).setClickURL( null );
		}
		else if ( object instanceof MeterNeedle )
		{
			if ( ( (MeterNeedle) object ).getScript( ) != null )
				( (MeterNeedle) object ).setScript( null );
			if ( ( (MeterNeedle) object ).getClickURL( ) != null )
				( (MeterNeedle) object ).setClickURL( null );
		}
	}

	/**
	 * Resize gadget to input size.
	 * 
	 * @param strWidth
	 * @param strHeight
	 * @throws IVExecutionException
	 */
	@Override
	public void resize( String strWidth, String strHeight )
			throws IVExecutionException
	{
		// Width is set before height. If the width fails, the height is not changed.
		setWidth( strWidth );
		setHeight( strHeight );
	}
}

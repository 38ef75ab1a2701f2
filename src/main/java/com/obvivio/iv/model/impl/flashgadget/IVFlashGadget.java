/*
 * Adapts a BIRT extended report item that holds a flash gadget model to the IIVFlashGadget
 * interface, so callers can read and change the gadget's format, data values, filters, bindings
 * and hyperlink flag. Two gadget references are kept. flashGadget is the model stored on the
 * report item under "gadget.instance". StartUpdate copies it into gadgetInstance, the format and
 * value setters edit that copy, and EndUpdate writes the copy back and makes it the stored model;
 * most getters read flashGadget, so they only see edits after EndUpdate. The filter methods read
 * and write either the "filter" or the "cubeFilter" property, chosen by isCubeBased, and wrap each
 * entry in IVFilter to sort it into design-time, view-time, top/bottom, slicer or advanced
 * filters. setFormat applies the settings shared by all gadget types, then passes the same working
 * copy to a type-specific class for the rest.
 */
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
import com.obvivio.iv.metadata.impl.IVFlashGadgetMetadata;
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
import org.eclipse.birt.report.model.api.DataSetHandle;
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
import org.eclipse.birt.report.model.api.olap.CubeHandle;

/**
 * Every setter that touches gadgetInstance without a null check (setBaseFont, setShowTooltip,
 * setValueDefinition, copyAction) needs StartUpdate to have run first, or it throws
 * NullPointerException.
 */
public class IVFlashGadget extends IVElement implements IIVFlashGadget
{

	/**
	 * The extended report item wrapped here; it owns the stored gadget model, the filters, the
	 * column bindings and the size, and all of them are read from or written to it.
	 */
	private final ExtendedItemHandle flashGadgetHandle;
	protected boolean autoValue = true;

	// Gadget stored on the report item.
	protected Gadget flashGadget;
	// Working copy edited between StartUpdate and EndUpdate.
	protected Gadget gadgetInstance;

	/**
	 * Identifier handed to the three-argument constructor and returned by getIid(false); it stays
	 * null when the two-argument constructor is used.
	 */
	private String sid;
	/**
	 * Name of a user property defined on demand by copyHyperlink and removeHyperlink, which store
	 * the strings "true" or "false" in it.
	 */
	private static final String PROP_HYPERLINK = "copyHyperlink";

	/**
	 * Loads the stored gadget from the item's "gadget.instance" property. If none is there, it
	 * creates one and stores it, so later getters find a model. If the item throws
	 * ExtendedElementException, flashGadget stays null.
	 */
	public IVFlashGadget( ReportDesignHandle designHandle,
			ExtendedItemHandle flashGadgetHandle )
	{
		super( designHandle );
		this.flashGadgetHandle = flashGadgetHandle;
		
		if (this.flashGadgetHandle != null)
		{
			try
			{
				this.flashGadget = (Gadget)this.flashGadgetHandle.getReportItem()
						.getProperty( "gadget.instance" );
				
				//If Flash Gadget Extension Item has no Gadget instance, create one when construct IVFlashGadget.
				if (this.flashGadget == null)
				{
					this.flashGadget = GadgetsModelUtil.createGadget( );
					this.flashGadgetHandle.getReportItem()
							.setProperty( "gadget.instance", this.flashGadget );
				}
			}
			catch (ExtendedElementException e)
			{
				//Ignore
			}
		}
	}
	
	/**
	 * Same as the two-argument constructor, and also records the identifier that getIid(false)
	 * returns.
	 */
	public IVFlashGadget( ReportDesignHandle designHandle,
			ExtendedItemHandle flashGadgetHandle, String sid )
	{
		this( designHandle, flashGadgetHandle );
		this.sid = sid;
	}

	/**
	 * With convertIID true the inherited identifier is returned; otherwise the sid passed to the
	 * constructor is returned as is.
	 */
	public String getIid( boolean convertIID )
	{
		if ( convertIID )
		{
			return this.getIid( );
		}
		return sid;
	}

	/**
	 * Adds a binding only when getColumnBinding finds no binding of that name (case-insensitive).
	 * The new binding's expression comes from the plain data-field form of the name, not the
	 * cube-aware form. A SemanticException from the model is wrapped in IVExecutionException.
	 */
	@Override
	public void addColumnBinding( String name, String dataType )
			throws IVExecutionException
	{
		if ( getColumnBinding( name ) == null )
		{
			ComputedColumn cc = StructureFactory.newComputedColumn( flashGadgetHandle,
					name );
			cc.setName( name );
			cc.setDataType( dataType );
			
			String expression = JSExpressionUtil.dataField2Expression( name );
			cc.setExpression( expression );
						
			try
			{			
				flashGadgetHandle.addColumnBinding( cc, true );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
	}
	
	/**
	 * Table-based items take the FilterCondition structure itself through addItem. Cube-based
	 * items need a filter condition element instead, so the fields are copied one by one into a
	 * new element, which is then added to "cubeFilter".
	 */
	private void addFilter( FilterCondition newFilter ) throws SemanticException
	{
		if ( !isCubeBased( ) )
		{
			flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
								: "filter" ).addItem( newFilter );
		}
		else
		{
			FilterConditionElementHandle fh = new ElementFactory( flashGadgetHandle.getModule( ) ).newFilterConditionElement( );

			fh.setExpr( newFilter.getExpr( ) );
			String operator = newFilter.getOperator( );
			// For "in" and "not-in" the first value is always taken from the expression list.
			// Other operators use that list when it is set and fall back to the single first value
			// otherwise.
			if ( "in".equalsIgnoreCase( operator )
					|| "not-in".equalsIgnoreCase( operator ) )
			{
				fh.setValue1( newFilter.getValue1ExpressionList( ) );
			}
			else
			{
				if ( newFilter.getValue1ExpressionList( ) != null )
					fh.setValue1( newFilter.getValue1ExpressionList( ) );
				else
					fh.setValue1( newFilter.getValue1( ) );
			}
			if ( newFilter.getValue2( ) != null )
			{
				// The second value is stored as a constant expression, and only when one is given,
				// so between-style operators keep their upper bound.
				Expression expr = new Expression( newFilter.getValue2( ), "constant" );
				fh.setExpressionProperty( "value2", expr );
			}
			fh.setOperator( operator );

			fh.setFilterTarget( newFilter.getFilterTarget( ) );
			fh.setType( newFilter.getType( ) );
			
			flashGadgetHandle.getPropertyHandle( "cubeFilter" )
					.add( fh );
		}
	}

	/**
	 * Removes every design-time filter except view-time top/bottom ones. After each removal the
	 * scan starts again from the first filter, so the loop ends only after a full pass finds
	 * nothing left to remove.
	 */
	@Override
	public void clearAllDesignTimeFilters( ) throws IVExecutionException
	{
		PropertyHandle filterHandle = null;

		filterHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );

		if ( filterHandle != null )
		{
			Iterator i = getFilterIterator( filterHandle );

			while ( i != null && i.hasNext( ) )
			{
				IIVFilter filter = new IVFilter( designHandle,
						i.next( ) );
				if ( filter.isDesignTimeFilter( )
						&& !filter.isViewTimeTopBottomFilter( ) )
				{
					filter.clear( ); // traversing filter set 'modifies' the
										// filterHandle, hence we need to again
										// get the iterator &
					i = getFilterIterator( filterHandle ); // loop through until
															// all design time
															// filters are
															// removed.
				}
			}
		}
	}

	/**
	 * Same restart-after-removal loop as clearAllDesignTimeFilters, but it removes view-time
	 * filters that are not top/bottom, so top/bottom filters survive.
	 */
	@Override
	public void clearAllViewTimeFilters( ) throws IVExecutionException
	{
		PropertyHandle filterHandle = null;

		filterHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );

		if ( filterHandle != null )
		{
			Iterator i = getFilterIterator( filterHandle );

			while ( i != null && i.hasNext( ) )
			{
				IIVFilter filter = new IVFilter( designHandle,
						i.next( ) );
				if ( filter.isViewTimeFilter( )
						&& !filter.isViewTimeTopBottomFilter( ) )
				{
					filter.clear( ); // traversing filter set 'modifies' the
										// filterHandle, hence we need to again
										// get the iterator &
					i = getFilterIterator( filterHandle ); // loop through until
															// all view time
															// filters are
															// removed.
				}
			}
		}
	}
	
	/**
	 * Removes only view-time top/bottom filters, the complement of clearAllViewTimeFilters. Both
	 * use the same rescan loop.
	 */
	@Override
	public void clearAllViewTimeTopBottomFilters( ) throws IVExecutionException
	{
		PropertyHandle filterHandle = null;

		filterHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );

		if ( filterHandle != null )
		{
			Iterator i = getFilterIterator( filterHandle );

			while ( i != null && i.hasNext( ) )
			{
				IIVFilter filter = new IVFilter( designHandle,
						i.next( ) );
				if ( filter.isViewTimeFilter( )
						&& filter.isViewTimeTopBottomFilter( ) )
				{
					filter.clear( ); // traversing filter set 'modifies' the
										// filterHandle, hence we need to again
										// get the iterator &
					i = getFilterIterator( filterHandle ); // loop through until
															// all view time top
															// N filters are
															// removed.
				}
			}
		}
	}

	/**
	 * The filter is found through the data-field expression of the binding name. If no design-time
	 * simple filter matches, nothing happens.
	 */
	@Override
	public void clearDesignTimeFilter( String bindingName )
			throws IVExecutionException
	{
		IIVFilter filter = getDesignTimeSimpleFilter( bindingName );
		if ( filter != null )
		{
			filter.clear( );
		}
	}
	
	/**
	 * Removes only filters that are both design-time and slicers; design-time simple filters stay.
	 * This is the first step of setSlicer.
	 */
	@Override
	public void clearSlicer( ) throws IVExecutionException
	{
		PropertyHandle filterHandle = null;

		filterHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );

		// With no filter property there is nothing to remove, so the method returns without error.
		if ( filterHandle == null )
			return;

		Iterator i = getFilterIterator( filterHandle );
		while ( i != null && i.hasNext( ) )
		{
			IIVFilter filter = new IVFilter( designHandle,
					i.next( ) );

			if ( filter.isDesignTimeFilter( ) && filter.isSlicer( ) )
			{
				filter.clear( ); // traversing filter set 'modifies' the
									// filterHandle, hence we need to again get
									// the iterator &
				i = getFilterIterator( filterHandle ); // loop through until all
														// design time simple
														// filters are removed.
			}
		}
	}

	/**
	 * Found by the binding-name expression through getViewTimeSimpleFilter. That lookup returns
	 * null when the first match is an advanced filter, so advanced filters are never cleared here.
	 */
	@Override
	public void clearViewTimeFilter( String expression )
			throws IVExecutionException
	{
		IIVFilter filter = getViewTimeSimpleFilter( expression );
		if ( filter != null )
		{
			filter.clear( );
		}
	}
	
	/**
	 * Clears at most one filter: the first view-time top/bottom filter that matches the binding.
	 */
	@Override
	public void clearViewTimeTopBottomFilter( String expression )
			throws IVExecutionException
	{
		IIVFilter filter = getViewTimeTopBottomFilter( expression );
		if ( filter != null )
		{
			filter.clear( );
		}
	}

	/**
	 * Matches the given name case-insensitively against each enum value, so "meter" yields Meter.
	 * An unknown name yields null. The argument must not be null, since equalsIgnoreCase is called
	 * on it.
	 */
	@Override
	public FlashGadgetType convertFlashGadgetType( String type )
	{
		if ( type.equalsIgnoreCase( FlashGadgetType.Meter.getValue( ) ) )
			return FlashGadgetType.Meter;
		else if ( type.equalsIgnoreCase( FlashGadgetType.LinearGauge.getValue( ) ) )
			return FlashGadgetType.LinearGauge;
		else if ( type.equalsIgnoreCase( FlashGadgetType.Bullet.getValue( ) ) )
			return FlashGadgetType.Bullet;
		else if ( type.equalsIgnoreCase( FlashGadgetType.Cylinder.getValue( ) ) )
			return FlashGadgetType.Cylinder;
		else if ( type.equalsIgnoreCase( FlashGadgetType.Thermometer.getValue( ) ) )
			return FlashGadgetType.Thermometer;
		else if ( type.equalsIgnoreCase( FlashGadgetType.Spark.getValue( ) ) )
			return FlashGadgetType.Spark;
		return null;
	}

	/**
	 * Meter and LinearGauge gadgets return before any change is made; for those types,
	 * setValueDefinition attaches actions to each needle. Other types get the action on the
	 * working copy itself, so StartUpdate must have run.
	 */
	@Override
	public void copyAction( ActionHandle action, boolean enableAction )
			throws IVExecutionException
	{
		if ( action == null )
			return;

		if ( FlashGadgetType.Meter.getValue( ).equalsIgnoreCase( gadgetInstance.getType( ) )
				|| FlashGadgetType.LinearGauge.getValue( ).equalsIgnoreCase( gadgetInstance.getType( ) ) )
		{
			return;
		}
		setAction( action, enableAction, gadgetInstance );
	}

	/**
	 * The user property must exist before setProperty can store a value under that name, so it is
	 * defined on first use. Repeated calls only set the value again.
	 */
	@Override
	public void copyHyperlink( ) throws IVExecutionException
	{
		try
		{
			if ( this.flashGadgetHandle.getUserPropertyDefnHandle( PROP_HYPERLINK ) == null )
			{
				//Define the "copyHyperlink" property
				UserPropertyDefn propDef = new UserPropertyDefn( );
				propDef.setName( PROP_HYPERLINK );
				this.flashGadgetHandle.addUserPropertyDefn( propDef );
			}
			//Copy Hyperlink
			this.flashGadgetHandle.setProperty( PROP_HYPERLINK, "true" );
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Writes the working copy to the report item and makes it the stored model. Afterwards both
	 * fields point to the same object, so edits made without a new StartUpdate change the stored
	 * model directly. If the write throws, flashGadget keeps its old value.
	 */
	@Override
	public void EndUpdate( )
	{
		try
		{
			this.flashGadgetHandle.getReportItem()
					.setProperty( "gadget.instance",
							this.gadgetInstance );
			this.flashGadget = this.gadgetInstance;
		}
		catch (ExtendedElementException e)
		{
		}
	}

	/**
	 * Any bound element that is not a cube is cast to IIVDataSet, so other element types throw
	 * ClassCastException here.
	 */
	@Override
	public ActionHandle getActionHandle( IIVElement boundElement,
			String bindingName )
	{
		if ( boundElement instanceof IIVCube )
		{
			return ( (IIVCube) boundElement ).getActionHandle( bindingName );
		}
		else
		{
			return ( (IIVDataSet) boundElement ).getActionHandle( bindingName );
		}
	}
	

	/**
	 * The handle must be an ExtendedItemHandle. On ExtendedElementException this returns null,
	 * which is why every caller checks the iterator for null.
	 */
	@Override
	public Iterator getAvailableBindings( ReportItemHandle itemHandle )
	{
		try
		{
			return ( (ExtendedItemHandle) itemHandle ).getReportItem( )
					.availableBindings( );
		}
		catch ( ExtendedElementException e )
		{
			e.printStackTrace( );
		}
		return null;
	}

	/**
	 * Reads the font of the stored gadget, so a font set through setBaseFont shows here only after
	 * EndUpdate.
	 */
	@Override
	public GadgetFont getBaseFont( )
	{
		if ( this.flashGadget != null )
		{
			return this.flashGadget.getFont( );
		}
		return null;
	}

	/**
	 * Builds the binding-reference form of the name, with the cube flag, for matching view-time
	 * filters. Null input yields null.
	 */
	@Override
	public String getBindingNameAsExpression( String bindingName )
	{
		String bindingExpr = null;

		if ( bindingName != null )
		{
			bindingExpr = JSExpressionUtil.bindingName2Expression( bindingName,
					isCubeBased( ) );
		}

		return bindingExpr;
	}
	
	/**
	 * Builds the data-field form of the name, with the cube flag, for matching design-time
	 * filters; getDesignTimeSimpleFilter relies on this.
	 */
	public String getDataFieldAsExpression( String fieldName )
	{
		String fieldExpr = null;

		if ( fieldName != null )
		{
			fieldExpr = JSExpressionUtil.dataField2Expression( fieldName,
					isCubeBased( ) );
		}

		return fieldExpr;
	}


	/**
	 * Returns the first binding whose name matches case-insensitively. A matching binding of type
	 * "blob" yields null, the same result as no match at all.
	 */
	@Override
	public IIVColumnBinding getColumnBinding( String bindingName )
	{
		Iterator iter = getAvailableBindings( flashGadgetHandle );
		while ( iter != null && iter.hasNext( ) )
		{
			ComputedColumnHandle columnHandle = (ComputedColumnHandle) iter.next( );
			if ( bindingName.equalsIgnoreCase( columnHandle.getName( ) ) )
			{
				IIVColumnBinding colBinding = new IVColumnBinding( designHandle,
						flashGadgetHandle.getDataSet( ),
						columnHandle );
				// 'blob' datatype columns are not qualified. Therefore, we
				// return null
				if ( "blob".equalsIgnoreCase( colBinding.getDataType( ) ) )
					return null;

				return colBinding;
			}
		}
		return null;
	}

	/**
	 * Same scan as getColumnBinding, but it keeps every non-blob binding in the order the report
	 * item lists them.
	 */
	@Override
	public List getColumnBindings( )
	{
		List columns = new ArrayList( );

		Iterator iter;

		iter = getAvailableBindings( flashGadgetHandle );
		while ( iter != null && iter.hasNext( ) )
		{
			ComputedColumnHandle columnHandle = (ComputedColumnHandle) iter.next( );
			IIVColumnBinding colBinding = new IVColumnBinding( designHandle,
					flashGadgetHandle.getDataSet( ),
					columnHandle );

			// 'blob' datatype columns are not qualified. Therefore, we ignore
			// them
			if ( !"blob".equalsIgnoreCase( colBinding.getDataType( ) ) )
				columns.add( colBinding );
		}

		return columns;
	}

	/**
	 * A new IVCube wrapper is made on each call. It is null unless isCubeBased holds, even when a
	 * cube is set alongside a linked data model.
	 */
	@Override
	public IIVCube getCube( )
	{
		if ( isCubeBased( ) )
			return new IVCube( designHandle,
					flashGadgetHandle.getCube( ) );

		return null;
	}

	/**
	 * Keeps only bindings whose expression starts with "dataSetRow", meaning ones that refer
	 * straight to data set columns. Unlike getColumnBindings, blob bindings are not filtered out.
	 */
	@Override
	public List getDataSetBindings( )
	{
		List columns = new ArrayList( );

		Iterator iter = getAvailableBindings( flashGadgetHandle );
		while ( iter != null && iter.hasNext( ) )
		{
			ComputedColumnHandle columnHandle = (ComputedColumnHandle) iter.next( );
			String expr = columnHandle.getExpression( );
			if ( expr != null && expr.startsWith( "dataSetRow" ) )
			{
				columns.add( new IVColumnBinding( designHandle,
						flashGadgetHandle.getDataSet( ),
						columnHandle ) );
			}
		}
		return columns;
	}

	/**
	 * Sources are tried in a fixed order: linked data model, then data set, then a data-mart cube.
	 * For example, an item with both a linked model and a data set reports the linked model's data
	 * source.
	 */
	@Override
	public String getDataSourceName( ) throws IVExecutionException
	{
		IIVLinkedDataModel lm = getLinkedDataSet( );

		if ( lm != null )
			return lm.getDataSource( );

		DataSetHandle dataSetHandle = this.flashGadgetHandle.getDataSet( );

		if ( dataSetHandle != null )
			return dataSetHandle.getDataSourceName( );

		CubeHandle cubeHandle = flashGadgetHandle.getCube( );
		// Only a cube-based item whose cube is a DataMartCubeHandle can supply a name here; any
		// other cube gives null.
		if ( isCubeBased( ) && cubeHandle instanceof DataMartCubeHandle )
			return ( (DataMartCubeHandle) cubeHandle ).getDataSourceName( );

		return null;
	}

	/**
	 * Returns the first filter that matches the binding's data-field expression, is design-time
	 * and is not a slicer. Slicers are reached through getSlicer instead.
	 */
	@Override
	public IIVFilter getDesignTimeSimpleFilter( String bindingName )
	{
		String bindingNameExpr = getDataFieldAsExpression( bindingName );
		PropertyHandle filterHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );

		if ( filterHandle == null )
			return null;

		Iterator i = getFilterIterator( filterHandle );

		while ( i != null && i.hasNext( ) )
		{
			IIVFilter filter = new IVFilter( designHandle,
					i.next( ) );

			if ( filter.isMatched( bindingNameExpr )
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
		return this.flashGadgetHandle;
	}

	@Override
	public IIVElementMetadata getElementMetadata( IIVContext ivContext )
	{
		return new IVFlashGadgetMetadata( this, ivContext );
	}

	/**
	 * The fixed type tag for this kind of element.
	 */
	@Override
	public String getElementTypeString( )
	{
		return "FLASHGADGET";
	}

	/**
	 * For table-based items the iterator comes from the property handle. For cube-based items it
	 * comes from the property's list value, which can be null, and then null is returned; callers
	 * check for this.
	 */
	private Iterator getFilterIterator( PropertyHandle filterHandle )
	{
		Iterator i = null;

		if ( filterHandle != null )
		{
			if ( !isCubeBased( ) )
			{
				i = filterHandle.iterator( );
			}
			else
			{
				if ( filterHandle.getListValue( ) != null )
				{
					i = filterHandle.getListValue( ).iterator( );
				}
			}
		}
		return i;
	}

	@Override
	public ExtendedItemHandle getFlashGadgetHandle( )
	{
		return this.flashGadgetHandle;
	}

	/**
	 * Reads the type of the stored gadget and maps it through convertFlashGadgetType. It is null
	 * when there is no gadget or the type is not recognised.
	 */
	@Override
	public FlashGadgetType getFlashGadgetType( )
	{
		if ( this.flashGadget != null )
		{
			return convertFlashGadgetType( this.flashGadget.getType( ) );
		}
		else
		{
			return null;
		}
	}

	/**
	 * Null until StartUpdate runs for the first time.
	 */
	@Override
	public Gadget getGadgetInstance( )
	{
		return this.gadgetInstance;
	}

	/**
	 * Returns whatever copyHyperlink or removeHyperlink stored, "true" or "false". It is null when
	 * the property was never set or holds a value that is not a String.
	 */
	@Override
	public String getHyperlinkProperty( )
	{
		Object value = this.flashGadgetHandle.getProperty( PROP_HYPERLINK );
		if ( value != null && value instanceof String )
		{
			return (String) value;
		}
		return null;
	}

	/**
	 * The id of the wrapped report item, not of the gadget model.
	 */
	@Override
	public long getId( )
	{
		return this.flashGadgetHandle.getID( );
	}

	/**
	 * Reads the maximum scale expression text from the stored gadget. It is null when there is no
	 * scale or no expression; the gadget itself must not be null.
	 */
	@Override
	public String getMaxValue( )
	{
		if(null == this.flashGadget.getScale() || null == this.flashGadget.getScale().getMaxExpression()){
			return null;
		}
		return this.flashGadget.getScale( ).getMaxExpression().getValue();
	}

	/**
	 * Reads the minimum of the stored gadget's scale in the same way getMaxValue reads the
	 * maximum.
	 */
	@Override
	public String getMinValue( )
	{
		if(null == this.flashGadget.getScale() || null == this.flashGadget.getScale().getMinExpression()){
			return null;
		}
		return this.flashGadget.getScale( ).getMinExpression().getValue();
	}

	/**
	 * An unnamed item falls back to a localized label from the Control resource bundle, so the
	 * result is not null as long as that key resolves.
	 */
	@Override
	public String getName( )
	{
		String elementName = this.flashGadgetHandle.getName( );
		if ( elementName == null )
		{
			elementName = IVResources.getString( "com.obvivio.iv.resource.Control",
					"element.flashgadget" );
		}
		return elementName;
	}
	
	/**
	 * Collects design-time slicer filters. It returns null rather than an empty list both when
	 * there is no filter property and when no slicer is found.
	 */
	@Override
	public List getSlicer( )
	{
		List slicer = new ArrayList( );
		PropertyHandle filterHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );

		if ( filterHandle == null )
			return null;

		for ( Iterator i = filterHandle.iterator( ); i.hasNext( ); )
		{
			IIVFilter filter = new IVFilter( designHandle, i.next( ) );

			if ( filter.isDesignTimeFilter( ) && filter.isSlicer( ) )
			{
				slicer.add( filter );
			}
		}

		return ( slicer.size( ) > 0 ? slicer : null );
	}


	/**
	 * Title of the stored gadget; titles set through setTitle show only after EndUpdate.
	 */
	@Override
	public String getTitle( )
	{
		return this.flashGadget.getTitle( );
	}

	/**
	 * Raw type string of the stored gadget, as opposed to the enum from getFlashGadgetType; null
	 * when there is no gadget.
	 */
	@Override
	public String getType( )
	{
		if ( this.flashGadget != null )
		{
			return this.flashGadget.getType( );
		}
		else
		{
			return null;
		}
	}

	/**
	 * Prefers the working copy once StartUpdate has run, so it sees edits not yet ended. The
	 * returned list is new, so adding or removing entries does not change the gadget, though the
	 * entries themselves are shared.
	 */
	@Override
	public ArrayList<ValueDefinition> getValueDefinition( )
	{
		ArrayList<ValueDefinition> valueDefinitionList = new ArrayList<ValueDefinition>( );
		Iterator i = null;
		if ( this.gadgetInstance != null )
		{
			i = this.gadgetInstance.getValueDefinition( ).iterator( );
		}
		else
		{
			i = this.flashGadget.getValueDefinition( ).iterator( );
		}

		while ( i.hasNext( ) )
		{
			valueDefinitionList.add( (ValueDefinition) i.next( ) );
		}

		return valueDefinitionList;
	}

	/**
	 * Returns the first view-time filter marked as advanced; setViewTimeAdvancedFilter stores at
	 * most one of these after clearing the others.
	 */
	@Override
	public IIVFilter getViewTimeAdvancedFilter( )
	{
		PropertyHandle filterHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );
		
		if ( filterHandle == null )
			return null;

		for ( Iterator i = filterHandle.iterator( ); i.hasNext( ); )
		{
			IIVFilter filter = new IVFilter( designHandle,
					i.next( ) );

			if ( filter.isViewTimeFilter( )
					&& filter.isViewTimeAdvancedFilter( ) )
			{
				return filter;
			}
		}

		return null;
	}

	/**
	 * Returns null when there is no filter property, but an empty list when no filter qualifies;
	 * setViewTimeAdvancedFilter calls isEmpty on the result.
	 */
	@Override
	public List getViewTimeFilters( )
	{
		List vFilters = new ArrayList( );

		PropertyHandle filterHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );

		if ( filterHandle == null )
			return null;

		

		for ( Iterator i = filterHandle.iterator( ); i.hasNext( ); )
		{
			IIVFilter filter = new IVFilter( designHandle,
					i.next( ) );

			if ( filter.isViewTimeFilter( )
					&& !filter.isViewTimeTopBottomFilter( ) )
				vFilters.add( filter );
		}

		return vFilters;
	}
	
	/**
	 * Finds the first matching view-time filter that is not top/bottom. If that filter is
	 * advanced, null is returned at once and the scan does not go on to later filters.
	 */
	@Override
	public IIVFilter getViewTimeSimpleFilter( String bindingName )
	{

		String bindingNameExpr = getBindingNameAsExpression( bindingName );
		PropertyHandle filterHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );

		if ( filterHandle == null )
			return null;

		

		Iterator i = getFilterIterator( filterHandle );

		while ( i != null && i.hasNext( ) )
		{
			IIVFilter filter = new IVFilter( designHandle,
					i.next( ) );

			if ( filter.isMatched( bindingNameExpr )
					&& filter.isViewTimeFilter( )
					&& !filter.isViewTimeTopBottomFilter( ) )
			{
				if ( filter.isViewTimeAdvancedFilter( ) )
					return null;

				return filter;
			}
		}
		return null;
	}
	
	/**
	 * Matches on the binding-reference expression, the same form setViewTimeFilter uses for its
	 * top/bottom branch, so a new filter of that kind replaces the old one instead of sitting
	 * beside it.
	 */
	@Override
	public IIVFilter getViewTimeTopBottomFilter( String bindingName )
	{

		String bindingNameExpr = getBindingNameAsExpression( bindingName );
		PropertyHandle filterHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );

		if ( filterHandle == null )
			return null;

		Iterator i = getFilterIterator( filterHandle );

		while ( i != null && i.hasNext( ) )
		{
			IIVFilter filter = new IVFilter( designHandle,
					i.next( ) );

			if ( filter.isMatched( bindingNameExpr )
					&& filter.isViewTimeFilter( )
					&& filter.isViewTimeTopBottomFilter( ) )
			{
				return filter;
			}
		}
		return null;
	}
	
	/**
	 * The top/bottom counterpart of getViewTimeFilters: null without a filter property, and an
	 * empty list when nothing matches.
	 */
	@Override
	public List getViewTimeTopBottomFilters( )
	{
		List vFilters = new ArrayList( );

		PropertyHandle filterHandle = flashGadgetHandle.getPropertyHandle( isCubeBased( ) ? "cubeFilter"
				: "filter" );

		if ( filterHandle == null )
			return null;

		for ( Iterator i = filterHandle.iterator( ); i.hasNext( ); )
		{
			IIVFilter filter = new IVFilter( designHandle,
					i.next( ) );

			if ( filter.isViewTimeFilter( )
					&& filter.isViewTimeTopBottomFilter( ) )
				vFilters.add( filter );
		}

		return vFilters;
	}
	
	/**
	 * Visibility is read from the report item through the inherited helper, not from the gadget
	 * model.
	 */
	@Override
	public boolean getVisibility( )
	{
		return isVisible( flashGadgetHandle );
	}

	/**
	 * Acts only on the working copy. It resets it through GadgetsModelUtil, then removes the
	 * gadget-level script and click URL that setAction may have set.
	 */
	@Override
	public void initializeDefaults( String oldName )
	{
		if ( this.gadgetInstance != null )
		{
			GadgetsModelUtil.initializeDefaults( oldName, this.gadgetInstance );
			unsetAction( this.gadgetInstance );
		}

	}

	@Override
	public boolean isAllowExport( )
	{
		return isAllowExport( flashGadgetHandle );
	}
	
	/** 
	 * returns flag for auto adjusting tick marks
	 * 
	 * @return boolean
	 */
	public boolean isAutoAdjustTickMarks()
	{
		if(this.flashGadget.getScale() == null){
			return false;
		}
		return this.flashGadget.getScale( ).isAutoAdjustMajorTickMarks( );
	}

	/**
	 * True only when the stored scale is exactly "0" to "100", the values setAutoValues writes.
	 * For example, min "0" with max "50" gives false, and so does a scale with no expressions,
	 * since null never matches.
	 */
	@Override
	public boolean isAutoValues( )
	{
		return ( "0".equalsIgnoreCase( getMinValue( ) ) && "100".equalsIgnoreCase( getMaxValue( ) ) );
	}

	/**
	 * True only when the item has no linked data model and has a cube. A linked model takes
	 * precedence over a cube, and this choice decides the filter property, the expression forms
	 * and the iterator source used throughout.
	 */
	@Override
	public boolean isCubeBased( )
	{
		if ( this.flashGadgetHandle != null )
		{
			if ( ReportItemHandleEx.getLinkedDataModel( this.flashGadgetHandle ) == null
					&& this.flashGadgetHandle.getCube( ) != null )
				return true;
		}
		return false;
	}

	/**
	 * False when there is no stored gadget or it has no tooltip; otherwise returns the tooltip's
	 * own flag.
	 */
	@Override
	public boolean isShowTooltip( )
	{
		if ( this.flashGadget != null )
		{
			if ( this.flashGadget.getToolTip( ) != null )
			{
				return this.flashGadget.getToolTip( ).isShowToolTip( );
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Mirrors copyHyperlink: it defines the user property if needed, then stores "false".
	 */
	@Override
	public void removeHyperlink( ) throws IVExecutionException
	{
		try
		{
			if ( this.flashGadgetHandle.getUserPropertyDefnHandle( PROP_HYPERLINK ) == null )
			{
				//Define the "copyHyperlink" property
				UserPropertyDefn propDef = new UserPropertyDefn( );
				propDef.setName( PROP_HYPERLINK );
				this.flashGadgetHandle.addUserPropertyDefn( propDef );
			}
			//Remove Hyperlink
			this.flashGadgetHandle.setProperty( PROP_HYPERLINK, "false" );
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Serializes the action to XML first, so a serialization failure surfaces before anything
	 * changes. With apply true, only "hyperlink" actions are handled: the target gets a click URL
	 * if it lacks one, script invocation is turned off, the XML becomes the base URL and the
	 * parameter name is emptied. Other link types leave the target unchanged. With apply false,
	 * the script and click URL are removed instead.
	 */
	private void setAction( ActionHandle ah, boolean apply, Object element )
			throws IVExecutionException
	{
		if ( ah == null )
			return;

		String xml = null;

		try
		{
			xml = ModuleUtil.serializeAction( ah );
		}
		catch ( IOException e )
		{
			throw new IVExecutionException( e );
		}

		if ( apply )
		{
			if ( "hyperlink".equals( ah.getLinkType( ) ) )
			{
				if( element instanceof Gadget ) 
				{
					if ( ( (Gadget) element ).getClickURL( ) == null )
					{
						( (Gadget) element ).setClickURL( GadgetsFactory.eINSTANCE.createURLValue( ) );
					}
					if ( xml != null )
					{
						( (Gadget) element ).setInvokeScript( false );
						( (Gadget) element ).getClickURL( )
								.setBaseURL( xml );
						( (Gadget) element ).getClickURL( )
								.setParameterName( "" );
					}
				}
				else if ( element instanceof MeterNeedle ) 
				{
					if ( ( (MeterNeedle) element ).getClickURL( ) == null )
					{
						( (MeterNeedle) element ).setClickURL( GadgetsFactory.eINSTANCE.createURLValue( ) );
					}
					if ( xml != null )
					{
						( (MeterNeedle) element ).setInvokeScript( false );
						( (MeterNeedle) element ).getClickURL( )
								.setBaseURL( xml );
						( (MeterNeedle) element ).getClickURL( )
								.setParameterName( "" );
					}
				}
				else if ( element instanceof Needle ) 
				{
					if ( ( (Needle) element ).getClickURL( ) == null )
					{
						( (Needle) element ).setClickURL( GadgetsFactory.eINSTANCE.createURLValue( ) );
					}
					if ( xml != null )
					{
						( (Needle) element ).setInvokeScript( false );
						( (Needle) element ).getClickURL( )
								.setBaseURL( xml );
						( (Needle) element ).getClickURL( )
								.setParameterName( "" );
					}
				}
			}
		}
		else
		{
			unsetAction( element );
		}

	}

	/**
	 * Writes "0" and "100" to the working copy's scale; isAutoValues reports true for these only
	 * after EndUpdate.
	 */
	@Override
	public void setAutoValues( )
	{
		setMinValue( "0" );
		setMaxValue( "100" );
	}

	/**
	 * Starts from the working copy's font, or a new one, and copies only the fields that are set
	 * and not "auto", so those fields keep their earlier values. The size passes through
	 * stripSizeUnit and is parsed as an integer. A size that is not a whole number after
	 * stripping, such as 10.5, throws NumberFormatException and leaves the size unchanged.
	 */
	@Override
	public void setBaseFont( Font font )
	{
		GadgetFont gadgetFont = this.gadgetInstance.getFont( );

		if ( gadgetFont == null )
		{
			gadgetFont = GadgetsFactory.eINSTANCE.createGadgetFont( );
		}

		if ( font.getColor() != null && !"auto".equalsIgnoreCase( font.getColor() ) )
		{
			gadgetFont.setColor( font.getColor() );
		}

		if ( font.getFamily() != null && !"auto".equalsIgnoreCase( font.getFamily() ) )
		{
			gadgetFont.setFont( font.getFamily() );
		}

		if ( font.getSize() != null && !"auto".equalsIgnoreCase( font.getSize() ) )
		{
			// strip size unit from final font size in flash gadget
			String size = StyleParser.stripSizeUnit( font.getSize() );

			try
			{
				gadgetFont.setSize( Integer.valueOf( size ) );
			}
			catch ( NumberFormatException e )
			{
				// ignore
			}
		}

		this.gadgetInstance.setFont( gadgetFont );
	}

	/**
	 * Replaces the condition of an existing design-time simple filter on this binding; if there is
	 * none, a new filter is added. A null binding name does nothing.
	 */
	@Override
	public void setDesignTimeFilter( FilterCondition filter, String bindingName )
			throws IVExecutionException
	{
		if ( bindingName == null )
			return;

		IIVFilter simpleFilter = getDesignTimeSimpleFilter( bindingName );

		if ( simpleFilter == null )
		{
			try
			{
				addFilter( filter );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
		else
		{
			simpleFilter.setFilterConditionHandle( filter );
		}

	}

	/**
	 * Applies the common settings in order: title, size, font, tooltip, then scale. The
	 * type-specific class then gets the same working copy, so its changes are committed together
	 * with these by EndUpdate. StartUpdate must have run, since the font and tooltip setters use
	 * the working copy directly.
	 */
	@Override
	public void setFormat( FlashGadget gadgetInfo ) throws IVExecutionException
	{

		setTitle( gadgetInfo.getTitle( ) );

		setWidth( gadgetInfo.getWidth( ) );

		setHeight( gadgetInfo.getHeight( ) );

		setBaseFont( gadgetInfo.getBaseFont( ) );

		setShowTooltip( gadgetInfo.isShowTooltip( ) );

		// This local shadows the field of the same name. A null value leaves the scale untouched,
		// while false copies max and min from the request; null or empty bounds are ignored by the
		// setters.
		Boolean autoValue = gadgetInfo.getAutoValues( );

		if ( autoValue != null )
		{
			if ( autoValue.booleanValue( ) )
			{
				setAutoValues( );
			}
			else
			{
				setMaxValue( gadgetInfo.getMaxValue( ) );
				setMinValue( gadgetInfo.getMinValue( ) );
			}
		}

		// Type names are compared case-insensitively against fixed literals. An unrecognised type
		// gets only the common settings.
		if ( gadgetInfo.getType( ) != null )
		{
			String srtType = gadgetInfo.getType( ).getValue( );
			if ( "Meter".equalsIgnoreCase( srtType ) )
			{
				new IVMeter( this.designHandle,
						this.flashGadgetHandle,
						this.gadgetInstance ).setFormat( gadgetInfo );
			}
			else if ( "LinearGauge".equalsIgnoreCase( srtType ) )
			{
				new IVLinearGauge( this.designHandle,
						this.flashGadgetHandle,
						this.gadgetInstance ).setFormat( gadgetInfo );
			}
			else if ( "Bullet".equalsIgnoreCase( srtType ) )
			{
				new IVBullet( this.designHandle,
						this.flashGadgetHandle,
						this.gadgetInstance ).setFormat( gadgetInfo );
			}
			else if ( "Cylinder".equalsIgnoreCase( srtType ) )
			{
				new IVCylinder( this.designHandle,
						this.flashGadgetHandle,
						this.gadgetInstance ).setFormat( gadgetInfo );
			}
			else if ( "Spark".equalsIgnoreCase( srtType ) )
			{
				new IVSparkLine( this.designHandle,
						this.flashGadgetHandle,
						this.gadgetInstance ).setFormat( gadgetInfo );
			}
			else if ( "Thermometer".equalsIgnoreCase( srtType ) )
			{
				new IVThermometer( this.designHandle,
						this.flashGadgetHandle,
						this.gadgetInstance ).setFormat( gadgetInfo );
			}
		}
	}
	
	/**
	 * Height is set on the report item itself, not on the gadget, so it takes effect without
	 * EndUpdate.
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
	 * Does nothing without a working copy, a scale, or a non-empty value. A missing expression is
	 * created before the text is set, and the expression is then written back to the scale.
	 */
	@Override
	public void setMaxValue( String maxValue )
	{
		if ( this.gadgetInstance != null )
		{
			if ( this.gadgetInstance.getScale( ) != null )
			{
				if ( maxValue != null && maxValue.length( ) > 0 )
				{
					ScriptExpression maxExpr = this.gadgetInstance.getScale( )
							.getMaxExpression( );
					if(null == maxExpr){
						maxExpr = new ScriptExpression();
					}
					maxExpr.setValue( maxValue );
					this.gadgetInstance.getScale( )
							.setMaxExpression( maxExpr );
				}
			}
		}
	}

	/**
	 * Same rules as setMaxValue, applied to the scale minimum.
	 */
	@Override
	public void setMinValue( String minValue )
	{
		if ( this.gadgetInstance != null )
		{
			if ( this.gadgetInstance.getScale( ) != null )
			{
				if ( minValue != null && minValue.length( ) > 0 )
				{
					ScriptExpression minExpr = this.gadgetInstance.getScale( )
							.getMinExpression( );
					if(null == minExpr){
						minExpr = new ScriptExpression();
					}
					minExpr.setValue( minValue );
					this.gadgetInstance.getScale( )
							.setMinExpression( minExpr );
				}
			}
		}
	}

	/**
	 * Writes the stored gadget, not the working copy, back to the item. Failures are only printed.
	 */
	@Override
	public void setProperty( )
	{
		try
		{
			this.flashGadgetHandle.getReportItem( )
					.setProperty( "gadget.instance",
							this.flashGadget );
		}
		catch (ExtendedElementException e)
		{
			e.printStackTrace( );
		}
	}


	/**
	 * Replaces the whole tooltip with a new one that carries only this flag, so any other tooltip
	 * settings on the working copy are dropped.
	 */
	@Override
	public void setShowTooltip( boolean showTooltip )
	{
		ToolTip toolTip = GadgetsFactory.eINSTANCE.createToolTip( );
		toolTip.setShowToolTip( showTooltip );
		this.gadgetInstance.setToolTip( toolTip );
	}

	/**
	 * Clears the existing design-time slicers first, then adds each condition in order. If one add
	 * fails, the ones added before it stay and the rest are skipped.
	 */
	@Override
	public void setSlicer( List<FilterCondition> slicerList ) throws IVExecutionException
	{
		clearSlicer( );

		try
		{
			for ( int i = 0; i < slicerList.size( ); i++ )
			{
				addFilter( slicerList.get( i ) );
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * The theme goes on the report item; the model's SemanticException is wrapped.
	 */
	@Override
	public void setTheme( ReportItemThemeHandle theme )
			throws IVExecutionException
	{
		try
		{
			flashGadgetHandle.setTheme( theme );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Null or empty titles become "" rather than being skipped, so the old title is always
	 * replaced. Without a working copy nothing happens.
	 */
	@Override
	public void setTitle( String title )
	{
		if ( this.gadgetInstance != null )
		{
			if ( title != null && title.length( ) > 0 )
			{
				this.gadgetInstance.setTitle( title );
			}
			else
			{
				this.gadgetInstance.setTitle( "" );
			}
		}
	}

	/**
	 * Unlike setTitle, a null or empty type leaves the current type in place.
	 */
	@Override
	public void setType( String type )
	{
		if ( this.gadgetInstance != null )
		{
			if ( type != null && type.length( ) > 0 )
			{
				this.gadgetInstance.setType( type );
			}
		}
	}

	/**
	 * Rebuilds the value definitions and, for Meter and LinearGauge, the needles from scratch.
	 * Each data item adds one value definition and, for those types, one needle, so needle i
	 * belongs to value i. Only the first aggregate function of an item is used. The working copy's
	 * type must be non-null.
	 */
	@Override
	public void setValueDefinition( DataMartData[] data, IIVElement boundElement,
			boolean enableAction, String levelPath )
	{
		//Clear existed data
		this.gadgetInstance.getValueDefinition( ).clear( );
		
		if ( this.gadgetInstance.getMeter( ) != null )
		{
			this.gadgetInstance.getMeter( ).getNeedles( ).clear( );
		}
		if ( this.gadgetInstance.getLinearGauge( ) != null )
		{
			this.gadgetInstance.getLinearGauge( ).getNeedle( ).clear( );
		}

		for ( DataMartData d : data )
		{
			ValueDefinition vd = GadgetsModelUtil.createValueDefinition( );

			vd.setQuery( d.getDataField( ) );

			// When a level path is given, every value is grouped by that single expression.
			if ( levelPath != null )
			{
				GroupingDefinition groupingDefinition = GadgetsModelUtil.createGroupingDefinition( );
				groupingDefinition.getExpressions( ).add( levelPath );
				vd.setGroupingDefinition( groupingDefinition );
			}

			if ( d.getAggregate( ) != null )
			{
				vd.setAggregateDefinition( GadgetsModelUtil.createAggregateDefinition( d.getAggregate( 0 )
						.getFunc( ) ) );
			}

			this.gadgetInstance.getValueDefinition( ).add( vd );

			// Each meter needle gets its action from the binding named by the item's data field.
			// If the action fails, the error is printed and the needle is added anyway, without
			// the action.
			if ( this.gadgetInstance.getType( )
					.equalsIgnoreCase( FlashGadgetType.Meter.getValue( ) ) )
			{
				MeterNeedle mn = GadgetsModelUtil.createMeterNeedle( );
				mn.setBackgroundColor( "353535" );
				ActionHandle ah = getActionHandle( boundElement,
						JSExpressionUtil.expression2BindingName( d.getDataField( ) ) );
				
				if (ah != null)
				{
					try
					{
						this.setAction( ah, enableAction, mn );
					}
					catch ( IVExecutionException e )
					{
						e.printStackTrace( );
					}
				}
				
				this.gadgetInstance.getMeter( ).getNeedles( ).add( mn );
			}
			else if ( this.gadgetInstance.getType( )
					.equalsIgnoreCase( FlashGadgetType.LinearGauge.getValue( ) ) )
			{
				Needle ne = GadgetsModelUtil.createLinearNeedle( );
				ActionHandle ah = getActionHandle( boundElement,
						JSExpressionUtil.expression2BindingName( d.getDataField( ) ) );

				if (ah != null)
				{
					try
					{
						this.setAction( ah, enableAction, ne );
					}
					catch ( IVExecutionException e )
					{
						e.printStackTrace( );
					}
				}
				
				this.gadgetInstance.getLinearGauge( ).getNeedle( ).add( ne );
			}
		}

		// The result values are reset to one entry holding the literal "80", whatever data was
		// passed in.
		ResultValue result = GadgetsFactory.eINSTANCE.createResultValue( );

		result.setValue( "80" );

		this.gadgetInstance.getResultValues( ).clear( );
		this.gadgetInstance.getResultValues( ).add( result );
	}

	/**
	 * Every view-time filter except the top/bottom ones is removed before the advanced filter is
	 * added, so it becomes the only such filter while top/bottom filters stay.
	 */
	@Override
	public void setViewTimeAdvancedFilter( FilterCondition filter )
			throws IVExecutionException
	{
		List filters = getViewTimeFilters( );
		if ( filters.isEmpty( ) == false )
		{
			clearAllViewTimeFilters( );
		}

		try
		{
			addFilter( filter );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Crosstab filters are not accepted by this element; callers must use the FilterCondition
	 * overload.
	 */
	@Override
	public void setViewTimeFilter( CrosstabFilter f )
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * Operators top-n, top-percent, bottom-n and bottom-percent (any case) go to the top/bottom
	 * slot for the binding; all others go to the simple slot. For example, a "TOP-N" condition
	 * replaces the binding's existing top/bottom filter and leaves its simple filter in place.
	 */
	@Override
	public void setViewTimeFilter( FilterCondition filter, String bindingName ) throws IVExecutionException
	{
		if ( bindingName == null )
			return;
				
		if ( filter != null
				&& ( filter.getOperator( ).equalsIgnoreCase( "top-n" )
						|| filter.getOperator( ).equalsIgnoreCase( "top-percent" )
						|| filter.getOperator( ).equalsIgnoreCase( "bottom-n" ) || filter.getOperator( )
						.equalsIgnoreCase( "bottom-percent" )) )
		{
			IIVFilter iivFilter = getViewTimeTopBottomFilter( bindingName );
			
			if ( iivFilter == null )
			{
				try
				{
					addFilter( filter );
				}
				catch ( SemanticException e )
				{
					throw new IVExecutionException( e );
				}
			}
			else
			{
				iivFilter.setFilterConditionHandle( filter );
			}
			
		}
		else
		{
			IIVFilter iivfilter = getViewTimeSimpleFilter( bindingName );
			if ( iivfilter == null )
			{
				try
				{
					addFilter( filter );
				}
				catch ( SemanticException e )
				{
					throw new IVExecutionException( e );
				}
			}
			else
			{
				iivfilter.setFilterConditionHandle( filter );
			}			

			
		}

	}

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
	 * Copies the stored gadget into a new working copy, which drops any edits made since the last
	 * EndUpdate. The stored gadget must not be null.
	 */
	@Override
	public void StartUpdate( )
	{
		this.gadgetInstance = this.flashGadget.copyInstance( );
	}

	/**
	 * Removes script and click URL from a Gadget or a MeterNeedle; any other object, including a
	 * linear Needle, is left as it is.
	 */
	private void unsetAction( Object element )
	{
		if( element instanceof Gadget ) 
		{
			if ( ( (Gadget) element ).getScript( ) != null )
			{
				( (Gadget) element ).setScript( null );
			}
			if ( ( (Gadget) element ).getClickURL( ) != null )
			{
				( (Gadget) element ).setClickURL( null );
			}
		}
		else if ( element instanceof MeterNeedle ) 
		{
			if ( ( (MeterNeedle) element ).getScript( ) != null )
			{
				( (MeterNeedle) element ).setScript( null );
			}
			if ( ( (MeterNeedle) element ).getClickURL( ) != null )
			{
				( (MeterNeedle) element ).setClickURL( null );
			}
		}
	}

	/**
	 * Width is set before height, so if setting the width fails, the height is not changed.
	 */
	@Override
	public void resize( String width, String height ) throws IVExecutionException
	{
		setWidth( width );
		setHeight( height );
	}
}

/*
 * Wraps one BIRT design element and the report design that owns it, and gives every concrete
 * wrapper the same shared behaviour. createElement is the central factory: it turns any design
 * handle into the matching wrapper, and getCurrentView, getMasterView and traverseChildren all
 * build their results through it. The two protected handles are the only state. Visibility, format
 * and data binding are written straight into the design's properties. Hiding an element first
 * stores its "inline" display value in a user property, so a later show can put it back. Equality,
 * hashing and ordering rest only on the element name.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.birt.chart.reportitem.util.ActuateChartGeneralHelper;
import com.obvivio.birt.chart.reportitem.util.IChartGeneralHelper;
import com.obvivio.birt.flash.gadgets.util.GadgetsGeneralHelper;
import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.LinkedDataModelCubeHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ReportItemHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.FormatConverter;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVLinkedDataModel;
import com.obvivio.iv.model.impl.chart.IVChart;
import com.obvivio.iv.model.impl.chart.IVFlashChart;
import com.obvivio.iv.model.impl.chart.IVHTML5Chart;
import com.obvivio.iv.model.impl.crosstab.IVCrosstab;
import com.obvivio.iv.model.impl.dashboard.IVGadget;
import com.obvivio.iv.model.impl.dashboard.IVSelector;
import com.obvivio.iv.model.impl.data.IVDataSet;
import com.obvivio.iv.model.impl.data.IVLinkedCube;
import com.obvivio.iv.model.impl.data.IVLinkedDataSet;
import com.obvivio.iv.model.impl.flashgadget.IVFlashGadget;
import com.obvivio.iv.model.impl.flashgadget.IVHTML5Gadget;
import com.obvivio.iv.model.impl.table.IVGroup;
import com.obvivio.iv.model.impl.table.IVTable;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.schemas.Format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.ImageHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ListHandle;
import org.eclipse.birt.report.model.api.MultiViewsHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.TextDataHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.metadata.IElementDefn;
import org.eclipse.birt.report.model.api.olap.CubeHandle;

/**
 * Subclasses supply getElementTypeString. The anonymous fallback built in createElement answers
 * "UNKNOWN", and traverseChildren treats that answer as "not a wrapped kind, look inside it".
 */
public abstract class IVElement implements IIVElement
{

	/**
	 * User property that holds the display value "inline" while the element is hidden, so
	 * setVisibilityProperty can restore it.
	 */
	private static final String IV_PROP_DISPLAY = "iv_display_property"; //$NON-NLS-1$

	/**
	 * May stay null when the one-argument constructor is used. getName, getMasterView and drop
	 * check for null, but getId and most other methods dereference it directly.
	 */
	protected DesignElementHandle elementHandle;
	
	/**
	 * Passed on to every wrapper that createElement builds. setFormat and setVisibility look the
	 * element up in this design by id rather than using elementHandle.
	 */
	protected ReportDesignHandle designHandle;
	
	/**
	 * get container of passed handle which is report element like table label
	 * etc.
	 */
	protected static DesignElementHandle getContainer(
			DesignElementHandle handle )
	{
		// The search starts at the parent, not at the handle itself, and climbs until it finds a
		// ReportItemHandle or runs out of containers. For example, a group inside a table resolves
		// to that table, and a handle with no report-item ancestor gives null.
		DesignElementHandle container = handle.getContainer();
		while ( !( container instanceof ReportItemHandle )
				&& container != null )
		{
			container = container.getContainer( );
		}
		if ( container != null )
		{
			return container;
		}

		return null;
	}

	/**
	 * Leaves elementHandle null, so only methods that tolerate a missing element may be called on
	 * such an instance.
	 */
	public IVElement( ReportDesignHandle designHandle )
	{
		this.designHandle = designHandle;
	}

	public IVElement( ReportDesignHandle designHandle,
			DesignElementHandle elementHandle )
	{
		this( designHandle );
		this.elementHandle = elementHandle;
	}

	protected FormatValue convertToFormatValue( Format formatValue )
	{
		return FormatConverter.to( formatValue );
	}

	protected FormatValue convertToFormatValue( JSONObject json )
	{
		return FormatConverter.to( json );
	}

	/**
	 * The checks run top to bottom and the first match wins, so a handle that fits several
	 * branches gets the earliest one. A null handle gives null. Unmatched kinds, extension names
	 * not listed here, and groups whose nearest report item is not a table all get the "UNKNOWN"
	 * wrapper built at the end.
	 */
	protected IIVElement createElement( DesignElementHandle designElement )
	{
		IIVElement pElement = null;
		if ( designElement == null )
		{
			return null;
		}
		else if ( designElement instanceof TableHandle )
		{
			pElement = IVTable.createInstance( designHandle,
					(TableHandle) designElement );
		}
		else if ( designElement instanceof IGadgetItemHandle )
		{
			pElement = new IVGadget( designHandle,
					(IGadgetItemHandle) designElement );
		}
		else if ( designElement instanceof IDataSelectorHandle )
		{
			pElement = IVSelector.getInstance( designHandle,
					(IDataSelectorHandle) designElement );
		}
		else if ( designElement instanceof ExtendedItemHandle )
		{
			// Names are compared ignoring case, so "chart" and "CHART" both take the chart branch.
			// An unlisted name leaves pElement null.
			String extendedName = ( (ExtendedItemHandle) designElement ).getExtensionName( );
			if ( extendedName.equalsIgnoreCase( "Chart" ) ) //$NON-NLS-1$
			{
				IChartGeneralHelper generalHelper = new ActuateChartGeneralHelper( (ExtendedItemHandle) designElement );
				// The chart's JS-type property decides between the HTML5 wrapper and the classic
				// chart wrapper.
				boolean isJSType = (Boolean) generalHelper.pJSType( )
						.get( );
				if ( isJSType )
				{
					// getIid(false) here is the subclass overload, not the no-argument getIid
					// defined in this class.
					if ( this instanceof IVHTML5Chart )
					{
						pElement = new IVHTML5Chart( designHandle,
								(ExtendedItemHandle) designElement,
								( (IVHTML5Chart) this ).getIid( false ) );
					}
					else
					{
						pElement = new IVHTML5Chart( designHandle,
								(ExtendedItemHandle) designElement );
					}

				}
				else
				{
					// When called from a classic chart, the new wrapper reuses this chart's iid so
					// the created view keeps the same identity.
					if ( this instanceof IVChart )
					{
						pElement = new IVChart( designHandle,
								(ExtendedItemHandle) designElement,
								( (IVChart) this ).getIid( false ) );
					}
					else
					{
						pElement = new IVChart( designHandle,
								(ExtendedItemHandle) designElement );
					}
				}
			}
			else if ( extendedName.equalsIgnoreCase( "FlashCharts" ) ) //$NON-NLS-1$
			{
				// Flash charts follow the same rule: the identity of the calling chart is handed
				// on only when this object is itself an IVFlashChart.
				if ( this instanceof IVFlashChart )
				{
					pElement = new IVFlashChart( designHandle,
							(ExtendedItemHandle) designElement,
							( (IVFlashChart) this ).getIid( false ) );
				}
				else
					pElement = new IVFlashChart( designHandle,
							(ExtendedItemHandle) designElement );
			}
			else if ( extendedName.equalsIgnoreCase( "FlashGadgets" ) || extendedName.equalsIgnoreCase( "HTML5GADGET" ) ) //$NON-NLS-1$//$NON-NLS-2$
			{
				// Both extension names go through the same helper, and only its JS-type flag picks
				// the wrapper. An "HTML5GADGET" item whose flag is false therefore becomes an
				// IVFlashGadget.
				boolean isJSType = ( (Boolean) new GadgetsGeneralHelper( (ExtendedItemHandle) designElement ).pJSType( )
						.get( ) ).booleanValue( );
				if ( isJSType )
					pElement = new IVHTML5Gadget( designHandle,
							(ExtendedItemHandle) designElement );
				else
					pElement = new IVFlashGadget( designHandle,
							(ExtendedItemHandle) designElement );
			}
			else if ( extendedName.equalsIgnoreCase( "GeneralFlash" ) ) //$NON-NLS-1$
			{
				pElement = new IVFlashObject( designHandle,
						(ExtendedItemHandle) designElement );
			}
			else if ( extendedName.equalsIgnoreCase( "Crosstab" ) ) //$NON-NLS-1$
			{
				pElement = new IVCrosstab( designHandle,
						(ExtendedItemHandle) designElement );
			}
			else if ( extendedName.equalsIgnoreCase( "HTMLButton" ) ) //$NON-NLS-1$
			{
				pElement = new IVHTMLButton( designHandle,
						(ExtendedItemHandle) designElement );
			}
			else if ( extendedName.equalsIgnoreCase( "Map" ) ) //$NON-NLS-1$
			{
				pElement = new IVMap( designHandle,
						(ExtendedItemHandle) designElement );
			}

		}
		else if ( designElement instanceof LabelHandle )
		{
			pElement = new IVLabel( designHandle,
					(LabelHandle) designElement );
		}
		else if ( designElement instanceof DataItemHandle )
		{
			pElement = new IVDataItem( designHandle,
					(DataItemHandle) designElement );
		}
		else if ( designElement instanceof GroupHandle )
		{
			// A group is wrapped together with a new wrapper for its table. If the nearest report
			// item is anything other than a table, such as a list, pElement stays null and the
			// group falls through to "UNKNOWN".
			DesignElementHandle parentHandle = getContainer( designElement );
			if ( parentHandle instanceof TableHandle )
			{
				IIVTable table = IVTable.createInstance( designHandle,
						(TableHandle) parentHandle );
				pElement = new IVGroup( table, (GroupHandle) designElement );
			}
		}
		else if ( (Object) designElement instanceof ImageHandle )
		{
			pElement = new IVImage( designHandle,
					(ImageHandle) designElement );
		}
		else if ( designElement instanceof TextItemHandle )
		{
			pElement = new IVText( designHandle,
					(TextItemHandle) designElement );
		}

		else if ( designElement instanceof TextDataHandle )
		{
			pElement = new IVDynamicText( designHandle,
					(TextDataHandle) designElement );
		}
		else if ( designElement instanceof ListHandle )
		{
			pElement = new IVList( designHandle,
					(ListHandle) designElement );
		}
		else if ( designElement instanceof GridHandle )
		{
			pElement = new IVGrid( designHandle,
					(GridHandle) designElement );
		}
		// Every non-null handle gets a wrapper, so callers tell unsupported kinds apart by the
		// type string, not by null.
		if ( pElement == null )
		{
			pElement = new IVElement( designHandle, designElement ) {

				public String getElementTypeString( )
				{
					return "UNKNOWN";
				}

			};
		}
		return pElement;
	}

	/**
	 * Collects data items depth-first into the list passed in, and returns that same list. Tables
	 * and extended items are treated as leaves that add nothing and are not entered, so data items
	 * nested inside them are skipped. Every other kind of element is searched through each of its
	 * slots.
	 */
	protected List<IIVDataItem> getAllDataItems(
			DesignElementHandle designElement, List<IIVDataItem> dataItems )
	{
		if ( designElement instanceof TableHandle )
		{
		}
		else if ( designElement instanceof ExtendedItemHandle )
		{
		}
		else if ( designElement instanceof DataItemHandle )
		{
			dataItems.add( new IVDataItem( designHandle,
					(DataItemHandle) designElement ) );
		}
		else
		{
			// Slots are visited in index order, which sets the order of the collected items.
			IElementDefn defn = designElement.getDefn( );
			for ( int i = 0; i < defn.getSlotCount( ); i++ )
			{
				dataItems = getAllDataItems( designElement.getSlot( i ),
						dataItems );
			}
		}
		return dataItems;
	}

	protected List<IIVDataItem> getAllDataItems( SlotHandle slotHandle,
			List<IIVDataItem> dataItems )
	{
		// A null slot leaves the list untouched. Each entry in the slot is cast to
		// DesignElementHandle.
		if ( slotHandle != null )
		{
			for ( int i = 0; i < slotHandle.getCount( ); i++ )
			{
				dataItems = getAllDataItems( (DesignElementHandle) slotHandle.getContents( )
						.get( i ), dataItems );
			}
		}
		return dataItems;
	}

	protected Iterator<ComputedColumnHandle> getAvailableBindings(
			ReportItemHandle reportItemHandle )
	{
		// Gives null, not an empty iterator, when the item shares another item's bindings, so
		// callers must check for null before iterating.
		return !isSharedBinding( reportItemHandle )
				? reportItemHandle.getAvailableBindings( )
				: null;
	}

	/**
	 * The base returns null. Wrappers that have children override this, often by way of
	 * traverseChildren.
	 */
	public List<IIVElement> getChildren( )
	{
		return null;
	}

	public IIVElement getCurrentView( )
	{
		// If the element is not a report item, or has no current view, the wrapper itself is
		// returned. Otherwise the active view is wrapped anew through createElement.
		DesignElementHandle handle = getElementHandle( );
		if ( handle instanceof ReportItemHandle )
		{
			DesignElementHandle currentDesignHandle = ( (ReportItemHandle) handle ).getCurrentView( );
			if ( currentDesignHandle != null )
			{
				return createElement( currentDesignHandle );
			}
		}
		return this;
	}

	public FormatValue getDateTimeFormatValue( String dataType, String displayLevel, Locale locale )
	{
		// displayLevel must not be null. A level that matches none of the names below leaves the
		// "Custom" format with no pattern set.
		FormatValue formatValue = new DateTimeFormatValue( );
		formatValue.setCategory( "Custom" ); //$NON-NLS-1$
		// The locale's short date-time pattern has "yy" widened to "yyyy"; for example "M/d/yy"
		// becomes "M/d/yyyy". An existing "yyyy" is left as it is.
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateTimeInstance( DateFormat.SHORT,
				DateFormat.MEDIUM,
				locale );
		String timeFormat = sdf.toPattern( ).replaceAll( "(?<!y)yy(?!y)", "yyyy" ); //$NON-NLS-1$ //$NON-NLS-2$
		// The short date pattern of the locale is used for both the week and the day levels, with
		// the same "yy" to "yyyy" widening.
		String dateFormat = ( (SimpleDateFormat) DateFormat.getDateInstance( DateFormat.SHORT,
				locale ) ).toPattern( ).replaceAll( "(?<!y)yy(?!y)", "yyyy" ); //$NON-NLS-1$ //$NON-NLS-2$
		if ( displayLevel.equalsIgnoreCase( "year" ) ) //$NON-NLS-1$
		{
			formatValue.setPattern( "yyyy" ); //$NON-NLS-1$
		}
		else if ( displayLevel.equalsIgnoreCase( "quarter" ) ) //$NON-NLS-1$
		{
			formatValue.setPattern( "QQQ, yyyy" ); //$NON-NLS-1$
		}
		else if ( displayLevel.equalsIgnoreCase( "month" ) ) //$NON-NLS-1$
		{
			formatValue.setPattern( "MMMM, yyyy" ); //$NON-NLS-1$
		}
		else if ( displayLevel.equalsIgnoreCase( "week" ) ) //$NON-NLS-1$
		{
			formatValue.setPattern( dateFormat );
		}
		else if ( displayLevel.equalsIgnoreCase( "day" ) ) //$NON-NLS-1$
		{
			formatValue.setPattern( dateFormat );
		}
		else if ( displayLevel.equalsIgnoreCase( "hour" ) ) //$NON-NLS-1$
		{
			// dataType only matters from the hour level down. A "time" value gets a 24-hour
			// pattern; any other type gets a fixed month/day/year date with a 12-hour clock. For
			// example, 14:37 at hour level shows as "14:00" for time, or with "02:00 PM" after the
			// date otherwise.
			if ( "time".equalsIgnoreCase( dataType ) ) //$NON-NLS-1$
			{
				formatValue.setPattern( "HH:00" ); //$NON-NLS-1$
			}
			else
			{
				formatValue.setPattern( "MM/dd/yyyy:hh:00 a" ); //$NON-NLS-1$
			}
		}
		else if ( displayLevel.equalsIgnoreCase( "minute" ) ) //$NON-NLS-1$
		{
			if ( "time".equalsIgnoreCase( dataType ) ) //$NON-NLS-1$
			{
				formatValue.setPattern( "HH:mm:00" ); //$NON-NLS-1$
			}
			else
			{
				formatValue.setPattern( "MM/dd/yyyy:hh:mm:00 a" ); //$NON-NLS-1$
			}
		}
		else if ( displayLevel.equalsIgnoreCase( "second" ) ) //$NON-NLS-1$
		{
			if ( "time".equalsIgnoreCase( dataType ) ) //$NON-NLS-1$
			{
				formatValue.setPattern( "HH:mm:ss" ); //$NON-NLS-1$
			}
			else
			{
				formatValue.setPattern( "MM/dd/yyyy:hh:mm:ss a" ); //$NON-NLS-1$
			}
		}
		return formatValue;
	}

	public ReportDesignHandle getDesignHandle( )
	{
		return designHandle;
	}

	public DesignElementHandle getElementHandle( )
	{
		return this.elementHandle;
	}

	public IIVElementMetadata getElementMetadata( IIVContext context )
	{
		return null;
	}

	public long getId( )
	{
		// Needs a non-null element handle.
		return getElementHandle( ).getID( );
	}

	public String getIid( )
	{
		long id = this.getId( );
		// For example, id 42 gives "/42", while an id of -1 gives null.
		return ( id != -1 ) ? "/" + id : null; //$NON-NLS-1$

	}

	/**
	 * A null handle returns this wrapper. An element stored inside a MultiViewsHandle resolves to
	 * the item that owns the views. Otherwise the element itself is wrapped again, giving a new
	 * wrapper rather than this.
	 */
	public IIVElement getMasterView( )
	{
		DesignElementHandle handle = getElementHandle( );
		if ( handle == null )
		{
			return this;
		}
		DesignElementHandle masterHandle = null;
		DesignElementHandle container = handle.getContainer( );

		if ( container instanceof MultiViewsHandle )
		{
			masterHandle = container.getContainer( );
		}
		else
		{
			masterHandle = handle;
		}
		return createElement( masterHandle );
	}

	/**
	 * @see com.obvivio.iv.model.IIVElement#getName()
	 */
	public String getName( )
	{
		DesignElementHandle handle = getElementHandle( );
		String name = ""; //$NON-NLS-1$
		if ( handle != null )
		{
			name = handle.getName( );
			// An unnamed element falls back to the name of its element definition. The result is
			// never null; it is "" when there is no handle.
			if ( name == null && handle.getDefn( ) != null )
			{
				name = handle.getDefn( ).getName( );
			}
			if ( name == null )
			{
				name = ""; //$NON-NLS-1$
			}
		}
		return name;
	}

	protected String getValidIdentifier( String identifier )
	{
		// Null passes through unchanged. For example, "Sales.Q1: total" becomes "Sales_Q1: total"
		// after the character replacements, and then "Sales_Q1__total" once the colon and the
		// space are replaced.
		if ( identifier != null )
		{
			identifier = identifier.replace( '.', '_' )
					.replace( ',', '_' )
					.replace( ';', '_' )
					.replace( '/', '_' )
					.replace( '!', '_' );
			identifier = identifier.replaceAll( "[\\s:]", "_" ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return identifier;
	}

	/**
	 * The base has no filters and returns null; callers must allow for that.
	 */
	public List<IIVFilter> getisDataSetFilters( )
	{
		return null;
	}

	public List<IIVFilter> getViewTimeFilters( )
	{
		return null;
	}

	public List<IIVFilter> getViewTimeTopBottomFilters( )
	{
		return null;
	}

	/**
	 * @see com.obvivio.iv.model.IIVElement#getVisibility()
	 */
	public boolean getVisibility( )
	{
		// Goes through isVisible so subclasses can widen the test beyond the display property.
		return isVisible( this.getElementHandle( ) );
	}

	protected boolean getVisibilityProperty( DesignElementHandle handle )
	{
		// Only the value "none", in any letter case, hides the element. A missing display property
		// counts as visible.
		boolean visibility = true;
		PropertyHandle propertyHandle = handle.getPropertyHandle( "display" ); //$NON-NLS-1$
		if ( propertyHandle != null )
		{
			if ( ( (String) propertyHandle.getValue( ) ).equalsIgnoreCase( "none" ) ) //$NON-NLS-1$
			{
				visibility = false;
			}
		}
		return visibility;
	}

	protected boolean isAllowExport( DesignElementHandle designHandle )
	{
		// A missing or unset property means export is allowed. Any other text is parsed with
		// Boolean.parseBoolean, so only "true" in any case allows export, and "yes" does not.
		boolean isAllowExport = true;
		String strIsAllowExport = "allowExport";//$NON-NLS-1$
		PropertyHandle propertyHandle = designHandle.getPropertyHandle( strIsAllowExport );
		if ( propertyHandle != null && propertyHandle.getStringValue( ) != null )
		{
			isAllowExport = Boolean.parseBoolean( propertyHandle.getStringValue( ) );
		}
		return isAllowExport;
	}

	/**
	 * @see com.obvivio.iv.model.IIVElement#isSharedBinding()
	 */
	public boolean isSharedBinding( )
	{
		if ( getElementHandle( ) instanceof ReportItemHandle )
		{
			// Elements that are not report items never share bindings.
			return isSharedBinding( (ReportItemHandle) getElementHandle( ) );
		}
		else
			return false;
	}

	private boolean isSharedBinding(
			ReportItemHandle reportItemHandle )
	{
		if ( reportItemHandle != null )
		{
			// Data items count as unshared whatever their binding type.
			if ( reportItemHandle instanceof DataItemHandle )
			{
				return false;
			}
			else
			{
				// binding type 2: bindings are shared from another report item
				if ( reportItemHandle.getDataBindingType( ) == ReportItemHandle.DATABINDING_TYPE_REPORT_ITEM_REF )
					return true;
				else
					return false;
			}
		}
		else
		{
			return false;
		}
	}

	protected boolean isVisible( DesignElementHandle handle )
	{
		return getVisibilityProperty( handle );
	}

	public void setFormat( Format format ) throws IVExecutionException
	{
		// When the format maps to no format type, or the id is not found in the design, the call
		// does nothing. SemanticException from the property writes is rethrown as
		// IVExecutionException.
		DesignElementHandle designElement = designHandle.getElementByID( getId( ) );
		String formatType = FormatConverter.toFormatType( format );
		if ( formatType != null && designElement != null )
		{
			PropertyHandle propertyHandle = null;
			try
			{
				// Clearing first removes any local value before the new FormatValue is stored
				// under the same property name.
				designElement.clearProperty( formatType );
				propertyHandle = designElement.getPropertyHandle( formatType );
				propertyHandle.setValue( convertToFormatValue( format ) );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}

		}
	}

	public void setVisibility( boolean visibility )
			throws IVExecutionException
	{
		// The element is looked up by its id in the design, so the change lands on the design's
		// own element.
		setVisibilityProperty( designHandle.getElementByID( getId( ) ),
				visibility );
	}

	protected void setVisibilityProperty( DesignElementHandle handle,
			boolean visibility ) throws IVExecutionException
	{
		try
		{
			PropertyHandle displayHandle = handle.getPropertyHandle( "display" ); //$NON-NLS-1$
			// Hiding saves the current display value only when it is "inline", and then always
			// sets "none". Showing clears a "none" so the default applies, then reapplies any
			// saved value. For example, inline, then hide, stores "inline" and sets "none"; a
			// later show clears the value and writes "inline" again. Other values such as "block"
			// are not saved.
			if ( !visibility )
			{
				if ( displayHandle != null
						&& ( (String) displayHandle.getValue( ) ).equals( "inline" ) ) //$NON-NLS-1$
				{
					// The user property has to be defined on the element before setProperty can
					// store a value under it. The definition is added only once.
					if ( handle.getUserPropertyDefnHandle( IV_PROP_DISPLAY ) == null )
					{
						UserPropertyDefn udUp = new UserPropertyDefn( );
						udUp.setName( IV_PROP_DISPLAY );
						handle.addUserPropertyDefn( udUp );
					}

					handle.setProperty( IV_PROP_DISPLAY,
							displayHandle.getValue( ) );
				}
				handle.setProperty( "display", "none" ); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				if ( displayHandle != null )
				{
					if ( "none".equals( (String) displayHandle.getValue( ) ) ) //$NON-NLS-1$
					{
						// clear the property to use the default one
						displayHandle.clearValue( );
					}

					PropertyHandle displayMemoryHandle = handle.getPropertyHandle( IV_PROP_DISPLAY );
					// The saved value is not removed after it is restored, so every later show
					// applies it again.
					if ( displayMemoryHandle != null )
					{
						String lastSetValue = (String) displayMemoryHandle.getValue( );
						if ( lastSetValue != null )
						{
							handle.setProperty( "display", //$NON-NLS-1$
									lastSetValue );
						}
					}
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	protected List<IIVElement> traverseChildren(
			DesignElementHandle handle, List<IIVElement> children )
	{
		IIVElement element = null;
		// When the handle wraps into a known kind, it is added and its contents are not visited.
		// Otherwise each slot is searched recursively, so rows, cells and other unwrapped
		// containers are looked through. The handle passed in is itself a candidate, so a known
		// top-level handle adds just itself.
		if ( ( element = createElement( handle ) ) != null
				&& !"UNKNOWN".equals( element.getElementTypeString( ) ) )
		{
			children.add( element );
		}
		else
		{
			IElementDefn defn = handle.getDefn( );
			for ( int i = 0; i < defn.getSlotCount( ); i++ )
			{
				SlotHandle slot = handle.getSlot( i );
				if ( slot != null )
				{
					for ( int j = 0; j < slot.getCount( ); j++ )
					{
						children = traverseChildren( (DesignElementHandle) slot.getContents( )
								.get( j ), children );
					}
				}
			}
		}
		return children;
	}

	public void addUserProperty( String name, String value )
			throws IVExecutionException
	{
		try
		{
			DesignElementHandle handle = getElementHandle( );
			// Defines the user property on first use. Repeated calls keep that definition and
			// overwrite the value.
			if ( handle.getUserPropertyDefnHandle( name ) == null )
			{

				UserPropertyDefn udUp = new UserPropertyDefn( );
				udUp.setName( name );
				handle.addUserPropertyDefn( udUp );
			}
			handle.setProperty( name, value );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setDataModel( ReportItemHandle reportItem, IIVDataSet dataSet )
			throws IVExecutionException
	{
		try
		{
			// All three bindings (data set, cube and linked data model) are cleared first, so the
			// item ends up with at most one data source. A null reportItem does nothing, and a
			// null dataSet leaves the item unbound.
			if ( reportItem != null )
			{
				reportItem.setDataSet( null );
				reportItem.setCube( null );
				ReportItemHandleEx.setLinkedDataModel( reportItem, null );
				if ( dataSet instanceof IIVLinkedDataModel )
				{
					ReportItemHandleEx.setLinkedDataModel( reportItem, ( (IIVLinkedDataModel) dataSet ).getLinkedDataModelHandle( ) );
				}
				else
				{
					reportItem.setDataSet( ( dataSet != null )
							? dataSet.getDataSetHandle( )
							: null );
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setDataModel( ReportItemHandle reportItem, IIVCube cube )
			throws IVExecutionException
	{
		try
		{
			if ( reportItem != null )
			{
				reportItem.setDataSet( null );
				reportItem.setCube( null );
				ReportItemHandleEx.setLinkedDataModel( reportItem, null );
				// A linked model is bound through ReportItemHandleEx; a plain cube is bound by its
				// cube handle. A null cube leaves the item unbound after the clearing above.
				if ( cube instanceof IIVLinkedDataModel )
				{
					ReportItemHandleEx.setLinkedDataModel( reportItem, ( (IIVLinkedDataModel) cube ).getLinkedDataModelHandle( ) );
				}
				else if ( cube != null )
				{
					reportItem.setCube( ( cube != null )
							? cube.getCubeHandle( )
							: null );
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	protected IVLinkedCube getLinkedCube( ReportItemHandle reportItem )
			throws IVExecutionException
	{
		// Builds a cube view over the item's linked data model. Returns null when there is no item
		// or no linked model.
		if ( reportItem != null )
		{
			LinkedDataModelHandle linkedModel = ReportItemHandleEx.getLinkedDataModel( reportItem );
			if ( linkedModel != null )
			{
				try
				{
					LinkedDataModelCubeHandle cube = ElementFactoryEx
							.newLinkedDataModelCubeHandle( reportItem.getElementFactory( ), linkedModel );
					return new IVLinkedCube( designHandle, cube );
				}
				catch ( SemanticException e )
				{
					throw new IVExecutionException( e );
				}
			}

		}
		return null;
	}

	public IIVDataSet getDataSet( ) throws IVExecutionException
	{
		DesignElementHandle handle = getElementHandle( );
		IVLinkedDataSet linkedDataSet = getLinkedDataSet( );
		// A linked data model takes precedence over a plain data set. The result is null when the
		// element has neither or is not a report item.
		if ( linkedDataSet == null && handle instanceof ReportItemHandle )
		{
			DataSetHandle dataSetHandle = ( (ReportItemHandle) handle ).getDataSet( );
			if ( dataSetHandle != null )
			{
				return new IVDataSet( designHandle, dataSetHandle );
			}
		}
		return linkedDataSet;
	}

	protected IVLinkedDataSet getLinkedDataSet( )
			throws IVExecutionException
	{
		DesignElementHandle handle = getElementHandle( );
		// Mirrors getLinkedCube, but reads the linked model from this wrapper's own element and
		// builds a data set view instead.
		if ( handle instanceof ReportItemHandle )
		{
			LinkedDataModelHandle linkedModel = ReportItemHandleEx.getLinkedDataModel( (ReportItemHandle) handle );
			if ( linkedModel != null )
			{
				try
				{
					LinkedDataModelDataSetHandle dataSet = ElementFactoryEx
							.newLinkedDataModelDataSetHandle( handle.getElementFactory( ), linkedModel );
					return new IVLinkedDataSet( designHandle, dataSet );

				}
				catch ( SemanticException e )
				{
					throw new IVExecutionException( e );
				}
			}
		}
		return null;
	}

	public void drop( ) throws IVExecutionException
	{
		// Removes the element from its design. This does nothing when the wrapper has no handle.
		if ( getElementHandle( ) != null )
		{
			try
			{
				getElementHandle( ).drop( );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
	}

	public boolean isSubQuery( )
	{
		DesignElementHandle handle = getElementHandle( );
		if ( handle instanceof ReportItemHandle )
		{
			// A report item counts as a subquery when it refers to another item's bindings, or
			// when it has neither a data set nor a cube of its own. For example, a table bound to
			// nothing returns true. Elements that are not report items return false.
			ReportItemHandle reportItem = (ReportItemHandle) handle;
			DataSetHandle dataSet = reportItem.getDataSet( );
			CubeHandle cube = reportItem.getCube( );
			return ( reportItem.getDataBindingReference( ) != null )
					|| (dataSet == null && cube == null);
		}
		return false;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals( Object obj )
	{
		// Any two wrappers with the same name are equal, whatever elements they wrap, and wrappers
		// of unnamed elements compare equal because getName gives "".
		if ( this == obj )
		{
			return true;
		}
		if ( obj instanceof IIVElement )
		{
			final IIVElement oneObj = (IIVElement) obj;
			String name = oneObj.getName( );
			return null == getName( ) && null == name
					|| getName( ) != null && getName( ).equals( name );
		}
		return false;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode( )
	{
		// Built from the name alone, so it agrees with equals.
		if ( null == getName( ) )
		{
			return -1;
		}

		return getName( ).hashCode( );
	}

	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo( IIVElement thatObj )
	{
		// Ordering ignores letter case, so "Table1" and "table1" compare as 0 while equals still
		// tells them apart. A null name on either side also gives 0.
		final String thatName = thatObj.getName( );
		if ( null != thatName && null != getName( ) )
		{
			return getName( ).compareToIgnoreCase( thatName );
		}
		return 0;
	}
}

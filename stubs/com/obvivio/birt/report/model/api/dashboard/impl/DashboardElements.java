// Stand-in for the report engine's dashboard design model: the element kinds (report item extensions, registered in plugin.xml), their typed handles, the design's one dashboard, and copies with unique names.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;
import org.eclipse.birt.report.model.elements.ExtendedItem;
import org.eclipse.birt.report.model.metadata.ExtensionElementDefn;

/**
 * The dashboard elements are report items of extensions (see plugin.xml), so
 * BIRT keeps, copies, moves, saves and reads them like any report item. Each
 * element has one handle of its kind: the handle that BIRT keeps for an
 * element is replaced by the typed one when the element's extension object is
 * made (new, read or copied), so that any way to a handle (a container, an ID,
 * a name) gives the typed one.
 */
public final class DashboardElements
{

	public static final String DASHBOARD = "Dashboard";
	public static final String TAB = "DashboardTab";
	public static final String SYSTEM_TAB = "DashboardSystemTab";
	public static final String SECTION = "DashboardSection";
	public static final String GADGET = "DashboardGadget";
	public static final String GADGET_CAPTION = "DashboardGadgetCaption";
	public static final String DATA_VIEW = "DashboardDataView";
	public static final String EXTERNAL_ELEMENT_REF = "DashboardExternalElementRef";
	public static final String PARAM_SETTING = "DashboardParamSetting";
	public static final String CURRENT_SELECTIONS = "DashboardCurrentSelections";
	public static final String COLUMN_SETTING = "DashboardColumnSetting";
	public static final String DATA_SELECTOR = "DashboardDataSelector";
	public static final String APPLY_BUTTON = "DashboardApplyButton";
	public static final String EVENT_SUBSCRIBER = "DashboardEventSubscriber";
	public static final String EVENT_OBJECT = "DashboardEventObject";

	private static final Set<String> KINDS = new HashSet<String>( Arrays.asList( DASHBOARD, TAB, SYSTEM_TAB,
			SECTION, GADGET, GADGET_CAPTION, DATA_VIEW, EXTERNAL_ELEMENT_REF, PARAM_SETTING, CURRENT_SELECTIONS,
			COLUMN_SETTING, DATA_SELECTOR, APPLY_BUTTON, EVENT_SUBSCRIBER, EVENT_OBJECT ) );

	/**
	 * The name that the dashboard of a design gets (the components slot takes
	 * named elements only), made unique in the design.
	 */
	public static final String DASHBOARD_NAME = "Dashboard";

	private static final Field HANDLE_FIELD;

	static
	{
		try
		{
			HANDLE_FIELD = DesignElement.class.getDeclaredField( "handle" );
			HANDLE_FIELD.setAccessible( true );
		}
		catch ( NoSuchFieldException e )
		{
			throw new IllegalStateException( e );
		}
	}

	private DashboardElements( )
	{
	}

	/**
	 * @return the extension name of a dashboard element, or null for any other
	 *         element
	 */
	static String kindOf( DesignElement element )
	{
		if ( !( element instanceof ExtendedItem ) )
		{
			return null;
		}
		ExtensionElementDefn defn = ( (ExtendedItem) element ).getExtDefn( );
		return defn != null && KINDS.contains( defn.getName( ) ) ? defn.getName( ) : null;
	}

	/**
	 * @return the handle of the element: the typed one for a dashboard element
	 */
	public static DesignElementHandle handle( Module module, DesignElement element )
	{
		if ( element == null )
		{
			return null;
		}
		if ( kindOf( element ) == null )
		{
			return element.getHandle( module );
		}
		ExtendedItem item = (ExtendedItem) element;
		if ( item.getExtendedElement( ) == null )
		{
			try
			{
				item.initializeReportItem( module );
			}
			catch ( ExtendedElementException e )
			{
				// the handle below is typed all the same
			}
		}
		DesignElementHandle handle = item.getHandle( module );
		if ( !( handle instanceof DashboardElementHandle )
				|| !( (DashboardElementHandle) handle ).fits( ) )
		{
			handle = newHandle( module, item );
			setCachedHandle( item, handle );
		}
		return handle;
	}

	/**
	 * @return the typed handle of the element of the given handle
	 */
	public static DesignElementHandle handle( DesignElementHandle handle )
	{
		return handle == null ? null : handle( handle.getModule( ), handle.getElement( ) );
	}

	/**
	 * Makes the handle that BIRT keeps for the element of the given handle the
	 * typed one; called when the element's extension object is made or gets
	 * its handle.
	 */
	static void adopt( DesignElementHandle handle )
	{
		if ( handle == null || kindOf( handle.getElement( ) ) == null )
		{
			return;
		}
		if ( handle instanceof DashboardElementHandle && ( (DashboardElementHandle) handle ).fits( ) )
		{
			return;
		}
		setCachedHandle( handle.getElement( ),
				newHandle( handle.getModule( ), (ExtendedItem) handle.getElement( ) ) );
	}

	private static void setCachedHandle( DesignElement element, DesignElementHandle handle )
	{
		try
		{
			HANDLE_FIELD.set( element, handle );
		}
		catch ( IllegalAccessException e )
		{
			throw new IllegalStateException( e );
		}
	}

	private static DashboardElementHandle newHandle( Module module, ExtendedItem item )
	{
		String kind = kindOf( item );
		switch ( kind )
		{
			case DASHBOARD :
				return new DashboardHandle( module, item );
			case TAB :
				return new TabHandle( module, item );
			case SYSTEM_TAB :
				return new SystemTabHandle( module, item );
			case SECTION :
				return new SectionHandle( module, item );
			case GADGET :
				return new GadgetItemHandle( module, item );
			case GADGET_CAPTION :
				return new GadgetCaptionHandle( module, item );
			case DATA_VIEW :
				return new DataViewHandle( module, item );
			case EXTERNAL_ELEMENT_REF :
				return new ExternalElementRefHandle( module, item );
			case PARAM_SETTING :
				return new ParamSettingHandle( module, item );
			case CURRENT_SELECTIONS :
				return new CurrentSelectionsHandle( module, item );
			case COLUMN_SETTING :
				return new ColumnSettingHandle( module, item );
			case DATA_SELECTOR :
				return DataSelectorHandle.newHandle( module, item,
						item.getStringProperty( module, DataSelectorHandle.SELECTOR_TYPE_PROP ) );
			case APPLY_BUTTON :
				return new ApplyButtonHandle( module, item );
			case EVENT_SUBSCRIBER :
				return new EventSubscriberHandle( module, item, null );
			case EVENT_OBJECT :
				return new EventObjectHandle( module, item, false );
			default :
				throw new IllegalArgumentException( kind );
		}
	}

	/**
	 * @return a new element of the kind, not yet in the design
	 */
	public static DesignElementHandle newElement( ElementFactory factory, String name, String kind )
	{
		ExtendedItemHandle item = factory.newExtendedItem( name, kind );
		return handle( item.getModule( ), item.getElement( ) );
	}

	/**
	 * @return a new data selector of the type (list, dropdown, slider,
	 *         calendar, checkBox, radioButton, textBox, listGroup,
	 *         dropdownGroup), not yet in the design
	 */
	public static DataSelectorHandle newDataSelector( ElementFactory factory, String type )
	{
		ExtendedItemHandle item = factory.newExtendedItem( null, DATA_SELECTOR );
		try
		{
			item.setStringProperty( DataSelectorHandle.SELECTOR_TYPE_PROP, type );
		}
		catch ( SemanticException e )
		{
			throw new IllegalStateException( e );
		}
		return (DataSelectorHandle) handle( item.getModule( ), item.getElement( ) );
	}

	/**
	 * @return the dashboard of the design, or null if it has none yet
	 */
	public static DashboardHandle findDashboard( ModuleHandle design )
	{
		if ( !( design instanceof ReportDesignHandle ) )
		{
			return null;
		}
		for ( Object content : design.getComponents( ).getContents( ) )
		{
			DesignElementHandle handle = (DesignElementHandle) content;
			if ( DASHBOARD.equals( kindOf( handle.getElement( ) ) ) )
			{
				return (DashboardHandle) handle( handle );
			}
		}
		return null;
	}

	/**
	 * @return the one dashboard of the design: the first dashboard element in
	 *         its components, made there when first asked
	 */
	public static IDashboardHandle getDashboard( ReportDesignHandle design )
	{
		DashboardHandle dashboard = findDashboard( design );
		if ( dashboard != null )
		{
			return dashboard;
		}
		dashboard = (DashboardHandle) newElement( design.getElementFactory( ), DASHBOARD_NAME, DASHBOARD );
		design.getModule( ).makeUniqueName( dashboard.getElement( ) );
		try
		{
			design.getComponents( ).add( dashboard );
		}
		catch ( SemanticException e )
		{
			throw new IllegalStateException( e );
		}
		return dashboard;
	}

	/**
	 * Copies a dashboard element (a tab, a gadget, ...) for the design: the
	 * copy and all named elements in it get names unique in the design (if
	 * asked), the events inside the copy follow the renamed gadgets, and the
	 * report items that its data views show are copied into the body of the
	 * design. The copy is not yet in the design.
	 * 
	 * @return the typed handle of the copy
	 */
	public static DesignElementHandle copy( DesignElementHandle element, ReportDesignHandle design,
			boolean uniqueNames ) throws SemanticException
	{
		Module module = design.getModule( );
		DesignElementHandle copy = handle( module, (DesignElement) element.copy( ) );

		List<DesignElementHandle> all = new ArrayList<DesignElementHandle>( );
		collect( copy, all );
		Map<String, String> gadgetNames = new HashMap<String, String>( );
		for ( DesignElementHandle each : all )
		{
			String oldName = each.getName( );
			if ( oldName != null && uniqueNames )
			{
				module.makeUniqueName( each.getElement( ) );
				if ( each instanceof GadgetItemHandle )
				{
					gadgetNames.put( oldName, each.getName( ) );
				}
			}
		}
		for ( DesignElementHandle each : all )
		{
			if ( each instanceof EventObjectHandle )
			{
				EventObjectHandle event = (EventObjectHandle) each;
				String newName = gadgetNames.get( event.getGadgetName( ) );
				if ( newName != null )
				{
					event.setGadgetName( newName );
				}
			}
			else if ( each instanceof DataViewHandle )
			{
				copyReportlet( element.getModuleHandle( ), (DataViewHandle) each, design );
			}
		}
		return copy;
	}

	/**
	 * Copies the report item that a copied data view shows (found by its name
	 * in the source design) into the body of the design, and points the data
	 * view at the copy.
	 */
	private static void copyReportlet( ModuleHandle source, DataViewHandle view, ReportDesignHandle design )
			throws SemanticException
	{
		String name = view.getReportletName( );
		DesignElementHandle reportlet = name == null || source == null ? null : source.findElement( name );
		if ( !( reportlet instanceof ReportItemHandle ) )
		{
			return;
		}
		DesignElementHandle copy = reportlet.copy( ).getHandle( design.getModule( ) );
		design.getModule( ).makeUniqueName( copy.getElement( ) );
		design.getBody( ).add( copy );
		view.setLocalReportlet( (ReportItemHandle) copy );
	}

	/**
	 * Adds the element and all dashboard elements in its element properties,
	 * in document order.
	 */
	private static void collect( DesignElementHandle element, List<DesignElementHandle> all )
	{
		all.add( element );
		if ( element instanceof DashboardElementHandle )
		{
			for ( DesignElementHandle content : ( (DashboardElementHandle) element ).allContents( ) )
			{
				collect( content, all );
			}
		}
	}
}

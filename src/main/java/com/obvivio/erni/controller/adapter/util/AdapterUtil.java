package com.obvivio.erni.controller.adapter.util;

import com.obvivio.common.controller.dataconversion.FormatConverter;
import com.obvivio.erni.IERNIConstants;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.schemas.Format;

import java.sql.Types;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ListingHandle;
import org.eclipse.birt.report.model.api.ParamBindingHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.MapRule;
import org.eclipse.birt.report.model.api.elements.structures.ParamBinding;
import org.eclipse.birt.report.model.api.metadata.IElementPropertyDefn;

/**
 * Helpers shared by the report item adapters: data types of bindings, formats of data items and
 * hyperlinks of actions.
 */
public class AdapterUtil
{

	/** Suffix of the binding that moves a date to the first day of its week. */
	private static final String WEEK_BINDING_SUFFIX = "__binding_for_firstDayOfWeek"; //$NON-NLS-1$

	/** Hyperlink types of the client's hyperlink dialog. */
	public static final int HYPERLINK_TYPE_NONE = 0;
	public static final int HYPERLINK_TYPE_URI = 1;
	public static final int HYPERLINK_TYPE_BOOKMARK = 2;
	public static final int HYPERLINK_TYPE_DRILL_THROUGH = 3;

	// ---------------------------------------------------------------- bindings

	/**
	 * @return the name of the binding a first-day-of-week binding was made for: the name without
	 *         its __binding_for_firstDayOfWeek suffix. Other names come back unchanged.
	 */
	public static String getBindingNameForWeek( String bindingName )
	{
		if ( bindingName == null )
		{
			return null;
		}
		int pos = bindingName.indexOf( WEEK_BINDING_SUFFIX );
		return pos >= 0 ? bindingName.substring( 0, pos ) : bindingName;
	}

	/**
	 * @return the data type (string, integer, decimal, float, date-time, date, time, boolean, any)
	 *         of the named column binding of the item. The binding is looked up on the item, on
	 *         the item it takes its bindings from, and then on the listings that contain it; null
	 *         when there is no such binding.
	 */
	public static String getResultsetColumnDataType( ReportItemHandle itemHandle, String columnName )
	{
		ComputedColumnHandle binding = findBinding( itemHandle, columnName );
		return binding != null ? binding.getDataType( ) : null;
	}

	/**
	 * @return the java.sql.Types code of getResultsetColumnDataType; Types.OTHER when the binding
	 *         or its type is unknown
	 */
	public static int getResultsetColumnDataTypeCode( ReportItemHandle itemHandle, String columnName )
	{
		return DataTypeMappingUtil.colDataType2SQLTypeCode( getResultsetColumnDataType( itemHandle,
				columnName ) );
	}

	/**
	 * @return the java.sql.Types code of the named binding of the map; Types.OTHER when the map
	 *         holds no such binding
	 */
	public static Integer getBindingDataTypeCode( Map<String, TableBoundDataColumn> bindings,
			String bindingName )
	{
		TableBoundDataColumn column = bindings != null && bindingName != null
				? bindings.get( bindingName )
				: null;
		return Integer.valueOf( column != null ? column.getTypeCode( ) : Types.OTHER );
	}

	/**
	 * @return true for the numeric column data types integer, float and decimal (any case)
	 */
	public static boolean isNumericDataType( String dataType )
	{
		return "integer".equalsIgnoreCase( dataType ) //$NON-NLS-1$
				|| "float".equalsIgnoreCase( dataType ) //$NON-NLS-1$
				|| "decimal".equalsIgnoreCase( dataType ) //$NON-NLS-1$
				|| "double".equalsIgnoreCase( dataType ); //$NON-NLS-1$
	}

	private static ComputedColumnHandle findBinding( ReportItemHandle itemHandle, String name )
	{
		if ( name == null )
		{
			return null;
		}
		DesignElementHandle current = itemHandle;
		while ( current != null )
		{
			if ( current instanceof ReportItemHandle )
			{
				ReportItemHandle item = (ReportItemHandle) current;
				// an item that takes its bindings from another item uses the other's bindings
				ReportItemHandle holder = item;
				while ( holder.getDataBindingReference( ) != null
						&& holder.getDataBindingReference( ) != holder )
				{
					holder = holder.getDataBindingReference( );
				}
				ComputedColumnHandle found = findBindingOn( holder, name );
				if ( found == null && holder != item )
				{
					found = findBindingOn( item, name );
				}
				if ( found != null )
				{
					return found;
				}
			}
			current = current.getContainer( );
			// only listings (tables, lists) hand their bindings down to their contents
			while ( current != null && !( current instanceof ListingHandle )
					&& !( current instanceof ReportItemHandle ) )
			{
				current = current.getContainer( );
			}
		}
		return null;
	}

	private static ComputedColumnHandle findBindingOn( ReportItemHandle item, String name )
	{
		for ( Iterator it = item.columnBindingsIterator( ); it.hasNext( ); )
		{
			ComputedColumnHandle binding = (ComputedColumnHandle) it.next( );
			if ( name.equals( binding.getName( ) ) )
			{
				return binding;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- formats

	/**
	 * Reads the format of an item (usually a data item) for values of the given column data type:
	 * the map rules for boolean, the date-time, number or string format otherwise. The result set
	 * name of the Format is the item's result set column, or its name when it is not a data item.
	 * 
	 * @return the Format, or null for a null item or data type
	 * @throws ExecutionException when the item's format property holds no format value
	 */
	public static Format getFormat( DesignElementHandle handle, String dataType )
			throws ExecutionException
	{
		if ( handle == null || dataType == null )
		{
			return null;
		}
		String name = handle instanceof DataItemHandle
				? ( (DataItemHandle) handle ).getResultSetColumn( )
				: handle.getName( );
		try
		{
			PropertyHandle propertyHandle = null;
			if ( "boolean".equalsIgnoreCase( dataType ) ) //$NON-NLS-1$
			{
				propertyHandle = handle.getPropertyHandle( "mapRules" ); //$NON-NLS-1$
			}
			else
			{
				String formatType = FormatConverter.toFormatType( dataType );
				if ( formatType != null )
				{
					propertyHandle = handle.getPropertyHandle( formatType );
				}
			}
			return FormatConverter.from( name, dataType, propertyHandle );
		}
		catch ( RuntimeException e )
		{
			throw new ExecutionException( e );
		}
	}

	/**
	 * Writes a Format onto an item: a boolean format as map rules on the item's result set
	 * column, any other format into the item's date-time, number or string format property. A
	 * null format changes nothing.
	 */
	public static void setFormat( DesignElementHandle handle, Format format ) throws SemanticException
	{
		if ( handle == null || format == null )
		{
			return;
		}
		ColumnFormat columnFormat = new ColumnFormat( format );
		String formatType = columnFormat.getFormatType( );
		if ( formatType == null )
		{
			return;
		}
		if ( "boolean".equals( formatType ) ) //$NON-NLS-1$
		{
			String column = handle instanceof DataItemHandle
					? ( (DataItemHandle) handle ).getResultSetColumn( )
					: handle.getName( );
			handle.clearProperty( "mapRules" ); //$NON-NLS-1$
			MapRule[] rules = columnFormat.getBooleanMapRule( JSExpressionUtil.bindingName2Expression( column ) );
			PropertyHandle mapRules = handle.getPropertyHandle( "mapRules" ); //$NON-NLS-1$
			for ( int i = 0; mapRules != null && i < rules.length; i++ )
			{
				mapRules.addItem( rules[i] );
			}
			return;
		}
		setFormat( handle, formatType, columnFormat.getFormatValue( ) );
	}

	/**
	 * Sets one format property of an item.
	 * 
	 * @param formatType dateTimeFormat, numberFormat or stringFormat
	 * @param formatValue the format; null clears the property
	 */
	public static void setFormat( DesignElementHandle handle, String formatType, FormatValue formatValue )
			throws SemanticException
	{
		if ( handle == null || formatType == null )
		{
			return;
		}
		handle.clearProperty( formatType );
		PropertyHandle propertyHandle = handle.getPropertyHandle( formatType );
		if ( propertyHandle != null && formatValue != null )
		{
			propertyHandle.setValue( formatValue );
		}
	}

	// ---------------------------------------------------------------- properties

	/**
	 * Copies the style properties (font, color, border, alignment, padding, formats, ...), the
	 * shared style and the user properties of one element onto another, for example when the
	 * contents of a cell move to the cell above. Properties that the source does not set locally
	 * are cleared on the target; list-valued style properties (highlight and map rules) are left
	 * alone.
	 */
	public static void copyProperties( DesignElementHandle source, DesignElementHandle target )
			throws SemanticException
	{
		if ( source == null || target == null || source == target )
		{
			return;
		}
		for ( Iterator it = source.getPropertyIterator( ); it.hasNext( ); )
		{
			PropertyHandle sourceProperty = (PropertyHandle) it.next( );
			IElementPropertyDefn defn = sourceProperty.getPropertyDefn( );
			if ( defn == null || !defn.isStyleProperty( ) || defn.isList( ) )
			{
				continue;
			}
			PropertyHandle targetProperty = target.getPropertyHandle( defn.getName( ) );
			if ( targetProperty == null )
			{
				continue;
			}
			if ( sourceProperty.isLocal( ) )
			{
				targetProperty.setValue( sourceProperty.getValue( ) );
			}
			else
			{
				targetProperty.clearValue( );
			}
		}

		target.setStyle( source.getStyle( ) );

		List userProperties = source.getUserProperties( );
		for ( Iterator it = userProperties.iterator( ); it.hasNext( ); )
		{
			UserPropertyDefn defn = (UserPropertyDefn) it.next( );
			String name = defn.getName( );
			if ( target.getUserPropertyDefnHandle( name ) == null )
			{
				UserPropertyDefn copy = new UserPropertyDefn( );
				copy.setName( name );
				copy.setType( defn.getType( ) );
				target.addUserPropertyDefn( copy );
			}
			target.setProperty( name, source.getProperty( name ) );
		}
	}

	// ---------------------------------------------------------------- hyperlinks

	/**
	 * Describes the action of an item for the client's hyperlink dialog:
	 * <pre>
	 * { hyperlinkType: 0 none | 1 URI | 2 bookmark | 3 drill-through,
	 *   hyperlinkDefinition: { location, target, tooltip,                      (URI)
	 *                          targetBookmark, targetBookmarkType, tooltip,    (bookmark)
	 *                          report, targetFileType, format, target, tooltip,
	 *                          targetBookmark, targetBookmarkType,
	 *                          parameters: [ { name, value } ] } }             (drill-through)
	 * </pre>
	 * Values are expressions as the design holds them, except that a URI given as a plain string
	 * literal comes back as the bare text.
	 * 
	 * @param action the action; null gives type 0
	 * @param adapter the table the action belongs to
	 */
	public static JSONObject getHyperlinkFromActionHandle( ActionHandle action, TableAdapter adapter )
	{
		JSONObject hyperlink = new JSONObject( );
		JSONObject definition = new JSONObject( );
		int type = HYPERLINK_TYPE_NONE;

		if ( action != null )
		{
			String linkType = action.getLinkType( );
			if ( "hyperlink".equals( linkType ) ) //$NON-NLS-1$
			{
				type = HYPERLINK_TYPE_URI;
				putIfSet( definition, IERNIConstants.HYPERLINK_LOCATION, unquote( action.getURI( ) ) );
				putIfSet( definition, IERNIConstants.HYPERLINK_TARGET, action.getTargetWindow( ) );
			}
			else if ( "bookmark-link".equals( linkType ) ) //$NON-NLS-1$
			{
				type = HYPERLINK_TYPE_BOOKMARK;
				putIfSet( definition, IERNIConstants.HYPERLINK_TARGETBOOKMARK, action.getTargetBookmark( ) );
				putIfSet( definition, IERNIConstants.HYPERLINK_TARGETBOOKMARK_TYPE, action.getTargetBookmarkType( ) );
			}
			else if ( "drill-through".equals( linkType ) ) //$NON-NLS-1$
			{
				type = HYPERLINK_TYPE_DRILL_THROUGH;
				putIfSet( definition, IERNIConstants.HYPERLINK_REPORT, action.getReportName( ) );
				putIfSet( definition, "targetFileType", action.getTargetFileType( ) ); //$NON-NLS-1$
				putIfSet( definition, IERNIConstants.HYPERLINK_FORMAT, action.getFormatType( ) );
				putIfSet( definition, IERNIConstants.HYPERLINK_TARGET, action.getTargetWindow( ) );
				putIfSet( definition, IERNIConstants.HYPERLINK_TARGETBOOKMARK, action.getTargetBookmark( ) );
				putIfSet( definition, IERNIConstants.HYPERLINK_TARGETBOOKMARK_TYPE, action.getTargetBookmarkType( ) );
				JSONArray parameters = new JSONArray( );
				for ( Iterator it = action.paramBindingsIterator( ); it.hasNext( ); )
				{
					ParamBindingHandle binding = (ParamBindingHandle) it.next( );
					JSONObject parameter = new JSONObject( );
					parameter.put( "name", binding.getParamName( ) ); //$NON-NLS-1$
					parameter.put( IERNIConstants.HYPERLINK_PARAM_VALUE, binding.getExpression( ) );
					parameters.add( parameter );
				}
				definition.put( IERNIConstants.HYPERLINK_PARAMETERS, parameters );
			}
			if ( type != HYPERLINK_TYPE_NONE )
			{
				putIfSet( definition, IERNIConstants.HYPERLINK_TOOLTIP, action.getToolTip( ) );
			}
		}

		hyperlink.put( IERNIConstants.HYPERLINK_TYPE, Integer.valueOf( type ) );
		hyperlink.put( IERNIConstants.HYPERLINK_DEFINITION, definition );
		return hyperlink;
	}

	/**
	 * Writes a hyperlink of the client's hyperlink dialog (see getHyperlinkFromActionHandle) into
	 * an action. Type 0 turns the link off. A location that is not already an expression is stored
	 * as a string literal.
	 * 
	 * @return the action that was written
	 */
	public static ActionHandle setHyperlinkToActionHandle( ActionHandle action, int hyperlinkType,
			JSONObject definition ) throws SemanticException
	{
		if ( action == null )
		{
			return null;
		}
		if ( definition == null || definition.isNullObject( ) )
		{
			definition = new JSONObject( );
		}

		switch ( hyperlinkType )
		{
			case HYPERLINK_TYPE_URI :
				action.setLinkType( "hyperlink" ); //$NON-NLS-1$
				action.setURI( quote( getString( definition, IERNIConstants.HYPERLINK_LOCATION ) ) );
				action.setTargetWindow( getTarget( definition ) );
				break;
			case HYPERLINK_TYPE_BOOKMARK :
				action.setLinkType( "bookmark-link" ); //$NON-NLS-1$
				action.setTargetBookmark( getString( definition, IERNIConstants.HYPERLINK_TARGETBOOKMARK ) );
				action.setTargetBookmarkType( getBookmarkType( definition ) );
				break;
			case HYPERLINK_TYPE_DRILL_THROUGH :
				action.setLinkType( "drill-through" ); //$NON-NLS-1$
				action.setReportName( getString( definition, IERNIConstants.HYPERLINK_REPORT ) );
				String fileType = getString( definition, "targetFileType" ); //$NON-NLS-1$
				if ( fileType == null )
				{
					String report = getString( definition, IERNIConstants.HYPERLINK_REPORT );
					fileType = report != null && report.toLowerCase( ).endsWith( ".rptdocument" ) //$NON-NLS-1$
							? IERNIConstants.HYPERLINK_TARGETFILETYPE_DOCUMENT
							: IERNIConstants.HYPERLINK_TARGETFILETYPE_DESIGN;
				}
				action.setTargetFileType( fileType );
				String format = getString( definition, IERNIConstants.HYPERLINK_FORMAT );
				action.setFormatType( format != null ? format : "html" ); //$NON-NLS-1$
				action.setTargetWindow( getTarget( definition ) );
				String bookmark = getString( definition, IERNIConstants.HYPERLINK_TARGETBOOKMARK );
				if ( bookmark != null )
				{
					action.setTargetBookmark( bookmark );
					action.setTargetBookmarkType( getBookmarkType( definition ) );
				}
				action.getParamBindings( ).setValue( null );
				if ( definition.has( IERNIConstants.HYPERLINK_PARAMETERS ) )
				{
					JSONArray parameters = definition.getJSONArray( IERNIConstants.HYPERLINK_PARAMETERS );
					for ( int i = 0; i < parameters.size( ); i++ )
					{
						JSONObject parameter = parameters.getJSONObject( i );
						String name = getString( parameter, "name" ); //$NON-NLS-1$
						if ( name == null )
						{
							continue;
						}
						ParamBinding binding = StructureFactory.createParamBinding( );
						binding.setParamName( name );
						binding.setExpression( getString( parameter, IERNIConstants.HYPERLINK_PARAM_VALUE ) );
						action.addParamBinding( binding );
					}
				}
				break;
			default :
				action.setLinkType( "none" ); //$NON-NLS-1$
				return action;
		}
		String tooltip = getString( definition, IERNIConstants.HYPERLINK_TOOLTIP );
		action.setToolTip( tooltip );
		return action;
	}

	private static String getTarget( JSONObject definition )
	{
		String target = getString( definition, IERNIConstants.HYPERLINK_TARGET );
		return target != null ? target : IERNIConstants.HYPERLINK_TARGET_BLANK;
	}

	private static String getBookmarkType( JSONObject definition )
	{
		String type = getString( definition, IERNIConstants.HYPERLINK_TARGETBOOKMARK_TYPE );
		return type != null ? type : IERNIConstants.HYPERLINK_TARGETBOOKMARK_TYPE_BOOKMARK;
	}

	private static String getString( JSONObject json, String key )
	{
		if ( json == null || !json.has( key ) )
		{
			return null;
		}
		Object value = json.get( key );
		if ( value == null || value instanceof net.sf.json.JSONNull )
		{
			return null;
		}
		String s = value.toString( );
		return s.length( ) > 0 ? s : null;
	}

	private static void putIfSet( JSONObject json, String key, String value )
	{
		if ( value != null )
		{
			json.put( key, value );
		}
	}

	/**
	 * A plain URL becomes a JavaScript string literal; text that already is an expression
	 * (quoted, or a row/params/dataSetRow reference) is kept.
	 */
	private static String quote( String location )
	{
		if ( location == null )
		{
			return null;
		}
		String trimmed = location.trim( );
		if ( ( trimmed.startsWith( "\"" ) && trimmed.endsWith( "\"" ) && trimmed.length( ) > 1 ) //$NON-NLS-1$ //$NON-NLS-2$
				|| ( trimmed.startsWith( "'" ) && trimmed.endsWith( "'" ) && trimmed.length( ) > 1 ) //$NON-NLS-1$ //$NON-NLS-2$
				|| trimmed.startsWith( "row[" ) || trimmed.startsWith( "params[" ) //$NON-NLS-1$ //$NON-NLS-2$
				|| trimmed.startsWith( "dataSetRow[" ) ) //$NON-NLS-1$
		{
			return location;
		}
		return "\"" + location.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ) + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	/**
	 * Reverse of quote for a simple double quoted literal; anything else is kept.
	 */
	private static String unquote( String expression )
	{
		if ( expression == null )
		{
			return null;
		}
		String trimmed = expression.trim( );
		if ( trimmed.length( ) > 1 && trimmed.startsWith( "\"" ) && trimmed.endsWith( "\"" ) ) //$NON-NLS-1$ //$NON-NLS-2$
		{
			String inner = trimmed.substring( 1, trimmed.length( ) - 1 );
			StringBuffer buf = new StringBuffer( );
			for ( int i = 0; i < inner.length( ); i++ )
			{
				char c = inner.charAt( i );
				if ( c == '"' )
				{
					// an unescaped quote inside: not a single literal
					return expression;
				}
				if ( c == '\\' && i + 1 < inner.length( ) )
				{
					c = inner.charAt( ++i );
				}
				buf.append( c );
			}
			return buf.toString( );
		}
		return expression;
	}
}

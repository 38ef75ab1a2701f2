/*
 * Adapts a dashboard group data selector, whose handle holds an ordered list of column settings,
 * to either a cube or a data set and to the values a user picks. The binding calls setCubeBinding
 * and setDataSetBinding rebuild the column settings only when the source or its columns change;
 * otherwise they just refresh sort directions on the existing settings. Selected values come in
 * through setValues, which splits comma-joined strings per column. They go out through
 * getLocaleNeutralValues, getValues and getSelectedValues, which restore escaped commas, turn
 * "null" strings into null and localize date and time values. Type and format lookups resolve each
 * setting against the cube's levels or the data set's columns, depending on which source is bound,
 * and every method shares selectorHandle cast to the group handle type.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.dashboard.IColumnSettingHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorGroupHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.iv.datatype.FormatConverter;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.data.IIVLinkedDataModel;
import com.obvivio.iv.utility.IVDataTypeUtil;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.ResultSetDataType;
import com.obvivio.schemas.SortDefinition;
import com.obvivio.schemas.SortDefinitionList;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;

public class IVGroupDataSelector extends IVSelector
{

	/**
	 * The handle is stored here only when it is a group handle; the methods below cast
	 * selectorHandle to IDataSelectorGroupHandle, so they rely on that kind of handle.
	 */
	public IVGroupDataSelector( ReportDesignHandle root, IDataSelectorHandle selectorHandle )
	{
		super( root, selectorHandle );
		if ( selectorHandle instanceof IDataSelectorGroupHandle )
			this.selectorHandle = selectorHandle;
	}

	public boolean isGroupSelector( )
	{
		return true;
	}

	public int getListLimit( )
	{
		return ( (IDataSelectorGroupHandle) selectorHandle ).getListLimit( );
	}

	public void setListLimit( int limit ) throws SemanticException
	{
		( (IDataSelectorGroupHandle) selectorHandle ).setListLimit( limit );
	}

	/**
	 * Binds the selector to a cube, where each bindings row holds a value column at index 0 and a
	 * display column at index 1, and sortColumns supplies one sort definition per row by position.
	 * A null cube leaves the selector untouched.
	 */
	public void setCubeBinding( IIVCube cube, String[][] bindings,
			SortDefinitionList sortColumns ) throws IVExecutionException
	{
		if ( cube == null )
			return;
		try
		{
			// The binding counts as changed when the selector is not cube based, the cube name
			// differs ignoring case, the number of settings differs from the number of rows, or
			// any value column differs at the same position; display columns are not compared in
			// the cube case.
			boolean changed = false;
			List allColumns = getAllColumnSettings( );
			String newCubeName = cube.getName( );
			if ( !isCubeBased( )
					|| !newCubeName.equalsIgnoreCase( selectorHandle.getCube( )
							.getName( ) ) )
			{
				changed = true;
			}
			else
			{
				if ( allColumns.size( ) == bindings.length )
				{
					// judge the columns changed or not
					for ( int i = 0; i < bindings.length; i++ )
					{
						if ( !bindings[i][0].equalsIgnoreCase( ( (IColumnSettingHandle) allColumns.get( i ) ).getValueColumn( ) ) )
						{
							changed = true;
							break;
						}
					}
				}
				else
				{
					changed = true;
				}
			}
			if ( changed )
			{
				// Existing settings are dropped before new ones are added, so a changed binding
				// ends with one setting per row, in bindings order.
				clearBinding( );
				// A linked data model is attached through its own handle; any other cube is
				// referenced by name.
				if ( cube instanceof IIVLinkedDataModel )
				{
					selectorHandle.setLinkedDataModel( ( (IIVLinkedDataModel) cube ).getLinkedDataModelHandle( ) );
				}
				else
				{
					selectorHandle.setCube( newCubeName );
				}
			}
			for ( int i = 0; i < bindings.length; i++ )
			{
				// When nothing changed, the existing setting at the same index is reused, which
				// relies on the size match checked above.
				IColumnSettingHandle setting = null;
				if ( changed )
				{
					setting = ElementFactoryEx
							.newColumnSetting( designHandle.getElementFactory( ) );
					setting.setValueColumn( bindings[i][0] );
					// for cube, the displayColumns maybe are in dimension
					setting.setDisplayColumn( getDisplayColumnWhenCube( bindings[i][1] ) );
				}
				else
				{
					setting = (IColumnSettingHandle) allColumns.get( i );
				}
				if ( sortColumns != null )
				{
					// Row i takes the i-th sort definition. An empty or "none" direction, compared
					// ignoring case, keeps whatever direction the setting already has.
					SortDefinition sort = sortColumns.getSortDefinition( )[i];
					if ( sort != null && sort.getSortDir( ) != null )
					{
						String value = sort.getSortDir( ).getValue( );
						if ( value != null
								&& !"".equalsIgnoreCase( value ) && !"none".equalsIgnoreCase( value ) ) //$NON-NLS-1$
						{
							setting.setSortDirection( value );
						}
					}
				}
				// Only freshly created settings are added; reused ones already belong to the
				// group.
				if ( changed )
				{
					( (IDataSelectorGroupHandle) selectorHandle ).addColumnSetting( setting );
				}
			}

		}
		catch ( SemanticException e )
		{
			// Model errors from the design handle are rethrown wrapped in IVExecutionException.
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Same flow as setCubeBinding but for a data set: a null data set is ignored, and the name
	 * check compares against the selector's current data set.
	 */
	public void setDataSetBinding( IIVDataSet dataSetHandle,
			String[][] bindings, SortDefinitionList sortColumns )
			throws IVExecutionException
	{
		if ( dataSetHandle == null )
			return;
		try
		{
			// A missing current data set or a different name, ignoring case, forces a rebuild
			// before the per-column check runs.
			boolean changed = false;
			List allColumns = getAllColumnSettings( );
			String newDataSetName = dataSetHandle.getName( );
			if ( selectorHandle.getDataSet( ) == null
					|| !newDataSetName.equalsIgnoreCase( selectorHandle.getDataSet( )
							.getName( ) ) )
			{
				changed = true;
			}
			else
			{
				if ( allColumns.size( ) == bindings.length )
				{
					// judge the columns changed or not
					for ( int i = 0; i < bindings.length; i++ )
					{
						// For data sets both value and display columns must match by position; a
						// null display column in the bindings matches only a setting without one.
						if ( !bindings[i][0].equalsIgnoreCase( ( (IColumnSettingHandle) allColumns.get( i ) ).getValueColumn( ) )
								|| !StringUtils.equalsIgnoreCase( bindings[i][1], ( (IColumnSettingHandle) allColumns.get( i ) ).getDisplayColumn( ) ) )
						{
							changed = true;
							break;
						}
					}
				}
				else
				{
					changed = true;
				}
			}
			if ( changed )
			{
				clearBinding( );
				if ( dataSetHandle instanceof IIVLinkedDataModel )
				{
					selectorHandle.setLinkedDataModel( ( (IIVLinkedDataModel) dataSetHandle ).getLinkedDataModelHandle( ) );
				}
				else
				{
					selectorHandle.setDataSet( newDataSetName );
				}

			}
			for ( int i = 0; i < bindings.length; i++ )
			{
				IColumnSettingHandle setting = null;
				if ( changed )
				{
					setting = ElementFactoryEx
							.newColumnSetting( designHandle.getElementFactory( ) );
					setting.setValueColumn( bindings[i][0] );
					// A null display column is left unset on the new setting, and the check above
					// matches such a setting only against another null.
					if ( bindings[i][1] != null )
					{
						setting.setDisplayColumn( bindings[i][1] );
					}
				}
				else
				{
					setting = (IColumnSettingHandle) allColumns.get( i );
				}
				if ( sortColumns != null )
				{
					// As in the cube case, sort definitions are taken by row position and an empty
					// or "none" direction changes nothing.
					SortDefinition sort = sortColumns.getSortDefinition( )[i];
					if ( sort != null && sort.getSortDir( ) != null )
					{
						String value = sort.getSortDir( ).getValue( );
						if ( value != null
								&& !"".equalsIgnoreCase( value ) && !"none".equalsIgnoreCase( value ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						{
							setting.setSortDirection( value );
						}
					}
				}
				if ( changed )
				{
					( (IDataSelectorGroupHandle) selectorHandle ).addColumnSetting( setting );
				}
			}

		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}

	}

	@Override
	protected void clearBinding( ) throws SemanticException
	{
		// The base binding is cleared first, then all column settings of the group.
		super.clearBinding( );
		( (IDataSelectorGroupHandle) selectorHandle ).clearColumnSettings( );
	}

	/**
	 * Returns the stored selections as plain strings without localization. When the selector is
	 * data mart version based, the result is a single element holding that version, so version 3
	 * gives {"3"}; otherwise it is the setting's selected values with "%2C" turned back into
	 * commas.
	 */
	public String[] getLocaleNeutralValues( IColumnSettingHandle handle )
			throws IVExecutionException
	{
		List selectedList = null;
		if ( isDataMartVersionBased( ) )
		{
			// If datamart version based
			selectedList = new ArrayList( );
			selectedList.add( Integer.toString( getDataMartVersion( ) ) );
		}
		else
		{
			selectedList = processCommanInSelectedValues( handle,
					( Locale ) null );
		}
		// A null list yields a null array rather than an empty one.
		String[] selectedValues = selectedList == null
				? null
				: (String[]) selectedList.toArray( STRING_TYPE );
		// convert "null" strings back to null

		if ( selectedValues != null )
		{
			// Any entry that is the literal string "null" becomes a Java null, so {"a", "null"}
			// returns {"a", null}.
			if ( selectedValues.length == 1 &&
					"null".equals( selectedValues[0] ) ) //$NON-NLS-1$
			{
				selectedValues[0] = null;
			}
			else
			{
				for ( int i = 0; i < selectedValues.length; i++ )
				{
					if ( "null".equals( selectedValues[i] ) ) //$NON-NLS-1$
					{
						selectedValues[i] = null;
					}
				}
			}
		}

		return selectedValues;
	}

	/**
	 * Replaces each entry of the list returned by the setting in place: "%2C" becomes a comma, so
	 * "x%2Cy" reads "x,y". When a locale is given and the value column's type is date-time,
	 * dateTime, date or time (ignoring case), the entry is also localized. A null or empty list is
	 * returned unchanged.
	 */
	public List<String> processCommanInSelectedValues(
			IColumnSettingHandle handle, Locale locale )
			throws IVExecutionException
	{
		List selectedList = handle.getSelectedValues( );
		if ( selectedList != null && selectedList.size( ) > 0 )
		{
			for ( int i = 0; i < selectedList.size( ); i++ )
			{
				String oldString = ( (String) selectedList.get( i ) );

				if ( oldString != null )
				{
					// restore escaped commas
					oldString = oldString.replaceAll( "%2C", "," );//$NON-NLS-1$ //$NON-NLS-2$
				}

				selectedList.set( i, oldString );
				if ( locale != null )
				{
					String dataType = getDataType( handle );
					if ( "date-time".equalsIgnoreCase( dataType )
							|| "dateTime".equalsIgnoreCase( dataType )
							|| "date".equalsIgnoreCase( dataType )
							|| "time".equalsIgnoreCase( dataType ) )
					{
						selectedList.set( i,
								IVDataTypeUtil.getLocalizedDate( (String) selectedList.get( i ),
										locale,
										dataType ) );
					}
				}
			}
		}
		return selectedList;
	}

	/**
	 * Takes the locale-neutral values and localizes every entry with the given locale when the
	 * value column has one of the four date and time types; other types come back unchanged, and a
	 * null result stays null.
	 */
	public String[] getValues( Locale locale, IColumnSettingHandle handle )
			throws IVExecutionException
	{
		String[] selectedValues = getLocaleNeutralValues( handle );

		if ( selectedValues != null )
		{
			String dataType = getDataType( handle );
			if ( "date-time".equalsIgnoreCase( dataType )
					|| "dateTime".equalsIgnoreCase( dataType )
					|| "date".equalsIgnoreCase( dataType )
					|| "time".equalsIgnoreCase( dataType ) )
			{
				for ( int i = 0; i < selectedValues.length; i++ )
				{
					selectedValues[i] = IVDataTypeUtil.getLocalizedDate( selectedValues[i],
							locale,
							dataType );
				}
			}

		}
		return selectedValues;
	}

	/**
	 * Returns one list per column setting, in setting order, localized with the given locale; with
	 * no settings the result is null rather than an empty array.
	 */
	public List<String>[] getSelectedValues( Locale locale )
			throws IVExecutionException
	{
		List<String>[] selectedValues = null;
		List allColumns = ( (IDataSelectorGroupHandle) selectorHandle ).getAllColumnSettings( );
		if ( allColumns != null && allColumns.size( ) > 0 )
		{
			selectedValues = new List[allColumns.size( )];
			for ( int i = 0; i < allColumns.size( ); i++ )
			{
				IColumnSettingHandle handle = (IColumnSettingHandle) allColumns.get( i );
				selectedValues[i] = processCommanInSelectedValues( handle,
						locale );
			}
		}
		return selectedValues;

	}

	/**
	 * True as soon as any setting has at least one selected value. The lookup goes through
	 * processCommanInSelectedValues, so it also restores escaped commas in those lists.
	 */
	public boolean hasSelectedValues( ) throws IVExecutionException
	{
		List allColumns = ( (IDataSelectorGroupHandle) selectorHandle ).getAllColumnSettings( );
		if ( allColumns != null && allColumns.size( ) > 0 )
		{
			for ( int i = 0; i < allColumns.size( ); i++ )
			{
				IColumnSettingHandle handle = (IColumnSettingHandle) allColumns.get( i );
				List list = processCommanInSelectedValues( handle,
						( Locale ) null );
				if ( list != null && list.size( ) > 0 )
					return true;
			}
		}
		return false;
	}

	public List<IColumnSettingHandle> getAllColumnSettings( )
	{
		return ( (IDataSelectorGroupHandle) selectorHandle ).getAllColumnSettings( );
	}

	/**
	 * Applies one string per column setting by position, each holding that column's values joined
	 * by commas, so {"a,b", null} gives the first column "a" and "b" and the second a single null
	 * selection. Commas inside a value are expected as "%2C", which survives the split and is
	 * restored when the value is stored.
	 */
	public boolean setValues( String[] values ) throws IVExecutionException
	{
		List allColumns = ( (IDataSelectorGroupHandle) selectorHandle ).getAllColumnSettings( );
		if ( allColumns != null && allColumns.size( ) > 0 )
		{
			for ( int i = 0; i < allColumns.size( ); i++ )
			{
				IColumnSettingHandle handle = (IColumnSettingHandle) allColumns.get( i );
				// Every column is cleared before its new values are set, so columns beyond the
				// length of values end up with no selection; the method always returns true.
				try
				{
					// clear value
					handle.clearSelectedValues( );
				}
				catch ( SemanticException e )
				{
					throw new IVExecutionException( e );
				}
				if ( values != null && values.length > i )
				{
					if ( values[i] != null )
					{
						// split the value to sub string
						setValues( values[i].split( "," ), handle ); //$NON-NLS-1$
					}
					if ( values[i] == null )
					{
						String[] arrays = { null };
						setValues( arrays, handle );
					}
				}

			}
		}
		return true;
	}

	/**
	 * Replaces the selections of one setting and returns false, leaving it untouched, when isSame
	 * judges the new values equal to the current locale-neutral ones.
	 */
	public boolean setValues( String[] values, IColumnSettingHandle handle )
			throws IVExecutionException
	{
		String[] oldValues = getLocaleNeutralValues( handle );
		if ( isSame( values, oldValues ) )
			return false;
		// If there are something to be set,then clear all the old selected
		// values
		clearValues( handle );

		// A null or empty array only clears, and still reports a change.
		if ( values == null || values.length <= 0 )
		{
			return true;
		}

		// Values are stored one by one when the selector is not data mart version based or the
		// first value is null or empty; otherwise the first value is parsed as the data mart
		// version and the rest are ignored.
		if ( !isDataMartVersionBased( )
				|| values[0] == null || values[0].length( ) <= 0 )
		{
			try
			{
				for ( String value : values )
				{
					if ( value != null )
					{
						// restore escaped commas
						value = value.replaceAll( "%2C", "," ); //$NON-NLS-1$ //$NON-NLS-2$
					}
					handle.addSelectedValue( value );
				}
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
		else
		{
			try
			{
				// A value such as "7" sets data mart version 7.
				setDataMartVersion( Integer.parseInt( values[0] ) );
			}
			catch ( NumberFormatException e )
			{
				// If has executed clearValue method,nothing can be done now,so
				// throw exception.
				throw new IVExecutionException( e );
			}
		}
		return true;
	}

	/**
	 * Clears the selections of every column setting; always returns true.
	 */
	public boolean clearValues( ) throws IVExecutionException
	{
		List allColumns = ( (IDataSelectorGroupHandle) selectorHandle ).getAllColumnSettings( );
		if ( allColumns != null && allColumns.size( ) > 0 )
		{
			for ( int i = 0; i < allColumns.size( ); i++ )
			{
				IColumnSettingHandle handle = (IColumnSettingHandle) allColumns.get( i );
				clearValues( handle );
			}
		}
		return true;
	}

	/**
	 * Finds the first setting whose value column equals bindingName ignoring case, or null when
	 * none does.
	 */
	public IColumnSettingHandle getColumnSetting( String bindingName )
			throws IVExecutionException
	{
		List allColumns = ( (IDataSelectorGroupHandle) selectorHandle ).getAllColumnSettings( );
		if ( allColumns != null && allColumns.size( ) > 0 )
		{
			for ( int i = 0; i < allColumns.size( ); i++ )
			{
				IColumnSettingHandle handle = (IColumnSettingHandle) allColumns.get( i );
				if ( bindingName.equalsIgnoreCase( handle.getValueColumn( ) ) )
					return handle;
			}
		}
		return null;
	}

	/**
	 * A null handle is ignored; the method returns true either way.
	 */
	public boolean clearValues( IColumnSettingHandle handle )
			throws IVExecutionException
	{
		if ( handle != null )
		{
			try
			{
				// remove all selected values
				handle.clearSelectedValues( );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}

		return true;
	}

	/**
	 * Resolves the value column's type from the matching level in the cube's data mart when cube
	 * based, otherwise from the matching data set column. Returns null when no source, level or
	 * column is found.
	 */
	public String getDataType( IColumnSettingHandle handle )
			throws IVExecutionException
	{
		String dataType = null;
		if ( isCubeBased( ) )
		{
			LevelHandle levelHandle = getCube( ).getDataMart( )
					.getLevelHandle( handle.getValueColumn( ) );
			if ( levelHandle != null )
				dataType = levelHandle.getDataType( );
		}
		else
		{
			if ( getDataSet( ) != null )
			{
				String binding = handle.getValueColumn( );
				IIVDataSetColumn column = getDataSet( ).getColumn( binding );
				if ( column != null )
					dataType = column.getDataType( );
			}

		}
		return dataType;
	}

	/**
	 * Falls back to the value column name when getDisplayColumnValue finds no display column.
	 */
	public String getDisplayColumn( IColumnSettingHandle handle )
			throws IVExecutionException
	{

		String valueColumn = getColumnName( handle );
		String displayColumn = getDisplayColumnValue( handle );
		if ( displayColumn != null )
			return displayColumn;
		return valueColumn;
	}

	public String getColumnName( IColumnSettingHandle handle )
	{
		return handle.getValueColumn( );
	}

	/**
	 * For a data set the display column is read straight from the setting, and this branch wins
	 * when both a data set and a cube are present. For a cube, the level named by the value column
	 * supplies its display column, qualified by its dimension name, so dimension "Region" with
	 * display column "Name" gives "Region.Name". With neither source the result is null.
	 */
	public String getDisplayColumnValue( IColumnSettingHandle handle )
			throws IVExecutionException
	{
		String displayColumn = null;
		DimensionHandle dimensionHandle = null;
		LevelHandle levelHandle = null;
		IIVDataSet dataset = getDataSet( );
		IIVCube cube = getCube( );
		String valueColumn = getColumnName( handle );
		if ( dataset != null )
		{
			displayColumn = handle.getDisplayColumn( );
		}
		else if ( cube != null )
		{
			levelHandle = cube.getDataMart( ).getLevelHandle( valueColumn );
			displayColumn = IVDataTypeUtil.getLevelDisplayColumn( levelHandle );
			if ( displayColumn != null )
			{
				dimensionHandle = getDimension( levelHandle );
				displayColumn = dimensionHandle.getName( ) + "." + displayColumn;
			}
		}
		return displayColumn;
	}

	/**
	 * Describes every column setting as an eight-entry row: value column, display column, sort
	 * direction, display data type, format type key, format pattern, format category and display
	 * name. Returns null when there are no settings.
	 */
	public String[][] getBindings( ) throws IVExecutionException
	{
		String[][] bindings = null;
		List allColumns = ( (IDataSelectorGroupHandle) selectorHandle ).getAllColumnSettings( );
		if ( allColumns != null && !allColumns.isEmpty( ) )
		{
			bindings = new String[allColumns.size( )][8];
			for ( int i = 0; i < allColumns.size( ); i++ )
			{
				bindings[i][0] = ( (IColumnSettingHandle) allColumns.get( i ) ).getValueColumn( );
				bindings[i][1] = ( (IColumnSettingHandle) allColumns.get( i ) ).getDisplayColumn( );
				bindings[i][2] = ( (IColumnSettingHandle) allColumns.get( i ) ).getSortDirection( );
				// String types use the string format; decimal, float and integer use the number
				// format; the date and time types use the date-time format fields, with a key
				// naming the specific kind. Any other type leaves entries 4 to 6 null.
				String displayDataType = getDisplayDataType( (IColumnSettingHandle) allColumns.get( i ) );
				bindings[i][3] = displayDataType;
				// add the format type, pattern and category matching the
				// display data type
				if ( ResultSetDataType.String.getValue( )
						.equalsIgnoreCase( displayDataType ) )
				{
					bindings[i][4] = "stringformat"; //$NON-NLS-1$
					bindings[i][5] = ( (IColumnSettingHandle) allColumns.get( i ) ).getStringFormat( );
					bindings[i][6] = ( (IColumnSettingHandle) allColumns.get( i ) ).getStringFormatCategory( );
				}
				else if ( ResultSetDataType.Decimal.getValue( )
						.equalsIgnoreCase( displayDataType )
						|| ResultSetDataType.Float.getValue( )
								.equalsIgnoreCase( displayDataType )
						|| ResultSetDataType.Integer.getValue( )
								.equalsIgnoreCase( displayDataType ) )
				{
					bindings[i][4] = "numberformat"; //$NON-NLS-1$
					bindings[i][5] = ( (IColumnSettingHandle) allColumns.get( i ) ).getNumberFormat( );
					bindings[i][6] = ( (IColumnSettingHandle) allColumns.get( i ) ).getNumberFormatCategory( );
				}
				else if ( ResultSetDataType.Datetime.getValue( )
						.equalsIgnoreCase( displayDataType )
						|| ( "date-time".equalsIgnoreCase( displayDataType ) ) //$NON-NLS-1$
						|| ResultSetDataType.Date.getValue( )
								.equalsIgnoreCase( displayDataType )
						|| ResultSetDataType.Time.getValue( )
								.equalsIgnoreCase( displayDataType ) )
				{
					if ( ResultSetDataType.Datetime.getValue( )
							.equalsIgnoreCase( displayDataType )
							|| ( "date-time".equalsIgnoreCase( displayDataType ) ) ) //$NON-NLS-1$
					{
						bindings[i][4] = "datetimeformat"; //$NON-NLS-1$
					}
					else if ( ResultSetDataType.Date.getValue( )
							.equalsIgnoreCase( displayDataType ) )
					{
						bindings[i][4] = "dateformat"; //$NON-NLS-1$
					}
					else if ( ResultSetDataType.Time.getValue( )
							.equalsIgnoreCase( displayDataType ) )
					{
						bindings[i][4] = "timeformat"; //$NON-NLS-1$
					}
					bindings[i][5] = ( (IColumnSettingHandle) allColumns.get( i ) ).getDateTimeFormat( );
					bindings[i][6] = ( (IColumnSettingHandle) allColumns.get( i ) ).getDateTimeFormatCategory( );
				}
				// The display name comes from the data set binding or the cube level named by the
				// display column; when both apply, the cube level's name is written last and wins,
				// and if neither is found entry 7 stays null.
				if ( selectorHandle.getDataSet( ) != null )
				{
					IIVDataSetColumn column = getDataSet( ).getBinding( ( (IColumnSettingHandle) allColumns.get( i ) ).getDisplayColumn( ) );
					if ( column != null )
					{
						bindings[i][7] = column.getDisplayName( );
					}
				}
				if ( isCubeBased( ) )
				{
					LevelHandle handle = getCube( ).getLevelHandle( ( (IColumnSettingHandle) allColumns.get( i ) ).getDisplayColumn( ) );
					if ( handle != null )
					{
						bindings[i][7] = handle.getDisplayName( );
					}
				}
			}
		}
		return bindings;
	}

	/**
	 * Compares stored settings with new rows by position. Value columns must match ignoring case,
	 * and display columns must match ignoring case, with null equal only to null. A null row, or a
	 * row too short for an entry, skips that check, and with no stored settings any new rows count
	 * as the same.
	 */
	public boolean isSameBindings( String[][] newBindings )
	{
		List allColumns = ( (IDataSelectorGroupHandle) selectorHandle ).getAllColumnSettings( );
		if ( allColumns != null && !allColumns.isEmpty( ) )
		{
			if ( allColumns.size( ) != newBindings.length )
				return false;
			for ( int i = 0; i < allColumns.size( ); i++ )
			{
				String[] newBinding = newBindings[i];
				if ( newBinding != null && newBinding.length > 0 )
				{
					if ( !( (IColumnSettingHandle) allColumns.get( i ) ).getValueColumn( )
							.equalsIgnoreCase( newBinding[0] ) )
						return false;
				}
				if ( newBinding != null && newBinding.length > 1 )
				{
					// A null stored display column matches only a new binding without one.
					String displayColumn = ( (IColumnSettingHandle) allColumns.get( i ) ).getDisplayColumn( );
					if ( !StringUtils.equalsIgnoreCase( displayColumn, newBinding[1] ) )
						return false;

				}
			}
		}
		return true;
	}

	/**
	 * Builds the display format for one setting by picking the string, number or date-time pattern
	 * and category that fits its display data type. For any other type the pattern and category
	 * stay unset and only the locale is applied before FormatConverter builds the result named
	 * after the display column.
	 */
	public Format getFormat( IColumnSettingHandle handle, ULocale locale )
			throws IVExecutionException
	{
		String displayDataType = getDisplayDataType( handle );
		FormatValue formatValue = new FormatValue( );

		if ( ResultSetDataType.String.getValue( )
				.equalsIgnoreCase( displayDataType ) )
		{
			// set stringFormat
			formatValue.setCategory( handle.getStringFormatCategory( ) );
			formatValue.setPattern( handle.getStringFormat( ) );
		}
		else if ( ResultSetDataType.Decimal.getValue( )
				.equalsIgnoreCase( displayDataType )
				|| ResultSetDataType.Float.getValue( )
						.equalsIgnoreCase( displayDataType )
				|| ResultSetDataType.Integer.getValue( )
						.equalsIgnoreCase( displayDataType ) )
		{
			// set numberFormat
			formatValue.setCategory( handle.getNumberFormatCategory( ) );
			formatValue.setPattern( handle.getNumberFormat( ) );

		}
		else if ( ResultSetDataType.Datetime.getValue( )
				.equalsIgnoreCase( displayDataType )
				|| ResultSetDataType.Date.getValue( )
						.equalsIgnoreCase( displayDataType )
				|| ResultSetDataType.Time.getValue( )
						.equalsIgnoreCase( displayDataType )
				|| ( "date-time".equalsIgnoreCase( displayDataType ) ) ) //$NON-NLS-1$
		{

			// set dateTimeFormat
			formatValue.setCategory( handle.getDateTimeFormatCategory( ) );
			formatValue.setPattern( handle.getDateTimeFormat( ) );
		}
		formatValue.setLocale( locale );
		return FormatConverter.from( getDisplayColumn( handle ),
				displayDataType,
				formatValue );
	}

	/**
	 * Starts from the value column's type, then prefers the display column's type. For a cube, the
	 * level looked up through getDisplayColumnWhenCube of the value column decides, and a missing
	 * level gives "string". For a data set, a missing display column keeps the value column's
	 * type.
	 */
	public String getDisplayDataType( IColumnSettingHandle handle )
			throws IVExecutionException
	{
		String displayDataType = getDataType( handle );
		if ( isCubeBased( ) )
		{
			LevelHandle levelHandle = getCube( ).getDataMart( )
					.getLevelHandle( getDisplayColumnWhenCube( handle.getValueColumn( ) ) );
			if ( levelHandle != null )
			{
				displayDataType = levelHandle.getDataType( );
			}
			else
			{
				displayDataType = "string"; //$NON-NLS-1$
			}

		}
		else if ( selectorHandle.getDataSet( ) != null )
		{
			// for dataSet
			IIVDataSetColumn column = getDataSet( ).getColumn( handle.getDisplayColumn( ) );
			if ( column != null )
				displayDataType = column.getDataType( );
		}
		return displayDataType;
	}

	@Override
	public String getColumnName( )
	{
		// Reports the first setting's value column as the selector's column, or null when there
		// are no settings.
		List allColumns = ( (IDataSelectorGroupHandle) selectorHandle ).getAllColumnSettings( );
		if ( allColumns != null && !allColumns.isEmpty( ) )
			return ( (IColumnSettingHandle) allColumns.get( 0 ) ).getValueColumn( );
		return null;
	}

	@Override
	public String getDisplayColumn( )
	{
		// Uses the first setting's display column, falling back to its value column.
		List allColumns = ( (IDataSelectorGroupHandle) selectorHandle ).getAllColumnSettings( );
		if ( allColumns != null && !allColumns.isEmpty( ) )
		{
			String value = ( (IColumnSettingHandle) allColumns.get( 0 ) ).getDisplayColumn( );
			if ( value != null )
				return value;
			return ( (IColumnSettingHandle) allColumns.get( 0 ) ).getValueColumn( );
		}
		return null;
	}

	public String getOrientation( )
	{
		return ( (IDataSelectorGroupHandle) selectorHandle ).getOrientation( );
	}

	public void setOrientation( String value ) throws IVExecutionException
	{
		// Model errors from setting the orientation are rethrown wrapped in IVExecutionException.
		try
		{
			( (IDataSelectorGroupHandle) selectorHandle ).setOrientation( value );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Reads per-column formats from a JSON object keyed by the column index as a string, so key
	 * "0" formats the first setting; columns without a key are skipped. The format type comes from
	 * FormatConverter.toFormatType, and a null type skips the column.
	 */
	public void setDataFormat( JSONObject format ) throws IVExecutionException
	{
		List allColumns = ( (IDataSelectorGroupHandle) selectorHandle ).getAllColumnSettings( );
		if ( allColumns != null && allColumns.size( ) > 0 )
		{
			for ( int i = 0; i < allColumns.size( ); i++ )
			{
				if ( format.containsKey( i + "" ) )//$NON-NLS-1$
				{
					IColumnSettingHandle handle = (IColumnSettingHandle) allColumns.get( i );
					JSONObject dataFormat = format.getJSONObject( i + "" );//$NON-NLS-1$
					String formatType = FormatConverter.toFormatType( dataFormat );
					if ( formatType == null )
					{
						continue;
					}
					try
					{
						// A null FormatValue clears both pattern and category for the chosen type.
						// Type names are compared ignoring case, and any other type name changes
						// nothing.
						FormatValue formatValue = convertToFormatValue( dataFormat );
						if ( "stringFormat".equalsIgnoreCase( formatType ) ) //$NON-NLS-1$
						{
							handle.setStringFormat( formatValue == null
									? null : formatValue.getPattern( ) );
							handle.setStringFormatCategory( formatValue == null
									? null
									: formatValue.getCategory( ) );
						}
						else if ( "dateTimeFormat".equalsIgnoreCase( formatType ) ) //$NON-NLS-1$
						{

							handle.setDateTimeFormat( formatValue == null
									? null : formatValue.getPattern( ) );
							handle.setDateTimeFormatCategory( formatValue == null
									? null
									: formatValue.getCategory( ) );
						}
						else if ( "numberFormat".equalsIgnoreCase( formatType ) ) //$NON-NLS-1$
						{
							handle.setNumberFormat( formatValue == null ? null
									: formatValue.getPattern( ) );
							handle.setNumberFormatCategory( formatValue == null
									? null
									: formatValue.getCategory( ) );
						}
					}
					catch ( SemanticException e )
					{
						throw new IVExecutionException( e );
					}
				}
			}
		}
	}

	/**
	 * Lists the stored settings whose value column matches no new row's first entry, ignoring
	 * case, as pairs of value column and display column. For stored A, B and C and new rows for B
	 * only, the result holds A with its display column, C with its display column, and a third row
	 * whose entries are null.
	 */
	public String[][] getObsoleteBindings( String[][] newBindings )
	{
		List allColumns = ( (IDataSelectorGroupHandle) selectorHandle ).getAllColumnSettings( );
		// The array is sized for every setting, so rows after the last obsolete one hold null
		// entries.
		String[][] deleteBindings = new String[allColumns.size( )][2];
		int deleteCount = 0;
		if ( allColumns != null && !allColumns.isEmpty( ) )
		{
			// a column is obsolete when no new binding has its value column
			for ( int i = 0; i < allColumns.size( ); i++ )
			{
				// With stored settings, a null or empty newBindings returns null; with no stored
				// settings the method returns newBindings as given.
				if ( newBindings == null || newBindings.length == 0 )
					return null;
				boolean isSame = false;
				for ( int j = 0; j < newBindings.length; j++ )
				{
					String[] newBinding = newBindings[j];
					if ( newBinding != null && newBinding.length > 0 )
					{
						if ( ( (IColumnSettingHandle) allColumns.get( i ) ).getValueColumn( )
								.equalsIgnoreCase( newBinding[0] ) )
						{
							isSame = true;
							break;
						}
					}
				}
				if ( !isSame )
				{
					deleteBindings[deleteCount][0] = ( (IColumnSettingHandle) allColumns.get( i ) ).getValueColumn( );
					deleteBindings[deleteCount++][1] = ( (IColumnSettingHandle) allColumns.get( i ) ).getDisplayColumn( );

				}

			}
			return deleteBindings;
		}

		return newBindings;
	}
}

/*
 * Supplies, per locale, the choice lists of a font dialog (font families, sizes, size units and
 * colors) and fits a Font's current values to them. Each list is read from ERNIDialogResources as
 * a comma-separated label string and a matching value string. The two strings are split into
 * parallel arrays, which are then sorted together by the locale's collation. getFontConfig caches
 * one instance per ULocale in a static map shared across threads. updateFont normalizes the font's
 * family, size and color to listed values and attaches option pairs, while the toXxxPairArray
 * methods expose the sorted lists directly.
 */
package com.obvivio.erni.context;

import com.obvivio.erni.resource.ERNIDialogResources;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.FontColorPair;
import com.obvivio.schemas.FontPair;
import com.obvivio.schemas.FontSizePair;
import com.obvivio.schemas.FontSizeUnitPair;
import com.ibm.icu.util.ULocale;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FontListConfig
{
	private static final String FONT_SEPERATOR = ",";

	/**
	 * Guarded by synchronizing on the map itself; nothing in this class removes entries, so the
	 * first config stored for a locale keeps being returned.
	 */
	static final HashMap<ULocale, FontListConfig> configMap = new HashMap<ULocale, FontListConfig>();

	public static FontListConfig getFontConfig( )
	{
		FontListConfig config = null;
		ULocale uLocale = ERNISessionInfo.getULocale( );

		// Search cache
		synchronized ( FontListConfig.configMap )
		{
			config = FontListConfig.configMap.get( uLocale );
		}
		if ( config != null )
		{
			return config;
		}

		// Built outside the lock so slow resource loading does not block lookups for other
		// locales; if two threads race, both build, but the instance stored first is the one both
		// end up returning.
		config = new FontListConfig( uLocale );
		synchronized ( FontListConfig.configMap )
		{
			FontListConfig c2 = FontListConfig.configMap.get( uLocale );

			if ( c2 != null )
			{
				// Another thread has created an instance;
				// discard the new one and return the cached one.
				config = c2;
			}
			else
			{
				FontListConfig.configMap.put( uLocale, config );
			}
		}
		return config;
	}

	private String[] fontName;
	private String[] fontValue;
	private String[] fontSizeName;
	private String[] fontSizeValue;
	private String[] fontSizeUnitName;
	private String[] fontSizeUnitValue;
	private String[] colorName;
	private String[] colorValue;

	private Locale locale = null;

	private FontListConfig( ULocale uLocale )
	{
		// Converted to a java.util.Locale because the resource lookup, the Collator and
		// toLowerCase take that type.
		locale = new Locale(uLocale.getLanguage( ), uLocale.getCountry( ), uLocale.getVariant( ) );

		init( ERNIDialogResources.getString(
				"fontDialog.optionLable.nameList", locale ), //$NON-NLS-1$
				ERNIDialogResources.getString(
						"fontDialog.optionValue.valueList", locale ), //$NON-NLS-1$
				ERNIDialogResources.getString(
						"fontDialog.options.fontSizeNameList", locale ), //$NON-NLS-1$
				ERNIDialogResources.getString(
						"fontDialog.options.fontSizeValueList", locale ), //$NON-NLS-1$
				ERNIDialogResources.getString(
						"fontDialog.options.fontSizeUnitNameList", locale ), //$NON-NLS-1$
				ERNIDialogResources.getString(
						"fontDialog.options.fontSizeUnitValueList", locale ), //$NON-NLS-1$
				ERNIDialogResources.getString(
						"fontDialog.options.fontColorNameList", locale ), //$NON-NLS-1$
				ERNIDialogResources.getString(
						"fontDialog.options.fontColorValueList", locale ) ); //$NON-NLS-1$

		// Sorting has to follow init, because it reorders the arrays that init creates.
		sort( );
	}

	protected void init( String fontName, String fontValue,
			String fontSizeName, String fontSizeValue, String fontSizeUnitName,
			String fontSizeUnitValue, String fontColorName, String fontColorValue )
	{
		initFontArrays( fontName, fontValue );
		initFontSizeArrays( fontSizeName, fontSizeValue );
		initFontSizeUnitArrays( fontSizeUnitName, fontSizeUnitValue );
		initColorArrays( fontColorName, fontColorValue );
	}

	protected void sort( )
	{
		sort( locale, fontName, fontValue );
		sort( locale, fontSizeName, fontSizeValue );
		sort( locale, fontSizeUnitName, fontSizeUnitValue );
		sort( locale, colorName, colorValue );
	}

	protected void initFontArrays( String fontName, String fontValue )
	{
		// Only the whole string is trimmed, so entries keep their own spaces: "Arial, Times"
		// becomes ["Arial", " Times"]. An empty string gives one empty entry, and split drops
		// trailing empty entries.
		this.fontName = fontName.trim( ).split( FONT_SEPERATOR );
		this.fontValue = fontValue.trim( ).split( FONT_SEPERATOR );
	}

	private void initFontSizeArrays( String fontSizeName, String fontSizeValue )
	{
		this.fontSizeName = fontSizeName.trim( )
				.split( FONT_SEPERATOR );
		this.fontSizeValue = fontSizeValue.trim( ).split( FONT_SEPERATOR );
	}

	private void initFontSizeUnitArrays( String fontSizeUnitName,
			String fontSizeUnitValue )
	{
		this.fontSizeUnitName = fontSizeUnitName.trim( ).split( FONT_SEPERATOR );
		this.fontSizeUnitValue = fontSizeUnitValue.trim( ).split( FONT_SEPERATOR );
	}

	private void initColorArrays( String colorName, String colorValue )
	{
		this.colorName = colorName.trim( ).split( FONT_SEPERATOR );
		this.colorValue = colorValue.trim( ).split( FONT_SEPERATOR );
	}

	/**
	 * Exchange sort by collation of array1: whenever a later name sorts before position i, the two
	 * are swapped, and array2 gets the same swap so each label stays with its value. For example,
	 * names [b, a] with values [2, 1] become [a, b] with [1, 2]. array2 must be at least as long
	 * as array1.
	 */
	private void sort( Locale locale, String[] array1, String[] array2 )
	{
		if ( array1.length <= 1 )
			return;
		final Collator collator = Collator.getInstance( locale );
		for ( int i = 0; i < array1.length; i++ )
		{
			for ( int j = i + 1; j < array1.length; j++ )
			{
				if ( collator.compare( array1[i], array1[j] ) > 0 )
				{
					String tempValue = array1[i];
					array1[i] = array1[j];
					array1[j] = tempValue;

					tempValue = array2[i];
					array2[i] = array2[j];
					array2[j] = tempValue;
				}
			}
		}
	}

	/**
	 * Strips one pair of surrounding double quotes, so a quoted "Arial" becomes Arial; toList only
	 * passes non-blank strings here.
	 */
	private String removeQuotes( String fontName )
	{
		if ( fontName.charAt( 0 ) == '"'
				&& fontName.charAt( fontName.length( ) - 1 ) == '"' )
			return fontName.substring( 1, fontName.length( ) - 1 );
		return fontName;
	}

	/**
	 * Appends every label/value pair to options in sorted order and returns the value to store.
	 * That is the listed value when sVal matches an entry's label or value ignoring case,
	 * otherwise sVal itself.
	 */
	private String toList( String sVal, List<String[]> options,
			String[] labels, String[] values )
	{
		String newValue = null;
		boolean found = false;

		// Null, blank, "auto" and "null" inputs, or a missing locale, are returned as given and
		// count as found, so no extra option is appended for them.
		if ( sVal == null || sVal.trim( ).length( ) == 0 || locale == null
				|| sVal.trim( ).equalsIgnoreCase( "auto" ) || sVal.trim( ).equalsIgnoreCase( "null" ) ) //$NON-NLS-1$ //$NON-NLS-2$
		{
			newValue = sVal;
			found = true;
		}
		else
		{
			sVal = removeQuotes( sVal );
			newValue = sVal.toLowerCase( locale );
		}

		for ( int i = 0, length = labels.length; length > 0 && i < length; i++ )
		{
			String label = labels[i];
			String value = values[i];

			options.add( new String[]{
					label, value
			} );

			if ( !found )
			{
				String valueLc = value.toLowerCase( locale );
				String labelLc = label.toLowerCase( locale );
				// Both label and value of each entry are compared in lower case, and once found is
				// set later entries are not checked, so the first match in sorted order wins; for
				// example, sVal ARIAL matches a label Arial and that entry's value is returned.
				if ( newValue.equals( labelLc ) || newValue.equals( valueLc ) )
				{
					found = true;

					sVal = value;
				}
			}
		}

		// An unmatched value is appended as its own label/value pair, quotes already removed, so
		// the current setting still appears among the options.
		if ( !found )
		{
			options.add( new String[]{
					sVal, sVal
			} );
		}

		return sVal;
	}

	/**
	 * Mutates and returns the same font; a null font gives null and nothing else happens.
	 */
	public Font updateFont( Font font )
	{
		if ( font == null )
			return null;

		List<String[]> fontFamilies = new ArrayList<String[]>( );
		font.setFamily( toList( font.getFamily( ),
				fontFamilies,
				fontName,
				fontValue ) );
		FontPair[] fontPair = new FontPair[fontFamilies.size( )];
		int i = 0;
		for ( String[] f : fontFamilies )
		{
			fontPair[i++] = new FontPair( f[0], f[1] );
		}
		font.setOptions( fontPair );

		List<String[]> fontSizes = new ArrayList<String[]>( );
		font.setSize( toList( font.getSize( ),
				fontSizes,
				fontSizeName,
				fontSizeValue ) );
		FontSizePair[] fontSizePair = new FontSizePair[fontSizes.size( )];
		i = 0;
		for ( String[] f : fontSizes )
		{
			fontSizePair[i++] = new FontSizePair( f[0], f[1] );
		}
		font.setSizeOptions( fontSizePair );

		List<String[]> fontSizeUnits = new ArrayList<String[]>( );
		// Passing null only collects the size unit options, so the font's own unit value is left
		// unchanged.
		toList( null,
				fontSizeUnits,
				fontSizeUnitName,
				fontSizeUnitValue );
		FontSizeUnitPair[] fontSizeUnitPair = new FontSizeUnitPair[fontSizeUnits.size( )];
		i = 0;
		for ( String[] f : fontSizeUnits )
		{
			fontSizeUnitPair[i++] = new FontSizeUnitPair( f[0], f[1] );
		}
		font.setSizeUnitOptions( fontSizeUnitPair );

		List<String[]> fontColors = new ArrayList<String[]>( );
		font.setColor( toList( font.getColor( ), fontColors, colorName, colorValue ) );
		FontColorPair[] fontColorPair = new FontColorPair[fontColors.size( )];
		i = 0;
		for ( String[] f : fontColors )
		{
			fontColorPair[i++] = new FontColorPair( f[0], f[1] );
		}
		font.setColorOptions( fontColorPair );

		return font;
	}

	/**
	 * Returns null rather than an empty array when there are no names, which happens when the list
	 * holds only separators, such as ",". fontSizeValue must be at least as long as fontSizeName.
	 */
	public FontSizePair[] toFontSizePairArray( )
	{
		FontSizePair[] fontSizePair = null;
		int i = 0, length = fontSizeName.length;
		if ( length > 0 )
		{
			fontSizePair = new FontSizePair[length];
			for ( ; i < length; i++ )
			{
				fontSizePair[i] = new FontSizePair( fontSizeName[i],
						fontSizeValue[i] );
			}
		}
		return fontSizePair;
	}

	public FontSizeUnitPair[] toFontSizeUnitPairArray( )
	{
		FontSizeUnitPair[] fontSizeUnitPair = null;
		int i = 0, length = fontSizeUnitName.length;
		if ( length > 0 )
		{
			fontSizeUnitPair = new FontSizeUnitPair[length];
			for ( ; i < length; i++ )
			{
				fontSizeUnitPair[i] = new FontSizeUnitPair( fontSizeUnitName[i],
						fontSizeUnitValue[i] );
			}
		}
		return fontSizeUnitPair;
	}

	public FontColorPair[] toFontColorPairArray( )
	{
		FontColorPair[] fontColorPair = null;
		int i = 0, length = colorName.length;
		if ( length > 0 )
		{
			fontColorPair = new FontColorPair[length];
			for ( ; i < length; i++ )
			{
				fontColorPair[i] = new FontColorPair( colorName[i],
						colorValue[i] );
			}
		}
		return fontColorPair;
	}
}

/*
 * Converts format settings between BIRT FormatValue structures and CategoryChoice schema objects,
 * in both directions. The from methods build CategoryChoice objects from a single format value or
 * from a list of map rules, and the to overloads copy a CategoryChoice into a date-time, string or
 * number format value the caller supplies. Predefined categories get fixed patterns, "Custom"
 * carries the caller's pattern, and "Unformatted" leaves the target untouched.
 */
package com.obvivio.da.datatype;

import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.LocaleInfo;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.birt.report.model.api.MapRuleHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.StringFormatValue;

public class CategoryChoiceConverter {

	/**
	 * Returns null when there is no format or no category; only language and country of the locale
	 * are kept, and a null pattern stays null except for "Custom", where it becomes "".
	 */
	public static CategoryChoice from( FormatValue in ) {
		if( in == null || in.getCategory( ) == null )
			return null;

		CategoryChoice out = new CategoryChoice( );
		String category = in.getCategory( );

		out.setCategory( category );
		ULocale locale = in.getLocale( );
		if( locale != null ) {
			LocaleInfo li = new LocaleInfo( locale.getLanguage( ),
					locale.getCountry( ) );
			out.setLocaleInfo( li );
		}
		String pattern = in.getPattern( );
		// A custom category without a pattern is reported with an empty pattern.
		if( category.equals( "Custom" ) && pattern == null )
			out.setPattern( "" );
		else
			out.setPattern( pattern );

		return out;
	}

	/**
	 * Each element of the property is cast to a map rule: its first value becomes the category and
	 * its display text the pattern. A property with no rules yields an empty array, a null
	 * property yields null.
	 */
	public static CategoryChoice[] from( PropertyHandle in ) {
		if( in == null )
			return null;
		List<CategoryChoice> list = new ArrayList<CategoryChoice>( );
		Iterator<?> iter = in.iterator( );
		while( iter.hasNext( ) ) {
			MapRuleHandle handle = (MapRuleHandle) iter.next( );
			CategoryChoice out = new CategoryChoice( );
			out.setCategory( handle.getValue1( ) );
			out.setPattern( handle.getDisplay( ) );

			list.add( out );
		}

		return list.toArray( new CategoryChoice[0] );
	}

	public static void to( CategoryChoice in, DateTimeFormatValue out ) {
		String category = in.getCategory( );

		// "Unformatted" returns before anything is written, so category, locale and pattern of out
		// keep whatever they held.
		if( "Unformatted".equals( category ) ) {
			return;
		}

		out.setCategory( category );
		LocaleInfo localeInfo = in.getLocaleInfo( );
		ULocale locale = null;
		if( localeInfo != null ) {
			String language = localeInfo.getLanguage( );
			String country = localeInfo.getCountry( );

			// A locale is built only when language and country are both non-empty; for example
			// language "en" with an empty country gives null, and setting null drops any locale
			// out already had.
			if( language != null && country != null &&
					language.length( ) > 0 && country.length( ) > 0 ) {
				locale = ULocale.forLocale( new Locale( localeInfo
						.getLanguage( ), localeInfo.getCountry( ) ) );
			}
		}
		out.setLocale( locale );

		// The named date and time categories use the category name itself as the pattern.
		if( "General Date".equals( category ) )
			out.setPattern( "General Date" );
		else if( "Long Date".equals( category ) )
			out.setPattern( "Long Date" );
		else if( "Medium Date".equals( category ) )
			out.setPattern( "Medium Date" );
		else if( "Short Date".equals( category ) )
			out.setPattern( "Short Date" );
		else if( "Long Time".equals( category ) )
			out.setPattern( "Long Time" );
		else if( "Medium Time".equals( category ) )
			out.setPattern( "Medium Time" );
		else if( "Short Time".equals( category ) )
			out.setPattern( "Short Time" );
		else if( "Custom".equals( category ) ) {
			String pattern = in.getPattern( );
			// Custom pattern mapping: null becomes "", a blank string such as "  " becomes null,
			// anything else is kept as given; a category matching none of the names gets "".
			if( pattern == null )
				out.setPattern( "" );
			else if( pattern.trim( ).length( ) <= 0 )
				out.setPattern( null );
			else
				out.setPattern( pattern );
		} else
			out.setPattern( "" );
	}

	public static void to( CategoryChoice in, StringFormatValue out ) {
		String category = in.getCategory( );

		if( "Unformatted".equals( category ) ) {
			return;
		}

		out.setCategory( category );
		LocaleInfo localeInfo = in.getLocaleInfo( );

		// Unlike the date-time overload, any non-null LocaleInfo yields a locale, even when its
		// language or country is empty.
		out
				.setLocale( localeInfo == null ? null : ULocale.forLocale( new Locale(
						localeInfo.getLanguage( ), localeInfo.getCountry( ) ) ) );

		// Predefined string categories map to fixed masks, e.g. "Phone Number" to "(@@@)@@@-@@@@";
		// "Custom" without a pattern and any unlisted category get "".
		if( ">".equals( category ) )
			out.setPattern( ">" );
		else if( "<".equals( category ) )
			out.setPattern( "<" );
		else if( "Zip Code".equals( category ) )
			out.setPattern( "@@@@@" );
		else if( "Zip Code + 4".equals( category ) )
			out.setPattern( "@@@@@-@@@@" );
		else if( "Phone Number".equals( category ) )
			out.setPattern( "(@@@)@@@-@@@@" );
		else if( "Social Security Number".equals( category ) )
			out.setPattern( "@@@-@@-@@@@" );
		else if( category.equals( "Custom" ) ) {
			String pattern = in.getPattern( );
			if( pattern != null )
				out.setPattern( pattern );
			else
				out.setPattern( "" );
		} else
			out.setPattern( "" );
	}

	/**
	 * Only category and locale are copied; the pattern of out is never set here, whatever the
	 * category.
	 */
	public static void to( CategoryChoice in, NumberFormatValue out ) {
		String category = in.getCategory( );

		if( "Unformatted".equals( category ) ) {
			return;
		}
		
		out.setCategory( category );
		LocaleInfo localeInfo = in.getLocaleInfo( );

		out
				.setLocale( localeInfo == null ? null : ULocale.forLocale( new Locale(
						localeInfo.getLanguage( ), localeInfo.getCountry( ) ) ) );
	}
}

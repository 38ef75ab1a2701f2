/*
 * Wraps the conversions of CategoryChoiceConverter in a CategoryChoiceList. A format value becomes
 * a list with one choice, a property becomes a list with one choice for each map rule, and writing
 * back uses only the list's first choice.
 */
package com.obvivio.da.datatype;

import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.CategoryChoiceList;

import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.StringFormatValue;

/**
 * Converts between CategoryChoiceList and BIRT format values.
 */
public class CategoryChoiceListConverter {

	public static CategoryChoiceList from( FormatValue in ) {
		if( in == null || in.getCategory( ) == null )
			return null;
		CategoryChoiceList out = new CategoryChoiceList( );
		CategoryChoice[] choices = new CategoryChoice[1];
		// The single element can be null, since the converter returns null for a format value with
		// no category. That case is already ruled out by the check above.
		choices[0] = CategoryChoiceConverter.from( in );
		out.setCategoryChoice( choices );

		return out;
	}

	public static CategoryChoiceList from( PropertyHandle in ) {
		if( in == null )
			return null;
		CategoryChoiceList out = new CategoryChoiceList( );
		out.setCategoryChoice( CategoryChoiceConverter.from( in ) );

		return out;
	}

	public static void to( CategoryChoiceList in, DateTimeFormatValue out ) {
		// Only the choice at index 0 is applied. Any later choices in the list are ignored.
		CategoryChoiceConverter.to( in.getCategoryChoice( 0 ), out );
	}

	public static void to( CategoryChoiceList in, StringFormatValue out ) {
		CategoryChoiceConverter.to( in.getCategoryChoice( 0 ), out );
	}
}

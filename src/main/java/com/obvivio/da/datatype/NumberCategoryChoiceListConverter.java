/*
 * Wraps a single number choice into a one-element list for the schema side, and unwraps only
 * element zero on the way back. A non-null format whose category is null still yields a list,
 * holding a null element.
 */
package com.obvivio.da.datatype;

import com.obvivio.schemas.NumberCategoryChoice;
import com.obvivio.schemas.NumberCategoryChoiceList;

import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;

public class NumberCategoryChoiceListConverter
{
	public static NumberCategoryChoiceList from( FormatValue formatValue )
	{
		if ( formatValue == null )
		{
			return null;
		}
		NumberCategoryChoiceList numberCategoryChoiceList = new NumberCategoryChoiceList( );
		numberCategoryChoiceList.setNumberCategoryChoice( new NumberCategoryChoice[]{NumberCategoryChoiceConverter.from( formatValue )} );
		return numberCategoryChoiceList;
	}

	public static void to(
			NumberCategoryChoiceList numberCategoryChoiceList,
			NumberFormatValue formatValue )
	{
		// The list must be non-null and contain at least one element.
		NumberCategoryChoiceConverter.to( numberCategoryChoiceList.getNumberCategoryChoice( 0 ),
				formatValue );
	}
}

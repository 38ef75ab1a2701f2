/*
 * Adapts CategoryChoiceConverter to list-shaped data. The from methods place either a
 * FormatValue's single choice or one choice per map rule of a property into a CategoryChoiceList.
 * The to methods apply only the first choice of a list, or the categoryChoice object of a JSON
 * payload, to a date-time or string format value.
 */
package com.obvivio.iv.datatype;

import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.CategoryChoiceList;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.StringFormatValue;

@SuppressWarnings("deprecation")
public class CategoryChoiceListConverter
{
	/**
	 *Creates a CategoryChoiceList from FormatValue.
	 */
	public static CategoryChoiceList from(FormatValue formatValue)
	{
		// Uses the same null test as CategoryChoiceConverter.from, so the wrapped single-element
		// array never holds null.
		if (formatValue == null || formatValue.getCategory() == null)
			return null;

		CategoryChoiceList categoryChoiceList = new CategoryChoiceList();
		categoryChoiceList.setCategoryChoice(new CategoryChoice[] {CategoryChoiceConverter.from(formatValue)});

		return categoryChoiceList;
	}

	public static CategoryChoiceList from(PropertyHandle prop)
	{
		if (prop == null)
			return null;

		CategoryChoiceList categories = new CategoryChoiceList();

		// A property with no rules gives a list holding an empty array.
		categories.setCategoryChoice(CategoryChoiceConverter.from(prop));

		return categories;
	}

	public static void to(com.obvivio.schemas.CategoryChoiceList iformat, DateTimeFormatValue modelFormat)
	{
		
		// Only index 0 is applied; any further choices in the list are ignored.
		CategoryChoice ichoice = iformat.getCategoryChoice(0);
		CategoryChoiceConverter.to(ichoice,modelFormat);
		
	}
	public static void to(JSONObject jsonData, DateTimeFormatValue modelFormat)
	{
		// The choice is read from the categoryChoice key and handed to the JSON overload, which
		// reads category, localeInfo and pattern from it.
		JSONObject ichoice =jsonData.getJSONObject("categoryChoice");
		CategoryChoiceConverter.to(ichoice,modelFormat);
	}

	public static void to(com.obvivio.schemas.CategoryChoiceList iformat, StringFormatValue modelFormat)
	{
		// As with date-time values, only the first choice of the list is applied.
		CategoryChoice ichoice = iformat.getCategoryChoice(0);

		CategoryChoiceConverter.to(ichoice, modelFormat);
	}

	public static void to(JSONObject jsonData, StringFormatValue modelFormat)
	{
		JSONObject ichoice = jsonData.getJSONObject("categoryChoice");
		CategoryChoiceConverter.to(ichoice, modelFormat);
	}

}

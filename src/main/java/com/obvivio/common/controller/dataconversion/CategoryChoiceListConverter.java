/*
 * Wraps CategoryChoiceConverter results in a schema choice list, and in the other direction
 * applies only the list's first choice to a format value.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.CategoryChoiceList;

import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.StringFormatValue;

/**
 * 
 * Utility to convert a CategoryChoice into a CategoryChoiceList.
 * 
 *
 */
public class CategoryChoiceListConverter {

	public static CategoryChoiceList from (FormatValue style) {
		CategoryChoiceList result = null;
		
		// A null style or one without a category yields null; otherwise the list holds one
		// converted choice.
		if (style != null && style.getCategory() != null) {
			result = new CategoryChoiceList();
			CategoryChoice[] array = { CategoryChoiceConverter.from(style) };
			result.setCategoryChoice(array);
		}
		
		return result;
	}
	
	public static CategoryChoiceList from(PropertyHandle aList) {
		CategoryChoiceList result = null;
		// A null handle yields null; an empty one yields a list with an empty choice array.
		if (aList == null) {
			return null;
		}
		
		result = new CategoryChoiceList();
		result.setCategoryChoice(CategoryChoiceConverter.from(aList));
		
		return result;		
	}
	
	
	
	
	public static void to(CategoryChoiceList choiceList, StringFormatValue style) {
		
		// Only index 0 is read, so the list must hold at least one choice.
		CategoryChoiceConverter.to(choiceList.getCategoryChoice(0), style);
	}
	
	public static void to(CategoryChoiceList choiceList, DateTimeFormatValue style) {
		CategoryChoiceConverter.to(choiceList.getCategoryChoice(0), style);
	}

}

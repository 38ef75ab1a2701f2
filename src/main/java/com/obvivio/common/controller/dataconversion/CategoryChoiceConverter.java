/*
 * Translates between report format values and schema category choices. The from methods build
 * choices from one format value or from each map rule of a property handle; the to methods write a
 * choice's category back onto a format value, plus a pattern picked by category for date-time and
 * string values.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.schemas.CategoryChoice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.MapRuleHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.StringFormatValue;

public class CategoryChoiceConverter {

	public static CategoryChoice from(FormatValue style) {
		CategoryChoice result = null;
		
		// A null style, or one without a category, yields null.
		if (style != null && style.getCategory() != null) {
			result = new CategoryChoice();

			String category = style.getCategory();
			result.setCategory(category);
			
			String pattern = style.getPattern();
			// A Custom category with no pattern is given "", so this method never hands out a
			// Custom choice with a null pattern.
			if (category.equals("Custom") && pattern==null) {
				result.setPattern("");
			}
			else {
				result.setPattern(pattern);
			}

		}
		
		return result;
	}
	
	public static CategoryChoice[] from(PropertyHandle models) {		
		if (models == null) 
			return null;	
		List <CategoryChoice> list = new ArrayList<CategoryChoice>();
		
		Iterator<MapRuleHandle> iterator = models.iterator();
		while(iterator.hasNext()){
			MapRuleHandle handle = iterator.next();
			CategoryChoice v1 = new CategoryChoice();
			// Each rule's first value becomes the category and its display text the pattern.
			v1.setCategory(handle.getValue1());
			v1.setPattern(handle.getDisplay());
			list.add(v1);	
		}	
		// A null handle gives null, an empty one an empty array.
		return list.toArray(new  CategoryChoice[0]);
	}	
	
    public static void to(CategoryChoice choice, DateTimeFormatValue style) {

    	String category = choice.getCategory();
                 
        // Unformatted returns before any setter, leaving the style's existing category and
        // pattern.
        if("Unformatted".equals(category)) {
        	return;
        } else {
			style.setCategory(category);          
        }

		// Named date and time categories reuse the category name as the pattern.
		if ("General Date".equals(category))
			style.setPattern("General Date");
		else if ("Long Date".equals(category))
			style.setPattern("Long Date");
		else if ("Medium Date".equals(category))
			style.setPattern("Medium Date");
		else if ("Short Date".equals(category)) {
			style.setPattern("Short Date");
		} else if ("Long Time".equals(category))
			style.setPattern("Long Time");
		else if ("Medium Time".equals(category))
			style.setPattern("Medium Time");
		else if ("Short Time".equals(category))
			style.setPattern("Short Time");
		else if ("Custom".equals(category)) {
			String pattern = choice.getPattern();
			// For Custom, a null pattern becomes "", a blank one such as "  " becomes null, and
			// any other is copied.
			if (pattern == null)
				style.setPattern("");
			else if (pattern.trim().length() > 0)
				style.setPattern(pattern);
			else
				style.setPattern(null);
		} else {
			style.setPattern("");
		}
	}
	 	

	public static void to(CategoryChoice choice, StringFormatValue style) {
		
		String category = choice.getCategory();
		
		if("Unformatted".equals(category)) {
			return;
		} else {
			style.setCategory(category);
		}

		// Named string categories map to fixed patterns; Custom copies the choice's pattern, or ""
		// if null, and unknown categories get "".
		if (">".equals(category))
			style.setPattern(">");
		else if ("<".equals(category))
			style.setPattern("<");
		else if ("Zip Code".equals(category))
			style.setPattern("@@@@@");
		else if ("Zip Code + 4".equals(category))
			style.setPattern("@@@@@-@@@@");
		else if ("Phone Number".equals(category))
			style.setPattern("(@@@)@@@-@@@@");
		else if ("Social Security Number".equals(category)) {
			style.setPattern("@@@-@@-@@@@");
		} else if (category.equals("Custom")) {
            String	pattern = (String) choice.getPattern();
			if (pattern != null) {
				style.setPattern(pattern);
            }else {
				style.setPattern("");
            }				
        } else {
			style.setPattern("");
		}

	}

	public static void to(CategoryChoice choice, NumberFormatValue style) {
		String category = choice.getCategory();
		
		// Number styles only receive the category; their pattern is left unchanged.
		if("Unformatted".equals(category)) {
			return;
		} else {
			style.setCategory(category);           
		}
		
	}
	
}

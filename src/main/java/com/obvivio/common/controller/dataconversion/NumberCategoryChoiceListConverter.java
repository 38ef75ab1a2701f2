/*
 * Wraps the single-choice converter for the list form used by the schema: from puts the one
 * converted choice into a one-element array, and to converts only the first element back.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.schemas.NumberCategoryChoice;
import com.obvivio.schemas.NumberCategoryChoiceList;

import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;

/**
 * This class provides conversion between the internal format
 * (FormatValue instances) and the SOAP
 * representation (NumberCategoryChoiceList)
 */
public class NumberCategoryChoiceListConverter {

    /**
     * A null format gives null; a format without a category still yields a list whose only element
     * is null.
     */
    public static NumberCategoryChoiceList from (FormatValue fmtValue) {
        if (fmtValue == null)
        	return null;

        NumberCategoryChoiceList numCatChoiceList = new NumberCategoryChoiceList();
        NumberCategoryChoice numCatChoice = NumberCategoryChoiceConverter.from(fmtValue);
        numCatChoiceList.setNumberCategoryChoice(new NumberCategoryChoice[] {numCatChoice});
        return numCatChoiceList;
    }

    public static void to (NumberCategoryChoiceList from, NumberFormatValue to) {

    	// Entries after index 0 are ignored, and from must not be null.
    	NumberCategoryChoiceConverter.to (from.getNumberCategoryChoice(0), to);
    }

}

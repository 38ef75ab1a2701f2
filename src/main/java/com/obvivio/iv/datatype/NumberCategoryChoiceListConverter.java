/*
 * Wraps NumberCategoryChoiceConverter for lists: from() puts the single converted choice into a
 * one-element list, and to() converts only the list's first entry.
 */
package com.obvivio.iv.datatype;

import com.obvivio.schemas.NumberCategoryChoice;
import com.obvivio.schemas.NumberCategoryChoiceList;

import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;

public class NumberCategoryChoiceListConverter 
{
    public static NumberCategoryChoiceList from( FormatValue fmtVal ){
        if( fmtVal == null )
            return null;
        NumberCategoryChoiceList numberCategoryChoiceList = new NumberCategoryChoiceList();
        // The single element is null when NumberCategoryChoiceConverter.from finds no category.
        numberCategoryChoiceList.setNumberCategoryChoice( new NumberCategoryChoice[]{ NumberCategoryChoiceConverter.from( fmtVal ) } );
        return numberCategoryChoiceList;
    }
    
    public static void to( NumberCategoryChoiceList numberCategoryChoiceList, NumberFormatValue fmtVal ){
        // The list must be non-null, and entries after the first are ignored.
        NumberCategoryChoiceConverter.to( numberCategoryChoiceList.getNumberCategoryChoice(0), fmtVal );
    }
}

/*
 * Converts a schema ParameterValue array into a list of engine parameter values through
 * ParameterValueConverter.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.schemas.ParameterValue;

import java.util.ArrayList;
import java.util.List;

public class ParameterValuesConverter {

    public static List toJREMParameterValues (ParameterValue[] values){

        List result = new ArrayList ();

        // Non-null values are added in reverse order of the passed array.
        for (int i = values.length - 1 ;i >= 0 ;i--){
            ParameterValue el = values[i];
            // Null entries are skipped, so [a, null, c] gives [c', a'], and the list can be
            // shorter than the array.
            if (el != null){
                result.add (ParameterValueConverter.toJREMParameterValue (el));
            }
        }

        return result;
    }
}

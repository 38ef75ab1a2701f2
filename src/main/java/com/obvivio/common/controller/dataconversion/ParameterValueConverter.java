/*
 * Builds an engine ReportParameterValue that carries the same name and value as the given schema
 * ParameterValue.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.schemas.ParameterValue;

public class ParameterValueConverter {

    public static ReportParameterValue toJREMParameterValue (ParameterValue from){

        ReportParameterValue result = new ReportParameterValue ();

        result.setName (from.getName ());

        result.setValue (from.getValue ());

        return result;
    }

}

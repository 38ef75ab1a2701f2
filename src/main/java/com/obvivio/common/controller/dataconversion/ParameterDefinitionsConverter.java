/*
 * Converts a list of report parameters into a ParameterDefinitions array of the same length and
 * order.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.reportapi.engine.ReportParameter;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterDefinitions;

import java.util.List;

public class ParameterDefinitionsConverter {

    public ParameterDefinitionsConverter () {}

    public static ParameterDefinitions from (List p) {

        ParameterDefinitions result = new ParameterDefinitions ();

        result.setParameterDefinition (new ParameterDefinition [p.size ()]);

        for(int i = 0; i < p.size (); i++){

         // Each element must be a ReportParameter; a null element yields a null entry because the
         // single converter returns null for it.
         result.setParameterDefinition (i, ParameterDefinitionConverter.from ((ReportParameter)p.get (i)));

        }

        return result;
    }
}

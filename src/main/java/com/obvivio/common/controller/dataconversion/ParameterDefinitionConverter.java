/*
 * Copies a report engine parameter into the schema ParameterDefinition, delegating control type,
 * data type and select list to their own converters.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.reportapi.engine.ReportParameter;
import com.obvivio.schemas.ParameterDefinition;

public class ParameterDefinitionConverter {

    public static ParameterDefinition from (ReportParameter from){

        ParameterDefinition to = new ParameterDefinition ();

        // Null input returns null, and the object created just above is discarded.
        if (from == null){
            return null;
        }

        // isRequired is the inverse of the allow-empty flag and stays unset when that flag is
        // null.
        if (from.getAllowEmtpyValue () != null){
            to.setIsRequired (from.getAllowEmtpyValue ().booleanValue()?Boolean.FALSE:Boolean.TRUE);
        }
        to.setCascadingParentName (from.getCascadingParentName ());
        to.setControlType (ParameterDefinitionControlTypeConverter.from (from.getControlType ()));
        to.setDataType (DataTypeConverter.from (from.getDataType ()));
        // A missing default value becomes an empty string instead of null.
        to.setDefaultValue (from.getDefaultValue () == null?"":from.getDefaultValue ());
        to.setDisplayName (from.getDisplayName ());
        to.setGroup (from.getGroupName ());
        to.setHelpText (from.getHelpText ());
        to.setIsHidden (from.getIsHidden ());
        to.setIsPassword (from.getIsPassword ());
        to.setName (from.getName ());

        to.setSelectNameValueList (ArrayOfNameValuePairConverter.from (from.getSelectNameValueList ()));

        return to;
    }
}

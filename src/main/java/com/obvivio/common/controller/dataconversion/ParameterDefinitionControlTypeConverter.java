/*
 * Maps integer control-type codes 1 to 4 to ControlRadioButton, ControlCheckBox, ControlList and
 * ControlListAllowNew; every other code, including 0, yields null.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.schemas.ParameterDefinitionControlType;

public class ParameterDefinitionControlTypeConverter {

    public static ParameterDefinitionControlType from (int type){

        switch( type){

        case 1:
            return ParameterDefinitionControlType.ControlRadioButton;

        case 2:
            return ParameterDefinitionControlType.ControlCheckBox;

        case 3:
            return ParameterDefinitionControlType.ControlList;

        case 4:
                return ParameterDefinitionControlType.ControlListAllowNew;

        default:
            return null;
        }
    }
}

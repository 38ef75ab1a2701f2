package com.obvivio.activeportal.utils;

import com.obvivio.common.util.AcLocale;
import com.obvivio.schemas.ParameterValue;

import java.io.UnsupportedEncodingException;

/**
* This class is a wrapper class for Iportal parameter value. Multi-value
* parameter selections are stored in one|two format. This class provides
* functions to deal with ad hoc parameters such as getAdHocControlListValue()
* and setAdHocControlListValue().
* 
*/
public class AdHocParameters {
	private ParameterValue parameter = null;

	private AcLocale acLocale = null;


	public AdHocParameters(ParameterValue parameter, AcLocale acLocale) {
		this.parameter = parameter;
		this.acLocale = acLocale;
	}


	/**
	 * Returns the raw String value of the parameter
	 */
	public String getValue() {
		return parameter.getValue();
	}

	/**
	 * This method sets the values of a multi-selectable parameter based on the
	 * supplied array of selected values.
	 * 
	 * @param parameterValues
	 *            array of selected values
	 */
	public void setAdHocControlListValue(String[] parameterValues) {
		// A null array clears the parameter value.
		if (parameterValues == null) {
			parameter.setValue(null);
			return;
		}

		// Values are joined with "|", e.g. {"a","b"} gives "a|b"; an empty array gives "".
		boolean firstValue = true;
		StringBuffer stringBuffer = new StringBuffer();

		for (int i = 0; i < parameterValues.length; i++) {
			if (firstValue) {
				firstValue = false;
			} else {
				stringBuffer.append("|");
			}
			try {
				// Re-decodes each value read as ISO-8859-1 bytes as UTF-8; if either charset is
				// unsupported the value is kept as is.
				stringBuffer.append(new String(
						parameterValues[i].getBytes("ISO8859_1"), "UTF-8"));
			} catch (UnsupportedEncodingException ue) {
				stringBuffer.append(parameterValues[i]);
			}
		}
		parameter.setValue(stringBuffer.toString());
	}


	/**
	 * This method returns an array of values (String) selected for parameter.
	 * 
	 * @return array of selected parameter values.
	 */
	public String[] getAdHocControlListValue() {
		// Reading back is delegated so the stored "|" format is split in one place.
		return (Parameter.getAdHocOrParamValue(parameter, acLocale));
	}

}

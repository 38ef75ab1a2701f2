/*
 * Wraps the selection list built from the given choices in a new cascade parameter as its one and
 * only entry.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.schemas.CascadeParameter;
import com.obvivio.schemas.SelectionList;

import java.util.List;

public class CascadeParameterConverter {

	public static CascadeParameter from(String parameterName,
			List selectionChoiceModels) {

		CascadeParameter result = new CascadeParameter();

		// Null choices leave the parameter without any selection list.
		if (selectionChoiceModels != null) {
			result.setSelectionList(new SelectionList[1]);
			result.setSelectionList(0, SelectionListConverter.from(
					parameterName, selectionChoiceModels));
		}

		return result;
	}

}

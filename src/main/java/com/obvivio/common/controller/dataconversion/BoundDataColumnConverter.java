/*
 * Copies name, expression, data type name and numeric type code from a column binding into a new
 * schema column.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.schemas.BoundDataColumn;

public class BoundDataColumnConverter {
	
	public static BoundDataColumn from (IIVColumnBinding iivColumnBinding) {
		BoundDataColumn result = new BoundDataColumn();
		
		// A null binding still returns a new, empty column rather than null.
		if (iivColumnBinding != null) {
			result.setName(iivColumnBinding.getName());
			result.setExpression(iivColumnBinding.getExpression());
			result.setType(iivColumnBinding.getDataType());
			result.setDataType(new Integer(iivColumnBinding.getDataTypeCode()));
			result.setDisplayName(iivColumnBinding.getDisplayName());
		}
		
		return result;
	}

}

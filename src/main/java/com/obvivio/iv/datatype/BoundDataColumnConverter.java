/*
 * Copies name, expression, type name, numeric type code and display name from a column binding
 * into a new schema BoundDataColumn.
 */
package com.obvivio.iv.datatype;

import com.obvivio.iv.model.binding.IIVColumnBinding;

public class BoundDataColumnConverter
{
	public static com.obvivio.schemas.BoundDataColumn from(IIVColumnBinding column)
	{

		com.obvivio.schemas.BoundDataColumn icolumn = new com.obvivio.schemas.BoundDataColumn();
		// A null binding still yields an empty BoundDataColumn, never null.
		if (column != null)
		{
			icolumn.setName(column.getName());
			icolumn.setExpression(column.getExpression());
			icolumn.setType(column.getDataType());
			icolumn.setDataType(new Integer(column.getDataTypeCode()));
			icolumn.setDisplayName(column.getDisplayName());
		}
		return icolumn;
	}
}

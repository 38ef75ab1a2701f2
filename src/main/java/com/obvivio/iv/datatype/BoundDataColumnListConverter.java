/*
 * Converts each column binding of a list with BoundDataColumnConverter and stores it at the same
 * index of a new BoundDataColumnList.
 */
package com.obvivio.iv.datatype;

import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.BoundDataColumnList;

import java.util.List;

public class BoundDataColumnListConverter
{

	public static BoundDataColumnList from(List columnList)
	{
		BoundDataColumnList icollist = new BoundDataColumnList();
		// Null or empty input returns a list whose column array is never set.
		if (columnList != null && columnList.size() > 0)
		{
			icollist.setBoundDataColumn(new BoundDataColumn[columnList.size()]);
			for (int i = 0; i < columnList.size(); i++)
			{
				icollist.setBoundDataColumn(i, BoundDataColumnConverter.from((IIVColumnBinding) columnList.get(i)));
			}
		}

		return icollist;
	}

}

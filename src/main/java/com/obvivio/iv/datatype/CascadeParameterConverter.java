package com.obvivio.iv.datatype;

import com.obvivio.schemas.CascadeParameter;
import com.obvivio.schemas.SelectionList;

import java.util.List;

public class CascadeParameterConverter
{
	/**
	 * Builds a CascadeParameter holding a single SelectionList made from the
	 * cascade parameter data.
	 * @param name
	 *            name of the parameter.
	 * @param cascadeData
	 *            selection data; when null no SelectionList is set.
	 * @return the CascadeParameter.
	 */
	public static CascadeParameter from(String name, List cascadeData)
	{
		CascadeParameter x = new CascadeParameter();
		if (cascadeData != null)
		{
			// The one-slot array must exist before the indexed setter fills slot 0.
			x.setSelectionList(new SelectionList[1]);
			x.setSelectionList(0, SelectionListConverter.from(name, cascadeData));
		}
		return x;
	}

}

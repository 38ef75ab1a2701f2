package com.obvivio.iv.datatype;

import com.obvivio.schemas.SelectItemChoice;
import com.obvivio.schemas.SelectionList;

import java.util.Iterator;
import java.util.List;

public class SelectionListConverter
{
	/**
	 * Builds a named SelectionList with one SelectItemChoice per element, in list order. Every
	 * element must be an engine NameValuePair, or the cast fails.
	 */
	public static SelectionList from(String name, List list)
	{
		SelectionList result = new SelectionList();
		result.setName(name);
		result.setSelections(new SelectItemChoice[list.size()]);
		int n = 0;
		for (Iterator ite = list.iterator(); ite.hasNext(); n++)
		{
			com.obvivio.reportapi.engine.NameValuePair nvp = (com.obvivio.reportapi.engine.NameValuePair) ite
					.next();
			result.setSelections(n, new SelectItemChoice(nvp.getName(), nvp.getValue()));
		}
		return result;
	}

}

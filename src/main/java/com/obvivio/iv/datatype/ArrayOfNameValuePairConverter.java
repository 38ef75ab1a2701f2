/*
 * Copies a list of engine name/value pairs, element by element and in order, into a schema
 * ArrayOfNameValuePair of the same length.
 */
package com.obvivio.iv.datatype;

import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.NameValuePair;

import java.util.Iterator;
import java.util.List;

public class ArrayOfNameValuePairConverter
{
	public static ArrayOfNameValuePair from(List list)
	{
		// Empty and null lists both give null, not an empty array.
		if (list == null || list.size() == 0) return null;

		ArrayOfNameValuePair result = new ArrayOfNameValuePair();
		result.setNameValuePair(new NameValuePair[list.size()]);
		int n = 0;
		for (Iterator ite = list.iterator(); ite.hasNext(); n++)
		{
			com.obvivio.reportapi.engine.NameValuePair nvp = (com.obvivio.reportapi.engine.NameValuePair) ite
					.next();
			result.setNameValuePair(n, new NameValuePair(nvp.getName(), nvp.getValue()));
		}
		return result;
	}

}

/*
 * Copies report engine name-value pairs, in list order, into a new schema array wrapper; a null or
 * empty list yields null, not an empty wrapper.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.NameValuePair;

import java.util.List;

/** Converts a list of report engine name-value pairs to 
 * com.obvivio.schemas.ArrayOfNameValuePair
 */
public class ArrayOfNameValuePairConverter {
	
	public static ArrayOfNameValuePair from(List<com.obvivio.reportapi.engine.NameValuePair> aList) {
		ArrayOfNameValuePair arrayOfArgs = null;

		if (aList == null || aList.size() == 0)
			return null;
		
		arrayOfArgs = new ArrayOfNameValuePair();
		// The array is sized up front so the indexed setter below can fill slots 0 to size-1.
		arrayOfArgs.setNameValuePair(new NameValuePair[aList.size()]);
		int index=0;
		for (com.obvivio.reportapi.engine.NameValuePair item : aList) {
			arrayOfArgs.setNameValuePair(index++,new com.obvivio.schemas.NameValuePair(item.getName(),item.getValue()));
		}
		return arrayOfArgs;
	}
}

/*
 * Orders String[] rows by one column. It compares numerically when both cells parse as doubles,
 * and as text otherwise. Pairs it cannot compare count as equal: non-arrays, null rows, rows too
 * short for the column, and null cells.
 */
package com.obvivio.da.datatype;

import java.io.Serializable;
import java.util.Comparator;

class DAExtractionDataComparator implements Comparator, Serializable {
	private static final long serialVersionUID = -4081607318571576366L;
	private int index = 0;

	public DAExtractionDataComparator(int columnIndex)
	{
		// A zero or negative index keeps column 0.
		if (columnIndex > 0)
			index = columnIndex;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		if (obj1 == null || !(obj1 instanceof String[]) || obj2 == null
				|| !(obj2 instanceof String[]))
			return 0;

		String[] row1 = (String[]) obj1;
		String[] row2 = (String[]) obj2;
		if (row1.length <= index || row2.length <= index)
			return 0;

		String value1 = row1[index];
		String value2 = row2[index];
		
		if (value1 == null || value2 == null)
			return 0;

		// Compare numerically when both values parse as numbers, otherwise as text
		try {
			double doubleValue1 = Double.parseDouble(value1);
			double doubleValue2 = Double.parseDouble(value2);
			// "10" against "9" gives a positive result here, while a text comparison would put
			// "10" first. If either cell fails to parse, for example "10" against "abc", the text
			// comparison is used.
			return new Double(doubleValue1).compareTo(new Double(doubleValue2));
		} catch (Exception e) {
			return value1.compareTo(value2);
		}
	}
}

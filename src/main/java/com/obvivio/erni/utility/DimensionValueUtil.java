/*
 * Checks measurement units against a fixed list of five absolute units. Converts measures to
 * inches through BIRT's DimensionUtil, passing inch, empty or missing units through unchanged.
 */
package com.obvivio.erni.utility;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.util.DimensionUtil;

public class DimensionValueUtil {
	public static final List<String> UNIT_SUPPORTED = new ArrayList<String>(6);
	static {
		UNIT_SUPPORTED.add("in");
		UNIT_SUPPORTED.add("cm");
		UNIT_SUPPORTED.add("mm");
		UNIT_SUPPORTED.add("pt");
		UNIT_SUPPORTED.add("pc");
	}

	public static final boolean isSupported(String unit) {
		return UNIT_SUPPORTED.contains(unit);
	}

	/**
	 * Returns the measure as is for "in", "" or null units, e.g. 3 with null units stays 3. Other
	 * units go to DimensionUtil, so 2.54 "cm" gives about 1.0.
	 */
	public static double convertToInch(double measure, String units) {
		if ("in".equals(units) || "".equals(units)
				|| units == null)
			return measure;

		return DimensionUtil.convertTo(measure, units, "in").getMeasure();
	}

	public static double convertToInch(DimensionValue value) {
		return convertToInch(value.getMeasure(), value.getUnits());
	}

}

/*
 * Holds one grouping rule for a column: its index, data type, display binding name and an optional
 * interval (type, range and base) that buckets values. It is built either from plain column values
 * or from a GroupDetail read with a locale, and toGroupDetail writes it back out with a locale.
 * Interval types travel as integer codes in GroupDetail and as lowercase names here;
 * getIntervalType and getIntervalTypeCode convert between the two.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.ERNIValueValidator;
import com.obvivio.schemas.GroupDetail;

import java.util.Locale;

public class GroupSetting {

	private int columnIdx;
	
	private String groupOn;
	private int dataType;
	private String bindingDisplayName;
	private String intervalBase;
	private double intervalRange;
	private String intervalType;
		
	/**
	 * Starts with no interval: a null base, a zero range and the type name "none", which
	 * getIntervalTypeCode turns into code 0.
	 */
	public GroupSetting(int columnIdx, String groupOn, int dataType, String bindingDisplayName) {
		this.columnIdx = columnIdx;
		this.groupOn = groupOn;
		this.dataType = dataType;
		this.bindingDisplayName = bindingDisplayName;
		this.intervalBase = null;
		this.intervalRange = 0.0D;
		this.intervalType = "none";
	}
	
	/**
	 * groupOn and bindingDisplayName are not read from the detail, so they stay null and
	 * toGroupDetail later writes nulls for them.
	 */
	public GroupSetting(GroupDetail detail, Locale locale) throws ExecutionException {
		this.columnIdx = detail.getColumnIdx();
		this.dataType = detail.getDataType();
		this.intervalBase = null;
		if (detail.getIntervalRange() != null && detail.getIntervalRange().length() > 0) {
			// The range text is parsed by the validator with type code 6 and the given locale, and
			// its string form then goes through Double.valueOf; null or empty text gives 0.
			this.intervalRange =  Double.valueOf(ERNIValueValidator.getValueObject(detail.getIntervalRange(), 6, null, locale).toString());
		} else
			this.intervalRange = 0;
		
		if (detail.getIntervalBase() != null && detail.getIntervalBase().length() > 0) {
			// A non-empty base is turned from its locale display form into a literal for the
			// column's data type; a missing base becomes an empty string, not null as in the other
			// constructor.
			this.intervalBase = ERNIValueValidator.displayValue2Literal(detail.getIntervalBase(), detail.getDataType(), locale);
		} else
			this.intervalBase = "";
		this.intervalType = "none";
		// A null interval type keeps "none"; codes outside 1 to 10 also map to "none".
		if (detail.getIntervalType() != null)
			this.intervalType = getIntervalType(detail.getIntervalType().intValue());
	}

	public void setIntervalBase(String intervalBase) {
		this.intervalBase = intervalBase;
	}

	public void setIntervalType(String intervalType) {
		this.intervalType = intervalType;
	}

	public void setIntervalRange(double intervalRange) {
		this.intervalRange = intervalRange;
	}
	
	public GroupDetail toGroupDetail(Locale locale) {
		GroupDetail detail = new GroupDetail();
		detail.setColumnIdx(this.columnIdx);
		detail.setGroupOn(this.groupOn);
		detail.setDataType(this.dataType);
		detail.setBindingDisplayName(this.bindingDisplayName);
		detail.setIntervalType(Integer.valueOf(getIntervalTypeCode(this.intervalType)));
		detail.setIntervalRange(ERNIValueValidator.getDisplayValue(Double.valueOf(this.intervalRange), 6, null, locale));
		// Only a non-empty base is written, so a null or empty base leaves the detail's base
		// unset, while the range is always written.
		if (this.intervalBase != null && this.intervalBase.length() > 0)
			detail.setIntervalBase(ERNIValueValidator.getDisplayValue(Double.valueOf(this.intervalBase), this.dataType, null, locale));
		return detail;
	}

	public int getColumnIdx() {
		return this.columnIdx;
	}

	public String getIntervalBase() {
		return this.intervalBase;
	}

	public double getIntervalRange() {
		return this.intervalRange;
	}

	public String getIntervalType() {
		return this.intervalType;
	}

	/**
	 * Maps codes 1 to 10 to names; any other code, 0 included, yields "none". For example 4 gives
	 * "month", which getIntervalTypeCode maps back to 4.
	 */
	protected String getIntervalType(int intervalType) {
		String type = "none";
		switch (intervalType) {
			case 1:
				type = "prefix";
				break;
			case 2:
				type = "year";
				break;
			case 3:
				type = "quarter";
				break;
			case 4:
				type = "month";
				break;
			case 5:
				type = "week";
				break;
			case 6:
				type = "day";
				break;
			case 7:
				type = "hour";
				break;
			case 8:
				type = "minute";
				break;
			case 9:
				type = "second";
				break;
			case 10:
				type = "interval";
				break;
		}
		return type;
	}
	
	/**
	 * Inverse of getIntervalType: "none", any unknown name or null gives 0, since equals is called
	 * on the literal and tolerates a null argument.
	 */
	protected int getIntervalTypeCode(String type) {
		int typeCode = 0;
		if ("prefix".equals(type)) {
			typeCode = 1;
		} else if ("year".equals(type)) {
			typeCode = 2;
		} else if ("quarter".equals(type)) {
			typeCode = 3;
		} else if ("month".equals(type)) {
			typeCode = 4;
		} else if ("week".equals(type)) {
			typeCode = 5;
		} else if ("day".equals(type)) {
			typeCode = 6;
		} else if ("hour".equals(type)) {
			typeCode = 7;
		} else if ("minute".equals(type)) {
			typeCode = 8;
		} else if ("second".equals(type)) {
			typeCode = 9;
		} else if ("interval".equals(type)) {
			typeCode = 10;
		}
		return typeCode;
	}

}

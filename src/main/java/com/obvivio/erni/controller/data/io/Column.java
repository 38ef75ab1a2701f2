/*
 * Holds the display and filter metadata for one output column of an IOObject. It also acts as a
 * Parameter, so the same object can serve as an adhoc filter. Heading and description first try a
 * localized string looked up by key, and fall back to the literal text. The filter type decides
 * whether the column is adhoc, which in turn fixes its native parameter name and the data type it
 * reports. setDataType derives three type fields from one input string.
 */
package com.obvivio.erni.controller.data.io;

import java.sql.Types;

import com.obvivio.erni.controller.adapter.util.IOUtil;

public class Column extends Parameter {

	/**
	 * Filter Type : predefined Filter Type:Optional
	 */
	private String filterType = "Optional"; 

	private String displayFormat = ""; 
	private String heading = ""; 
	private String headingKey = ""; 
	private String alignment = "";
	private String wrap = "";
	private String category = "/";
	/**
	 * Default width; setDisplayLength also falls back to 20 whenever parsing fails.
	 */
	private int displayLength = 20;
	private String description = "";
	private String descriptionKey = "";
	private String analysisType = "Dimension";
	/**
	 * Unlike the other string fields, this starts as null rather than empty.
	 */
	private String associatedDimension = null;
	private String aggregateType = "";

	/**
	 * Shared by all instances; isWrapword compares against it case-insensitively, so "word" counts
	 * and a null wrap gives false.
	 */
	private static String wrapWord = "Word";

	/**
	 * Constructor
	 * @param io
	 * @param position
	 */
	public Column(IOObject io, int position) {
		super(io, position);
	}	

	public String getDescription() {
		// The localized text wins only when it is non-null and non-empty; otherwise the literal
		// description is returned as stored, which can be null if setDescription(null) was called.
		String desc = null;
		if(descriptionKey != null) {
			desc = getLocalizedString(descriptionKey);
		}
		
		if(desc == null || desc.length() == 0)
		{
			desc = description;
		}
		
		return desc;
	}
	
	/**
	 * setDescription
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setDescriptionKey(String descKey) {
		this.descriptionKey = descKey;
	}

	/**
	 * getDisplayLength
	 * @return displayLength
	 */
	public int getDisplayLength() {
		return displayLength;
	}

	/**
	 * setDisplayLength
	 * @param displayLength
	 */
	public void setDisplayLength(String displayLength) {
		try {
			// parseInt throws on null, "", "abc", " 35" (it does not trim) or an overflowing
			// "99999999999"; each of these resets the width to 20, while "35" gives 35.
			this.displayLength = Integer.parseInt(displayLength);
		} catch(Exception e) {
			this.displayLength = 20;
		}
	}

	/**
	 * getAlignment
	 * @return alignment
	 */
	public String getAlignment() {
		return alignment;
	}

	/**
	 * getCategory
	 * @return category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * getAnalysisType
	 * @return analysisType
	 */
	public String getAnalysisType() {
		return analysisType;
	}

	/**
	 * getAssociatedDimension
	 * @return associatedDimension
	 */
	public String getAssociatedDimension() {
		return associatedDimension;
	}

	/**
	 * getAggregateType
	 * @return aggregateType
	 */
	public String getAggregateType() {
		return aggregateType;
	}

	/**
	 * setFilterType
	 * @param filterType
	 */
	public void setFilterType(String filterType) {
		// A null or empty value leaves the current filter type unchanged.
		if (filterType != null && filterType.length() > 0)
			this.filterType = filterType;
	}	

	public String getHeading() {
		// This local shadows the field; this.heading is the literal fallback used when the key is
		// null or yields nothing.
		String heading = null;
		if (headingKey != null) {
			heading = getLocalizedString(headingKey);
		}
		if (null == heading || heading.length() == 0) {
			heading = this.heading;
		}
		return heading;
	}
	
	/**
	 * setHeading
	 * @param heading
	 */
	public void setHeading(String heading) {
		this.heading = heading;
	}
	
	public void setHeadingKey(String headingKey) {
		this.headingKey = headingKey;
	}

	/**
	 * getDisplayFormat
	 * @return displayFormat
	 */
	public String getDisplayFormat() {
		return displayFormat;
	}

	/**
	 * setDisplayFormat
	 * @param displayFormat
	 */
	public void setDisplayFormat(String displayFormat) {
		this.displayFormat = displayFormat;
	}

	/**
	 * setAlignment
	 * @param alignment
	 */
	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}

	/**
	 * setWrap
	 * @param wrap
	 */
	public void setWrap(String wrap) {
		this.wrap = wrap;
	}

	/**
	 * isWrapword
	 * @return
	 */
	public boolean isWrapword() {
		return wrapWord.equalsIgnoreCase(wrap);
	}

	/**
	 * getWrap
	 * @return wrap
	 */
	public String getWrap() {
		return wrap;
	}

	/**
	 * setAggregateType
	 * @param aggregateType
	 */
	public void setAggregateType(String aggregateType) {
		// Null is ignored, so the value stays "" instead of becoming null.
		if(aggregateType != null)
			this.aggregateType = aggregateType;
	}	

	/**
	 * setCategory
	 * @param category
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * setAnalysisType
	 * @param analysisType
	 */
	public void setAnalysisType(String analysisType) {
		// Null is ignored, so the default "Dimension" survives a missing attribute.
		if(analysisType != null)
			this.analysisType = analysisType;
	}	

	/**
	 * setAssociatedDimension
	 * @param associatedDimension
	 */
	public void setAssociatedDimension(String associatedDimension) {
		this.associatedDimension = associatedDimension;
	}	

	/**
	 * hasPredefinedFilter
	 * @return
	 */
	public boolean hasPredefinedFilter() {
		return "predefined".equalsIgnoreCase(filterType);
	}

	/**
	 * hasOptionalFilter
	 * @return
	 */
	public boolean hasOptionalFilter() {
		return "Optional".equalsIgnoreCase(filterType);
	}
	
	@Override
	public boolean isAdhoc() {
		// Adhoc exactly when the filter type is "predefined", in any case.
		return hasPredefinedFilter();
	}

	@Override
	public String getParameterNativeName() {
		// Built from the inherited containerIO and position; with a file id of 7 and position 3
		// the result is "io7_adhoc3".
		StringBuffer name = new StringBuffer("io");
		name.append(this.containerIO.getFileId());
		name.append("_adhoc");
		name.append(Integer.valueOf(position).toString());
		return name.toString();
	}
	
	@Override	
	public String getParameterDataType() {
	
		// Adhoc columns report "string" before the type code is considered; otherwise TIMESTAMP
		// becomes "dateTime" and every other code defers to Parameter.
		if(isAdhoc())
			return "string";
		if(dataTypeCode == Types.TIMESTAMP)
			return "dateTime";
		
		return super.getParameterDataType();
	}
	
	@Override
	public void setDataType(String aisDataType) {
		// Keeps the raw type string and fills the two derived forms through IOUtil.
		this.aisDataType = aisDataType;
		this.dataType = IOUtil.convertAISDataType2BirtColumnDataType(aisDataType);
		this.dataTypeCode = IOUtil.convertAISDataType2TypeCode(aisDataType);
	}
}

package com.obvivio.erni.controller.datatype.io;

import com.obvivio.erni.controller.data.io.Column;
import com.obvivio.erni.controller.datatype.RptParameterAttributes;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Wraps a Column so it can be used as an IOParameter; the same object is kept both here and in the
 * superclass.
 */
public class IOColumn extends IOParameter {
	
	protected Column ioColumn = null;
	
	/**
	 * to construct IOColumn
	 * 
	 * @param correctedIOID
	 * @param ioColumn
	 */
	public IOColumn(String correctedIOID, Column ioColumn) {
		super(correctedIOID, ioColumn);
		// Kept as Column so the column-only getters below can reach it without casting the
		// superclass field.
		this.ioColumn = ioColumn;
	}
	
	/**
	 * Get the display name of the column
	 * @return String DisplayName
	 */
	public String getDisplayName() {
		return ioColumn.getDisplayName();
	}

	
	/**
	 * Get the heading of the column
	 * @return String Heading
	 */
	public String getHeading() {
		return ioColumn.getHeading();
	}

	
	/**
	 * Get the help text of the column
	 * @return String HelpText
	 */
	public String getHelpText() {
		return ioColumn.getHelpText();
	}

	
	/**
	 * Get the description of the column
	 * @return String Description
	 */
	public String getDescription() {
		return ioColumn.getDescription();
	}
	
	/**
	 * Get the category of the column
	 * @return String Category
	 */
	public String getCategory() {
		return ioColumn.getCategory();
	}
	
	/**
	 * Get the alignemnt of the column
	 * @return String Alignment
	 */
	public String getAlignment() {
		return ioColumn.getAlignment();	
	}

	
	/**
	 * Get the display length of the column
	 * @return double DisplayLength
	 */
	public double getDisplayLength() {
		return ioColumn.getDisplayLength();
	}

	
	/**
	 * Get the wrap setting of the column
	 * @return Object Wrap
	 */
	public Object getWrap() {
		return ioColumn.getWrap();
	}
	
	/**
	 * Get the display format of the column
	 * @return String DisplayFormat
	 */
	public String getDisplayFormat() {
		return ioColumn.getDisplayFormat();
	}
	
	/**
	 * Get the analysis type of the column
	 * @return String AnalysisType
	 */
	public String getAnalysisType() {
		return ioColumn.getAnalysisType();
	}
	
	/**
	 * Get the aggregate type of the column
	 * @return String RollupAggName
	 */
	public String getAggregateType() {
		return ioColumn.getAggregateType();
	}

	/**
	 * Gets the parameter attributes of this column object
	 * @param dataSet the DataSetHandle
	 * @return RptParameterAttributes
	 */
	@Override
	public RptParameterAttributes getParameterAttributes(DataSetHandle dataSet, ReportDesignHandle rptDesignHandle) {
		
		// Only columns with an optional filter produce attributes; for every other column this
		// returns null, so callers must check for null.
		RptParameterAttributes rptParamAttribs = null;
		if (ioColumn.hasOptionalFilter()) {
			rptParamAttribs = new RptParameterAttributes(ioColumn, dataSet, rptDesignHandle);
		}
		
		return rptParamAttribs;
	}
	
	/**
	 * to check if input object equals to me 
	 * 
	 * @param objInput
	 */
	@Override
	public boolean equals(Object objInput) {
		// Equality ignores the column fields and uses only the superclass rule, so two columns
		// with the same ID and native name are equal.
		return super.equals(objInput);
	}
	
	/**
	 * get the hashcode
	 */
	@Override 
	public int hashCode() {
		// Equality uses only the superclass rule, so the hash is the superclass hash.
		return super.hashCode();
	}

}

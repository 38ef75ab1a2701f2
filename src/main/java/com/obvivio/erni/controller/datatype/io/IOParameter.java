package com.obvivio.erni.controller.datatype.io;

import com.obvivio.erni.controller.data.io.Parameter;
import com.obvivio.erni.controller.datatype.RptParameterAttributes;

import java.util.Locale;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Identifies a parameter by its corrected IO ID together with the wrapped Parameter; names are
 * built from both.
 */
public class IOParameter {

	private Parameter ioParameter;
	
	private String correctedIOID;
	
	public IOParameter(String correctedIOID, Parameter ioParameter) {
		// The corrected ID must not be null: equals and hashCode dereference it without checks.
		assert(correctedIOID != null);
		this.correctedIOID = correctedIOID;
		this.ioParameter = ioParameter;
	} 
	
	@Override
	public boolean equals(Object objInput) {
		if (objInput == null) {
			return false;
		}
		
		// The exact runtime classes must match, so an IOColumn never equals a plain IOParameter.
		if (this.getClass().equals(objInput.getClass())==false) {
			return false;
		}
		
		IOParameter paraInput = (IOParameter)objInput;
		// The ID and native name are compared ignoring case, and hashCode is built from their
		// lower-cased forms to match.
		if(!correctedIOID.equalsIgnoreCase(paraInput.getCorrectedIOID())) {
			return false;
		}
		
		String inputNativeName = paraInput.getParameterNativeName();
		String myNativeName = this.getParameterNativeName();
		if (myNativeName.equalsIgnoreCase(inputNativeName)) {
			return true;
		}
		
		return false;
		
	}
	
	public int hashCode() {
		// Throws NullPointerException if the wrapped parameter is null.
		String nativeName = ioParameter.getParameterNativeName();
		return correctedIOID.toLowerCase(Locale.ROOT).hashCode()
				+ (nativeName == null ? 0 : nativeName.toLowerCase(Locale.ROOT).hashCode());
	}
	
	public String getCorrectedIOID() {
		return correctedIOID;
	}
	
	public String getDataType() {
		return ioParameter.getDataType();
	}
	
	public String getAISDataType() {
		return ioParameter.getAISDataType();
	}

	public int getDataTypeCode() {
		return ioParameter.getDataTypeCode();
	}
	
	/**
	 * Get the normalized name
	 * 
	 * @return String normalized name
	 */
	public String getNormalizedName() {
		return ioParameter.getNormalizedName(correctedIOID);
	}

	/**
	 * Get the name of column in physical table/view in star schema 
	 * 
	 * @return String Name
	 */
	public String getParameterNativeName() {
		return ioParameter.getParameterNativeName();
	}

	/**
	 * Get the unique name of the column
	 * @return String UniqueName
	 */
	public String getUniqueName() {
		return ioParameter.getUniqueName(correctedIOID); 
	}
	
	/**
	 * Get the unique alias of the column
	 * @return String UniqueAlias
	 */
	public String getUniqueAlias() {
		return ioParameter.getUniqueAlias(correctedIOID);
	}
	
	/**Gets the parameter attributes of this column object
	 * @param dataSet the DataSetHandle
	 * @return RptParameterAttributes
	 */
	public RptParameterAttributes getParameterAttributes(DataSetHandle dataSet, ReportDesignHandle rptDesignHandle) {
		// The base version always returns null; IOColumn overrides it.
		return null;
	}
}

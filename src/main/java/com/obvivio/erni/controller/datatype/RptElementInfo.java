package com.obvivio.erni.controller.datatype;

import com.obvivio.schemas.ReportElement;

public class RptElementInfo {
	long id;
	String name;
	String description;	
	/**
	 * -1 means no data set is associated and is passed on as-is to setDataSetUsed.
	 */
	long associatedDsId = -1;
	long[] contentIDs = null;	
	boolean isVisible = true;
	/**
	 * Not copied into the ReportElement by toReportElement().
	 */
	boolean hasRealValue = true; //false if rptdocument does not have real value
	String type = null;

	public RptElementInfo(long id, String name, String description) {
		super();
		this.id = id;
		this.name = name;
		this.description = description;
	}

	/**
	 * The content ID array is handed over by reference, not copied.
	 */
	public ReportElement toReportElement(){
		ReportElement rptElement = new ReportElement();
		rptElement.setId(id);
		rptElement.setName(name);
		rptElement.setType(type);
		rptElement.setDescription(description);
		rptElement.setVisible(isVisible);	
		rptElement.setDataSetUsed(associatedDsId);	//-1 if unavailable
		rptElement.setContentId(contentIDs);
		return rptElement;
	}
	
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param associatedDsId the associatedDsId to set
	 */
	public void setAssociatedDsId(long associatedDsId) {
		this.associatedDsId = associatedDsId;
	}

	/**
	 * @param isVisible the isVisible to set
	 */
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * @return the hasRealValue
	 */
	public boolean isHasRealValue() {
		return hasRealValue;
	}

	/**
	 * @param hasRealValue the hasRealValue to set
	 */
	public void setHasRealValue(boolean hasRealValue) {
		this.hasRealValue = hasRealValue;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**  
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Keeps the caller's array; later changes to it show through.
	 */
	public void setContentID(long[] contentIDs) {
		this.contentIDs = contentIDs;
	}
	

}

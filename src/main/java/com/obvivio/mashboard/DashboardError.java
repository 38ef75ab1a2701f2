/*
 * Pairs an exception with the name and reference of the external tab it arose for, and exposes the
 * exception's localized message.
 */
package com.obvivio.mashboard;

public class DashboardError {
	private Exception e = null;	
	private String externalTabReference = null;
	private String externalTabName = null;
	
	public DashboardError(Exception e) {
		this.e = e;
	}

	public void setExternalTabReference(String externalTabReference) {
		this.externalTabReference = externalTabReference;
	}
	
	public String getExternalTabReference() {
		return externalTabReference;
	}
	
	public void setExternalTabName(String externalTabName) {
		this.externalTabName = externalTabName;
	}
	
	public String getExternalTabName() {
		return externalTabName;
	}	
	
	/**
	 * Returns null when built with a null exception, otherwise the exception's localized message,
	 * which may itself be null.
	 */
	public String getErrorMsg() {
		if (e != null)
			return e.getLocalizedMessage();
		else
			return null;
	}
}

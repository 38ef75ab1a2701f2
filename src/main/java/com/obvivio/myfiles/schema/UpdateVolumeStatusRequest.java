/*
 * Secured, filterable request that names a list of volumes and an operation to apply to their
 * status; both are null until set.
 */
package com.obvivio.myfiles.schema;

import java.util.ArrayList;

public class UpdateVolumeStatusRequest extends FilterableSecuredRequest {
	private ArrayList<String> volumeList;
	private String operation;

	public ArrayList<String> getVolumeList() {
		return volumeList;
	}

	/**
	 * Stores the caller's list itself, so changes the caller makes later show through here.
	 */
	public void setVolumeList(ArrayList<String> volumeList) {
		this.volumeList = volumeList;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

}

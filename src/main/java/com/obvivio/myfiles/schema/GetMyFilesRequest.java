package com.obvivio.myfiles.schema;

/**
 * Asks for the files of the user's folder, or for the volumes. service names the backend that
 * answers; ServiceImpl serves only the report server's name.
 */
public class GetMyFilesRequest extends FilterableSecuredRequest {

	private String service;

	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}

	@Override
	public String toString(){
		return "GetMyFilesRequest [service: " + service + super.toString() + "]";
	}
}

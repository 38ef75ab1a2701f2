/*
 * Abstract request base that adds an auth token and a target volume to the fields of Request; both
 * stay null until set.
 */
package com.obvivio.myfiles.schema;

public abstract class SecuredRequest extends Request {

	private String authToken;
	private String targetVolume;
	
	public String getAuthToken() {
		return authToken;
	}
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	public String getTargetVolume() {
		return targetVolume;
	}
	public void setTargetVolume(String targetVolume) {
		this.targetVolume = targetVolume;
	}

	@Override
	public String toString(){
		// Puts the token, with a leading comma separator, before the parent's text.
		return ", authToken: " + authToken + super.toString();
	}

}

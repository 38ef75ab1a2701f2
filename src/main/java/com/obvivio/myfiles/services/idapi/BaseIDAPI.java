/*
 * Reads the volume and the server URL from the default volume profile through a
 * VolumeProfileManager. Both getters first resolve the profile value. If the profile name or its
 * value is null or empty, they return null.
 */
package com.obvivio.myfiles.services.idapi;

import com.obvivio.iportal.VolumeProfileManager;

public class BaseIDAPI {
	/**
	 * Obtained once for each instance, with all four arguments null.
	 */
	private VolumeProfileManager volumeProfileManager = VolumeProfileManager.getInstance(null,
			null,
			null,
			null);

	private String volumeProfileName = VolumeProfileManager.getDefaultProfileName();

	protected String getVolume(){
		String profileValue = getProfileValue();
		if( profileValue != null && profileValue.length() > 0 ){

			return volumeProfileManager.getVolume( profileValue );
		}
		return null;
	}

	protected String getServerURL(){
		String profileValue = getProfileValue();
		if( profileValue != null && profileValue.length() > 0 ){
			String serverURL = volumeProfileManager.getServerUrl( profileValue );
			// A profile without a URL falls back to the local default address; only a missing
			// profile value gives null.
			if( serverURL != null )
				return serverURL;
			else
				return "http://localhost:8000";

		}
		return null;
	}

	private String getProfileValue(){
		if( volumeProfileName != null && volumeProfileName.length() > 0 ){
			return volumeProfileManager.getProfileValue( volumeProfileName );
		}
		return null;
	}

}

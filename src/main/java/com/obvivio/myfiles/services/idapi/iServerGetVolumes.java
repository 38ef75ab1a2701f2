/*
 * Returns a one-element list holding the profile's volume, which may be null; the request is never
 * read.
 */
package com.obvivio.myfiles.services.idapi;

import com.obvivio.myfiles.schema.GetMyFilesRequest;

import java.util.ArrayList;

public class iServerGetVolumes extends BaseIDAPI{

	public ArrayList<String> getVolumes( GetMyFilesRequest request  ){
		ArrayList<String> listOfVolumes = new ArrayList<String>();
		
		listOfVolumes.add(getVolume());
		
		return listOfVolumes;
	}
}

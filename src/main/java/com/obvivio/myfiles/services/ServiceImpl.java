/*
 * Routes each call by the request's service name. Only "iserver", in any letter case, is handled,
 * by a new iServer helper created for each call. Any other name, including null, returns null.
 */
package com.obvivio.myfiles.services;

import com.obvivio.myfiles.schema.GetMyFilesRequest;
import com.obvivio.myfiles.services.idapi.iServerGetFolderItems;
import com.obvivio.myfiles.services.idapi.iServerGetVolumes;
import com.obvivio.schemas.ArrayOfFile;

import java.util.ArrayList;

public class ServiceImpl implements IService{

	private static transient String ISERVER_SERVICE = "iserver";

	public ArrayOfFile getFolderitems(GetMyFilesRequest request) {
		// The constant comes first, so a null service name gives false instead of throwing.
		if( ISERVER_SERVICE.equalsIgnoreCase( request.getService() ) ){
			return new iServerGetFolderItems().getFolderItems(request);
		}
		return null;
	}

	public ArrayList<String> getVolumes( GetMyFilesRequest request  ) {
		if( ISERVER_SERVICE.equalsIgnoreCase( request.getService() ) ){
			return new iServerGetVolumes().getVolumes(request);
		}
		return null;
	}

}

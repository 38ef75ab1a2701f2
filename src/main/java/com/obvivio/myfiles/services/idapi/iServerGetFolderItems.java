/*
 * Fetches folder items by setting up a MyFilesGetFolderItemsAdapter with the profile's volume and
 * server URL and the request's auth token. It then runs the adapter and returns the item list from
 * its response.
 */
package com.obvivio.myfiles.services.idapi;

import com.obvivio.activeportal.idapiadapter.MyFilesGetFolderItemsAdapter;
import com.obvivio.myfiles.schema.GetMyFilesRequest;
import com.obvivio.schemas.ArrayOfFile;
import com.obvivio.schemas.GetFolderItemsResponse;

public class iServerGetFolderItems extends BaseIDAPI{
	
	public ArrayOfFile getFolderItems(GetMyFilesRequest request){
		MyFilesGetFolderItemsAdapter getFolderItemsAdapter = new MyFilesGetFolderItemsAdapter();
		
		getFolderItemsAdapter.setVolume( getVolume() );
		getFolderItemsAdapter.setServerUrl( getServerURL() );
		getFolderItemsAdapter.setAuthId( request.getAuthToken() );
		getFolderItemsAdapter.setIgnoreConnectionHandle( true );

		// execute returns a general type, so the result is cast to the folder-items response
		// before its list is read.
		GetFolderItemsResponse getFolderItemsResponse = (GetFolderItemsResponse)getFolderItemsAdapter.execute();

		return getFolderItemsResponse.getItemList();
		
	}

}

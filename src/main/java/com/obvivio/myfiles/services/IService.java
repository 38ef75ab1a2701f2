/*
 * Service contract that fetches folder items and volume names for a MyFiles request.
 */
package com.obvivio.myfiles.services;

import com.obvivio.myfiles.schema.GetMyFilesRequest;
import com.obvivio.schemas.ArrayOfFile;

import java.util.ArrayList;

public interface IService {
	public ArrayOfFile getFolderitems(GetMyFilesRequest request);
	public ArrayList<String> getVolumes(GetMyFilesRequest request);
}

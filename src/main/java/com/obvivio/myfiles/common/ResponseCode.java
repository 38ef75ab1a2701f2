/*
 * Maps integer response codes to message keys, with 0 meaning success and every error code an
 * offset from the base of 80000. A static map filled once at class load lets getDescription turn a
 * code into its key.
 */
package com.obvivio.myfiles.common;

import java.util.HashMap;

public class ResponseCode {
	public final static int OK = 0;
	
	public static final int BASE_ERROR_CODE = 80000;
	public static final int INVALID_PARAM_ENTRY = BASE_ERROR_CODE + 1;
	public static final int GET_CLUSTERSTORAGES_ERROR = BASE_ERROR_CODE + 2;
	public static final int GET_FILES_ERROR = BASE_ERROR_CODE + 3;
	public static final int GET_USERGROUPS_ERROR = BASE_ERROR_CODE + 4;
	public static final int ADD_VOLUME_ERROR = BASE_ERROR_CODE + 5;
	public static final int DELETE_VOLUME_ERROR	= BASE_ERROR_CODE + 6;
	public static final int UPDATE_VOLUME_STATUS_ERROR = BASE_ERROR_CODE + 7;
	public static final int GET_VOLUMES_ERROR = BASE_ERROR_CODE + 8;
	
	private final static HashMap<Integer, String> codes = new HashMap<Integer, String>();
	
	static{
		codes.put(OK, "OK.SuccessMessage");
		codes.put(INVALID_PARAM_ENTRY, "Invalid.Parameter.Entry");
		codes.put(GET_CLUSTERSTORAGES_ERROR, "Get.ClusterStorages.Error");
		codes.put(GET_FILES_ERROR, "Get.Files.Error");
		codes.put(GET_USERGROUPS_ERROR, "Get.UserGroups.Error");
		codes.put(ADD_VOLUME_ERROR, "Add.Volume.Error");
		codes.put(DELETE_VOLUME_ERROR, "Delete.Volume.Error");
		codes.put(UPDATE_VOLUME_STATUS_ERROR, "Update.Volume.Status.Error");
		codes.put(GET_VOLUMES_ERROR, "Get.Volumes.Error");
	}
	
	/**
	 * Returns null for any code not put into the map above, such as 80009 or a negative code,
	 * because HashMap.get finds no entry.
	 */
	public static String getDescription(int code){
		return codes.get(code);
	}
	
	public ResponseCode() { 
	}
}

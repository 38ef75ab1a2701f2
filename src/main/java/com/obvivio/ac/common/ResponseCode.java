/*
 * Defines numeric response codes and maps each one to a message key. ACException passes that key
 * as the message id into its resource bundle to build a localized message. The map is filled once
 * in the static initializer and is only read after that.
 */
package com.obvivio.ac.common;

import java.util.HashMap;

/**
 * Defines error codes and returns descriptions
 */
public class ResponseCode {
    public static final int OK = 0;
    /**
     * The codes from INVALID_PARAM_ENTRY to EMAIL_MANAGER_LOAD_ERROR run consecutively above this
     * base: 70000 + 1 gives 70001, and the rest are literals from 70002 to 70012.
     */
    public static final int BASE_ERROR_CODE=70000;
    public static final int INVALID_PARAM_ENTRY = BASE_ERROR_CODE + 1;
    public static final int ADD_USER_ERROR = 70002;
    public static final int GET_USERS_ERROR = 70003;
    public static final int REMOVE_USER_ERROR = 70004;
    public static final int UPDATE_USER_ERROR = 70005;
    public static final int GET_USERGROUPS_ERROR = 70006;
    public static final int ADD_USERGROUP_ERROR = 70007;
    public static final int AUTHENTICATION_ERROR = 70008;
    public static final int EMAIL_SEND_ERROR = 70009;
    public static final int UPDATE_USERGROUP_ERROR = 70010;
    public static final int MISSING_EMAIL_MANAGER_ERROR = 70011;
    public static final int EMAIL_MANAGER_LOAD_ERROR = 70012;
    public static final int GET_USER_MANAGEMENT_SETTINGS_ERROR = 13;
    public static final int UPDATE_USER_MANAGEMENT_SETTINGS_ERROR = 14;
    public static final int GET_LICENSE_FOR_VOLUME_ERROR = 15;
    public static final int LOST_SESSION_ERROR = 16;

    /**
     * Keys are the autoboxed int constants above, and every constant declared here has an entry,
     * so a new code needs a matching put below.
     */
    private static final HashMap<Integer, String>  codes;

    static {
        codes = new HashMap<Integer, String>();
        codes.put(OK, "OK.SuccessMessage");
        codes.put(INVALID_PARAM_ENTRY, "Invalid.Parameter.Entry");
        codes.put(ADD_USER_ERROR, "AddUser.Error");
        codes.put(GET_USERS_ERROR, "GetUsers.Error");
        codes.put(REMOVE_USER_ERROR, "RemoveUser.Error");
        codes.put(UPDATE_USER_ERROR, "UpdateUser.Error");
        codes.put(GET_USERGROUPS_ERROR, "GetUserGroups.Error");
        codes.put(ADD_USERGROUP_ERROR, "AddUserGroup.Error");
        codes.put(AUTHENTICATION_ERROR, "Authentication.Error");
        codes.put(EMAIL_SEND_ERROR, "EmailSend.Error");
        codes.put(UPDATE_USERGROUP_ERROR, "UpdateUserGroup.Error");
        codes.put(MISSING_EMAIL_MANAGER_ERROR, "MissingEmailManager.Error");
        codes.put(EMAIL_MANAGER_LOAD_ERROR, "EmailManager.Load.Error");
        codes.put(GET_USER_MANAGEMENT_SETTINGS_ERROR, "Get.UserManagementSettings.Error");
        codes.put(UPDATE_USER_MANAGEMENT_SETTINGS_ERROR, "Update.UserManagementSettings.Error");
        codes.put(GET_LICENSE_FOR_VOLUME_ERROR, "GetLicenseForVolume.Error");
        codes.put(LOST_SESSION_ERROR, "LOST_SESSION_ERROR");

    }

    /**
     * For example, 70009 returns "EmailSend.Error". A code with no entry returns null, so
     * ACException gets a null message id and its localized message falls back to the plain
     * exception message.
     */
    public static String getDescription(int code){
        return codes.get(code);
    }

}

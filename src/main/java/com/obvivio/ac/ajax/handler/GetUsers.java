/*
 * Serves a user-listing request. getResult reads the parsed request and its filters, asks the
 * select-users service for one page of users, and turns each returned user into a view object. It
 * then serializes the page, with the service's total count and fetch handle, to JSON. When the
 * request asks for edit data, each user also costs separate service calls for preferences, license
 * options and, if requested, group membership. getFilters turns the client's JSON filter object
 * into the filter map that the select-users call receives.
 */
package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.GetUserGroupsRequest;
import com.obvivio.ac.schema.GetUserLicenseOptionsRequest;
import com.obvivio.ac.schema.GetUserPreferenceRequest;
import com.obvivio.ac.schema.GetUsersRequest;
import com.obvivio.ac.schema.GetUsersResult;
import com.obvivio.ac.schema.ViewUser;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.reportcast.utils.TimeZoneManager;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.GetUserLicenseOptionsResponse;
import com.obvivio.schemas.GetUserPreferenceResponse;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.SelectUserGroupsResponse;
import com.obvivio.schemas.SelectUsersResponse;
import com.obvivio.schemas.User;
import com.obvivio.schemas.UserGroup;
import com.obvivio.web.client.ssi.adapter.GetUserLicenseOptionsAdapter;
import com.obvivio.web.client.ssi.adapter.GetUserPreferenceSSIAdapter;
import com.obvivio.web.client.ssi.adapter.SelectUserGroupsSSIAdapter;
import com.obvivio.web.client.ssi.adapter.SelectUsersSSIAdapter;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSON;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class GetUsers extends AbstractHandler {

	/**
	 * Filter keys getFilters accepts after upper-casing; only USERID, USERNAME and USERGROUPNAME
	 * become filters, and the other constants are recognised but dropped.
	 */
	private static enum ColumName {
		USERID, USERNAME, USERGROUPNAME, EMAIL, DESCRIPTION, GETUSERGROUPS, EDITUSER
	}

	@Override
	public JSON getResult() throws ACException, RemoteException {
		// Parsed outside the try, so a failure here reaches the caller as is rather than as
		// GET_USERS_ERROR.
		GetUsersRequest getUserRequest = getRequest(GetUsersRequest.class);
		GetUsersResult result = null;
		try {
			HashMap<String, Object> filter = getUserRequest.getFilters();
			String[] resultSetDef = getResultSetDef();
			String authToken = getUserRequest.getAuthToken();
			SelectUsersSSIAdapter userAdapter = new SelectUsersSSIAdapter(resultSetDef, filter, locale, authToken,
					getUserRequest);
			// One call returns a page of users together with the total count and a fetch handle
			// for the next page.
			SelectUsersResponse selectUsersResponse = (SelectUsersResponse) userAdapter.execute();
			User[] schemaUsers = selectUsersResponse.getUsers().getUser();
			List<ViewUser> viewUsers = new ArrayList<ViewUser>();

			// A null array means an empty page; the result still carries the service's total and
			// handle.
			if (schemaUsers != null) {
				for (User user : schemaUsers) {
					ViewUser viewUser = new ViewUser();
					viewUser.setUserID(user.getId());
					viewUser.setUserName(user.getName());
					viewUser.setEmail(user.getEmailAddress());
					viewUser.setDescription(user.getDescription());
					viewUser.setHomeFolder(user.getHomeFolder());
					viewUser.setPassword("f@Ke^@!$p@55V0rD");
					String[] getUserGroupsResultSetDef = null;

					// The extra per-user calls run only for edit requests, so a page of 10 users
					// can make up to 30 more service calls here: preferences, license options and
					// groups for each user.
					if (getUserRequest.isEditUser()) {
						GetUserPreferenceRequest prefReq = new GetUserPreferenceRequest();
						prefReq.setAuthToken(getUserRequest.getAuthToken());
						prefReq.setUserName(user.getName());
						GetUserPreferenceSSIAdapter userPrefAdapter = new GetUserPreferenceSSIAdapter(prefReq, locale);
						GetUserPreferenceResponse prefResponse = (GetUserPreferenceResponse) userPrefAdapter.execute();
						ArrayOfNameValuePair arrayOfNameValuePair = prefResponse.getPreference();
						if (arrayOfNameValuePair != null) {
							NameValuePair[] nameValuePairs = arrayOfNameValuePair.getNameValuePair();
							// Preference names match case-insensitively and unknown names are
							// ignored; if a name repeats, the last value wins.
							for (int i = 0; i < nameValuePairs.length; i++) {
								if ("timezone".equalsIgnoreCase(nameValuePairs[i].getName())) {
									viewUser.setTimeZone(nameValuePairs[i].getValue());
								} else if ("locale".equalsIgnoreCase(nameValuePairs[i].getName())) {
									viewUser.setLocale(nameValuePairs[i].getValue());
								} else if ("dashboard".equalsIgnoreCase(nameValuePairs[i].getName())) {
									viewUser.setDashboard(nameValuePairs[i].getValue());
								}
							}
						}

						// Missing timezone or locale preferences fall back to the server defaults,
						// so an edited user always has both; dashboard has no default and may stay
						// null.
						if (viewUser.getTimeZone() == null) {
							viewUser.setTimeZone(TimeZoneManager.instance().getDefaultTimeZone().getName());
						}

						if (viewUser.getLocale() == null) {
							viewUser.setLocale(LocaleManager.instance().getDefaultLocale().getID());
						}

						GetUserLicenseOptionsRequest licOptions = new GetUserLicenseOptionsRequest();
						licOptions.setAuthToken(getUserRequest.getAuthToken());
						licOptions.setUserName(user.getName());
						GetUserLicenseOptionsAdapter userLicOptionAdapter = new GetUserLicenseOptionsAdapter(
								licOptions, locale);
						GetUserLicenseOptionsResponse licOptionsResponse = (GetUserLicenseOptionsResponse) userLicOptionAdapter
								.execute();
						String[] licenseTerms = licOptionsResponse.getLicenseOptions().getString();

						// An empty license list leaves the field unset rather than storing an
						// empty array.
						if (licenseTerms != null && licenseTerms.length > 0) {
							viewUser.setLicenseTerms(licenseTerms);
						}
						// Group names are fetched only inside edit requests; the groups flag on
						// its own has no effect.
						if (getUserRequest.isGetUserGroups()) {
							HashMap<String, Object> userGroupFilter = new HashMap<String, Object>();
							userGroupFilter.put("userName", user.getName());
							GetUserGroupsRequest getuserGroupRequest = new GetUserGroupsRequest();
							// Asks for up to 2000 groups in a single fetch with an empty handle,
							// so only that first fetch's names are collected.
							getuserGroupRequest.setFetchSize(2000);
							getuserGroupRequest.setFetchHandle("");
							SelectUserGroupsSSIAdapter getUserGroupsAdapter = new SelectUserGroupsSSIAdapter(
									getUserGroupsResultSetDef, userGroupFilter, authToken, locale, getuserGroupRequest);
							SelectUserGroupsResponse userGroupsResponse = (SelectUserGroupsResponse) getUserGroupsAdapter
									.execute();
							UserGroup[] schemaUserGroups = userGroupsResponse.getUserGroups().getUserGroup();
							// With no groups returned, the user's group list stays unset.
							if (schemaUserGroups != null) {
								List<String> groupNameList = new ArrayList<String>();
								for (UserGroup userGroup : schemaUserGroups) {
									groupNameList.add(userGroup.getName());
								}
								viewUser.setUserGroups(groupNameList);
							}
						}
					}
					viewUsers.add(viewUser);
				}
			}
			// The total comes from the service, not from the size of this page, so a client can
			// page onward with the handle.
			String fetchHandle = selectUsersResponse.getFetchHandle();
			int totalUsers = selectUsersResponse.getTotalCount();
			result = new GetUsersResult();
			result.setTotal(totalUsers);
			result.setUsers(viewUsers);
			result.setFetchHandle(fetchHandle);

			return JSONSerializer.toJSON(result);
		} catch (RemoteException re) {
			// RemoteException passes through unchanged; any other failure, including one from the
			// per-user calls, is replaced by GET_USERS_ERROR and its detail is lost.
			throw re;
		} catch (Exception e) {
			throw new ACException(ResponseCode.GET_USERS_ERROR, locale);
		}
	}

	/**
	 * Builds the filter map from the client's JSON. Keys the base class excludes and empty values
	 * are skipped, and each remaining key, upper-cased, must name a ColumName constant or
	 * Enum.valueOf throws IllegalArgumentException. For example {"userName":"ann","email":"a@b"}
	 * yields {userName=ann}, since email is recognised but not mapped.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public HashMap<String, Object> getFilters(JSONObject jsonObject) {
		Iterator keysIt = jsonObject.keys();
		HashMap<String, Object> map = new HashMap<String, Object>();
		while (keysIt.hasNext()) {
			String key = (String) keysIt.next();
			if (excludeFromFilter(key)) {
				continue;
			}
			// Values are turned into text, so numbers and booleans are matched in their string
			// form.
			String value = jsonObject.get(key).toString();
			if (value.length() > 0) {
				ColumName colName = ColumName.valueOf(key.toUpperCase());
				switch (colName) {
				case USERNAME:
					map.put("userName", value);
					break;
				case USERGROUPNAME:
					map.put("userGroupName", value);
					break;
				case USERID:
					map.put("userid", value);
					break;
				}
			}
		}
		// Returns null rather than an empty map when no filter applies.
		return map.isEmpty() ? null : map;
	}
}

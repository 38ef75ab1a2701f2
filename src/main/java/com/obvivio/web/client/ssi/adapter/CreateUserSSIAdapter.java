/*
 * Creates a user account and its starting preferences through two remote calls made from
 * invokeService. The request is first turned into an Administrate message, holding one transaction
 * of two operations, and a SetUserPreference message, and any error while building them becomes an
 * ACException. The administrate call runs first, and the preference call runs only when it
 * returned a response. A RemoteException triggers a lookup and removal of the new user before it
 * is rethrown.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.AddUserRequest;
import com.obvivio.ac.schema.GetUsersRequest;
import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.CreateUser;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.SelectUsersResponse;
import com.obvivio.schemas.SetUserPreference;
import com.obvivio.schemas.Transaction;
import com.obvivio.schemas.TransactionOperation;
import com.obvivio.schemas.UpdateUser;
import com.obvivio.schemas.UpdateUserOperation;
import com.obvivio.schemas.UpdateUserOperationGroup;
import com.obvivio.schemas.User;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

public class CreateUserSSIAdapter extends BaseSSIAdapter {
	
	/**
	 * Holds every value sent to the service; only the second constructor sets it, so after the
	 * no-arg constructor invokeService fails while reading it and reports ADD_USER_ERROR.
	 */
	private AddUserRequest request = null;
	
	public CreateUserSSIAdapter(){
		super();
	}
	
	/**
	 * Takes the auth token from the request itself, so the request must be non-null here.
	 */
	public CreateUserSSIAdapter(AddUserRequest request, Locale locale) {
		super(locale, request.getAuthToken());
		
		this.request = request;
	}
	
	/**
	 * Returns the preference call's response when both calls succeed, and null when administrate
	 * answers null or when proxy setup fails before the first call.
	 */
	protected Object invokeService() throws RemoteException, ACException {
		
		final String LOCALE_PREFERENCE_NAME = "locale";
		final String TIMEZONE_PREFERENCE_NAME = "timezone";
		final String DASHBOARD_PREFERENCE_NAME = "dashboard";
		final String PRODUCT_FAMILY = "All";
		
		Administrate administrateSchema = null;
		SetUserPreference userPreferenceSchema = null;
		
		Object rtnValue = null;
		boolean userCreated = false;
		try{
			TransactionOperation op0 = new TransactionOperation();
			CreateUser createUserSchema = new CreateUser();
			User newUser = new User();
			newUser.setName(request.getUserName());
			newUser.setPassword(request.getPassword());
			newUser.setDescription(request.getDescription());
			newUser.setEmailAddress(request.getEmail());
			newUser.setHomeFolder(request.getHomeFolder());
			
			createUserSchema.setUser(newUser);
			op0.setCreateUser(createUserSchema);
			// op1 names the same user by the requested user name, so it acts on the account op0
			// creates; their order in the transaction array puts the create first.
			TransactionOperation op1 = new TransactionOperation();
			UpdateUser updateUserSchema = new UpdateUser();
			ArrayOfString nameList = new ArrayOfString();
			nameList.setString(new String[] { request.getUserName() });
	
			updateUserSchema.setNameList(nameList);
			String[] userGroupToAdd = request.getListOfUserGroupsToAdd();
			
			UpdateUserOperationGroup updateUserOpGroup = new UpdateUserOperationGroup();
			UpdateUserOperation updateOps = new UpdateUserOperation();
			ArrayOfString usersToAdd = new ArrayOfString();
			usersToAdd.setString(userGroupToAdd);
			updateOps.setAssignUserGroupsByName(usersToAdd);
			
			// License options to add and to remove travel in the same update operation as the
			// group assignments.
			updateOps.setAddLicenseOptions(new ArrayOfString(request.getListOfLicensesToAdd()));
			updateOps.setRemoveLicenseOptions(new ArrayOfString(request.getListOfLicensesToDrop()));
			
			updateUserOpGroup.setUpdateUserOperation(new UpdateUserOperation[]{updateOps});
			updateUserSchema.setUpdateUserOperationGroup(updateUserOpGroup);
			op1.setUpdateUser(updateUserSchema);
			
			Transaction transactionSchema = new Transaction();
			transactionSchema.setTransactionOperation(new TransactionOperation[]{op0,op1});
			
			AdminOperation adminOperationSchema = new AdminOperation();
			adminOperationSchema.setTransaction(transactionSchema);
	
			administrateSchema = new Administrate();
			administrateSchema.setAdminOperation(new AdminOperation[] { adminOperationSchema });
			
			// Preferences go in a separate call after the transaction, with locale, time zone and
			// dashboard stored under fixed names for product family All.
			userPreferenceSchema = new SetUserPreference();
			userPreferenceSchema.setUserName(request.getUserName());
			ArrayOfNameValuePair prefValues = new ArrayOfNameValuePair();
			
			NameValuePair localePref = new NameValuePair();
			localePref.setName(LOCALE_PREFERENCE_NAME);
			localePref.setValue(request.getLanguage());
			
			NameValuePair timeZonePref = new NameValuePair();	
			timeZonePref.setName(TIMEZONE_PREFERENCE_NAME);
			timeZonePref.setValue(request.getTimeZone());
			
			NameValuePair dashboardPref = new NameValuePair();	
			dashboardPref.setName(DASHBOARD_PREFERENCE_NAME);
			dashboardPref.setValue(request.getDashboard());
			
			prefValues.setNameValuePair(new NameValuePair[]{localePref, timeZonePref, dashboardPref});
			userPreferenceSchema.setPreference(prefValues);
			userPreferenceSchema.setProductFamily(PRODUCT_FAMILY);
		}catch (Exception e) {
			// Any failure while building the messages, such as a null request, is reported as
			// ADD_USER_ERROR in the adapter's locale.
			throw new ACException(ResponseCode.ADD_USER_ERROR, locale);
		}

		try {
			AdministrateResponse administrateResponse = getProxy().getProxyPort().administrate(administrateSchema);
			rtnValue = administrateResponse;
			// Set as soon as administrate returns, so a RemoteException from setUserPreference is
			// known to follow a completed create, while one from administrate leaves it false.
			userCreated = true;
			if(rtnValue != null){
				// The proxy borrowed for the create is used again, so execute releases it.
				rtnValue = proxy.getProxyPort().setUserPreference(userPreferenceSchema);
			}
		} catch (RemoteException e) {
			// roll back a user that was created before the failure
			String[] nameToSelect = {"Name"};
			HashMap criterias = new HashMap();
			criterias.put("userName", request.getUserName());
			// Looks up the user by name with a fresh adapter and the same auth token, selecting
			// only the Name field; this lookup runs even when the create call itself failed.
			SelectUsersResponse userResponse = (SelectUsersResponse)new SelectUsersSSIAdapter(nameToSelect, criterias, locale, request.getAuthToken(), new GetUsersRequest()).execute();
			
			// Removal happens only if the create had returned and the lookup reports a user array,
			// so a user left behind by a failed preference call is deleted.
			if(userCreated && userResponse.getUsers().getUser() != null){
				ArrayList<String> userToRemove = new ArrayList<String>();
				userToRemove.add(request.getUserName());
				new RemoveUserSSIAdapter(userToRemove,locale, request.getAuthToken()).execute();
			}
			// The original RemoteException is rethrown after any removal, so callers still see the
			// failure.
			throw e;
		} catch (MalformedURLException e) {
			// Proxy setup failures are only printed, and the method then returns rtnValue as it
			// stood.
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		
		return rtnValue;
	}
}

/*
 * Updates one user through two web-service calls built from an AddUserRequest. The first is an
 * Administrate call wrapping a single transaction that sets the user's name, description, email,
 * home folder and optional password, drops and assigns user groups by name, and adds or removes
 * license options. The second is a SetUserPreference call storing locale, timezone and dashboard.
 * The second call runs only when the first returns non-null, and its result is returned. Any
 * failure while building either object becomes an ACException with UPDATE_USER_ERROR.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.AddUserRequest;
import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.SetUserPreference;
import com.obvivio.schemas.Transaction;
import com.obvivio.schemas.TransactionOperation;
import com.obvivio.schemas.UpdateUser;
import com.obvivio.schemas.UpdateUserOperation;
import com.obvivio.schemas.UpdateUserOperationGroup;
import com.obvivio.schemas.User;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

public class UpdateUserSSIAdapter extends BaseSSIAdapter {
	
	private AddUserRequest request;
	/**
	 * When the request's password equals this constant the password attribute is left unset, so no
	 * new password is sent, while any other value, including null, is passed on.
	 */
	public final static String fakePassword = "f@Ke^@!$p@55V0rD";
	
	public UpdateUserSSIAdapter(AddUserRequest request, Locale locale) {
		// request is dereferenced for its auth token, so it must not be null.
		super(locale, request.getAuthToken());
		this.request = request;
	}
	
	@Override
	protected Object invokeService() throws RemoteException, ACException {
		
		Object result = null;
		Administrate administrate = null;
		SetUserPreference setPreference = null;
		
		try {
			TransactionOperation transactionOperation = new TransactionOperation();
	
			UpdateUser users = new UpdateUser();
	
			// The update targets exactly one id, the request's user ID, while the name written to
			// the user comes separately from getUserName.
			String userIDs[] = new String[1];
			userIDs[0] = request.getUserID();
			ArrayOfString idList = new ArrayOfString();
			idList.setString(userIDs);
			users.setIdList(idList);
	
			String userGroupsToAdd[] = request.getListOfUserGroupsToAdd();
			
			UpdateUserOperationGroup operationGroup = new UpdateUserOperationGroup();
			UpdateUserOperation operation = new UpdateUserOperation();
	
			User user = new User();
	
			user.setName(request.getUserName());
			user.setDescription(request.getDescription());
			user.setEmailAddress(request.getEmail());
			user.setHomeFolder(request.getHomeFolder());
	
			if (!fakePassword.equals(request.getPassword()))
				user.setPassword(request.getPassword());
	
			operation.setSetAttributes(user);
	
			String droppedFromUserGroupsByName[] = request.getListOfUserGroupsToDrop();
			ArrayOfString droppedFromUserGroupsByNameArray = new ArrayOfString();
			droppedFromUserGroupsByNameArray.setString(droppedFromUserGroupsByName);
			operation.setDropUserGroupsByName(droppedFromUserGroupsByNameArray);
	
			// assign more user groups to the user.
			ArrayOfString assignUserGroupsArray = new ArrayOfString();
			assignUserGroupsArray.setString(userGroupsToAdd);
			operation.setAssignUserGroupsByName(assignUserGroupsArray);
	
			// The license lists go through the ArrayOfString constructor, while the group lists
			// above use setString.
			operation.setAddLicenseOptions(new ArrayOfString(request.getListOfLicensesToAdd()));
			operation.setRemoveLicenseOptions(new ArrayOfString(request.getListOfLicensesToDrop()));
	
			// The nesting runs operation, group, UpdateUser, transaction operation, transaction,
			// admin operation, Administrate, and each level holds a single element.
			operationGroup.setUpdateUserOperation(new UpdateUserOperation[] { operation });
	
			users.setUpdateUserOperationGroup(operationGroup);
	
			transactionOperation.setUpdateUser(users);
	
			Transaction transaction = new Transaction();
			transaction.setTransactionOperation(new TransactionOperation[] { transactionOperation });
	
			AdminOperation adminOperation = new AdminOperation();
			adminOperation.setTransaction(transaction);
	
			administrate = new Administrate();		
			administrate.setAdminOperation(new AdminOperation[] { adminOperation });
	
			setPreference = new SetUserPreference();
	
			setPreference.setUserName(request.getUserName());
	
			ArrayOfNameValuePair preference = new ArrayOfNameValuePair();
	
			NameValuePair language = new NameValuePair();
			// The preference named locale carries the request's language value.
			language.setName("locale");
			language.setValue(request.getLanguage());
	
			NameValuePair timeZone = new NameValuePair();
			timeZone.setName("timezone");
			timeZone.setValue(request.getTimeZone());
	
			NameValuePair dashboard = new NameValuePair();
			dashboard.setName("dashboard");
			dashboard.setValue(request.getDashboard());
			
			preference.setNameValuePair(new NameValuePair[] { language, timeZone, dashboard });
			setPreference.setPreference(preference);
			setPreference.setProductFamily("All");
		} catch(Exception e) {
			throw new ACException(ResponseCode.UPDATE_USER_ERROR, locale);
		}
		
		try {
			result = getProxy().getProxyPort().administrate(administrate);
			// If administrate returns null, setUserPreference is skipped and null is returned;
			// otherwise the preference call's result replaces the first result. A
			// MalformedURLException or ServiceException prints a trace and leaves whatever result
			// was last assigned.
			if (result != null) {
				// The proxy borrowed for the update is used again, so execute releases it.
				result = proxy.getProxyPort().setUserPreference(setPreference);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}

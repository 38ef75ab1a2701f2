/*
 * Turns an AddUserGroupRequest into an Administrate call that updates one user group. The call
 * sets the group's name, description and email, and assigns or drops users by name. The single
 * update operation is nested one level at a time: operation, operation group, UpdateUserGroup,
 * TransactionOperation, Transaction, AdminOperation, and finally Administrate. The result is sent
 * through the proxy port.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.AddUserGroupRequest;
import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.Transaction;
import com.obvivio.schemas.TransactionOperation;
import com.obvivio.schemas.UpdateUserGroup;
import com.obvivio.schemas.UpdateUserGroupOperation;
import com.obvivio.schemas.UpdateUserGroupOperationGroup;
import com.obvivio.schemas.UserGroup;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

public class UpdateUserGroupSSIAdapter extends BaseSSIAdapter {
	private String userGroupID = null;
	private String name = null;
	private String description = null;
	private String email = null;

	private String[] usersToAdd = null;
	private String[] usersToDrop = null;

	/**
	 * Leaves every field null; invokeService then builds an update from null values.
	 */
	public UpdateUserGroupSSIAdapter() {
		super();
	}
	
	/**
	 * Reads the request once here. invokeService uses only these fields, so the request object is
	 * not consulted again.
	 */
	public UpdateUserGroupSSIAdapter(AddUserGroupRequest request, Locale locale) {
		super(locale, request.getAuthToken());
		
		userGroupID = request.getUserGroupID();
		name = request.getUserGroupName();
		description = request.getDescription();
		email = request.getEmail();

		usersToAdd = request.getListOfUsersToAdd();
		usersToDrop = request.getListOfUsersToDrop();
	}

	/**
	 * update a usergroup
	 * 
	 * @return the administrate response, or null if the proxy could not be reached
	 * @throws ACException
	 * @throws RemoteException 
	 */
	@Override
	protected Object invokeService() throws RemoteException, ACException {
		Administrate administrate = null;
		Object result = null;
		
		try {
			TransactionOperation transactionOperation = new TransactionOperation();
	
			UpdateUserGroup updateUserGroup = new UpdateUserGroup();
	
			// get user group which should be updated
			String userGroupIDs[] = new String[1];
			// A one-element ID list, so each call updates exactly one group.
			userGroupIDs[0] = userGroupID;
			ArrayOfString idList = new ArrayOfString();
			idList.setString(userGroupIDs);
			updateUserGroup.setIdList(idList);
			
			UpdateUserGroupOperationGroup operationGroup = new UpdateUserGroupOperationGroup();
			UpdateUserGroupOperation operation = new UpdateUserGroupOperation();
	
			UserGroup userGroup = new UserGroup();
			// The name attribute is left unset when the new name equals "Administrators" ignoring
			// case. For example, "administrators" is not sent but "Admins" is. A null name passes
			// this test and is set as null.
			if (!"Administrators".equalsIgnoreCase(name)) {
				userGroup.setName(name);
			}
			userGroup.setDescription(description);
			userGroup.setEmailAddress(email);
	
			operation.setSetAttributes(userGroup);
	
			// Drop users from the user group.
			ArrayOfString droppedFromUsersByName = new ArrayOfString();
			// The drop and add arrays are passed through as given, including null.
			droppedFromUsersByName.setString(usersToDrop);
			
			operation.setDroppedFromUsersByName(droppedFromUsersByName);
	
			// assign more users to the user group.
			ArrayOfString assignUsersArray = new ArrayOfString();
			assignUsersArray.setString(usersToAdd);
			
			operation.setAssignedToUsersByName(assignUsersArray);
			// Each wrapper level holds exactly one element, so the transaction carries a single
			// update operation.
			operationGroup.setUpdateUserGroupOperation(new UpdateUserGroupOperation[] { operation });
			updateUserGroup.setUpdateUserGroupOperationGroup(operationGroup);
			transactionOperation.setUpdateUserGroup(updateUserGroup);
	
			Transaction transaction = new Transaction();
			transaction.setTransactionOperation(new TransactionOperation[] { transactionOperation });
			AdminOperation adminOperation = new AdminOperation();
			adminOperation.setTransaction(transaction);
			
			administrate = new Administrate();
			administrate.setAdminOperation(new AdminOperation[] { adminOperation });
			
		} catch(Exception e) {
			// Any exception while building the request becomes ACException 70005, the same code
			// the user update uses.
			throw new ACException(70005, locale);
		}
		
		try {
			// On a MalformedURLException or ServiceException from the proxy, the trace is printed
			// and null is returned.
			result = (AdministrateResponse)getProxy().getProxyPort().administrate(administrate);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}

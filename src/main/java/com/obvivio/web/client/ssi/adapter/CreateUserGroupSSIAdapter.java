/*
 * Creates a user group and assigns users to it in one server transaction. The constructor copies
 * the group name, description, email and user list out of the request. invokeService, run through
 * the inherited execute, builds a create operation followed by an update operation on the same
 * name and sends both in a single administrate call.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.schema.AddUserGroupRequest;
import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.CreateUserGroup;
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

public class CreateUserGroupSSIAdapter extends BaseSSIAdapter {
	
	private String name = null;
	private String description = null;
	private String email = null;
	private String[] users = null;
	
	public CreateUserGroupSSIAdapter(AddUserGroupRequest request, Locale locale){
		super(locale, request.getAuthToken());
		this.name = request.getUserGroupName();
		this.description = request.getDescription();
		this.email = request.getEmail();
		this.users = request.getListOfUsersToAdd();
	}

	protected Object invokeService() throws RemoteException {
		Object rtnValue = null;

		// The first operation creates the group from the name, description and email taken from
		// the request.
		TransactionOperation op0 = new TransactionOperation();
		CreateUserGroup createUserGroupSchema = new CreateUserGroup();
		
		UserGroup userGroup = new UserGroup();

		userGroup.setName(name);
		userGroup.setDescription(description);
		userGroup.setEmailAddress(email);

		createUserGroupSchema.setUserGroup(userGroup);
		op0.setCreateUserGroup(createUserGroupSchema);

		// The second operation finds the group by name, so it relies on the create operation ahead
		// of it in the same transaction. Its only change assigns the listed users by name.
		TransactionOperation op1 = new TransactionOperation();
		UpdateUserGroup updateUserGroupSchema = new UpdateUserGroup();
		ArrayOfString nameList = new ArrayOfString();
		nameList.setString(new String[]{name});
		updateUserGroupSchema.setNameList(nameList); 
		
		UpdateUserGroupOperationGroup updateUserGroupOpGroup = new UpdateUserGroupOperationGroup();
		
		UpdateUserGroupOperation updateOps = new UpdateUserGroupOperation();
		ArrayOfString usersToAdd = new ArrayOfString();
		usersToAdd.setString(users);
		updateOps.setAssignedToUsersByName(usersToAdd);
		
		updateUserGroupOpGroup.setUpdateUserGroupOperation(new UpdateUserGroupOperation[]{updateOps});

		updateUserGroupSchema.setUpdateUserGroupOperationGroup(updateUserGroupOpGroup);
		op1.setUpdateUserGroup(updateUserGroupSchema);
		
		AdminOperation adminOperationSchema = new AdminOperation();
		Transaction transactionSchema = new Transaction();
		// Order matters here: op0 must come before op1 so the group exists before users are
		// assigned to it.
		transactionSchema.setTransactionOperation(new TransactionOperation[]{op0, op1});
		adminOperationSchema.setTransaction(transactionSchema);
		Administrate administrateSchema2 = new Administrate();
		administrateSchema2.setAdminOperation(new AdminOperation[] { adminOperationSchema });
		try {
			AdministrateResponse administrateResponse = getProxy().getProxyPort().administrate(administrateSchema2);
			rtnValue = administrateResponse;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}

		return rtnValue;
	}

}

/*
 * Deletes the users named in the list through one Administrate message carrying a single
 * DeleteUser operation inside one transaction. CreateUserSSIAdapter also uses it to remove a user
 * that was created before a RemoteException. Errors while building the message are reported as
 * REMOVE_USER_ERROR, and proxy setup failures are printed and give a null result.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.DeleteUser;
import com.obvivio.schemas.Transaction;
import com.obvivio.schemas.TransactionOperation;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

public class RemoveUserSSIAdapter extends BaseSSIAdapter {
	
	/**
	 * User names to delete; the no-arg constructor leaves this null, which makes invokeService
	 * report REMOVE_USER_ERROR.
	 */
	private ArrayList<String> users = null;
	
	public RemoveUserSSIAdapter(){
		super();
	}
	
	public RemoveUserSSIAdapter(ArrayList<String> users,  Locale locale, String authToken) {
		super(locale, authToken);
		this.users = users;
	} 

	protected Object invokeService() throws RemoteException, ACException {
		Object rtnValue = null;
		Administrate administrateSchema = null;
		try{
			TransactionOperation op0 = new TransactionOperation();
			DeleteUser deleteUserSchema = new DeleteUser();
			ArrayOfString nameArray = new ArrayOfString();
			// An empty list is sent as a zero-length name array rather than skipped.
			nameArray.setString(users.toArray(new String[users.size()]));
			deleteUserSchema.setNameList(nameArray);
			op0.setDeleteUser(deleteUserSchema);
			
			Transaction transactionSchema = new Transaction();
			transactionSchema.setTransactionOperation(new TransactionOperation[]{op0});
			AdminOperation adminOperationSchema = new AdminOperation();
			adminOperationSchema.setTransaction(transactionSchema);
			
			administrateSchema = new Administrate();
			administrateSchema.setAdminOperation(new AdminOperation[] { adminOperationSchema });
		} catch (Exception e) {
			throw new ACException (ResponseCode.REMOVE_USER_ERROR, locale);
		}

		try {
			// Returns the service response as received; a RemoteException is not caught here and
			// reaches the caller.
			AdministrateResponse administrateResponse = getProxy().getProxyPort().administrate(administrateSchema);
			rtnValue = administrateResponse;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}

		return rtnValue;
	}
}

/*
 * Deletes the user groups named in the list by sending one Administrate message whose single
 * transaction holds one DeleteUserGroup operation carrying all the names. Errors while building
 * the message become an ACException with a numeric code, and proxy setup errors are printed and
 * give a null result.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.exception.ACException;
import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.DeleteUserGroup;
import com.obvivio.schemas.Transaction;
import com.obvivio.schemas.TransactionOperation;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

public class RemoveUserGroupSSIAdapter extends BaseSSIAdapter {
	
	private ArrayList<String> userGroups = null;
	
	public RemoveUserGroupSSIAdapter(ArrayList<String> userGroups,Locale locale, String authToken) {
		super(locale, authToken);
		this.userGroups = userGroups;
	} 
	
	protected Object invokeService() throws RemoteException, ACException {
		Object rtnValue = null;
		Administrate administrateSchema = null;

		try{
			TransactionOperation op0 = new TransactionOperation();
			DeleteUserGroup deletUserGorupSchema = new DeleteUserGroup();
			ArrayOfString nameArray = new ArrayOfString();
			// All names go in one name list, so the groups are deleted in a single operation; a
			// null list fails here and is reported as the ACException below.
			nameArray.setString(userGroups.toArray(new String[userGroups.size()]));
			deletUserGorupSchema.setNameList(nameArray);
			op0.setDeleteUserGroup(deletUserGorupSchema);
			
			Transaction transactionSchema = new Transaction();
			transactionSchema.setTransactionOperation(new TransactionOperation[]{op0});
			AdminOperation adminOperationSchema = new AdminOperation();
			adminOperationSchema.setTransaction(transactionSchema);
			
			administrateSchema = new Administrate();
			administrateSchema.setAdminOperation(new AdminOperation[] { adminOperationSchema });
		} catch (Exception e) {
			throw new ACException (70004, locale);
		}
		try {
			// Returns the AdministrateResponse as the service sends it; a RemoteException is not
			// caught and reaches the caller unchanged.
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

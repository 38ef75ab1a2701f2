/*
 * Builds a SelectUsers web-service request from a result definition, a filter map and paging
 * values taken from a GetUsersRequest, sends it through the proxy port and returns the
 * SelectUsersResponse. A userName key becomes a Name condition, a userGroupName key restricts the
 * search to that group, and other keys are ignored. Build failures inside the try become an
 * ACException with GET_USERS_ERROR, while a MalformedURLException or ServiceException from the
 * call prints a trace and yields null.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.GetUsersRequest;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.ArrayOfUserCondition;
import com.obvivio.schemas.SelectUsers;
import com.obvivio.schemas.SelectUsersResponse;
import com.obvivio.schemas.UserCondition;
import com.obvivio.schemas.UserSearch;
import com.obvivio.web.client.ssi.proxy.UserFieldEx;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

public class SelectUsersSSIAdapter extends BaseSSIAdapter {

	private String[] resultDef = null;
	private HashMap<String, Object> filter = null;

	private String fetchHandle = null;
	private int fetchSize = 0;
	private Boolean fetchDirection = true;
	
	private Boolean isExternalSecurity = false;
	
	/**
	 * The locale comes before authToken here, the reverse of the user-group adapter's constructor,
	 * and request must not be null because its paging fields are read at once.
	 */
	public SelectUsersSSIAdapter(String[] resultDef,
			HashMap<String, Object> filter, Locale locale, String authToken, GetUsersRequest request) {

		super(locale, authToken);
		this.resultDef = resultDef;
		this.filter = filter;
		
		this.fetchHandle = request.getFetchHandle();
		this.fetchSize = request.getFetchSize();
		this.fetchDirection = request.getFetchDirection();
		
		this.isExternalSecurity = request.isExternalSecurity();
	}

	@Override
	protected Object invokeService() throws RemoteException, ACException {
		SelectUsers selectUsers = new SelectUsers();
		
		// This is built before the try, so an exception here is not converted into an ACException.
		ArrayOfString resultDefArray = new ArrayOfString();
		resultDefArray.setString(resultDef);
		selectUsers.setResultDef(resultDefArray);

		SelectUsersResponse response = null;

		try {
			Integer countLimit = -1;
			UserSearch userSearch = new UserSearch();
			ArrayOfUserCondition arrayUserCondition = new ArrayOfUserCondition();
			
			UserCondition userCondition = null;
			if (filter != null) {
				Iterator<String> it = filter.keySet().iterator();			
				String element = null;

				ArrayList<UserCondition> arrayList = new ArrayList<UserCondition>();
				while (it.hasNext()) {
					
					// A new condition is made on each pass but is only added for the userName key.
					userCondition = new UserCondition();
					element = it.next();
					
					if (element != null) {
						// Keys are compared by value, so any String equal to the literal
						// matches.
						if ("userName".equals(element)) {
							String userName = (String)filter.get(element);
							
							userCondition.setField(new UserFieldEx("Name"));
							userCondition.setMatch(userName);
							
							arrayList.add(userCondition);
							continue;
						}
						else if ("userGroupName".equals(element)) {
							String userGroupName = (String)filter.get(element);
							// This narrows the search through its own field rather than by adding
							// a condition.
							userSearch.setWithUserGroupName(userGroupName);
						}
					}
				}
				
				// Unlike the user-group adapter, even a single condition goes into the condition
				// array, so {userName: bob} gives an array of one.
				if (arrayList.size() > 0) {
					UserCondition[] conditionsArray = new UserCondition[arrayList.size()];
					arrayList.toArray(conditionsArray);
					
					arrayUserCondition.setUserCondition(conditionsArray);
					userSearch.setConditionArray(arrayUserCondition);
				}
			}
			
			if (fetchHandle != null) {
				userSearch.setFetchDirection(fetchDirection);
				userSearch.setFetchHandle(fetchHandle);
				
				// With external security neither the -1 count limit nor the fetch size is sent.
				if (isExternalSecurity == false) {
					userSearch.setCountLimit(countLimit);
					userSearch.setFetchSize(fetchSize);
				}
			}
			
			selectUsers.setSearch(userSearch);

		} catch (Exception e) {
			throw new ACException(ResponseCode.GET_USERS_ERROR, locale);
		}

		try {
			response = (SelectUsersResponse) getProxy().getProxyPort().selectUsers(selectUsers);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}

		return response;
	}
}

/*
 * Builds a SelectUserGroups web-service request from a result definition, a filter map and paging
 * values taken from a GetUserGroupsRequest, sends it through the proxy port and returns the
 * SelectUserGroupsResponse. The constructor copies all inputs. invokeService turns the filter into
 * a UserGroupSearch and adds paging only when a fetch handle exists. Any failure while building
 * the request becomes an ACException with GET_USERGROUPS_ERROR, while a MalformedURLException or
 * ServiceException from the call prints a trace and yields null.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.GetUserGroupsRequest;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.ArrayOfUserGroupCondition;
import com.obvivio.schemas.SelectUserGroups;
import com.obvivio.schemas.SelectUserGroupsResponse;
import com.obvivio.schemas.UserGroupCondition;
import com.obvivio.schemas.UserGroupSearch;
import com.obvivio.web.client.ssi.proxy.UserGroupFieldEx;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

public class SelectUserGroupsSSIAdapter extends BaseSSIAdapter{
	private String[] resultDef = null;
	private HashMap<String, Object> filter = null;
	private String fetchHandle = null;
	private int fetchSize = 0;
	private Boolean fetchDirection = true;
	
	private Boolean isExternalSecurity = false;
	
	/**
	 * The paging fields are read from request at once, so a null request throws
	 * NullPointerException here.
	 */
	public SelectUserGroupsSSIAdapter(String[] resultDef, HashMap<String, Object> filter, String authToken, Locale locale, GetUserGroupsRequest request) {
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
		SelectUserGroups selectUserGroups = new SelectUserGroups();
		
		SelectUserGroupsResponse response = null;

		try {
			ArrayOfString resultDefArray = new ArrayOfString();
			resultDefArray.setString(resultDef);
			selectUserGroups.setResultDef(resultDefArray);
			
			// Fixed at -1, and sent only in the paged, non-external case below.
			Integer countLimit = -1;
			UserGroupSearch userGroupSearch = new UserGroupSearch();
			if (filter != null) {
				
				ArrayOfUserGroupCondition arrayUserGroupCondition = new ArrayOfUserGroupCondition();
				// HashMap iteration order is unspecified, so the order of conditions in the array
				// can vary between runs.
				Iterator<String> it = filter.keySet().iterator();
				
				ArrayList<UserGroupCondition> arrayList = new ArrayList<UserGroupCondition>();
				String element = null;
				
				while (it.hasNext()) {
					element = it.next();
					
					if (element != null) {
						// Keys are compared by value, so a key built at runtime matches as well.
						if ("userName".equals(element)) {
							// A value that is not a String throws ClassCastException, which the
							// catch below turns into an ACException.
							userGroupSearch.setAssignedToUserName((String)filter.get(element));
							continue;
						} else {
							// Every key other than userName adds one condition on the Name field,
							// even a key not recognised below, which then gets no match value.
							UserGroupFieldEx userGroupField = new UserGroupFieldEx("Name");							
							
							UserGroupCondition condition = new UserGroupCondition();
							condition.setField(userGroupField);
							
							if ("userGroupName".equals(element)) {
								condition.setMatch((String)filter.get(element));
							} else if ("showAll".equals(element)) {
								// The value is also compared by value; any value but "false"
								// yields a condition with no match.
								if ("false".equals((String)filter.get(element)))
									condition.setMatch("!All");
							}
							
							arrayList.add(condition);
						}
					}
				}
				
				UserGroupCondition[] conditionsArray = new UserGroupCondition[arrayList.size()];
				arrayList.toArray(conditionsArray);
				
				// For example, {userName: bob, userGroupName: adm*} gives one condition, sent
				// alone through setCondition, and adding showAll gives two, sent as a condition
				// array. A filter holding only userName sets neither.
				if (!arrayList.isEmpty()) {
					if (arrayList.size() == 1)
					{
						userGroupSearch.setCondition(conditionsArray[0]);						
					}
					else
					{
						arrayUserGroupCondition.setUserGroupCondition(conditionsArray);
						userGroupSearch.setConditionArray(arrayUserGroupCondition);
					}
				}
			}
			
			if (fetchHandle != null) {
				userGroupSearch.setFetchHandle(fetchHandle);
				userGroupSearch.setFetchDirection(fetchDirection);
				
				// With external security only the handle and direction are sent.
				if (isExternalSecurity == false) {
					userGroupSearch.setCountLimit(countLimit);
					userGroupSearch.setFetchSize(fetchSize);
				}
			}
			
			selectUserGroups.setSearch(userGroupSearch);
			
		} catch (Exception e) {
			throw new ACException(ResponseCode.GET_USERGROUPS_ERROR, locale);
		}
		
		try {
			response = (SelectUserGroupsResponse)getProxy().getProxyPort().selectUserGroups(selectUserGroups);
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return response;
	}
}

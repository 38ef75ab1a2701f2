package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.GetUserGroupsRequest;
import com.obvivio.ac.schema.GetUserGroupsResult;
import com.obvivio.ac.schema.GetUsersRequest;
import com.obvivio.ac.util.Utility;
import com.obvivio.schemas.GetVolumePropertiesResponse;
import com.obvivio.schemas.SelectUserGroupsResponse;
import com.obvivio.schemas.SelectUsersResponse;
import com.obvivio.schemas.User;
import com.obvivio.schemas.UserGroup;
import com.obvivio.web.client.ssi.adapter.GetVolumePropertiesAdapter;
import com.obvivio.web.client.ssi.adapter.SelectUserGroupsSSIAdapter;
import com.obvivio.web.client.ssi.adapter.SelectUsersSSIAdapter;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSON;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

/**
 * Handles the "GetUserGroups" operation
 */
public class GetUserGroups extends AbstractHandler 
{
	@Override
	public JSON getResult() throws ACException,RemoteException 
	{
		try {
			GetUserGroupsRequest filterableSecuredRequest = getRequest(GetUserGroupsRequest.class);
			UserGroup[] userGroups = null;
			boolean isEditUserGroup = filterableSecuredRequest.isEditUserGroup();
			HashMap filters = filterableSecuredRequest.getFilters();
			String[] resultSetDef = getResultSetDef();
			String authToken = filterableSecuredRequest.getAuthToken();

			JSONObject volumeProperties = (JSONObject)GetVolumeProperties(this.locale, authToken);
			if (!volumeProperties.isEmpty() && !volumeProperties.isNullObject()) {
				int securityIntegrationOption = (Integer) ((JSONObject)volumeProperties.get("volumeProperties")).get("securityIntegrationOption");
				if (securityIntegrationOption > 0) {
					if (filters != null){
						filters.remove("showAll");
					}
				}
			}
			
			// send the request to get the userGroups
			SelectUserGroupsSSIAdapter adapter = new SelectUserGroupsSSIAdapter(resultSetDef, filters, authToken,
					locale, filterableSecuredRequest);


			SelectUserGroupsResponse response  = (SelectUserGroupsResponse) adapter.execute();
			userGroups = response.getUserGroups().getUserGroup();
			ArrayList<com.obvivio.ac.schema.UserGroup> gps = new ArrayList<com.obvivio.ac.schema.UserGroup> ();// NOSONAR
			if (userGroups!=null)
			{

				for (UserGroup userGroup : userGroups)
				{
					com.obvivio.ac.schema.UserGroup group = new com.obvivio.ac.schema.UserGroup ();				
					group.setUserGroupID(userGroup.getId());
					group.setUserGroupName(userGroup.getName());
					group.setDescription(userGroup.getDescription());
					group.setEmail(userGroup.getEmailAddress());
	
					if(isEditUserGroup){		
						if (filters == null) {
							filters = new HashMap();
						}
						filters.put("userGroupName", userGroup.getName());
						
						GetUsersRequest gur = new GetUsersRequest();
						gur.setFetchSize(2000);
						gur.setFetchHandle("");
						SelectUsersSSIAdapter usadapter = new SelectUsersSSIAdapter(resultSetDef, filters, locale,
								authToken, gur);		
						SelectUsersResponse rep = (SelectUsersResponse) usadapter.execute();
						User[] users = rep.getUsers().getUser();			    
						if (users!=null){
							ArrayList<String> usNames = new ArrayList<String>();
					  	  	for(User u:users){
					  	  		if (!u.getName().equalsIgnoreCase("Administrator"))
					  	  			usNames.add(u.getName());
					  	  	}
					  	  	group.setUsers(usNames);
						}
					}
					gps.add(group);
				}
			}	
			String fetchHandle = response.getFetchHandle();
			GetUserGroupsResult res = new GetUserGroupsResult();
			res .setTotal(response.getTotalCount());
			res .setUserGroups(gps);
			res.setFetchHandle(fetchHandle);
			return JSONSerializer.toJSON(res);
		}

		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Exception exception)
		{
			throw new ACException (ResponseCode.GET_USERGROUPS_ERROR, locale);
		}

	}

	@Override
	public HashMap<String, Object> getFilters(JSONObject jsonObject) 
	{
		Iterator iter = jsonObject.keys();
		HashMap<String, Object> filterMap = new HashMap<String, Object>();
		while (iter.hasNext()){
			String key = (String) iter.next();
			if (excludeFromFilter(key)) continue;
			Object value = jsonObject.get(key);
			String stringValue = value.toString();
			
			if (stringValue.length() > 0) {

				switch (ColumName.valueOf(key.toUpperCase())) {	
				case USERGROUPNAME:
					filterMap.put("userGroupName", stringValue);
					break;
				case DESCRIPTION:

					break;
				case USERNAME:
					filterMap.put("userName", stringValue);
					break;
				case SHOWDEFAULTUSERGROUPALL:
					filterMap.put("showAll", stringValue);
					break;

				default:
					break;

				}

			}
		}
		
		return filterMap.isEmpty() ? null : filterMap;
		
	}

	private static enum ColumName {
		USERGROUPNAME,
		DESCRIPTION,
		SHOWDEFAULTUSERGROUPALL,
		EDITUSERGROUP,
		USERNAME,
	}
    
    public JSON GetVolumeProperties(Locale locale, String authToken) throws ACException, RemoteException {
        HttpServletRequest httpRequest = getHttpServletRequest();
        JSON objGetVolumePropertiesResponse = Utility.getSavedVolumeProperties (httpRequest);//NOSONAR
        if(objGetVolumePropertiesResponse != null && !objGetVolumePropertiesResponse.isEmpty()) 
        {
            return objGetVolumePropertiesResponse;
        }
        else
        {
            GetVolumePropertiesAdapter adapter = new GetVolumePropertiesAdapter (locale, authToken);
            objGetVolumePropertiesResponse = JSONSerializer.toJSON((GetVolumePropertiesResponse)adapter.execute());
            Utility.saveVolumeProperties (httpRequest, objGetVolumePropertiesResponse);
            return objGetVolumePropertiesResponse;
        }
    }
}

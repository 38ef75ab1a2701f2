/*
 * Wraps a selectUserGroups request that the constructor builds and invokeService sends, keeping
 * the response in a field. The constructor sets the result columns and adds a name-match condition
 * only for a non-blank role name. setFetchSize changes the same request, so it has to be called
 * before invokeService.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.SelectUserGroups;
import com.obvivio.schemas.SelectUserGroupsResponse;
import com.obvivio.schemas.UserGroupCondition;
import com.obvivio.schemas.UserGroupField;
import com.obvivio.schemas.UserGroupSearch;

import java.rmi.RemoteException;

/**
 * Adapter for issuing the underlying selectUserGroups() API.
 *
 */
public class AcSelectRolesAdapter extends AcBaseAdapter {

  /**
   * Created with the adapter and changed in place by the constructor and setFetchSize.
   */
  SelectUserGroups request = new SelectUserGroups();
  SelectUserGroupsResponse response = null;
  
  public AcSelectRolesAdapter(String [] fieldsToInclude, String roleName) {
  
    ArrayOfString fields = new ArrayOfString();
    fields.setString(fieldsToInclude);
    request.setResultDef(fields);

    UserGroupSearch search = new UserGroupSearch();
  
    // A null or whitespace-only name leaves the search without a condition; otherwise the name is
    // matched untrimmed, e.g. " Admin " is sent with its spaces.
    if (roleName != null && roleName.trim().length() > 0){
      UserGroupCondition condition = new UserGroupCondition();
      condition.setField(UserGroupField.Name);
      condition.setMatch(roleName);
      search.setCondition(condition);
    }
    request.setSearch(search);

  }
  
  public void setFetchSize(int fetchSize) {
    // Creates a search if none is present, although the constructor installs one.
    if (request.getSearch() == null) {
      UserGroupSearch search = new UserGroupSearch();
      request.setSearch(search);
    }
    request.getSearch().setFetchSize(fetchSize);
  }
  
  /**
   * Invoke the service request and keep the response.
   */
  protected Object invokeService() throws RemoteException {
	 // The response is stored on the adapter as well as returned.
	 response = proxy.getProxyPort().selectUserGroups(request);
     
     return response;
  }
}

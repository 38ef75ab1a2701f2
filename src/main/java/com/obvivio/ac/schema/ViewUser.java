/*
 * Wraps a User and exposes its fields through delegating accessors, so every get and set works on
 * that User object itself. The no-argument constructor starts from a fresh User. The other
 * constructor keeps the caller's User, so changes made through the view show in that object and
 * the reverse.
 */
package com.obvivio.ac.schema;

import java.util.ArrayList;
import java.util.List;

public class ViewUser {
	
	/**
	 * Used as is by the no-argument constructor and replaced by the one-argument constructor.
	 */
	private User user = new User();
	

	/**
	 * A null argument is stored as is, and every accessor then throws NullPointerException.
	 */
	public ViewUser(User user) {
		this.user = user;
	}
	
	public ViewUser() {
	}
	

	public String getUserID() {
		return user.getUserID();
		
	}

	public void setUserID(String userID) {
		user.setUserID(userID);
	}

	public String getUserName() {
		return user.getUserName();
	}

	public void setUserName(String userName) {
		user.setUserName(userName);
	}

	public String getPassword() {
		return user.getPassword();
	
	}

	
	public void setPassword(String password) {
		user.setPassword(password);
	}

	
	/**
	 * Returns what the wrapped User's getUserGroups returns, typed as ArrayList, while the setter
	 * accepts any List.
	 */
	public ArrayList<String> getUserGroup() 
	{
		return user.getUserGroups();
	}

	public void setUserGroups(List<String> userGroups) {
		user.setUserGroups(userGroups);
	}

	public String[] getLicenseTerms() {
		return user.getLicenseTerms();
	
	}

	
	public void setLicenseTerms(String[] licenseTerms) {
		user.setLicenseTerms(licenseTerms);
	}

	
	public String getDescription() {
		return user.getDescription();
	
	}

	public void setDescription(String description) {
		user.setDescription(description);
	}

	public String gethomeFolder() {
	
		return user.getHomeFolder();
	
	}

	
	public void setHomeFolder(String homeFolder) {		
		user.setHomeFolder(homeFolder);
	}

	
	public String getEmail() {

		return	user.getEmail();
		
	}
	public void setTimeZone(String TimeZone) {
		user.setTimeZone(TimeZone);
		
	}
	
public String getTimeZone() {
		
		return user.getTimeZone();
		
	}
	
	public String getLocale() {
		
		return user.getLocale();
		
	}
	public void setLocale(String locale) {
		user.setLocale(locale);
		
	}
	
   public void setEmail(String email) {
		
	user.setEmail(email);
		
	}
   
   public void setDashboard( String dashboard )
   {
	   user.setDashbaord(dashboard);
   }
   
   public String getDashboard( )
   {
	   return user.getDashboard();
	   
   }
   
}

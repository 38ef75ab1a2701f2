/*
 * Checks a user's password against the workgroup user database, then decides for each path and
 * access string whether that user may proceed. authenticate must run before checkPermission,
 * because it copies the folder and anonymous-user settings from the options into fields that
 * checkPermission reads. It may also write a default UserHomeFolder back into the same options
 * object. Public folder paths allow everything except delete for non-administrators, and the
 * anonymous user is refused on every other path. The empty path and the home folder are read-only,
 * while the user's own home folder and "~" paths allow any access.
 */
package com.obvivio.iportal.security.workgroup;

import com.obvivio.iportal.security.AccessManager;

import java.io.File;
import java.security.AccessControlException;
import java.util.Properties;

public class WorkgroupAccessManager implements AccessManager
{
    private String publicFolder;
    private String homeFolder;
	private String rootFolder;
	private String userHomeFolder;
	private String anonymousUser;
	private String allowAnonymous;
	private String repositoryFileAuthentication;

    public WorkgroupAccessManager()
    {
    }

    public void logout()
    {
    }

    /**
     * A wrong password and any failure during the lookup, such as a null stored password making
     * equals throw, both end in the same message, so callers cannot tell them apart.
     */
    public void authenticate(String user, String password, Properties options)
        throws SecurityException
    {

        try 
        {
            WorkgroupUserDatabase workgroupUserDatabase = new WorkgroupUserDatabase();
            String dbPwd = workgroupUserDatabase.getPassword(user);
            if (!dbPwd.equals(password))
            {
                throw new SecurityException("Invalid username and/or password");
            }
        }
        catch(Exception e)
        {
            throw new SecurityException("Invalid username and/or password");            
        }

        publicFolder        	= options.getProperty("PublicFolder");
        userHomeFolder      	= options.getProperty("UserHomeFolder");
        anonymousUser       	= options.getProperty("AnonymousUserName");
        allowAnonymous      	= options.getProperty("AllowAnonymous");
        homeFolder				= options.getProperty("HomeFolder");
        rootFolder				= options.getProperty("RootFolder");
        repositoryFileAuthentication = options.getProperty("repositoryFileAuthentication");

        // With no UserHomeFolder option, the default is HomeFolder + "/" + user, so "/home" and
        // "ann" give "/home/ann". When file authentication is on, that folder must also exist
        // under RootFolder ("/repo" + "/home/ann") or the login fails.
        if (userHomeFolder == null) // attempt to get default user home folder
        {
            if(repositoryFileAuthentication != null && repositoryFileAuthentication.compareToIgnoreCase("TRUE") == 0)
            { 
				userHomeFolder = homeFolder+"/"+user;
				String finalPath = rootFolder+userHomeFolder;
				File userHomeFile = new File(finalPath);
				if(userHomeFile.exists())
					 options.setProperty("UserHomeFolder", userHomeFolder);
				else
					throw new SecurityException(user+" authentication failed!");
			}
	        else
			{
				userHomeFolder = homeFolder+"/"+user;
				options.setProperty("UserHomeFolder", userHomeFolder);
			}
        }
        
        // If either anonymous setting is missing, every login is rejected, not only anonymous
        // ones, and the message then shows "null" as the name.
        if (anonymousUser == null || allowAnonymous == null)
        {
            throw new SecurityException("Anonymous access is not allowed. " + anonymousUser + " cannot access the system.");
        }
        else {
            // The name match is case-sensitive, but AllowAnonymous accepts "TRUE" in any case.
            if ((user.compareTo(anonymousUser) == 0) && (allowAnonymous.compareToIgnoreCase("TRUE") != 0))
            {
                throw new SecurityException("Anonymous access is not allowed. " + anonymousUser + " cannot access the system.");        
            }
        }
    }
    
    public void checkPermission(String user, String path, String access)
        throws AccessControlException
    {
    	// A match needs the exact folder or a prefix ending in "/", so "/Public" covers
    	// "/Public/x" but not "/PublicX".
    	boolean isPublic = path.equals(publicFolder)
    	        || path.startsWith(publicFolder.endsWith("/") ? publicFolder : publicFolder + "/");
    	if (isPublic)
        {
            // Access is matched by substring, so "read,delete" counts as delete; only
            // "administrator" (any case) may delete here.
            if (!user.equalsIgnoreCase("administrator") && access.indexOf("delete") != -1)
                throw new AccessControlException("user " + user
                                                 + " does not have permission to delete public folder or its subfolders"
                                                 + path);
            else
                return;
        }
        
        // The anonymous user reaching this point is refused for every non-public path, including
        // the empty path and the home folder.
        if ((user.compareTo(anonymousUser) == 0) && (!isPublic))
        {
            throw new AccessControlException("Anonymous access is not allowed for " + path);
        }
        // The empty path and the home folder allow only access strings containing neither "write"
        // nor "delete".
        if (path.compareTo("") == 0 && access.indexOf("delete") == -1 && access.indexOf("write") == -1)
        {
            return;
        }
        if (path.compareTo(homeFolder) == 0 && access.indexOf("delete") == -1 && access.indexOf("write") == -1)
        {
            return;
        }
        // The own home folder, paths below it and the "~" forms allow any access, including
        // delete.
        if (path.startsWith(userHomeFolder + "/") || path.startsWith("~/") || path.equals("~") || path.compareTo(userHomeFolder) == 0)
        {
        	return;
        }
        
        // The empty path is shown as "/" only in the error message.
        if (path.length() == 0)
        {
            path = "/";
        }
        throw new AccessControlException("Invalid permission(s) for " + path + ": "
												+ access);
    }
    
}

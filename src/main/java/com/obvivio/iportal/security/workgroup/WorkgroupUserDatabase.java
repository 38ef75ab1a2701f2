/*
 * Loads the workgroup user list, preferring the file conf/workgroup-users.xml read through
 * Tomcat's MemoryUserDatabase. When that fails, it falls back to the UserDatabase resource under
 * java:comp/env. Each instance opens the database once in its constructor, and getPassword reads
 * from it.
 */
package com.obvivio.iportal.security.workgroup;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.catalina.LifecycleException;
import org.apache.catalina.User;
import org.apache.catalina.UserDatabase;
import org.apache.catalina.users.MemoryUserDatabase;

public class WorkgroupUserDatabase
{
    protected UserDatabase workgroupdb = null;
	
    public WorkgroupUserDatabase()
	{
        workgroupdb = getUserDatabase();
	}
	
	public String getPassword(String userId)
	{
        // Exceptions from this lookup, such as for a user not in the database, are turned into a
        // failed login by WorkgroupAccessManager.authenticate.
        User user = workgroupdb.findUser(userId);
        return user.getPassword();
    }

    public UserDatabase getUserDatabase()
    {
        UserDatabase userDB = null;

        try
        {
            //Attempts to use the built-in UserDatabase
            String relativePathToWorkgroupUserFile = "conf/workgroup-users.xml";
            MemoryUserDatabase mdb = new MemoryUserDatabase();
            mdb.setPathname(relativePathToWorkgroupUserFile);
            mdb.open();
            userDB = (UserDatabase) mdb;
        }
        catch(NamingException ne)
        {
            ne.printStackTrace();
        }
        catch(LifecycleException le)
        {
            le.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // userDB is still null here only when the file could not be opened; if the JNDI lookup
        // also fails, null is returned.
        try
        {
            //Attempts to use UserDatabase Resource as defined in the WEB Context,
            if(userDB ==  null){
                Context ctx = new InitialContext();
                userDB = (UserDatabase) ctx.lookup("java:comp/env/UserDatabase");
            }
        }
        catch(NamingException ne)
        {
            ne.printStackTrace();
        }
        return userDB;
    }
}

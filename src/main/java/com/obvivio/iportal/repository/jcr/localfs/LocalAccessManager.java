/*
 * Provides an AccessManager whose methods all return without doing anything, so authentication
 * succeeds for any credentials and every permission check passes without throwing.
 */
package com.obvivio.iportal.repository.jcr.localfs;

import com.obvivio.iportal.security.AccessManager;

import java.security.AccessControlException;
import java.util.Properties;

public class LocalAccessManager implements AccessManager
{
    public void authenticate(String user, String password, Properties additionalParams)
	{
	}

    public void logout()
    {
    }

    public void checkPermission(String user, String absPath, String actions) throws AccessControlException
    {
    }
}

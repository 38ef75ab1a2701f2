/*
 * Creates IEmailManager instances by reflection. The first call loads the standalone EmailManager
 * class and caches it in a static field, so later calls only instantiate it. Each call returns a
 * new instance, and any load or instantiation failure becomes an ACException with
 * EMAIL_MANAGER_LOAD_ERROR in the caller's locale.
 */
package com.obvivio.ac.common;

import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.extension.IEmailManager;

import java.util.Locale;

public class ManagerFactory {

    private static Class<?> emailManagerClass;

    public static IEmailManager getEmailManager(Locale locale) throws ACException {
        if ( emailManagerClass == null ) {
            String className = "com.obvivio.ac.extension.standalone.EmailManager";

            if ( className == null )
                return null;

            try {
                emailManagerClass = Class.forName( className );
            } catch (Exception e) {
                throw new ACException(ResponseCode.EMAIL_MANAGER_LOAD_ERROR, locale);
            }
        }

        try {
            return (IEmailManager) emailManagerClass.newInstance();
        } catch (Exception e) {
            throw new ACException(ResponseCode.EMAIL_MANAGER_LOAD_ERROR, locale);
        }
    }

}

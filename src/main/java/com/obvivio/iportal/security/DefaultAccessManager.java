/*
 * Authenticates a user from configuration properties and then decides whether that user may use a
 * given path. authenticate copies the folder and anonymous settings into fields and works out the
 * user's home folder. checkPermission reads those fields, so authenticate must run first on the
 * same instance. Paths are lowercased and normalized before being matched against the public
 * folder, the top level, the shared home folder and the user's own folder, in that order.
 */
package com.obvivio.iportal.security;

import java.io.File;
import java.security.AccessControlException;
import java.util.LinkedList;
import java.util.Properties;

public class DefaultAccessManager implements AccessManager {

    private String publicFolder;
    private String homeFolder;
    private String rootFolder;
    private String userHomeFolder;
    private String anonymousUser;
    private String allowAnonymous;
    private String repositoryFileAuthentication;

    public void authenticate(String userName, String password, Properties configProperties) {
        publicFolder = configProperties.getProperty(PUBLIC_FOLDER);
        userHomeFolder = configProperties.getProperty(USER_HOME_FOLDER);
        anonymousUser = configProperties.getProperty(ANONYMOUS_USERNAME);
        allowAnonymous = configProperties.getProperty(ALLOW_ANONYMOUS);
        homeFolder = configProperties.getProperty(HOME_FOLDER);
        rootFolder = configProperties.getProperty(ROOT_FOLDER);
        repositoryFileAuthentication = configProperties.getProperty(REPOSITORY_FILE_AUTHENTICATION);
        // An explicit USER_HOME_FOLDER is kept as it is; otherwise it is built as
        // homeFolder/userName ("/home" and "bob" give "/home/bob") and written back into the
        // properties.
        if (userHomeFolder == null) {
            if (!Boolean.parseBoolean(repositoryFileAuthentication)) {
                userHomeFolder = homeFolder + "/" + userName;
                configProperties.setProperty(USER_HOME_FOLDER, userHomeFolder);
            } else {
                // Refusing separators and dot names keeps the derived folder exactly one level
                // below homeFolder, so the existence check cannot reach some other directory.
                if (userName.contains("/") || userName.contains("\\") || userName.equals("..") || userName.equals(".")) {
                    throw new SecurityException(userName + " authentication failed!");
                }
                userHomeFolder = homeFolder + "/" + userName;
                // The physical location is rootFolder directly followed by the user home folder,
                // and the user is accepted only if it exists on disk.
                String physicFoler = rootFolder + userHomeFolder;
                if (new File(physicFoler).exists()) {
                    configProperties.setProperty(USER_HOME_FOLDER, userHomeFolder);
                } else {
                    throw new SecurityException(userName + " authentication failed!");
                }
            }
        }
        // Both anonymous settings must be present, or every user is refused; when they are, only
        // the anonymous name, compared case-insensitively, is refused while allowAnonymous is not
        // "true".
        if (anonymousUser != null && allowAnonymous != null) {
            if (userName.equalsIgnoreCase(anonymousUser) && (!Boolean.parseBoolean(allowAnonymous))){
                throw new SecurityException("Anonymous access is not allowed. " + anonymousUser + " cannot access the system.");
            }
        } else {
            throw new SecurityException("Anonymous access is not allowed. " + anonymousUser + " cannot access the system.");
        }
    }

    public void checkPermission(String user, String filePath, String permissions) throws AccessControlException {
       // Normalizing first turns "/public/../secret" into "/secret", so it is not taken as public;
       // a path that climbs above its start gives null and is refused.
       String path = normalizePath(filePath.trim().toLowerCase());
       if (path == null) {
           throw new AccessControlException("Invalid path=" + filePath);
       }
       String publicPath = publicFolder.toLowerCase();
       // Matching the folder itself or a prefix ending in "/" keeps "/publicx" from counting as
       // inside "/public".
       boolean isPublic = path.equals(publicPath)
               || path.startsWith(publicPath.endsWith("/") ? publicPath : publicPath + "/");
       if (isPublic) {
           return;
       } else if (user.equalsIgnoreCase(anonymousUser) && !isPublic) {
           throw new AccessControlException("Anonymous access is not allowed for path="+ filePath);
       } else if (path.length() == 0 && permissions.compareToIgnoreCase(PERMISSION_WRITE) != 0) {
           // when getting the top level folder, the path value is ""
           return;
       } else if (path.equalsIgnoreCase(homeFolder) && permissions.compareToIgnoreCase(PERMISSION_WRITE) != 0) {
           // when returning to the top level folder
           return;
       } else if (path.startsWith(userHomeFolder.toLowerCase()+"/") || path.startsWith("~/")
               || path.equals("~") || path.equalsIgnoreCase(userHomeFolder)) {
    	 // The user's own folder, or any path starting with "~", gets every permission, write
    	 // included; userHomeFolder is lowercased because the path already is.
    	 return;
       } 
       throw new AccessControlException("Invalid permission(s) for path=" + filePath + ": " + permissions);
    }

    /**
     * Resolves "." and ".." with a stack, accepts both slash kinds and emits only "/":
     * "/a/./b/../c" gives "/a/c", "a//b" gives "a/b", "/" stays "/", and "../x" gives null.
     */
    private static String normalizePath(String path) {
        boolean absolute = path.startsWith("/") || path.startsWith("\\");
        LinkedList<String> segments = new LinkedList<String>();
        for (String segment : path.split("[/\\\\]")) {
            if (segment.length() == 0 || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                if (segments.isEmpty()) {
                    return null;
                }
                segments.removeLast();
            } else {
                segments.add(segment);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String segment : segments) {
            if (sb.length() > 0 || absolute) {
                sb.append('/');
            }
            sb.append(segment);
        }
        if (absolute && sb.length() == 0) {
            sb.append('/');
        }
        return sb.toString();
    }
    public void logout() {
    }

}

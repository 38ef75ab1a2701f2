package com.obvivio.iportal.repository.jcr;

import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportservice.VolumeManager;

import java.io.File;
import java.util.Vector;
import java.util.logging.Logger;

import javax.jcr.RepositoryException;

public class JCRNode  
{
	private static  transient Logger 			log = Logger.getLogger( JCRNode.class.getName() );
	private String repositoryPath = null;
	private static String publicFolder = null;
	private static String repositoryHome = null;
	private static String resourceFolder = null;
	private static String lowerCasePublicFolder = null;
	private static String lowerCaseRepositoryHome = null;
	private static String lowerCaseResourceFolder = null;
	
    public void setRepositoryPath(String rptPath) 
    {
    	repositoryPath = rptPath.replace( File.separator, "/" );
    }

    public String getRepositoryPath() throws RepositoryException
    {
    	return repositoryPath;
    }
    
    public static File resolveFile( String path, 
    		 						String rootPath, 
    		 						String workingFolder, 
    		 						boolean useIserver )
    {
    	File f = null;
    	// Fallback value when no special folder matches: the path as given
    	String originalPath = path;
    	if ( path.startsWith( "/" ) == false )
    	{
    		path = "/" + path;
    	}
        
		// The working folder, when set, takes precedence over the root path
		if ( workingFolder != null && workingFolder.length() > 0 )
		{
			f = new File( workingFolder + path );
		}
		else
		{
			f = new File( rootPath + path );
		}

		if ( !f.exists() )
		{
			String resolvedPath = "";
			
			if ( repositoryHome == null )
			{
				setPublicFolder( Utility.getStandAlonePublicFolder() );
				setRepositoryHome( Utility.getStandaloneHomeFolder() );
				setResourceFolder(VolumeManager.getInstance().getBIRTResourcePath());
    		}
    		
    		if ( !useIserver )
            {
            	// Maintain case insenstive support for iPortal special folders. Case is important in path names 
            	// when Windows folders are converted to resolved names. However, we are supporting converting 
            	// iPortal predefined names
            	String pathCheck = path.toLowerCase();
            	
            	if ( pathCheck.startsWith( getLowerCaseRepositoryHome() ) )
	            {
            		// convert relative path containing iPortal "Home" as resolved path 
	            	resolvedPath = findFilePath( rootPath + repositoryHome, path.substring( repositoryHome.length(), path.length() ) );
	            }
	            else if ( pathCheck.startsWith( getLowerCasePublicFolder() ) )
	            {
	            	// convert relative path containing iPortal "/public/" as resolved path 
	            	resolvedPath = findFilePath( rootPath + publicFolder, path.substring( publicFolder.length(), path.length() ) );
	            }
	            else if ( workingFolder != null && workingFolder.length() > 0 )
				{
				    resolvedPath = findFilePath( workingFolder, path );
				}
	            else
	            {
	            	resolvedPath = originalPath;
	            }
            }
    		else
    		{
    			if ( path.startsWith( getRepositoryHome() ) )
                {
                	resolvedPath = rootPath + repositoryHome + path.substring( repositoryHome.length(), path.length() );
                }
                else if ( path.startsWith( getPublicFolder() ) )
                {
                	resolvedPath = rootPath + publicFolder + path.substring( publicFolder.length(), path.length() );
                }
                else if ( workingFolder != null && workingFolder.length() > 0 )
				{
				    resolvedPath = workingFolder + '/' + path;
				}
                else
                {
                	resolvedPath = originalPath;
                }
    		}
    		
			f = new File( resolvedPath );
		}    	
		return f;
    }
    
    /**
     * Find the real path that is case insensitive support of iportal predefined folder
     * 
     * @param rootPath	root path where files stored
     * 
     * @param filePath file path in iportal folder tree based
     * 
     * @return real path that is case insensitive support of iportal predefined path
     */
    private static String findFilePath( String rootPath, String filePath )
    {
    	String resolvedPath = rootPath + filePath;
    	File f = new File( resolvedPath );
    	
    	if ( f.exists() ) return resolvedPath;
    	
		// Cannot find exact match. Search current tree for mixed case folder/file names
		File workFolder = new File( rootPath );		
		String[] children = workFolder.list();
		
		if ( children == null )
		{
			return resolvedPath;
		}
		
		boolean found = false;		
		String lowerFilePath = filePath.toLowerCase();
		Vector nextPaths = new Vector();
		
		for ( int i = 0; i < children.length; i++ )
		{
			String childPath = rootPath + "/" + children[i];
			File child = new File( childPath );
			String childName = children[i];
			boolean isDirectory = child.isDirectory();
			
			if ( isDirectory )
			{
				childName = childName + "/";
			}
			
			// Exact case match: follow it directly
			if ( isDirectory ? filePath.startsWith( "/" + childName ) : filePath.equals( "/" + childName ) )
			{
				resolvedPath = childPath;
				if ( isDirectory )
				{
					resolvedPath = findFilePath( childPath, filePath.substring( ( "/" + children[i] ).length() ) );
				}
				found = true;
				break;
			}
			
			if ( ( isDirectory ? lowerFilePath.startsWith( "/" + childName.toLowerCase() )
					: lowerFilePath.equals( "/" + childName.toLowerCase() ) ) == false )
			{
				continue;
			}
			
			if ( isDirectory )
			{
				Vector nextPath = new Vector();
				nextPath.add( childPath );
				nextPath.add( filePath.substring( ( "/" + children[i] ).length(), filePath.length() ) );
				nextPaths.add( nextPath );
			}
			else
			{
				found = true;
				resolvedPath = childPath;
				break;
			}
		}
		
		if ( !found && nextPaths.size() > 0 )
		{
			for ( int j = 0; j < nextPaths.size(); j++ )
			{
				Vector nextPathInfo = (Vector) nextPaths.get( j );
				resolvedPath = findFilePath( (String) nextPathInfo.get( 0 ),
						(String) nextPathInfo.get( 1 ) );
				File fTest = new File( resolvedPath );

				if ( fTest.exists() )
				{
					return resolvedPath;
				}
			}
		}
    	
    	return resolvedPath;
    }    

	public static void setPublicFolder(String folder)
	{
	    setLowerCasePublicFolder(folder);
		publicFolder = folder;
	}
	
	public static String getPublicFolder()
	{
		return publicFolder;	
	}
	
	public static void setRepositoryHome(String folder)
	{
	    setLowerCaseRepositoryHome(folder);
		repositoryHome = folder;
	}
	
	public static String getRepositoryHome()
	{
		return repositoryHome;	
	}
	
	public static void setResourceFolder(String resFolder)
	{
		setLowerCaseResourceFolder(resFolder);
		resourceFolder = resFolder;
	}
	
	public static String getResourceFolder()
	{
		return resourceFolder;	
	}
	
    // Various folder names we need to identify in a case insenstive manner
    public static void setLowerCasePublicFolder(String folder)
    {
    	lowerCasePublicFolder = folder != null? folder.toLowerCase() + "/" : "/";
    }

	public static String getLowerCasePublicFolder()
	{
		return lowerCasePublicFolder;	
	}

    public static void setLowerCaseRepositoryHome(String folder)
    {
    	lowerCaseRepositoryHome = folder != null? folder.toLowerCase() + "/" : "/";
    }

	public static String getLowerCaseRepositoryHome()
	{
		return lowerCaseRepositoryHome;	
	}

    public static void setLowerCaseResourceFolder(String folder)
    {
    	lowerCaseResourceFolder = folder != null? folder.toLowerCase() + "/" : "/";
    }

	public static String getLowerCaseResourceFolder()
	{
		return lowerCaseResourceFolder;	
	}
	
}

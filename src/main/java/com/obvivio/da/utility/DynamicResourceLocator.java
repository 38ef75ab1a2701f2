package com.obvivio.da.utility;

import com.obvivio.birt.report.model.api.DataMartHandle;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.reportapi.enginemanager.ISessionInfo;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.repository.RepositoryException;
import com.ibm.icu.util.ULocale;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.BundleFactory;
import org.eclipse.birt.report.model.api.DefaultResourceLocator;
import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.model.api.util.StringUtil;
import org.eclipse.birt.report.model.api.util.URIUtil;
import org.eclipse.birt.report.model.core.BundleHelper;
import org.eclipse.birt.report.model.util.URIUtilImpl;

public class DynamicResourceLocator extends DefaultResourceLocator{
    private static transient Logger logger = Logger.getLogger( ResourceLocator.class.getName( ) );
    /**
     * Current volume manager to be used.
     */
    protected IVolumeManager volumeManager = null;
    /**
     * Current session information
     */
    protected ISessionInfo sessionInfo = null;

    /**
     * Constructor for the resource locator. Initializes the locator with the
     * volume manager and the session information.
     * 
     * 
     * @param manager
     *            IVolumeManager
     * @param info
     *            the session information used to resolve resource paths.
     */
    public DynamicResourceLocator(IVolumeManager manager,ISessionInfo info ) {
        volumeManager = manager;
        sessionInfo = info;
    }

    @Override
    public URL findResource( ModuleHandle moduleHandle, String fileName,
            int type, Map appContext )
    {
        URL resorceURL = null;

        if ( fileName == null )
        {
            return resorceURL;
        }

        switch ( type )
        {
            // message file
            case 5 :
                resorceURL = getMessageFile( moduleHandle, fileName, appContext );
                break;

            default :
                resorceURL = getResource( moduleHandle, fileName, appContext );
                break;
        }
        return resorceURL;
    }

    public URL findResource( ModuleHandle moduleHandle, String fileName, int type )
    {
        return findResource( moduleHandle, fileName, type, null );
    }
    
    /**
     * Returns the resource whose local name is <code>name</code>.
     * 
     * 
     * <pre>
     * This method finds resource in the following order:
     * 
     * 1. File on disk; 
     * 2. Absolute URL; 
     * 3. Resource folder; 
     * 4. Volume; 
     * 5. Fragment; 
     * 6. Design file's folder.
     * 
     * Global resources (ftp, http and https) are returned without checking access.
     * </pre>
     * 
     * @param moduleHandle
     *            module handle
     * @param name
     *            the local name of the resource
     * @param appContext
     *            the application context, may restrict the search locations
     * @return a URL for the named resource, or <code>null</code> if the
     *         resource is not found.
     * 
     */
    private URL getResource( ModuleHandle moduleHandle, String name,
            Map appContext )
    {
        boolean useVolume = true;
        boolean useFragment = true;
        boolean useResourceFolder = true;
        if ( appContext != null )
        {
            Integer i = (Integer) appContext
                    .get( "birtResourceLocatorSearchLocation" );
            if ( i != null )
            {
                int searchLocation = i.intValue( );
                // 0x10: volume
                if ( ( searchLocation & 0x10 ) == 0 )
                {
                    useVolume = false;
                }
                // 0x2: fragment
                if ( ( searchLocation & 0x2 ) == 0 )
                {
                    useFragment = false;
                }
                // 0x4: resource folder
                if ( ( searchLocation & 0x4 ) == 0 )
                {
                    useResourceFolder = false;
                }
            }
        }
        URL resourceURL;

        resourceURL = tryDiskFileSearch( null, name );
        if ( resourceURL != null )
        {
            return resourceURL;
        }

        try
        {
            resourceURL = tryURLSearch( new URL( name ) );
            if ( resourceURL != null )
            {
                return resourceURL;
            }
        }
        catch ( MalformedURLException e )
        {
        }
        if ( moduleHandle == null )
        {
            return useFragment ? tryFragmentSearch( name ) : null;
        }
        String runtimeResourceFolder = moduleHandle.getModule( )
                .getSession( ).getResourceFolder( );
        // stringutil.isblank is important
        // ,resourcefolder may point to something other then null.
        if ( StringUtil.isBlank( runtimeResourceFolder ) )
            // fall back to the module's resource folder when the session
            // has none
            runtimeResourceFolder = moduleHandle.getResourceFolder( );
        if ( runtimeResourceFolder != null )
        {
            if ( useResourceFolder )
            {
                resourceURL = tryDiskFileSearch( runtimeResourceFolder, name );
                if ( resourceURL != null )
                {
                    return resourceURL;
                }
                try
                {
                    URL reportFolder = new URL( runtimeResourceFolder );
                    resourceURL = tryURLSearch( new URL( reportFolder,
                            URIUtil.convertFileNameToURLString( name ) ) );
                }
                catch ( MalformedURLException e )
                {
                    // if there is an exception, we treat it as it cannot be
                    // found through this search method.
                }
                if ( resourceURL != null )
                {
                    return resourceURL;
                }
            }
        }
        // search above can only return the resource under resource folder or
        // resource folder is null
        if ( useVolume )
        {
            resourceURL = getResourceFromVolumeManager( name, appContext );
        }
        if ( resourceURL != null )
        {
            return resourceURL;
        }
        if ( useFragment )
        {
            resourceURL = tryFragmentSearch( name );
        }
        if ( resourceURL != null )
        {
            return resourceURL;
        }

        URL designFileLocation = moduleHandle.getModule( ).getSystemId( );
        if ( designFileLocation == null )
        {
            return null;
        }

        try
        {
            return tryURLSearch( new URL( designFileLocation,
                    URIUtil.convertFileNameToURLString( name ) ) );
        }
        catch ( MalformedURLException e )
        {
            return null;
        }
    }
    private URL getResourceFromVolumeManager(String fileName, Map appContext){
        URL resourceURL = null;
        URL fileURL = null;
        boolean logical = volumeManager.isResourcePathLogical( sessionInfo );

        // the possible resource folders, in the order to search them:
        String rootPath = volumeManager.getBIRTResourcePath( sessionInfo );
        String defaultRootPath = volumeManager.getBIRTResourcePath( null );
        String rootPaths[];
        if ( StringUtil.isEqual( rootPath, defaultRootPath ) )
        // the session uses the default resource folder
        {
            rootPaths = new String[]
            {rootPath};
        }
        else
        {
            // the session has its own resource folder
            rootPaths = new String[]
            {rootPath, defaultRootPath};
        }

        // Use URL() to detect whether the "fileName" is a logical path or
        // a real URL.
        // if fileName is a logical path("/xxx/example.jpg"), URL() will throw
        // MalformedURLException,
        // else "fileURL" will get the real URL, like
        // http://xxxxxxxx/example.jpg
        try
        {
            fileURL = new URL( fileName );
        }
        catch ( java.net.MalformedURLException e )
        {
        }

        if ( fileURL != null && fileURL.getProtocol( ).trim( ).length( ) != 0 )
        // if it is a real URL, return directly.
        {
           resourceURL = fileURL;
        }
        else
        {
            String resourcePath = null;
            String rootURLPath = null;
            RepositoryException exception = null;

            // first, try the full physical path behind the logical path
            if ( logical )
            {
                // "fileURL" is null when fileName is not a URL
                if ( fileURL == null )
                {
                    resourcePath = volumeManager
                            .getVolumeReourcePath( sessionInfo ) // logical
                                                                    // root
                            + "/" //$NON-NLS-1$
                            + fileName;
                }
                else
                {
                    resourcePath = volumeManager
                            .getVolumeReourcePath( sessionInfo ) // logical
                                                                    // root
                            + "/" //$NON-NLS-1$
                            + fileURL.getFile( );
                }
                try
                {
                    rootURLPath = volumeManager.getPhysicalPath(
                            sessionInfo, resourcePath ).getAbsolutePath( );
                }
                catch ( RepositoryException e )
                {
                    exception = e;
                    rootURLPath = null;
                }
            }

            // otherwise traverse all possible resource folders on disk
            if ( rootURLPath == null || exception != null )
            {
                boolean fileExists = false;
                for ( int r = 0; r < rootPaths.length; r++ )
                {
                    if ( rootPaths[r] != null )
                    {
                        if ( logical )
                        {
                            resourcePath = rootPaths[r]
                                    + "/" //$NON-NLS-1$
                                    + fileName;
                        }
                        else
                        {
                            resourcePath = rootPaths[r]
                                    + "/" //$NON-NLS-1$
                                    + fileName;
                        }

                        File file = new File( resourcePath );
                        if ( file.canRead( ) )
                        {
                            fileExists = true;
                            break;
                        }
                    }
                }
                if ( !fileExists )
                {
                    // the file could not be found
                    logger
                            .warning( "Cannot find resource '" //$NON-NLS-1$
                                    + fileName
                                    + "' in either repository or default resource location: '" //$NON-NLS-1$
                                    + ( rootPaths.length == 1 ? rootPaths[0]
                                            : rootPaths[0] + ", " + rootPaths[1] ) //$NON-NLS-1$
                                    + "'" );  //$NON-NLS-1$
                    if ( exception != null )
                    {
                        logger
                                .warning( ExceptionUtil
                                        .encapsulatedExceptionString( exception ) );
                    }
                    return null;
                }
            }
            else
            {
                resourcePath = rootURLPath;
            }

            try
            {
                resourceURL = new URL( "file", "", resourcePath );
            }
            catch ( MalformedURLException e )
            {
                logger.warning( "Failed to construct URL. Resource Path: "
                        + resourcePath );
            }

        }

        if ( logger.isLoggable( Level.FINEST ) )
        {
            logger.finest( "File name: " + fileName + " is resolved to URL: "
                    + resourceURL.toString( ) );
        }
        return resourceURL;
    }

    /**
     * Returns the message resource file whose local name
     * is <code>name</code>.
     * <p>
     * The <code>moduleHandle</code> provides contextual information that may be
     * used by the engine in structured resource location, and/or searching for
     * resources.
     * <p>
     * The locale of the module's session is used to find desired message files.
     * 
     * 
     * @param moduleHandle
     *            module handle
     * @param name
     *            a String specifying the file base name of the message file to
     *            be located.
     * @return a URL for the named resource, or <code>null</code> if the
     *         resource is not found.
     * 
     */

    private URL getMessageFile( ModuleHandle moduleHandle, String name,
            Map appContext )
    {
        if ( moduleHandle == null )
        {
            // getResource() is not used to search the package path here,
            // because in this case fileName is already a package path like
            // /myApp/birt/ReportAPITest_zh_CN.properties
            return null;
        }

        ULocale locale = moduleHandle.getModule( ).getSession( ).getLocale( );
        BundleHelper boundleHelper = BundleHelper.getHelper( moduleHandle.getModule( ),
                name );
        List nameList = boundleHelper.getMessageFilenames( locale );
        int nameSize = nameList.size( );
        for ( int i = 0; i < nameSize; i++ )
        {
            URL result = getResource( moduleHandle, (String) nameList.get( i ),
                    appContext );
            // for locale like zh_CN, if
            // /xxx/ReportMessages_zh_CN.properties and
            // /xxx/ReportMessages_zh.properties can't be found,
            // /xxx/ReportMessages.properties is tried
            if ( result != null )
            {
                return result;
            }
        }

        return null;
    }

    /**
     * Gets the URL of <code>name</code> from the BIRT resources fragment.
     * 
     * @param name
     * @return
     */
    private URL tryFragmentSearch( String name )
    {
        return BundleFactory.getBundleFactory( ).getBundleResource( "org.eclipse.birt.resources", name ); //$NON-NLS-1$

    }
    private boolean isGlobalResource( URL url )
    {
        if ( "ftp".equalsIgnoreCase( url.getProtocol( ) ) //$NON-NLS-1$
                || "http".equalsIgnoreCase( url.getProtocol( ) ) //$NON-NLS-1$
                || "https".equalsIgnoreCase( url.getProtocol( ) ) ) //$NON-NLS-1$
        {
            return true;
        }

        if ( url.getFile( ).toLowerCase( ).startsWith( "ftp" ) //$NON-NLS-1$
                || url.getFile( ).toLowerCase( ).startsWith( "http" ) ) //$NON-NLS-1$
        {
            // the file part itself holds an ftp or http location
            return true;
        }

        return false;
    }

    /**
     * Checks whether the resource url associated with the URL is
     * accessible. If global resource, then do not check.
     * 
     * @param resourceURL
     *            The URL to be checked
     * @return Valid resource URL
     */
    private URL tryURLSearch( URL resourceURL )
    {
        if ( isGlobalResource( resourceURL ) )
        {
            return resourceURL;
        }

        InputStream inputStream = null;
        try
        {
            inputStream = resourceURL.openStream( );
        }
        catch ( IOException e )
        {
            return null;
        }
        finally
        {
            if ( inputStream != null )
            {
                try
                {
                    inputStream.close( );
                }
                catch ( IOException e )
                {
                }

            }
        }
        return resourceURL;
    }
    /**
     * Checks whether the resource url associated with the file name is exist on
     * disk
     * 
     * @param resourceDir
     *            The dir containing the file
     * @param fileName
     *            The file name to be checked
     * @return Valid resource URL
     */
    private URL tryDiskFileSearch( String resourceDir, String fileName )
    {
        URL resourceURL = null;

        String fixedFileName = URIUtilImpl.toUniversalFileFormat( fileName );
        File inputFile;
        if ( StringUtil.isBlank( resourceDir ) )
        {
            inputFile = new File( fixedFileName );
        }
        else
        {
            inputFile = new File( resourceDir, fixedFileName );
        }

        try
        {
            if ( inputFile.exists( ) && inputFile.isFile( ) )
            {
                resourceURL = inputFile.getCanonicalFile( ).toURI( ).toURL( );
            }
        }
        catch ( IOException e )
        {
            return null;
        }

        return resourceURL;
    }
    public DataMartHandle findDatamart( ModuleHandle moduleHandle, String fileName,
            int type, String name, Map appContext ) throws BirtException
    {
        return null;
    }

    public DataMartHandle findDatamart( ModuleHandle moduleHandle, String fileName,
            int type, String name ) throws BirtException
    {
        return null;
    }
}

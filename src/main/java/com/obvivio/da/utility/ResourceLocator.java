package com.obvivio.da.utility;

import com.obvivio.birt.report.model.api.DataMartHandle;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.reportapi.engine.IReportDocumentOperationTask;
import com.obvivio.reportapi.enginemanager.ISessionInfo;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.reportapi.enginemanager.ResourceFileMetaData;
import com.obvivio.repository.RepositoryException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.BundleFactory;
import org.eclipse.birt.report.model.api.DefaultResourceLocator;
import org.eclipse.birt.report.model.api.ModuleHandle;

public class ResourceLocator extends DefaultResourceLocator
{

    private static transient Logger logger = Logger.getLogger( ResourceLocator.class.getName( ) );
    /**
     * Current volume manager.
     */
    protected IVolumeManager volumeManager = null;
    /**
     * List of resource files used by the report. To be used by the viewer
     */
    protected ArrayList<ResourceFileMetaData> resourceList = null;
    /**
     * Any exceptions captured during getting resources is reported back. Each
     * exception is a RepositoryException.
     */
    protected ArrayList<Exception> exceptionList = null;
    /**
     * Determines whether resourceList can be modified or not.
     */
    protected boolean resourcesRead = false;

    /**
     * Constructor for the resource locator. Initializes the locator with
     * the volume manager and resource list.
     * 
     * 
     * @param manager
     *            IVolumeManager
     * @param resourceList
     *            Resource list initialized if any resource metadata is needed
     *            by the viewer ie. images,resources, etc.
     * @param exceptionList
     *            the list with error messages to be reported back to the
     *            viewer.
     */
    public ResourceLocator( IVolumeManager manager,
            ArrayList<ResourceFileMetaData> resourceList,
            ArrayList<Exception> exceptionList )
    {
        volumeManager = manager;
        this.resourceList = resourceList;
        this.exceptionList = exceptionList;
    }

    /* returns the actual <code>URL</code> object of the resource file. */
    private URL getURL( String name, Map appContext )
    {
        URL url = null;

        ISessionInfo sessionInfo = null;
        IReportDocumentOperationTask executionTask = null;
        if ( appContext != null )
        {
            // get ISessionInfo from appContext
            sessionInfo = (ISessionInfo) appContext
                    .get( "JREMSessionInfo" );

            executionTask = (IReportDocumentOperationTask) appContext
                    .get( "JREMTask" );
        }

        if(sessionInfo == null)
        {
            if(executionTask != null)
            {
                sessionInfo = executionTask.getSessionInfo( );
            }
            
            if(sessionInfo == null)
            {
                logger.warning( "The sessionInfo in ResourceLocator is null. Repository lookup is skipped" );
            }
        }
        
        
        boolean logical = sessionInfo != null
                && volumeManager.isResourcePathLogical( sessionInfo );
        String rootPath = volumeManager.getBIRTResourcePath( );

        // Use URL() to detect whether the "fileName" is a logical path or
        // a real URL.
        // if fileName is a logical path(whether Relative Path or Absolute
        // Path under the working folder), URL() will throw
        // MalformedURLException,
        // else "url" will get the real URL, like
        // http://xxxxxxxx/example.jpg
        try
        {
            url = new URL( name );
        }
        catch ( MalformedURLException e )
        {
        }

        if ( url != null && url.getProtocol( ).trim( ).length( ) != 0 )
        // If the passed in name is a URL already, return directly.
        {
            if ( logger.isLoggable( Level.FINEST ) )
            {
                logger.finest( "File name: " + name + " is resolved to URL: "
                        + url.toString( ) );
            }

            return url;
        }

        String resourcePath = null;
        String rootURLPath = null;
        RepositoryException exception = null;

        // all locations are searched unless the context restricts them:
        // 0x10 volume, 0x2 fragment, 0x4 report resource folder
        int searchLocation = 0x10 | 0x2 | 0x4;
        if ( appContext != null )
        {
            Integer i = (Integer) appContext
                    .get( "birtResourceLocatorSearchLocation" );
            if ( i != null )
            {
                searchLocation = i.intValue( );
            }
        }

        // get from Repository
        if ( logical
                && ( ( searchLocation & 0x10 ) != 0 ) )
        {
            try
            {
                if ( url == null )
                {
                    // not a URL
                    resourcePath = volumeManager
                            .getVolumeReourcePath( sessionInfo ) + // volume
                            // root
                            "/" //$NON-NLS-1$
                            + name;
                }
                else
                {
                    resourcePath = volumeManager
                            .getVolumeReourcePath( sessionInfo ) + // volume
                            // root
                            "/" //$NON-NLS-1$
                            + url.getFile( );
                }
                ResourceFileMetaData data = null;
                if ( appContext != null )
                {
                    String authId = (String) appContext.get( "AuthID" );
                    String volumeName = (String) appContext.get( "VolumeName" );

                    data = volumeManager
                            .getPhysicalPath( sessionInfo, resourcePath,
                                    authId, volumeName );
                }
                else
                {
                    data = volumeManager
                            .getPhysicalPath( sessionInfo, resourcePath );
                }

                rootURLPath = data.getAbsolutePath( );

                if ( ( resourceList != null ) && ( !resourcesRead ) )
                {
                    resourceList.add( data );
                }
            }
            catch ( RepositoryException e )
            {
                exception = e;
            }
        }

        // if not found in the repository, try the other locations.
        if ( rootURLPath == null || exception != null )
        {
            // get from default Report Resources Folder
            if ( ( searchLocation & 0x4 ) != 0 )
            {
                rootURLPath = rootPath + "/" + name;
            }

            // get from plugin
            if ( ( rootURLPath == null || !new File( rootURLPath ).canRead( ) )
                    && ( searchLocation & 0x2 ) != 0 )
            {
                url =  tryFragmentSearch(name);
                rootURLPath = null;
            }
        }

        if ( rootURLPath != null )
        {
            try
            {
                url = new URL( "file", "", rootURLPath ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            catch ( MalformedURLException e )
            {
                logger.warning( "Failed to construct URL. Resource Path: "
                        + rootURLPath );
            }
        }

        if ( url == null )
        {
            // the file could not be found
            logger
                    .warning( "Cannot find resource '" //$NON-NLS-1$
                            + name
                            + "' in repository, default resource location '" //$NON-NLS-1$
                            + rootPath + "', and the fragment resource location." ); //$NON-NLS-1$
            if ( exception != null )
            {
                if ( exceptionList != null )
                {
                    exceptionList.add( exception );
                }

                logger
                        .warning( ExceptionUtil
                                .encapsulatedExceptionString( exception ) );
            }
        }
        else
        {
            if ( logger.isLoggable( Level.FINEST ) )
            {
                logger.finest( "File name: " + name + " is resolved to URL: "
                        + url.toString( ) );
            }
        }


        return url;
    }

    @Override
    public URL findResource( ModuleHandle moduleHandle, String fileName,
            int type, Map appContext )
    {
        return getURL( fileName, appContext );
    }

    /**
     * Returns the resource whose local name is <code>name</code>, searched
     * without an application context.
     * 
     * @param moduleHandle
     *            module handle
     * @param name
     *            the local name of the resource
     * @param type
     *            the type of the resource
     * @return a URL for the named resource, or <code>null</code> if the
     *         resource is not found.
     * 
     */
    public URL findResource( ModuleHandle moduleHandle, String name, int type )
    {
        return getURL( name, null );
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

    /**
     * Marks the resources as read; later lookups no longer add to the
     * resource list.
     */
    public void setResourcesRead( )
    {
        resourcesRead = true;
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

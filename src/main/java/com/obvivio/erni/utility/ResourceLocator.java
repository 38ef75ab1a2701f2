/*
 * Resolves resource file names for the report engine to URLs, on top of the BIRT default locator.
 * Both findResource overloads delegate to getURL, which returns names that already are URLs and
 * otherwise tries the volume repository, the default BIRT resource folder and the
 * org.eclipse.birt.resources bundle, as a search-location bit mask allows. Repository hits go into
 * the caller's resource list until setResourcesRead is called, and a repository failure that
 * leaves the name unresolved goes into the caller's exception list. Both findDatamart overloads
 * return null.
 */
package com.obvivio.erni.utility;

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
import org.eclipse.birt.report.model.api.IBundleFactory;
import org.eclipse.birt.report.model.api.ModuleHandle;

public class ResourceLocator extends DefaultResourceLocator
{
	private static Logger logger = Logger.getLogger( ResourceLocator.class.getName( ) );

	protected IVolumeManager volumeManager = null;
	protected ISessionInfo sessionInfo = null;
	protected ArrayList<ResourceFileMetaData> resourceList = null;
	protected ArrayList<Exception> exceptionList = null;
	/**
	 * Once true, repository lookups stop adding entries to resourceList.
	 */
	protected boolean resourcesRead = false;


	/**
	 * The lists are shared with the caller, who reads them after lookups; either may be null,
	 * which turns that recording off.
	 */
	public ResourceLocator( IVolumeManager volumeManager,ArrayList<ResourceFileMetaData> resourceList,ArrayList<Exception> exceptionList )
	{
		this.volumeManager = volumeManager;
		this.resourceList = resourceList;
		this.exceptionList = exceptionList;
	}

	/**
	 * Session info comes from appContext, or from the task stored there; with neither, the
	 * repository is not searched. Names that already parse as a URL with a protocol are returned as
	 * they are.
	 */
	@SuppressWarnings("unchecked")
	private URL getURL( String fileName, Map appContext )
	{
		URL tmpUrl = null;
		ISessionInfo sessionInfo = null;
		IReportDocumentOperationTask reportRunnable = null;
		if(appContext != null)
		{
			sessionInfo = (ISessionInfo)appContext.get("JREMSessionInfo");
			reportRunnable = (IReportDocumentOperationTask)appContext.get("JREMTask");
		}
		if(sessionInfo ==null )
		{
			if(reportRunnable != null )
			{
				sessionInfo = reportRunnable.getSessionInfo( );
			}
			if(sessionInfo == null)
			{
				logger.warning( "The sessionInfo in ResourceLocator is null. Repository lookup is skipped" );
			}		
		}	
		
		// The repository is searched only with session info and when the volume manager reports
		// the resource path as logical.
		boolean isVolumeLocation = sessionInfo != null
				&& volumeManager.isResourcePathLogical(sessionInfo);
		String defaultRootDir = volumeManager.getBIRTResourcePath( );

		try
		{
			tmpUrl = new URL( fileName );
		}
		catch ( MalformedURLException e )
		{
			tmpUrl = null;
		}

		// Resolution continues only when the name did not parse as a URL with a non-blank
		// protocol; otherwise that URL is returned unchanged.
		if ( tmpUrl == null || ( ( tmpUrl.getProtocol( ).trim( ).length( ) ) == 0 ) )
		{
		}
		else
		{
			if ( logger.isLoggable( Level.FINEST ) )
			{
				logger.finest( "File name: "+ fileName +" is resolved to URL: " + tmpUrl.toString( ) );
			}
			return tmpUrl;
		}
		String resourcePath = null;
		RepositoryException exception = null;
		
		// search location bits: 0x10 repository, 0x4 default resource folder, 0x2 fragment
		int lSearchLocation = ( 0x10 | 0x4 | 0x2 );
		
		if(appContext != null)
		{
			// A mask in appContext replaces the default entirely; for example 0x4 alone searches
			// only the default resource folder.
			Integer searchLocation = (Integer)appContext.get("birtResourceLocatorSearchLocation");

			if (searchLocation != null)
			{
				lSearchLocation = searchLocation.intValue( );				
			}
			
		}

		if ( isVolumeLocation && ( lSearchLocation & 0x10 ) != 0)
		{
			try
			{
				resourcePath = volumeManager.getVolumeReourcePath( sessionInfo );
				String path = resourcePath+"/";
				if ( tmpUrl == null )
				{
					path += fileName;
				}
				else
				{
					path += tmpUrl.getFile( );
				}
				ResourceFileMetaData resourceFile;
				if( appContext != null )
				{
					String authid = (String)appContext.get( "AuthID" );
					String volumeName = (String)appContext.get( "VolumeName" );
					// With an appContext, its AuthID and VolumeName entries are passed to the path
					// lookup, even when they are null.
					resourceFile = volumeManager.getPhysicalPath( sessionInfo, path, authid, volumeName );
				}
				else
				{
					resourceFile = volumeManager.getPhysicalPath( sessionInfo, path );
				}
				resourcePath = resourceFile.getAbsolutePath( );			
				if( resourceList != null && !resourcesRead)
				{
					resourceList.add(resourceFile);
				}
			}
			catch ( RepositoryException e )
			{
				resourcePath = null;
				exception = e;
			}
		}
		// Fallbacks run when the repository was skipped or failed. With bit 0x4 the default folder
		// path is used without checking it exists; the bundle is tried only if that gives no
		// readable file and bit 0x2 is set. resourcePath is then cleared so the bundle result is
		// returned instead of a file URL, e.g. mask 0x6 and a missing file resolve through the
		// bundle.
		if ( resourcePath == null || exception != null )
		{
			if ( ( lSearchLocation & 0x4 ) != 0 )
			{
				resourcePath = defaultRootDir + "/" + fileName;
			}
			if ( ( resourcePath == null || !new File( resourcePath ).canRead( ) )
					&& ( lSearchLocation & 0x2 ) != 0 )
			{
				tmpUrl = tryFragmentSearch( fileName );
				resourcePath = null;
			}
		}

		if ( resourcePath != null )
		{
			try
			{
				// Builds a file: URL with an empty host from the absolute path.
				tmpUrl = new URL( "file", "", resourcePath ); //$NON-NLS-1$  //$NON-NLS-2$ 
			}
			catch ( MalformedURLException e )
			{
				logger.warning( "Failed to construct URL. Resource Path: "
						+ resourcePath );
			}
		}
		// The warning names all three locations whatever the mask was.
		if ( tmpUrl == null )
		{
			logger
					.warning( "Cannot find resource '" + fileName + "' in repository, default resource location '" + defaultRootDir + "', and the fragment resource location." );//$NON-NLS-1$
			if ( exception != null )
			{
				if(exceptionList != null)
				{
					exceptionList.add( exception );
				}
				logger.warning( ExceptionUtil.encapsulatedExceptionString( exception ) );
			}
		}
		else
		{
			if ( logger.isLoggable( Level.FINEST ) )
			{
				logger.finest( "File name: "+ fileName +" is resolved to URL: " + tmpUrl.toString( ) );
			}
		}
		return tmpUrl;
	}

	@Override
	public URL findResource( ModuleHandle moduleHandle, String fileName,
			int type, Map appContext )
	{
		return getURL( fileName, appContext );
	}


	@Override
	public URL findResource( ModuleHandle moduleHandle, String fileName,
			int type )
	{
		return getURL( fileName, null );
	}

	

	/**
	 * Asks the BIRT bundle factory for fileName inside the org.eclipse.birt.resources bundle.
	 */
	private URL tryFragmentSearch( String fileName )
	{
		IBundleFactory bf = BundleFactory.getBundleFactory( );
		URL fragurl = null;
		fragurl = bf
				.getBundleResource( "org.eclipse.birt.resources", fileName ); //$NON-NLS-1$
		return fragurl;
	}
	
	public void setResourcesRead()
	{
		this.resourcesRead  = true;
	}

	/**
	 * Datamart handles are not resolved here; both overloads return null.
	 */
	public DataMartHandle findDatamart( ModuleHandle moduleHandle,
			String profileResourceId, int type, String dataMartName )
	{
		return null;
	}

	public DataMartHandle findDatamart( ModuleHandle moduleHandle,
			String profileResourceId, int type, String dataMartName , Map appContext )
					throws BirtException 
					{
		return null;
					}

}

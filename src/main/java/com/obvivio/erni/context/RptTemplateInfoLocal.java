/*
 * Describes a report template stored as a file on the local file system and opens its design in
 * one of two ways. The constructor records the file and its name, then hands off to the inherited
 * initialize step. getViewerDesignHandle either copies the file into a session transient file and
 * opens that copy through JREMService, or streams the file straight into the report engine and
 * wraps the result. findResource resolves resource names first against the volume's BIRT resource
 * folder and then against the org.eclipse.birt.resources bundle.
 */
package com.obvivio.erni.context;

import com.obvivio.activeportal.utils.FileUtility;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.service.ERNIReportEngineService;
import com.obvivio.erni.service.JREMService;
import com.obvivio.transientstore.ITransientFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.BundleFactory;
import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.service.BirtViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;

/**
 * Report Template Information for a template file on the local file system. 
 */
public class RptTemplateInfoLocal extends AbstractRptTemplateInfo
{
	private static final long serialVersionUID = -2921794007154355378L;
	private static transient Logger logger = Logger.getLogger(RptTemplateInfoLocal.class.getName( )); 
	protected File rptTemplateFile;
	
	
   /**
     * Constructor for a local template file.
     * @param fldTplPath Folder path for the template
     * @param rptTplFile Report template file object
     * @param categoryFldr category folder for report files (not used)
     * @param thumbnailCache Thumbnail cache
     * 
     * @throws ExecutionException
     *             Fail to open the report template file. 
     */
	public RptTemplateInfoLocal( String fldTplPath, File rptTplFile, File categoryFldr, HashMap<String, IRptTemplateInfo> thumbnailCache ) throws ExecutionException
	{	
		// The name and file are assigned before initialize is called, so both are already set when
		// it runs.
		name = rptTplFile.getName( );
		this.rptTemplateFile = rptTplFile;

		initialize( fldTplPath, thumbnailCache);
		
	}

	/**
	 * 
	 * @param preferTransient
	 *            whether to open the design from a transient copy of the template file
	 * @return Open report template 
	 * @throws ExecutionException
	 */
	@Override
	public IViewerReportDesignHandle getViewerDesignHandle( boolean preferTransient ) throws ExecutionException 
	{
		IViewerReportDesignHandle designHandle = null;

		if ( preferTransient )
		{
			try
			{
				// A transient copy keeps the original template file untouched by anything done to
				// the opened design.
				ITransientFile transientFile = ERNISessionInfo.getContext( ).createTransientFile( "rpttemplate" );
				String newFilePath = transientFile.getPhysicalFilePath( );
				FileUtility.copy( rptTemplateFile.getAbsolutePath( ), newFilePath );
				// The design is opened by the transient file's id rather than by a path, so the
				// copy made just above must finish first.
				designHandle = JREMService.getInstance( ).openDesign( ERNISessionInfo.getContext( ).getRequest( ),
						transientFile.getId( ), false );
			}
			catch ( Exception e )
			{
				logger.log( Level.WARNING, "Fail to open the report design " + rptTemplateFile.getAbsolutePath( ), e );
				// Every failure on this path, including the copy, is logged with the source path
				// and rethrown under the same message key.
				throw new ExecutionException(
						"RptTemplateInfo.Error.InvalidReportDesign",
						e );
			}
		}
		else
		{
			FileInputStream fis = null;
			IReportRunnable runnable = null;
			try
			{
				fis = new FileInputStream( rptTemplateFile );
				runnable = ERNIReportEngineService.getInstance( )
						.openReportDesign( fis );
			}
			catch ( Exception e )
			{
				logger.log( Level.WARNING, "Fail to open the report design " + rptTemplateFile.getAbsolutePath( ), e );
				throw new ExecutionException(
						"RptTemplateInfo.Error.InvalidReportDesign",
						e );
			}
			finally
			{
				// The stream is closed whether or not opening succeeded; a close failure is only
				// logged, so it cannot hide the original exception.
				try
				{
					if ( fis != null )
					{
						fis.close( );
					}
				}
				catch ( IOException e )
				{
					logger.log( Level.WARNING, "Fail to close stream.", e );
				}										
			}

			// If the engine returns no runnable without throwing, the method returns null instead
			// of a handle.
			if ( runnable != null )
			{
				designHandle = new BirtViewerReportDesignHandle( "rptDesignObject", runnable );	
			}
		}

		return designHandle;
	}

	@Override 
	protected URL findResource(ModuleHandle design, String resourceURL, int type)
	{
		URL url = null;
		String resourceFilePath = null;
		
		String defaultResourceFilePath = ERNISessionInfo.getContext( ).getVolumeManager( ).getBIRTResourcePath( );
		// For example, with a resource path of "/res" and resourceURL "images/logo.png", the
		// candidate file is "/res/images/logo.png".
		String fullResourceLocation = defaultResourceFilePath + "/" + resourceURL;
		File file = new File(fullResourceLocation);
		
		if ( file.canRead( ) )
		{
			resourceFilePath = fullResourceLocation;
		}
		else 
		{
			// Reached only when the file is missing or unreadable; the bundle lookup may also
			// return null.
			url = tryFragmentSearch( resourceURL );
			resourceFilePath = null;
		}

		if ( resourceFilePath != null )
		{
			try
			{
				// Turns the readable path into a file URL with an empty host; on failure url stays
				// null and the missing-resource warning below is logged.
				url = new URL( "file", "", resourceFilePath ); //$NON-NLS-1$//$NON-NLS-2$
			}
			catch ( MalformedURLException ex )
			{
				logger.warning( "Failed to construct URL. Resource Path: " + resourceFilePath );
			}
		}
		
		if ( url == null )
		{
			logger.warning( "Cannot find resource '" + resourceURL + "' in repository, default resource location '" 
					+ defaultResourceFilePath + "', and the fragment resource location." );
		}
		else
		{
			// The isLoggable check avoids building the message string unless FINEST logging is on.
			if(logger.isLoggable( Level.FINEST )) logger.finest( "File name: " + resourceURL + " is resolved to URL: " + url.toString( ) );
		}
		
		return url;
	}
	
	private URL tryFragmentSearch(String resName)
	{
		String bundleId = "org.eclipse.birt.resources"; //$NON-NLS-1$
		return BundleFactory.getBundleFactory( ).getBundleResource( bundleId,
				resName );
	}
}

/*
 * Describes a report template kept in the repository, addressed by its repository path. The
 * constructor takes the last path segment as the name and then runs the inherited initialize step.
 * getViewerDesignHandle opens the design through the report service, and findResource passes
 * lookups to the session's resource locator.
 */
package com.obvivio.erni.context;

import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.service.ERNIReportServiceFactory;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.IResourceLocator;
import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;

/**
 * Report Template Information for repository. 
 * The template design is opened from the repository through the report service. 
 */
public class RptTemplateInfoRepository extends AbstractRptTemplateInfo
{
	private static final long serialVersionUID = -4770808920047678856L;
	private static transient Logger logger = Logger.getLogger(RptTemplateInfoRepository.class.getName( )); 
	protected String repositoryPath;

	/**
	 * @param volumeRptTplFolder
	 * @param repositoryPath repository path of the template file
	 * @param thumbnailCache
	 * 
	 * @throws ExecutionException
	 */
	public RptTemplateInfoRepository(String volumeRptTplFolder, String repositoryPath, HashMap<String, IRptTemplateInfo> thumbnailCache) throws ExecutionException
	{
		// For example, "/Templates/Sales/report.rpttemplate" gives the name "report.rpttemplate";
		// a path with no slash is used whole.
		int pos = repositoryPath.lastIndexOf( '/' );

		if ( pos < 0 )
		{
			name = repositoryPath;
		}
		else
		{
			name = repositoryPath.substring( pos + 1); 
		}
		
		this.repositoryPath = repositoryPath;

		initialize( volumeRptTplFolder, thumbnailCache);
		
	}
	
	/**
	 * 
	 * @return Open report template 
	 * @throws ExecutionException
	 */
	@Override
	public IViewerReportDesignHandle getViewerDesignHandle( boolean preferTransient ) throws ExecutionException 
	{     
		IViewerReportDesignHandle designHandle = null;
	
		try
		{
			IERNIContext context = ERNISessionInfo.getContext( );
			// preferTransient is ignored here; the design is always opened by its repository path.
			designHandle = ERNIReportServiceFactory.getReportService( ).openDesign( context.getRequest( ),
					repositoryPath, false );
		}
		catch ( Exception e )
		{
			logger.log( Level.WARNING, "Fail to open the report design " + repositoryPath + " from repository.", e );
			throw new ExecutionException(
					"RptTemplateInfo.Error.InvalidReportDesign",
					e );
		}
    	
    	return designHandle;
	}

	@Override
	protected URL findResource( ModuleHandle design, String resourceURL, int type )
	{
		// With no locator in the session, the method returns null and no lookup is made.
		IResourceLocator locator = ERNISessionInfo.getResourceLocator( );
		if ( locator != null )
		{
			Map<String, Object> appContext = new HashMap<String, Object>( );
			// The locator gets the current session info under the key "JREMSessionInfo" in a fresh
			// context map on each call.
			appContext.put( "JREMSessionInfo", ERNISessionInfo.getContext( ).getSessionInfo( ) ); //$NON-NLS-1$
			
			return locator.findResource( design, resourceURL, type, appContext );
		}
		return null;
	}
}

/*
 * Base for report-template descriptions built from a report design. initialize gets the design
 * through the subclass's getViewerDesignHandle, reads a localized description and display label,
 * collects themes from the included libraries and the applied theme, and finds a thumbnail either
 * embedded or as an iconFile resource found through findResource. On success the object adds
 * itself to the shared template map under its logic path; any failure or missing design raises
 * ExecutionException.
 */
package com.obvivio.erni.context;

import com.obvivio.erni.controller.datatype.ThemeInfo;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.ThemeList;
import com.ibm.icu.util.ULocale;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.AbstractThemeHandle;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ThemeHandle;
import org.eclipse.birt.report.model.i18n.ThreadResources;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;

abstract class AbstractRptTemplateInfo extends RptTemplateInfoBase
{
	private static Logger logger = Logger.getLogger(AbstractRptTemplateInfo.class.getName());

	/**
	 * Set only when the design has no embedded thumbnail and names an icon file.
	 */
	protected String thumbnailFileName = null;
	
	/**
	 * Filled with the library themes during initialize and converted by getThemeList.
	 */
	protected ThemeInfo themeList = new ThemeInfo( );

	/**
	 * Example: logicPath "/templates" and name "sales.rptdesign" give
	 * "/templates/sales.rptdesign". A null design object leaves failed true, so the finally block
	 * throws ExecutionException with no cause.
	 */
	protected void initialize( String logicPath, HashMap<String,IRptTemplateInfo> rptTemplateList) throws ExecutionException
	{
		boolean failed = true;
		Exception exception = null;
		ULocale locale = null;
		try
		{
			this.logicPath = logicPath + '/' + name;
			
			IReportRunnable reportRunnable = (IReportRunnable) getViewerDesignHandle(ERNISessionInfo.getContext().enableJREM()).getDesignObject();
			if ( reportRunnable != null)
			{
				// Saves the thread's locale and switches to the session locale so that labels and
				// descriptions come back localized; finally restores the saved one.
				locale = ThreadResources.getLocale();
				ThreadResources.setLocale(ERNISessionInfo.getULocale());
			
				ReportDesignHandle reportDesignHandle = (ReportDesignHandle)reportRunnable.getDesignHandle();
				description = reportDesignHandle.getDisplayDescription();
				if( description == null )
				{
					description = "";
				}
				
				displayName = reportDesignHandle.getDisplayLabel(0);
			
				if ( displayName== null )
				{
					// Without a label the file name minus its last extension is used, e.g.
					// "sales.rptdesign" gives "sales"; a name with no dot is used as is.
					int pos = this.name.lastIndexOf('.');
					if ( pos != -1 )
					{
						displayName = this.name.substring(0,pos );
					}
					else
					{
						displayName = this.name;
					}
				}
				
				//Get theme list from all the libraries.
				List libraries = reportDesignHandle.getAllLibraries( );
				for(int i = 0; i < libraries.size( ); ++i)
				{
					Iterator j = ( (LibraryHandle) libraries.get( i ) ).getThemes( )
							.iterator( );
					while ( j.hasNext( ) )
					{
						AbstractThemeHandle theme = (AbstractThemeHandle) j.next( );
						// Only ThemeHandle instances are collected; other AbstractThemeHandle
						// subtypes are skipped.
						if ( theme instanceof ThemeHandle )
						{
							themeList.addTheme( theme );
						}
					}
				}
			
				// get applied theme.
				ThemeHandle defaultTheme = reportDesignHandle.getTheme( );
				if ( defaultTheme != null )
				{
					themeList.setAppliedThemeId( defaultTheme.getID( ) );
				}
				
				thumbnailByteArray = reportDesignHandle.getThumbnail( );
				// The iconFile property is consulted only when there is no embedded thumbnail.
				if ( thumbnailByteArray == null || thumbnailByteArray.length <= 0 )
				{
					thumbnailFileName =  reportDesignHandle.getStringProperty("iconFile");
					if( thumbnailFileName != null && thumbnailFileName.length() > 0 )
					{
						// resource type 1: the thumbnail image
						thumbnailURL = findResource( reportDesignHandle.getModuleHandle(),
								thumbnailFileName, 1 );
						
						InputStream inputStream = null;		
						try
						{
							// Opening the stream only tests that the URL is readable; if opening
							// throws, thumbnailURL is cleared so no unreadable URL is kept.
							if( thumbnailURL != null )
							{
								inputStream = thumbnailURL.openStream( );
							}
						}
						catch ( Throwable th )
						{
							thumbnailURL = null;
						}
						finally
						{
							if( inputStream != null )
							{
								try
								{
									inputStream.close( );
								}
								catch ( Throwable th )
								{
								}
							}
						}
						if( thumbnailURL != null )
						{
							// Example: "thumb.png" gives "image/png"; "thumb." is skipped because
							// no character follows the dot.
							int pos = thumbnailFileName.lastIndexOf('.');
							if( pos != -1 && pos + 1 < thumbnailFileName.length() )
							{
								String extension = thumbnailFileName.substring(pos+1);
								this.mimetype = "image/" + extension;
							}
						}
					}	
				}
				// The map is shared between templates, so the put runs under its lock; failed is
				// cleared only after the entry is stored.
				synchronized( rptTemplateList )
				{
					rptTemplateList.put(this.logicPath, this);
					failed = false;
				}
			}
		}
		catch ( Exception e)
		{
			failed = true;
			exception = e;
		}
		finally
		{
			if ( locale != null )
			{
				ThreadResources.setLocale(locale);
			}
			
			// Throwing in finally wraps whatever was caught, after the locale has been restored.
			if (failed)
			{
				logger.log(Level.WARNING, "Invalid template " + this.logicPath);
				throw new ExecutionException("RptTemplateInfo.Error.InvalidTemplatePath", new Object[]{this.logicPath}, exception);
			}
			
		}
	}

	/**
	 * The jrem flag comes from the session context's enableJREM setting.
	 */
	protected abstract IViewerReportDesignHandle getViewerDesignHandle( boolean jrem ) throws ExecutionException;
	
	/**
	 * The last argument is the resource kind; initialize passes 1 for a thumbnail image.
	 */
	protected abstract URL findResource( ModuleHandle handle, String url, int kRerportItemImage );

	/**
	 * Final, so every subclass reports themes from the list collected in initialize.
	 */
	@Override
	public final ThemeList getThemeList()
	{
		return themeList.toThemeList();
	}
	
}

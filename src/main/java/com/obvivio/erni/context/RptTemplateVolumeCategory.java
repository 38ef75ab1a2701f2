package com.obvivio.erni.context;

import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.ERNICategoryResources;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RptTemplateVolumeCategory implements IRptTemplateCategory
{
	private static final long serialVersionUID = 8839356160105849699L;
	private static transient Logger logger = Logger.getLogger( RptTemplateVolumeCategory.class.getName( ) );
	protected IRepositoryFile[] templatesFiles;
	protected HashMap<String, IRptTemplateInfo> thumbnailMap;
	protected String name;
	protected String description;

	/**
	 * Lists template categories as folders under the volume's BizRDRptTemplates folder; returns an
	 * empty list when there is no volume resource path or no folders.
	 */
	static public ArrayList<IRptTemplateCategory> getVolumeCategories( HashMap<String, IRptTemplateInfo> thumbnailMap )
	{
		ArrayList<IRptTemplateCategory> categoryList = new ArrayList<IRptTemplateCategory>( );
		String volumeResourcePath = ERNISessionInfo.getContext( )
				.getVolumeResourcePath( );
		if ( volumeResourcePath == null || volumeResourcePath.length( ) == 0 )
		{
			return categoryList;
		}
		try
		{
			String rptTemplateRootFldr = volumeResourcePath + "/"
					+ "BizRDRptTemplates";

			IERNIContext context = ERNISessionInfo.getContext( );
			IRepositoryFile[] allTplRepositoryFolders = context.getVolumeManager( )
					.getFolderContents( 
							rptTemplateRootFldr,
							"Directory",
							context.getSessionInfo() );

			if ( allTplRepositoryFolders == null
					|| allTplRepositoryFolders.length == 0 )
			{
				return categoryList;
			}

			for ( int i = 0; i < allTplRepositoryFolders.length; i++ )
			{
				try
				{
					RptTemplateVolumeCategory categoryCache = new RptTemplateVolumeCategory( 
							allTplRepositoryFolders[i].getLogicalPath( ),
							allTplRepositoryFolders[i].getDescription( ), 
							thumbnailMap );
					if ( categoryCache.isValidCategory( ) )
					{
						categoryList.add( categoryCache );
					}
				}
				catch ( ExecutionException e )
				{
					// TODO To log it
				}
				catch ( RepositoryFileException e )
				{
					logger.log( Level.WARNING, "Fail to get template category " + allTplRepositoryFolders[i].getLogicalPath( ), e );
				}
			}
		}
		catch ( Throwable e )
		{
			logger.log(
					Level.WARNING,
					"Fail to get template categories from the encyclopedia.", e );
		}

		return categoryList;
	}

	protected boolean validCategory = false;
	protected List<IRptTemplateInfo> templates = new CopyOnWriteArrayList<IRptTemplateInfo>( );
	protected boolean loaded = false;

	/**
	 * Constructs a RptTemplateCategoryInfo object.
	 * 
	 * @param categoryName
	 *            the category name
	 * @param description
	 *            the description of category
	 * @param thumbnailMap
	 *            HashMap that contains all thumbnails
	 */
	protected RptTemplateVolumeCategory( String categoryName,
			String description, HashMap<String, IRptTemplateInfo> thumbnailMap )
			throws RepositoryFileException, ExecutionException
	{
		int pos = categoryName.lastIndexOf( '/' );

		if ( pos < 0 )
		{
			this.name = categoryName;
		}
		else
		{
			this.name = categoryName.substring( pos + 1);
		}
		this.description = description;
		this.thumbnailMap = thumbnailMap;

		IERNIContext context = ERNISessionInfo.getContext();
		templatesFiles = context.getVolumeManager( ).getFolderContents(
			categoryName,
				"rpttemplate", context.getSessionInfo() );
		// A category is valid when its folder holds at least one rpttemplate file; templates
		// themselves are built lazily in getTemplates.
		validCategory = templatesFiles != null && templatesFiles.length > 0;
	}

	/**
	 * Returns the category description.
	 * 
	 * @return the category description
	 */
	@Override
	public String getDescription( )
	{
		return description;
	}

	/**
	 * Returns the category name.
	 * 
	 * @return the category name
	 */
	@Override
	public String getName( )
	{
		return name;
	}

	/**
	 * Returns the localized category name.
	 * 
	 * @return the category name
	 */
	@Override
	public String getLocalizedName( )
	{
		return ERNICategoryResources.getString( name );
	}

	/**
	 * Test if a category is valid.
	 * 
	 * @return TRUE if the category is valid; FALSE if the category is invalid
	 */
	@Override
	public boolean isValidCategory( )
	{
		return validCategory;
	}

	/**
	 * Returns whether the templates are loaded.
	 * 
	 * @return boolean to indicate whether templates are loaded
	 */
	@Override
	public boolean isLoaded( )
	{
		return this.loaded;
	}

	/*
	 * Returns a list of templates.
	 * @return List of templates.
	 */

	@Override
	public List<IRptTemplateInfo> getTemplates( )
	{
		// Templates are built on first call or after setLoaded(false), which forces a rebuild from
		// the file list read in the constructor.
		if ( !loaded )
		{
			// loaded is set before building, so a template that fails is skipped and not retried
			// until setLoaded(false).
			loaded = true;
			if ( templates.size( ) > 0 )
			{
				// Clearing first keeps a rebuild from duplicating entries.
				templates.clear( );
			}

			for ( int j = 0, size = templatesFiles.length; j < size; j++ )
			{
				try
				{
					RptTemplateInfoRepository tpl = new RptTemplateInfoRepository(
							name, templatesFiles[j].getLogicalPath( ),
							thumbnailMap );
					templates.add( tpl );
				}
				catch ( Exception e )
				{
					// TODO To log it
				}
			}
		}
		return templates;
	}

	@Override
	public void setLoaded( boolean isLoaded )
	{
		this.loaded = isLoaded;
	}

}

/*
 * Finds report template categories as subfolders of a BizRDRptTemplates folder under the session's
 * resource path, and caches the category list per locale and path. getDefaultCategories makes one
 * category per subfolder that holds a .rpttemplate file. Each category builds its templates lazily
 * in getTemplates, sorted by name without regard to case. One thumbnailMap from the caller is
 * handed to every category and template, and it is refilled from the templates whenever the cache
 * is hit.
 */
package com.obvivio.erni.context;

import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.ERNICategoryResources;
import com.ibm.icu.util.ULocale;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RptTemplateDefaultCategory implements IRptTemplateCategory {

	private static final long serialVersionUID = 8424139106240640281L;
	/**
	 * Maps a [locale, path] key to that key's ArrayList of categories; every access locks on the
	 * map itself.
	 */
	private static HashMap defaultCategories = new HashMap( );
	
	/**
	 * Cached per locale and resource path; a cache hit resets every category to unloaded and refills thumbnailMap
	 * from its current templates.
	 */
	public static ArrayList<IRptTemplateCategory> getDefaultCategories(
			HashMap<String, IRptTemplateInfo> thumbnailMap )

	{
		ULocale uLocale = ERNISessionInfo.getULocale( );
		String volRsrcPath = ERNISessionInfo.getContext().getVolumeManager( ).getBIRTResourcePath( );
		// Arrays.asList compares its elements in equals and hashCode, so later calls with an equal
		// locale and path reach the same entry.
		Object cacheKey = Arrays.asList( uLocale, volRsrcPath );

		synchronized (defaultCategories)
		{
			if ( defaultCategories.containsKey( cacheKey ) )
			{
				ArrayList<IRptTemplateCategory> list = (ArrayList<IRptTemplateCategory>)defaultCategories.get( cacheKey );
				if ( list != null )
				{
					for ( IRptTemplateCategory category : list )
					{
						// Clearing the flag first makes the getTemplates call below reread the
						// folder, so the map gets entries for the files present now.
						category.setLoaded(false);
						List<IRptTemplateInfo> rpts = category.getTemplates( );
						if ( rpts != null && rpts.size( ) > 0 )
						{
							for( IRptTemplateInfo rpt : rpts){
								// Keys are logic paths, so a later template with the same path
								// replaces the earlier entry.
								thumbnailMap.put( rpt.getLogicPath( ), rpt );
							}
						}
					}
				}
				return list;
			}
		}
		
		// Kept by each category created below, so getTemplates reads from this call's folder.
		File rsrcDir = new File( volRsrcPath );
		if ( rsrcDir == null || !rsrcDir.isDirectory( ) )
		{
			return null;
		}

		assert ( thumbnailMap.size( ) == 0 );

		ArrayList<IRptTemplateCategory> tmpList = new ArrayList<IRptTemplateCategory>( );
		File dir = new File( rsrcDir, "BizRDRptTemplates" );
		if ( dir.isDirectory( ) )
		{
			File[] files2 = dir.listFiles( );

			for ( int i = 0; i < files2.length; i++ )
			{
				RptTemplateDefaultCategory thisCat = new RptTemplateDefaultCategory( files2[i],
						thumbnailMap );
				// getTemplates builds its folder from rsrcPath, so it must be set before templates
				// are first read.
				thisCat.rsrcPath = rsrcDir;
				if ( thisCat.isValidCategory( ) )
				{
					tmpList.add( thisCat );
				}
			}
		}
		
		// The lock is not held while scanning, so concurrent first calls for one key each build a
		// list and the later put replaces the earlier one.
		synchronized ( defaultCategories )
		{
			defaultCategories.put( cacheKey, tmpList );
		}

		return tmpList;

	}
	
	protected HashMap<String, IRptTemplateInfo> thumbnailMap;
	protected String categoryName;
	protected String description;
	protected List<IRptTemplateInfo> templates;
	protected boolean loaded;	
	protected boolean validCategory;
	private File rsrcPath;
	
	/**
	 * A path that is not a folder, or a folder with no .rpttemplate file directly inside it,
	 * leaves validCategory false and thumbnailMap null.
	 */
	protected RptTemplateDefaultCategory( File categoryLocation,
			HashMap<String, IRptTemplateInfo> map )
	{
		templates = new CopyOnWriteArrayList<IRptTemplateInfo>( );
		loaded = false;
		validCategory = false;
		
		if (!(categoryLocation.isDirectory())){
			return;
		}
		
		categoryName = categoryLocation.getName( );
		description = "";
		
		File[] files = categoryLocation.listFiles( );
		for ( int i = 0; i < files.length; i++ )
			{
			if ( files[i].isFile( ) && files[i].getName( ).endsWith( ".rpttemplate" ) ){
				validCategory = true;
				break;
			}
		}
		
		if (validCategory)
		{
			thumbnailMap = map;
		}

	}

	public String getDescription( ) 
	{
		return description;
	}

	public String getName( ) 
	{
		return categoryName;
	}
	
	public String getLocalizedName()
	{
		return ERNICategoryResources.getString( categoryName );
	}

	public boolean isValidCategory( )
	{
		return validCategory;
	}
	
	public boolean isLoaded( ) 
	{
		return loaded;
	}

	public List<IRptTemplateInfo> getTemplates( )
	{

		if ( !loaded )
		{
			// Set before the scan, so repeated calls return the same list until setLoaded(false).
			loaded = true;
			if ( this.templates.size( ) > 0 )
			{
				this.templates.clear( );
			}

			File dir = new File( rsrcPath, "BizRDRptTemplates" );
			dir = new File( dir, categoryName );

			File[] files = dir.listFiles( new FileFilter( ) {

				public boolean accept( File pathname )
				{
					return pathname != null
							&& pathname.isFile( )
							&& pathname.getName( )
									.endsWith( ".rpttemplate" );
				}

			} );

			// listFiles returns null if the folder is missing; stay unloaded so the next call retries.
			if ( files == null )
			{
				loaded = false;
				return templates;
			}
			if ( files.length > 1 )
			{
				// Orders by file name, ignoring case: "b.rpttemplate" and "A.rpttemplate" come out
				// as A, then b.
				Arrays.sort( files, new Comparator( ) {

					public int compare( Object o1, Object o2 )
					{
						if ( o1 instanceof File && o2 instanceof File )
						{
							return ( (File) o1 ).getName( )
									.compareToIgnoreCase( ( ( (File) o2 ).getName( ) ) );
						}
						return 0;
					}

				} );
			}

			// A file whose template construction throws ExecutionException is skipped, so the list
			// can be shorter than the file count.
			for ( int i = 0; i < files.length; i++ )
			{
				try
				{
					RptTemplateInfoLocal thisTemplate = new RptTemplateInfoLocal( categoryName,
							files[i],
							rsrcPath,
							thumbnailMap );
					templates.add( thisTemplate );
				}
				catch ( ExecutionException ee )
				{
				}
			}
		}
		return templates;

	}

	
	
	/**
	 * Passing false makes the next getTemplates clear the list and reread the category folder.
	 */
	public void setLoaded( boolean loaded ) 
	{
		this.loaded = loaded;
	}
	
}

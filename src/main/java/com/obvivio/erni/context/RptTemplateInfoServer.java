/*
 * Describes a template supplied by the server as a RptTemplateInfo record. The constructor stores
 * the record and calls initialize, which copies its fields into the base class with defaults for
 * the missing ones, decodes the Base64 thumbnail, and registers the object in the shared thumbnail
 * map under its logical path.
 */
package com.obvivio.erni.context;

import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.reportcast.utils.Base64Encode;
import com.obvivio.schemas.RptTemplateInfo;
import com.obvivio.schemas.Theme;
import com.obvivio.schemas.ThemeList;

import java.io.IOException;
import java.util.HashMap;

public class RptTemplateInfoServer extends RptTemplateInfoBase
{
	private static final long serialVersionUID = 8775059057044718000L;
	protected ThemeList themeList = null;
	
	private RptTemplateInfo templateInfo = null;
	
	/**
	 * Constructs a RptTemplateInfo object.
	 * 
	 * @param categoryPath path of a category
	 * @param templateInfo a repository template object 
	 * @param thumbnailMap Thumbnail Map 
	 * 
	 * @throws ExecutionException
	 *             Fail to get template information from server. 
	 */
	public RptTemplateInfoServer( String categoryPath, RptTemplateInfo templateInfo, HashMap<String, IRptTemplateInfo> thumbnailMap ) throws ExecutionException
	{		
		name = templateInfo.getName();
		this.templateInfo = templateInfo;
		try
		{
			initialize( categoryPath, thumbnailMap );
		}
		catch ( IOException e )
		{
			// Any IOException from initialize is rethrown as an ExecutionException naming the
			// category path and template name.
			throw new ExecutionException( "Cannot get template information from " + categoryPath + "." + name, e );
		}
	}

    protected void initialize( String categoryPath, HashMap<String, IRptTemplateInfo> thumbnailMap  ) throws IOException
    {		
    	logicPath = categoryPath + "/" + name;
    	description = templateInfo.getDescription();
		if(description == null) description = "";
		
    	displayName = templateInfo.getDisplayName();
   		// With no display name, the last extension is removed: "sales.rpttemplate" gives "sales",
   		// "a.b.c" gives "a.b", and "sales" stays "sales".
   		if(displayName == null) {
   			int pos = name.lastIndexOf('.');
   			if(pos != -1) displayName = name.substring( 0, pos );
   			else displayName = name;
   		}
    	
    	themeList = templateInfo.getThemes();
	    if(themeList == null) themeList = new ThemeList( );
	    
	    if(themeList.getTheme( ) == null) themeList.setTheme( new Theme [0] );

	    // The decoded bytes become the thumbnail that the base class serves; without them the base
	    // class's getThumbnailURL points to no-preview.png.
	    if(templateInfo.getThumbnailBytes()!= null) this.thumbnailByteArray = Base64Encode.decode( templateInfo.getThumbnailBytes() );

		// This replaces the base class's default "image/jpeg" with the record's value.
		mimetype = templateInfo.getThumbnailMimeType();
		
	    // The map is shared across templates, so the put is synchronized on it. Its key matches
	    // the __thumbnailID value in getThumbnailURL, and a later template with the same logical
	    // path replaces the earlier entry.
	    synchronized( thumbnailMap )
	    {
        	thumbnailMap.put(logicPath, this);
	    }
	    
    }

    /**
     * Returns the themeList defined in this report template.
     * @return ThemeList
     */
	@Override
	public final ThemeList getThemeList ( ){
		// Once the constructor completes, this list is never null and its theme array is at least
		// empty.
		return this.themeList;
	}
}

/*
 * Builds a session's set of report template categories, found by generated id, and of templates,
 * found by logic path. When the context can process remotely, categories come from the server.
 * Otherwise they come from the default resource folder and, when requested, from the volume, where
 * a volume category replaces a default of the same name. Ids t__ct_0, t__ct_1 and so on follow
 * list order.
 */
package com.obvivio.erni.context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RptTemplateConfig implements Serializable {
	
	private static final long serialVersionUID = -4865286636586140382L;

	/**
	 * Each added category replaces the first existing one of the same name and is appended at the
	 * end; only entries present before the call are searched. For example, [A, B] plus [B', C]
	 * gives [A, B', C].
	 */
	public static void addCategories( List<IRptTemplateCategory> categories,
			List<IRptTemplateCategory> addCategories )
	{
		int numCategories = categories.size( );
		for ( IRptTemplateCategory category : addCategories )
		{
			String newName = category.getName( );
			for ( int i = 0; i < numCategories; i++ )
			{
				IRptTemplateCategory c2 = categories.get( i );
				String name = c2.getName( );
				if ( newName.equals( name ) )
				{
					categories.remove( i );
					numCategories--;
					break;
				}
			}
			categories.add( category );
		}
	}
	
	protected HashMap<String, IRptTemplateInfo> thumbnailMap;
	protected List<IRptTemplateCategory> categories;
	protected HashMap idMapping;
	
	public RptTemplateConfig( boolean loadCategories ){
		thumbnailMap = new HashMap<String, IRptTemplateInfo>( );
		categories = new ArrayList<IRptTemplateCategory>( );
		
		idMapping = new HashMap( );
		
		int id = 0;
		if (!ERNISessionInfo.getContext( ).canRemoteProcess( )){
			ArrayList<IRptTemplateCategory> list = RptTemplateDefaultCategory.getDefaultCategories( thumbnailMap );
			if ( list != null )
			{
				this.categories.addAll( list );
			}
			if ( loadCategories ){
				list = RptTemplateVolumeCategory.getVolumeCategories( thumbnailMap );
				RptTemplateConfig.addCategories( this.categories, list );
			}
		}
		else
		{
			this.categories.addAll( RptTemplateServerCategory.getServerCategories( thumbnailMap ) );
		}
		
		for ( Object ct : categories )
		{
			idMapping.put( "t__ct_" + Integer.valueOf( id ).toString( ), ct );
			id++;
		}
	}
	
	public List getCategories( )
	{
		return categories;
	}
	
	public IRptTemplateInfo getRptTemplate( String logicPath )
	{
		return thumbnailMap.get( logicPath );
	}
	
	public IRptTemplateCategory getCategory( String id)
	{
		return (IRptTemplateCategory)idMapping.get( id );
	}
	
}

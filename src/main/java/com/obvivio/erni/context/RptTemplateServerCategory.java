package com.obvivio.erni.context;

import com.obvivio.erni.resource.ERNICategoryResources;
import com.obvivio.erni.soapengine.processor.ERNIDocumentProcessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.RptTemplateInfo;
import com.obvivio.schemas.TemplateCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RptTemplateServerCategory implements IRptTemplateCategory
{
	private static final long serialVersionUID = 4114812942453223290L;
	private static transient Logger logger = Logger.getLogger(RptTemplateServerCategory.class.getName( )); 
    protected String categoryName;
	protected String description;
	protected HashMap<String, IRptTemplateInfo> thumbnailMap;	
	
	/**
	 * Asks the server for categories through one document operation; any failure is logged and an
	 * empty or partial list is returned, never null.
	 */
	static public ArrayList<IRptTemplateCategory> getServerCategories (  HashMap<String, IRptTemplateInfo> thumbnailMap )
	{
        ArrayList<IRptTemplateCategory> categoryList = new ArrayList<IRptTemplateCategory>();
		try
		{
			ERNIDocumentProcessor cmd = new ERNIDocumentProcessor();
			Operation operation = new Operation();
			operation.setOperator( "GetRptTemplateCategories" );
			ReportId id = new ReportId();
			id.setId( "brs" );
			id.setType( ReportIdType.Document );
			operation.setTarget( id );
			GetUpdatedObjectsResponse response = new GetUpdatedObjectsResponse( );
			cmd.process( ERNISessionInfo.getContext( ), operation, response );
			
			// Every level of the response may be null; only the first update is read.
			if ( response.getUpdate( ) != null && response.getUpdate( ).length > 0
					&& response.getUpdate( 0 ).getUpdateData( ) != null
					&& response.getUpdate( 0 ).getUpdateData( ).getData( ) != null
					&& response.getUpdate( 0 ).getUpdateData( ).getData( ).getTemplateCategoryList( ) != null )
			{
				TemplateCategory[] categoryInfos = response.getUpdate( 0 )
						.getUpdateData( )
						.getData( )
						.getTemplateCategoryList( )
						.getTemplateCategory( );
				
				for ( int i = 0; i < categoryInfos.length; i++ ) 
				{
					RptTemplateServerCategory categoryCache = new RptTemplateServerCategory( 
																	categoryInfos[i],
																	thumbnailMap );
					
					// Categories without any successfully built template are dropped.
					if ( categoryCache.isValidCategory( ) )
					{
						categoryList.add( categoryCache );
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.log( Level.WARNING, "Cannot get templates information.", e );
		}
		return categoryList;
	}
	
    protected List<IRptTemplateInfo> templates = new ArrayList<IRptTemplateInfo>();
    /**
     * Server categories load their templates in the constructor, so they start as loaded.
     */
    protected boolean loaded = true;
    protected boolean validCategory = false;
	
	/**
	 * Constructs a RptTemplateCategoryInfo object.
	 * 
	 * @param categoryInfo TemplateCategory object
	 * @param thumbnailMap HashMap that contains all thumbanils
	 */
	protected RptTemplateServerCategory ( TemplateCategory categoryInfo, HashMap<String, IRptTemplateInfo> thumbnailMap )
	{
        this.categoryName = categoryInfo.getName( );
		description = categoryInfo.getDescription( );
    	RptTemplateInfo [] templateInfos = categoryInfo.getTemplates();
        if(templateInfos != null && templateInfos.length > 0){
   		    for(int j=0; j<templateInfos.length; j++){
   		    	// A template that fails to build is skipped and does not invalidate the category.
   		    	try {    
   		    		RptTemplateInfoServer tplInfo = 
   		    					new RptTemplateInfoServer( 
   		    							categoryName, 
   		    							templateInfos[j], 
   		    							thumbnailMap );
   		    		templates.add( tplInfo );
   		    	}
   		    	catch (Exception e){
   		    		// FIXME to log it 
   		    	}
   			}
   	    }
   	    
   	    // Test if the category is valid
   		if ( templates.size( ) > 0 )
   		{
   			validCategory = true;
   			this.thumbnailMap = thumbnailMap;
   		}
	}
    
    /**
     * Returns the category description.
     * 
     * @return the category description
     */
    @Override
    public String getDescription() {
   		return description;
   	}

    /**
     * Returns the category name.
     * @return the category name
     */
	@Override
	public String getName() {
		return categoryName ;
	}

    /**
     * Returns the localized category name.
     * @return the category name
     */
    @Override
    public String getLocalizedName() {
		return ERNICategoryResources.getString(categoryName);
	}
    
    /**
     * Test if a category is valid. 
     * @return TRUE if the category is valid; FALSE if the category is invalid
     */
    @Override
    public boolean isValidCategory()
    {
    	return validCategory;
    }

    /**
     * Returns whether the templates are loaded. 
     * @return boolean to indicate whether templates are loaded
     */
	@Override
	public boolean isLoaded(){
		return this.loaded;
    }
	
	/**
	 * Returns a list of templates.
	 * 
	 * @return List of templates.
	 */
	@Override
	public List<IRptTemplateInfo> getTemplates ( ) {
		return templates;
	}
	
	@Override
	public void setLoaded( boolean isLoaded )
	{
		this.loaded = isLoaded;
	}

    
}

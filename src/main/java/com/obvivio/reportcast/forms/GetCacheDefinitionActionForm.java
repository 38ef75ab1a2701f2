package com.obvivio.reportcast.forms;

import com.obvivio.activeportal.forms.BaseActionForm;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.IOCacheDefinition;
import com.obvivio.schemas.IOCacheState;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * The Class GetCacheDefinitionActionForm.
 */
public class GetCacheDefinitionActionForm extends BaseActionForm
{
	
	/** The file name. */
    private transient String fileName = null;
    
    /** The source name. */
    private transient String sourceName = null;
    
    /** The cache definition. */
    private transient IOCacheDefinition cacheDefinition = null;
    
    /** The process. */
    private transient boolean process = true;
    
    /** Date the cache file was last updated. */
    private transient String lastUpdate = null;
    
    /** The current state of the cache file. */
    private transient IOCacheState cacheState = IOCacheState.DEFAULT;

    /**
     * Fix utf8.
     */
    @Override
	public void fixUTF8()
    {
        super.fixUTF8();
        this.fileName = StaticFuncs.fixUTF8( this.fileName );
        this.sourceName = StaticFuncs.fixUTF8( this.sourceName );
        this.lastUpdate = StaticFuncs.fixUTF8( this.lastUpdate );
    }

    /**
     * Reset.
     * 
     * @param mapping the mapping
     * @param request the request
     */
    @Override
	public void reset ( ActionMapping mapping, HttpServletRequest request )
    {
        super.reset ( mapping, request );
		this.fileName = null;
        this.sourceName = null;
        this.lastUpdate = null;
    }

    /**
     * Gets the cache definition.
     * 
     * @return IOCacheDefinition
     */
    public IOCacheDefinition getCacheDefinition()
    {
        return this.cacheDefinition;
    }

    /**
     * Gets the file name.
     * 
     * @return String
     */
    public String getFileName()
    {
        return this.fileName;
    }

    /**
     * Gets the source name.
     * 
     * @return String
     */
    public String getSourceName()
    {
        return this.sourceName;
    }

    /**
     * Sets the cache definition.
     * 
     * @param cacheDefinition the new cache definition
     */
    public void setCacheDefinition( IOCacheDefinition cacheDefinition )
    {
        this.cacheDefinition = cacheDefinition;
    }

    /**
     * Sets the file name.
     * 
     * @param fileName the new file name
     */
    public void setFileName( String fileName )
    {
        this.fileName = fileName;
    }

    /**
     * Sets the source name.
     * 
     * @param sourceName the new source name
     */
    public void setSourceName( String sourceName )
    {
        this.sourceName = sourceName;
    }

    /**
     * Checks if is process.
     * @return boolean
     */
    public boolean isProcess()
    {
        return this.process;
    }

    /**
     * Sets the process.
     * @param process the new process
     */
    public void setProcess( boolean process )
    {
        this.process = process;
    }

    /**
     * Gets the cache state.
     * @return String
     */
    public String getCacheState()
    {
        return this.cacheState.getValue();
    }

    /**
     * Sets the cache state.
     * @param cacheState the new cache state
     */
    public void setCacheState( String cacheState )
    {
        if ( cacheState != null )
        {
            this.cacheState = IOCacheState.fromString( cacheState );
        }
    }

    /**
     * Checks if is in use.
     * @return boolean
     */
    public boolean isInUse()
    {
        if ( null != this.cacheDefinition )
        {
            return this.cacheDefinition.isInUse();
        }
        return false;
    }

    /**
     * Sets the last update.
     * @param lastUpdate the new last update
     */
    public void setLastUpdate( String lastUpdate )
    {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Gets the last update.
     * @return String
     */
    public String getLastUpdate()
    {
        return this.lastUpdate;
    }
}

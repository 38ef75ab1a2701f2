package com.obvivio.erni.service;

import java.util.Locale;

import org.eclipse.birt.report.engine.api.HTMLRenderOption;

/**
 * Carries the values ERNIHTMLActionHandler needs to build links. Every field starts null except
 * the master page flag.
 */
public class ERNIHTMLRenderOption extends HTMLRenderOption
{
    private String iPortalSessionID = null;

    private String designSessionID = null;

    /**
     * Defaults to true, so links send __masterpage=true unless this is cleared.
     */
    private boolean isMasterPageContent = true;

    /**
     * When null, links carry no __locale parameter.
     */
    private Locale locale = null;

    /**
     * Base for bookmark links and for relative drill-through targets. Without it, bookmark links
     * carry no command and no parameters.
     */
    private String docName = null;

    /**
     * Constructor.
     */
    public ERNIHTMLRenderOption( )
    {
    }

    /**
     * Returns iPortal session identifier.
     * 
     * @return
     */
    public String getIPortalSessionID( )
    {
        return iPortalSessionID;
    }

    /**
     * Sets iPortal session identifier.
     * 
     * @param iPortalSessionID
     */
    public void setIPortalSessionID( String iPortalSessionID )
    {
        this.iPortalSessionID = iPortalSessionID;
    }

    /**
     * 
     * Returns current design's session identifier.
     * 
     * 
     * @return
     */
    public String getDesignSessionID( )
    {
        return designSessionID;
    }

    /**
     * Sets current design's session identifier.
     * 
     * @param designSessionID
     */
    public void setDesignSessionID( String designSessionID )
    {
        this.designSessionID = designSessionID;
    }

    /**
     * Returns current locale information.
     * 
     * @return
     */
    public Locale getLocale( )
    {
        return locale;
    }

    /**
     * Sets locale information.
     * 
     * @param locale
     */
    public void setLocale( Locale locale )
    {
        this.locale = locale;
    }

    /**
     * Answers if the ONLY master page will be returned.
     * 
     * @return
     */
    public boolean isMasterPageContent( )
    {
        return isMasterPageContent;
    }

    /**
     * Sets if the ONLY master page content will be returned.
     * 
     * @param isMasterPageContent
     */
    public void setMasterPageContent( boolean isMasterPageContent )
    {
        this.isMasterPageContent = isMasterPageContent;
    }

    /**
     * Returns the document name.
     * 
     * @return
     */
    public String getDocName( )
    {
        return docName;
    }

    /**
     * Sets document name.
     * 
     * @param docName
     */
    public void setDocName( String docName )
    {
        this.docName = docName;
    }
}

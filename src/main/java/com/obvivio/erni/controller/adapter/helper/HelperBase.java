/*
 * Holds a report design handle, a report element handle and a StyleUtil, and gives subclasses
 * shared operations on that element: applying a style chosen by style string and weight, setting
 * visibility through DesignElementAdapter, dropping the element, and reading, setting and clearing
 * its properties. Setters define a user property first when the element lacks one by that name.
 * Methods that touch elementHandle need a constructor that sets it; the design-only constructor
 * leaves it null.
 */
package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.erni.controller.adapter.DesignElementAdapter;
import com.obvivio.erni.controller.adapter.helper.util.StyleUtil;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;

public abstract class HelperBase
{

    ReportDesignHandle rptDesignHandle = null;
    ReportElementHandle elementHandle = null;

    protected StyleUtil styleUtil = null;

    public HelperBase( ReportElementHandle elementHandle,
            ReportDesignHandle rptDesignHandle )
    {
        this.rptDesignHandle = rptDesignHandle;
        // getStyleUtil runs while styleUtil is still null, so this builds a StyleUtil from
        // rptDesignHandle, or stays null when the design handle passed in is null.
        this.styleUtil = this.getStyleUtil( );
        this.elementHandle = elementHandle;
    }

    public HelperBase( ReportDesignHandle rptDesignHandle )
    {
        this.rptDesignHandle = rptDesignHandle;
        this.styleUtil = this.getStyleUtil( );
        this.elementHandle = null;
    }

    public HelperBase( ReportElementHandle elementHandle )
    {
        // Only the element is kept; rptDesignHandle and styleUtil stay null, so getStyleUtil
        // returns null and applyStyle returns without change.
        this.elementHandle = elementHandle;
    }

    public ReportElementHandle getElementHandle( )
    {
        return elementHandle;
    }

    /**
     * Applies the style matching the given style string and weight to the
     * element, if one is found.
     * 
     * @param style
     *            A style string.
     * @param weight
     *            the weight.
     */
    public void applyStyle( String style, Integer weight )
            throws SemanticException
    {
        // Returns with no change when no StyleUtil can be had, as for a helper built from an
        // element alone.
        if ( getStyleUtil( ) == null )
        {
            return;
        }

        String retVal = styleUtil.getStyleName( style, weight );
        // A null name means no style matched, and the element keeps its current style.
        if ( retVal != null )
        {
            // Set a real style.
            elementHandle.setStyleName( retVal );
        }
    }

    protected void setVisibility( ReportElementHandle handle, boolean visible )
            throws SemanticException
    {
        DesignElementAdapter.setVisibility( handle, visible );
    }

    public void setVisibility( boolean visible ) throws SemanticException
    {
        setVisibility( this.elementHandle, visible );
    }

    public ReportDesignHandle getRptDesignHandle( )
    {
        return rptDesignHandle;
    }

    public StyleUtil getStyleUtil( )
    {
        if ( styleUtil != null )
        {
            return styleUtil;
        }
        // Reaching here means styleUtil is null, so only the design handle decides the result.
        if ( styleUtil == null && rptDesignHandle == null )
        {
            return null;
        }

        // The new StyleUtil is not stored in the field, so each call made while styleUtil is null
        // builds a separate one.
        return new StyleUtil( rptDesignHandle );
    }

    public void dropSelfFromContainer( ) throws SemanticException
    {
        getElementHandle( ).dropAndClear( );
    }

    public long getId( )
    {

        return elementHandle.getID( );
    }

    protected String getOrAddStyle( FormatValue format_value )
            throws SemanticException
    {
        return getStyleUtil( ).getStyleName( format_value );
    }

    public void clearProperty( String strPropName ) throws SemanticException
    {
        // Clears only when the element reports a value for this name.
        if ( this.elementHandle.getProperty( strPropName ) != null )
        {
            this.elementHandle.clearProperty( strPropName );
        }
    }

    public void clearUserProperty( String strPropName )
            throws SemanticException
    {
        // Names with no user property definition are ignored; for the rest the value is cleared
        // before its definition is dropped.
        if ( this.elementHandle.getUserPropertyDefnHandle( strPropName ) != null )
        {
            this.elementHandle.clearProperty( strPropName );
            this.elementHandle.dropUserPropertyDefn( strPropName );
        }
    }

    public Object getProperty( String strPropName )
    {
        return this.elementHandle.getProperty( strPropName );
    }

    public void setProperty( String strPropName, Object value )
            throws SemanticException
    {
        // Unlike setUserProperty, this checks getPropertyDefn, so a name the element already
        // defines gets no new user definition before the value is set.
        if ( this.elementHandle.getPropertyDefn( strPropName ) == null )
        {
            UserPropertyDefn udf = new UserPropertyDefn( );
            udf.setName( strPropName );
            this.elementHandle.addUserPropertyDefn( udf );
        }

        this.elementHandle.setProperty( strPropName, value );
    }

    public void setUserProperty( String strPropName, Object value )
            throws SemanticException
    {
        // Defines the user property on first use so the following setProperty can store the value
        // under that name.
        if ( this.elementHandle.getUserPropertyDefnHandle( strPropName ) == null )
        {
            UserPropertyDefn udf = new UserPropertyDefn( );
            udf.setName( strPropName );
            this.elementHandle.addUserPropertyDefn( udf );
        }

        this.elementHandle.setProperty( strPropName, value );
    }

}

package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.exception.ExecutionException;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.HideRuleHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.HideRule;

/**
 * Abstract class for general adapters for Design Element from and to IRDesign
 * Element. Various Handlers/Composers could make use of this class
 * 
 */
public abstract class DesignElementAdapter
{

    /**
     * The {@link DesignElementHandle} this class represents
     */
    protected DesignElementHandle element = null;

    /** IRDesign document associated with this design element */
    protected ReportDesignHandle rptDesignHandle = null;

    /**
     * Constructor with {@link DesignElementHandle}
     * 
     * @param element
     * @throws ExecutionException
     */
    public DesignElementAdapter( DesignElementHandle element,
            ReportDesignHandle rptDesignHandle ) throws ExecutionException
    {
        // element is set before setElementClass so an override can see it, but rptDesignHandle is
        // not set yet at that point.
        this.element = element;
        setElementClass( );
        this.rptDesignHandle = rptDesignHandle;
        // Throws when the element is not of the adapted type, so a built adapter always wraps an
        // element of that type.
        validateAdapterType( );
    }

    /**
     * Constructor with element id
     * 
     * @param id
     * @throws ExecutionException
     */
    public DesignElementAdapter( long id, ReportDesignHandle rptDesignHandle )
            throws ExecutionException
    {
        this.rptDesignHandle = rptDesignHandle;
        element = getElementByID( id, this.rptDesignHandle );
        setElementClass( );
        validateAdapterType( );
    }

    /**
     * Validate the adapter type
     * 
     * @throws ExecutionException
     */
    private void validateAdapterType( ) throws ExecutionException
    {
        Class cls = getAdaptedElementType( );

        // A null element always fails, since isInstance is false for null.
        if ( cls == null || !cls.isInstance( element ) )
        {
            // If the adapted type is null, building this message throws a NullPointerException
            // instead of ExecutionException.
            String message = "The element passed in is not type of " //$NON-NLS-1$
                    + getAdaptedElementType( ).toString( );
            throw new ExecutionException( message, null );
        }
    }

    /**
     * Returns the element type that this adapter supports
     * 
     * @return
     */
    protected abstract Class getAdaptedElementType( );

    /**
     * Returns {@link DesignElementHandle} for specified id
     * 
     * @param id
     * @return
     * @throws ExecutionException
     */
    protected final static DesignElementHandle getElementByID( long id,
            ReportDesignHandle rptDesignHandle ) throws ExecutionException
    {
        DesignElementHandle handle = rptDesignHandle.getElementByID( id );
        // Elements that exist but are no longer valid are rejected like missing ids.
        if ( handle == null || !handle.isValid( ) )
        {
            throw new ExecutionException( "Element ID is invalid.", null ); //$NON-NLS-1$
        }
        return handle;
    }

    /**
     * Returns visibility of element of specified id
     * 
     * @param id
     * @return
     * @throws ExecutionException
     */
    protected boolean getVisibility( long id ) throws ExecutionException
    {
        return getVisibility( getElementByID( id, rptDesignHandle ) );
    }

    /**
     * Returns the visibility of specified element handle
     * 
     * @param handle
     * @return
     */
    public final static boolean getVisibility( DesignElementHandle handle )
    {
        // An element is hidden when display is "none" or any hide rule has the literal expression
        // "true"; other expressions are not evaluated.
        boolean hidden = false;
        PropertyHandle propertyHandle = handle.getPropertyHandle( "display" ); //$NON-NLS-1$
        if ( propertyHandle != null
                && "none".equalsIgnoreCase( (String) propertyHandle.getValue( ) ) ) //$NON-NLS-1$
        {
            hidden = true;
        }
        if ( !hidden )
        {
            PropertyHandle visibilityHandle = handle.getPropertyHandle( "visibility" ); //$NON-NLS-1$
            if ( visibilityHandle != null )
            {
                Iterator itr = visibilityHandle.iterator( );
                while ( itr.hasNext( ) && !hidden )
                {
                    HideRuleHandle hiderule = (HideRuleHandle) itr.next( );
                    if ( hiderule != null )
                    {
                        hidden = "true".equalsIgnoreCase( hiderule.getExpression( ) ); //$NON-NLS-1$
                    }

                }
            }
        }
        // A visible element is visible only if every container is too, so one hidden ancestor
        // hides it.
        if ( !hidden )
        {
            // check parent container
            DesignElementHandle parent = handle.getContainer( );
            if ( parent != null )
            {
                return getVisibility( parent );
            }
        }
        return !hidden;
    }

    /**
     * Returns the visibility of specified element handle w/o checking the
     * container
     * 
     * @param handle
     * @return
     */
    public final static boolean getVisibilityProp( DesignElementHandle handle )
    {
        boolean hidden = false;
        PropertyHandle propertyHandle = handle.getPropertyHandle( "display" ); //$NON-NLS-1$
        if ( propertyHandle != null
                && "none".equalsIgnoreCase( (String) propertyHandle.getValue( ) ) ) //$NON-NLS-1$
        {
            hidden = true;
        }
        if ( !hidden )
        {
            PropertyHandle visibilityHandle = handle.getPropertyHandle( "visibility" ); //$NON-NLS-1$
            if ( visibilityHandle != null )
            {
                Iterator itr = visibilityHandle.iterator( );
                while ( itr.hasNext( ) && !hidden )
                {
                    HideRuleHandle hiderule = (HideRuleHandle) itr.next( );
                    if ( hiderule != null )
                    {
                        hidden = "true".equalsIgnoreCase( hiderule.getExpression( ) ); //$NON-NLS-1$
                    }

                }
            }
        }
        return !hidden;
    }

    /**
     * Sets visibility of specified element
     * 
     * @param id
     * @param visible
     * @param includeClientProperties
     * @throws ExecutionException
     * @throws SemanticException
     */
    protected void setVisibility( long id, boolean visible,
            boolean includeClientProperties ) throws SemanticException,
            ExecutionException
    {
        DesignElementHandle handle = getElementByID( id, rptDesignHandle );
        if ( includeClientProperties )
        {
            // Clients are changed before the element itself, each with the same value.
            Iterator itr = handle.clientsIterator( );
            while ( itr != null && itr.hasNext( ) )
            {
                setVisibility( (DesignElementHandle) itr.next( ), visible );
            }
        }
        setVisibility( handle, visible );
    }

    /**
     * Sets the visibility of specified element handle
     * 
     * @param handle
     * @param visible
     * @throws SemanticException
     */
    public final static void setVisibility( DesignElementHandle handle,
            boolean visible ) throws SemanticException
    {
        PropertyHandle visibilityHandle = handle.getPropertyHandle( "visibility" ); //$NON-NLS-1$
        if ( visibilityHandle != null )
        {
            // Both display and hide rules are cleared first, so making an element visible just
            // leaves neither set.
            visibilityHandle.clearValue( );
        }
        PropertyHandle displayHandle = handle.getPropertyHandle( "display" ); //$NON-NLS-1$
        if ( displayHandle != null )
        {
            displayHandle.clearValue( );
        }

        if ( !visible )
        {
            // Elements that define display are hidden through it; the rest get a hide rule with
            // expression "true" for format "all".
            final boolean cssHideSupported = handle.getPropertyDefn( "display" ) != null; //$NON-NLS-1$

            if ( cssHideSupported )
            {
                if ( visibilityHandle == null )
                {
                    new PropertyHandle( handle,
                            "display" ); //$NON-NLS-1$
                }
                handle.setProperty( "display", "none" ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else
            {
                if ( visibilityHandle == null )
                {
                    visibilityHandle = new PropertyHandle( handle,
                            "visibility" ); //$NON-NLS-1$

                }
                HideRule hrule = StructureFactory.createHideRule( );
                visibilityHandle.addItem( hrule );
                // The rule is filled after addItem, which relies on the added item being this same
                // object rather than a copy.
                hrule.setExpression( "true" ); //$NON-NLS-1$
                hrule.setFormat( "all" ); //$NON-NLS-1$
            }

        }
    }

    /**
     * Sets the element class
     */
    protected void setElementClass( )
    {
    }

}

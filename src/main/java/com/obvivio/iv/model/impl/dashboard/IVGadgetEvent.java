/*
 * Wraps an event object of a dashboard gadget, exposing its target, script, apply-button name and
 * dirty flag. It also parses an event name and an optional semantic suffix from a colon-separated
 * identifier. Setters forward to the event handle and turn SemanticException into
 * IVExecutionException, and getGadget wraps the linked gadget handle in a new IVGadget.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.dashboard.IEventObjectHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVGadgetEvent;
import com.obvivio.iv.model.impl.IVElement;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVGadgetEvent
extends IVElement
implements IIVGadgetEvent
{
    public IVGadgetEvent( ReportDesignHandle designHandle, IEventObjectHandle handle, String name )
    {
        super( designHandle );
        
        eventHandle = handle;
        // Only the first two parts count: "click:select" gives eventName "click" and semantic
        // "select", "click" leaves semantic null, and "a:b:c" drops "c".
        String [] handleIdentifier = name.split( ":" );
        eventName = handleIdentifier[0];
        if (handleIdentifier.length > 1 )
        {
        	semantic = handleIdentifier[1];
        }
    }
	public String getApplyTo( )
	{
		return eventHandle.getAppliedTo( );
	}

	public DesignElementHandle getElementHandle( )
	{
		// Assumes the event object handle is also a DesignElementHandle; otherwise the cast throws
		// ClassCastException.
		return (DesignElementHandle) eventHandle;		
	}

	public String getEventName( )
	{
		return eventName;
	}

	/**
	 * Builds a fresh IVGadget around the linked gadget on each call, or returns null when the
	 * event has no gadget.
	 */
	public IIVGadget getGadget( )
	{
		IGadgetItemHandle handle = eventHandle.getGadget( );
		if( null != handle )
		{
			return new IVGadget( designHandle, handle );
		}
		else
		{
			return null;
		}
	}

	public String getScript( )
	{
		return eventHandle.getScript( );
	}
	public String getApplyButtonName( )
	{
		return eventHandle.getApplyButtonName( );
	}
	public boolean isDirty( )
	{
		return eventHandle.getIsDirty( );
	}
	
	public String getSemantic( )
	{
		return semantic;
	}
	
	public void setApplyTo( String applyTo ) throws IVExecutionException
	{
		try
		{
			eventHandle.setAppliedTo( applyTo, true );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}
	public void setScript( String script ) throws IVExecutionException
	{
		try
		{
			eventHandle.setScript( script );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}
	
	public void setApplyButtonName( String applyButtonName ) throws IVExecutionException
	{
		try
		{
			eventHandle.setApplyButtonName( applyButtonName, true );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}
	
	public void setIsDirty( boolean isDirty ) throws IVExecutionException
	{
		try
		{
			eventHandle.setIsDirty( isDirty, true );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

    /**
     * Fixed type tag reported for every gadget event.
     */
    public String getElementTypeString()
    {
        return "GADGET_EVENT";
    }
    
	private IEventObjectHandle eventHandle;
	private String eventName;
	private String semantic;
}

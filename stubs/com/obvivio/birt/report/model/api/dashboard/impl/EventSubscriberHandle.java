// Stand-in for the report engine's dashboard design model: the handle of the events of one name ("event:handler") that a gadget listens to; seen from a gadget that sends them, only its events.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IEventObjectHandle;
import com.obvivio.birt.report.model.api.dashboard.IEventSubscriberHandle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class EventSubscriberHandle extends DashboardElementHandle implements IEventSubscriberHandle
{

	public static final String EVENT_NAME_PROP = "eventName";
	public static final String EVENT_OBJECTS_PROP = "eventObjects";

	/**
	 * The sending gadget that this handle is seen from, or null for the
	 * listening gadget's own view.
	 */
	private final String sender;

	EventSubscriberHandle( Module module, DesignElement element, String sender )
	{
		super( module, element );
		this.sender = sender;
	}

	/**
	 * @return this subscriber as the gadget of the name sees it: its events
	 *         from that gadget, each giving the listening gadget
	 */
	EventSubscriberHandle observerView( String senderName )
	{
		return new EventSubscriberHandle( module, getElement( ), senderName );
	}

	public String getEventName( )
	{
		return getStringProperty( EVENT_NAME_PROP );
	}

	void setEventName( String name ) throws SemanticException
	{
		setStringProperty( EVENT_NAME_PROP, name );
	}

	public List<IEventObjectHandle> getEventObjects( )
	{
		List<IEventObjectHandle> events = new ArrayList<IEventObjectHandle>( );
		for ( EventObjectHandle event : contents( EVENT_OBJECTS_PROP, EventObjectHandle.class ) )
		{
			if ( sender == null )
			{
				events.add( event );
			}
			else if ( sender.equals( event.getGadgetName( ) ) )
			{
				events.add( event.observerView( ) );
			}
		}
		return events;
	}

	/**
	 * @return the event from the named gadget for the applied-to target, or
	 *         null
	 */
	EventObjectHandle findEvent( String gadgetName, String appliedTo )
	{
		for ( EventObjectHandle event : contents( EVENT_OBJECTS_PROP, EventObjectHandle.class ) )
		{
			if ( gadgetName != null && gadgetName.equals( event.getGadgetName( ) )
					&& ( appliedTo == null ? event.getAppliedTo( ) == null : appliedTo.equals( event.getAppliedTo( ) ) ) )
			{
				return event;
			}
		}
		return null;
	}

	void dropIfEmpty( ) throws SemanticException
	{
		if ( getContentCount( EVENT_OBJECTS_PROP ) == 0 )
		{
			drop( );
		}
	}
}

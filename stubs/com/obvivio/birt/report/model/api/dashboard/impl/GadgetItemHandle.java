// Stand-in for the report engine's dashboard design model: the handle of a gadget: its frame, position (the item x, y, width, height and z-index), caption, content, and the events of other gadgets that it listens to.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IEventObjectHandle;
import com.obvivio.birt.report.model.api.dashboard.IEventSubscriberHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetCaptionHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetContentHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.TimeIntervalHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.TimeInterval;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

/**
 * A gadget that listens to the events of another one holds a subscriber per
 * event name ("event:handler") with an event object per gadget it listens to.
 * That record is the only one: the gadgets that listen to a gadget (its
 * observers) are found from the records of all gadgets of the dashboard.
 */
public class GadgetItemHandle extends DashboardElementHandle implements IGadgetItemHandle
{

	public static final String TITLE_PROP = "title";
	public static final String SHOW_TITLE_PROP = "showTitle";
	public static final String SHOW_BORDER_PROP = "showBorder";
	public static final String SHOW_SCROLL_BAR_PROP = "showScrollBar";
	public static final String IS_VISIBLE_PROP = "isVisible";
	public static final String AUTO_REFRESH_PROP = "autoRefresh";
	public static final String CAPTION_PROP = "caption";
	public static final String CONTENT_PROP = "content";
	public static final String GADGET_CONTENT_TYPE_PROP = "gadgetContentType";
	public static final String EXTERNAL_GADGET_URI_PROP = "externalGadgetURI";
	public static final String SUBSCRIBE_TO_PROP = "subscribeTo";

	GadgetItemHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public String getTitle( )
	{
		return getStringProperty( TITLE_PROP );
	}

	public void setTitle( String title ) throws SemanticException
	{
		setStringProperty( TITLE_PROP, title );
	}

	public boolean showTitle( )
	{
		return getBooleanProperty( SHOW_TITLE_PROP );
	}

	public void setShowTitle( boolean show ) throws SemanticException
	{
		setBooleanProperty( SHOW_TITLE_PROP, show );
	}

	public boolean showBorder( )
	{
		return getBooleanProperty( SHOW_BORDER_PROP );
	}

	public void setShowBorder( boolean show ) throws SemanticException
	{
		setBooleanProperty( SHOW_BORDER_PROP, show );
	}

	public boolean showScrollBar( )
	{
		return getBooleanProperty( SHOW_SCROLL_BAR_PROP );
	}

	public void setShowScrollBar( boolean show ) throws SemanticException
	{
		setBooleanProperty( SHOW_SCROLL_BAR_PROP, show );
	}

	public boolean isVisible( )
	{
		return getBooleanProperty( IS_VISIBLE_PROP );
	}

	public void setVisible( boolean visible ) throws SemanticException
	{
		setBooleanProperty( IS_VISIBLE_PROP, visible );
	}

	public TimeIntervalHandle getAutoRefresh( )
	{
		return AbstractTabHandle.timeInterval( this, AUTO_REFRESH_PROP );
	}

	public void setAutoRefresh( TimeInterval refresh ) throws SemanticException
	{
		setProperty( AUTO_REFRESH_PROP, refresh );
	}

	public IGadgetCaptionHandle getCaption( )
	{
		return content( CAPTION_PROP, IGadgetCaptionHandle.class );
	}

	public void setCaption( IGadgetCaptionHandle caption ) throws SemanticException
	{
		replaceContent( CAPTION_PROP, caption );
	}

	public IGadgetContentHandle getContent( )
	{
		return content( CONTENT_PROP, IGadgetContentHandle.class );
	}

	public void setContent( IGadgetContentHandle content ) throws SemanticException
	{
		replaceContent( CONTENT_PROP, content );
	}

	public String getGadgetContentType( )
	{
		return getStringProperty( GADGET_CONTENT_TYPE_PROP );
	}

	public void setGadgetContentType( String type ) throws SemanticException
	{
		setStringProperty( GADGET_CONTENT_TYPE_PROP, type );
	}

	public String getExternalGadgetURI( )
	{
		return getStringProperty( EXTERNAL_GADGET_URI_PROP );
	}

	public void setExternalGadgetURI( String uri ) throws SemanticException
	{
		setStringProperty( EXTERNAL_GADGET_URI_PROP, uri );
	}

	// events

	/**
	 * @return the name of a subscriber: the event name, and the handler after
	 *         a colon
	 */
	static String eventKey( String eventName, String handler )
	{
		return handler == null ? eventName : eventName + ":" + handler;
	}

	/**
	 * A null handler matches the event with any handler.
	 */
	static boolean matches( String key, String eventName, String handler )
	{
		if ( key == null || eventName == null )
		{
			return false;
		}
		return handler == null ? key.equals( eventName ) || key.startsWith( eventName + ":" )
				: key.equals( eventKey( eventName, handler ) );
	}

	List<EventSubscriberHandle> subscribers( )
	{
		return contents( SUBSCRIBE_TO_PROP, EventSubscriberHandle.class );
	}

	/**
	 * @return the gadgets of the dashboard that holds this gadget
	 */
	private List<GadgetItemHandle> dashboardGadgets( )
	{
		List<GadgetItemHandle> gadgets = new ArrayList<GadgetItemHandle>( );
		DashboardHandle dashboard = getDashboard( );
		if ( dashboard != null )
		{
			for ( IGadgetItemHandle gadget : dashboard.getAllGadgets( ) )
			{
				gadgets.add( (GadgetItemHandle) gadget );
			}
		}
		return gadgets;
	}

	public List<IEventSubscriberHandle> getSubscribeTo( )
	{
		return contents( SUBSCRIBE_TO_PROP, IEventSubscriberHandle.class );
	}

	/**
	 * @return per gadget that listens to this one and per event name, the
	 *         events; each event gives the listening gadget
	 */
	public List<IEventSubscriberHandle> getObservers( )
	{
		List<IEventSubscriberHandle> observers = new ArrayList<IEventSubscriberHandle>( );
		for ( GadgetItemHandle gadget : dashboardGadgets( ) )
		{
			for ( EventSubscriberHandle subscriber : gadget.subscribers( ) )
			{
				EventSubscriberHandle observer = subscriber.observerView( getName( ) );
				if ( !observer.getEventObjects( ).isEmpty( ) )
				{
					observers.add( observer );
				}
			}
		}
		return observers;
	}

	private static List<IEventObjectHandle> events( List<IEventSubscriberHandle> subscribers,
			String eventName, String handler, boolean all )
	{
		List<IEventObjectHandle> events = new ArrayList<IEventObjectHandle>( );
		for ( IEventSubscriberHandle subscriber : subscribers )
		{
			if ( all || matches( subscriber.getEventName( ), eventName, handler ) )
			{
				events.addAll( subscriber.getEventObjects( ) );
			}
		}
		return events;
	}

	public List<IEventObjectHandle> getAllObserverGadgets( )
	{
		return events( getObservers( ), null, null, true );
	}

	public List<IEventObjectHandle> getAllSubscribeToGadgets( )
	{
		return events( getSubscribeTo( ), null, null, true );
	}

	/**
	 * @param appliedTo
	 *            the handler of the event, as the callers pass it; null for
	 *            any
	 */
	public List<IEventObjectHandle> getObserverGadgetsByEvent( String eventName, String appliedTo )
	{
		return events( getObservers( ), eventName, appliedTo, false );
	}

	/**
	 * @param appliedTo
	 *            the handler of the event, as the callers pass it; null for
	 *            any
	 */
	public List<IEventObjectHandle> getSubscribeToGadgetsByEvent( String eventName, String appliedTo )
	{
		return events( getSubscribeTo( ), eventName, appliedTo, false );
	}

	public IEventSubscriberHandle subscribeTo( String gadgetName, String eventName, String handler,
			String appliedTo ) throws SemanticException
	{
		return subscribeTo( gadgetName, eventName, handler, appliedTo, null );
	}

	/**
	 * Makes this gadget listen to the event of the named gadget (once per
	 * applied-to target).
	 * 
	 * @param value
	 *            the name of the apply button that the event waits for, or
	 *            null
	 * @return the subscriber of the event name
	 */
	public IEventSubscriberHandle subscribeTo( String gadgetName, String eventName, String handler,
			String appliedTo, String value ) throws SemanticException
	{
		String key = eventKey( eventName, handler );
		EventSubscriberHandle subscriber = null;
		for ( EventSubscriberHandle each : subscribers( ) )
		{
			if ( key.equals( each.getEventName( ) ) )
			{
				subscriber = each;
				break;
			}
		}
		if ( subscriber == null )
		{
			subscriber = (EventSubscriberHandle) DashboardElements.newElement( getElementFactory( ), null,
					DashboardElements.EVENT_SUBSCRIBER );
			subscriber.setEventName( key );
			addContent( SUBSCRIBE_TO_PROP, subscriber, -1 );
		}
		EventObjectHandle event = subscriber.findEvent( gadgetName, appliedTo );
		if ( event == null )
		{
			event = (EventObjectHandle) DashboardElements.newElement( getElementFactory( ), null,
					DashboardElements.EVENT_OBJECT );
			event.setGadgetName( gadgetName );
			event.setAppliedTo( appliedTo );
			subscriber.addContent( EventSubscriberHandle.EVENT_OBJECTS_PROP, event, -1 );
		}
		if ( value != null )
		{
			event.setApplyButtonName( value, false );
		}
		return subscriber;
	}

	public void stopSubscribeTo( String gadgetName, String eventName, String handler, String appliedTo )
			throws SemanticException
	{
		String key = eventKey( eventName, handler );
		for ( EventSubscriberHandle subscriber : subscribers( ) )
		{
			if ( key.equals( subscriber.getEventName( ) ) )
			{
				EventObjectHandle event = subscriber.findEvent( gadgetName, appliedTo );
				while ( event != null )
				{
					event.drop( );
					event = subscriber.findEvent( gadgetName, appliedTo );
				}
				subscriber.dropIfEmpty( );
			}
		}
	}

	/**
	 * Makes all gadgets stop listening to this one.
	 */
	public void clearAllObservers( ) throws SemanticException
	{
		for ( GadgetItemHandle gadget : dashboardGadgets( ) )
		{
			for ( EventSubscriberHandle subscriber : gadget.subscribers( ) )
			{
				for ( IEventObjectHandle event : subscriber.getEventObjects( ) )
				{
					if ( getName( ) != null && getName( ).equals( event.getGadgetName( ) ) )
					{
						event.drop( );
					}
				}
				subscriber.dropIfEmpty( );
			}
		}
	}

	/**
	 * Makes this gadget stop listening to all others.
	 */
	public void clearAllSubscribes( ) throws SemanticException
	{
		clearContents( SUBSCRIBE_TO_PROP );
	}
}

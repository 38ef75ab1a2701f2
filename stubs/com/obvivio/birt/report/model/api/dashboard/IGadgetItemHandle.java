// Stand-in for the report engine's dashboard design model: a gadget on a tab: its frame, position and content; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import com.obvivio.birt.report.model.api.IDesignElementHandle;

import java.util.List;

import org.eclipse.birt.report.model.api.DimensionHandle;
import org.eclipse.birt.report.model.api.TimeIntervalHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.TimeInterval;

public interface IGadgetItemHandle extends IDesignElementHandle
{

	String getTitle( );

	void setTitle( String title ) throws SemanticException;

	boolean showTitle( );

	void setShowTitle( boolean show ) throws SemanticException;

	boolean showBorder( );

	void setShowBorder( boolean show ) throws SemanticException;

	boolean showScrollBar( );

	void setShowScrollBar( boolean show ) throws SemanticException;

	boolean isVisible( );

	void setVisible( boolean visible ) throws SemanticException;

	DimensionHandle getX( );

	void setX( String x ) throws SemanticException;

	void setX( double x ) throws SemanticException;

	DimensionHandle getY( );

	void setY( String y ) throws SemanticException;

	void setY( double y ) throws SemanticException;

	DimensionHandle getWidth( );

	void setWidth( String width ) throws SemanticException;

	DimensionHandle getHeight( );

	void setHeight( String height ) throws SemanticException;

	int getZIndex( );

	void setZIndex( int zIndex ) throws SemanticException;

	TimeIntervalHandle getAutoRefresh( );

	void setAutoRefresh( TimeInterval refresh ) throws SemanticException;

	IGadgetCaptionHandle getCaption( );

	void setCaption( IGadgetCaptionHandle caption ) throws SemanticException;

	IGadgetContentHandle getContent( );

	void setContent( IGadgetContentHandle content ) throws SemanticException;

	String getGadgetContentType( );

	void setGadgetContentType( String type ) throws SemanticException;

	String getExternalGadgetURI( );

	void setExternalGadgetURI( String uri ) throws SemanticException;

	// events

	List<IEventSubscriberHandle> getObservers( );

	List<IEventSubscriberHandle> getSubscribeTo( );

	List<IEventObjectHandle> getAllObserverGadgets( );

	List<IEventObjectHandle> getAllSubscribeToGadgets( );

	List<IEventObjectHandle> getObserverGadgetsByEvent( String eventName, String appliedTo );

	List<IEventObjectHandle> getSubscribeToGadgetsByEvent( String eventName, String appliedTo );

	IEventSubscriberHandle subscribeTo( String gadgetName, String eventName, String handler, String appliedTo ) throws SemanticException;

	IEventSubscriberHandle subscribeTo( String gadgetName, String eventName, String handler, String appliedTo, String value ) throws SemanticException;

	void stopSubscribeTo( String gadgetName, String eventName, String handler, String appliedTo ) throws SemanticException;

	void clearAllObservers( ) throws SemanticException;

	void clearAllSubscribes( ) throws SemanticException;
}

/*
 * Wraps a dashboard gadget item handle from the report design model and exposes it through the
 * IIVGadget interface. Getters read layout, title, caption and style values straight from the
 * handle, and setters forward to it, rethrowing any SemanticException as IVExecutionException. The
 * gadget's content (a data view, selector, current selections or apply button) is wrapped on first
 * request and cached in gadgetContent, which setGadgetContent keeps in step with the handle. Links
 * between gadgets are read as observer and subscription lists, wrapped as IVGadget or
 * IVGadgetEvent objects, and subscribeTo runs validateSubscription before asking the handle to
 * record a new subscription.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.dashboard.IApplyButtonHandle;
import com.obvivio.birt.report.model.api.dashboard.ICurrentSelectionsHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IEventObjectHandle;
import com.obvivio.birt.report.model.api.dashboard.IEventSubscriberHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetCaptionHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetContentHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.impl.IVGadgetMetadata;
import com.obvivio.iv.model.IIVApplyButton;
import com.obvivio.iv.model.IIVDesign;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVCurrentSelections;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVGadgetEvent;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.Font;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DimensionHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TimeIntervalHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.TimeInterval;

/**
 * The inherited designHandle is passed to every wrapper this class builds, so content, event and
 * dependent-gadget wrappers all work on the same report design.
 */
public class IVGadget extends IVElement implements IIVGadget
{

	/**
	 * Every getter and setter delegates to this handle; it is fixed at construction, and
	 * getElementHandle casts it to DesignElementHandle, so it must be both types.
	 */
	private final IGadgetItemHandle gadgetHandle;
	/**
	 * Stays null until getGadgetContent resolves it. It also stays null when the content is absent
	 * or of an unknown kind, so in that case the lookup is repeated on every call.
	 */
	private IIVElement gadgetContent;

	public IVGadget( ReportDesignHandle reportDesignHandle,
			IGadgetItemHandle gadgetItem )
	{
		super( reportDesignHandle );
		this.gadgetHandle = gadgetItem;
		// Content is not resolved here; getGadgetContent builds it on first request.
		this.gadgetContent = null;
	}

	public void clearAllObservers( ) throws IVExecutionException
	{
		try
		{
			gadgetHandle.clearAllObservers( );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void clearAllSubscriptions( ) throws IVExecutionException
	{
		try
		{
			gadgetHandle.clearAllSubscribes( );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * The gadget item is dropped through its content handle, so a gadget with no content is left
	 * in place. The cached gadgetContent is not cleared here.
	 */
	public void drop( ) throws IVExecutionException
	{
		IGadgetContentHandle eachHandle = gadgetHandle.getContent( );
		try
		{
			if ( eachHandle != null )
			{
				eachHandle.dropGadgetItem( );
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Equality follows the underlying handles, so the fresh wrappers built by getIVGadgets compare
	 * equal to any other wrapper of the same gadget item.
	 */
	@Override
	public boolean equals( Object obj )
	{
		if ( obj instanceof IVGadget )
		{
			IVGadget ivGadget = (IVGadget) obj;
			return gadgetHandle.equals( ivGadget.gadgetHandle );
		}
		else
		{
			return false;
		}
	}

	/**
	 * Observers are added first, then subscriptions, and no duplicates are removed, so a gadget
	 * linked both ways appears twice.
	 */
	public List<IIVGadget> getAllDependentGadgets( )
	{
		List<IIVGadget> list = new ArrayList<IIVGadget>( );
		list.addAll( getAllObservers( ) );
		list.addAll( getAllSubscriptions( ) );
		return list;
	}

	public List<IIVGadget> getAllObservers( )
	{
		return getIVGadgets( gadgetHandle.getAllObserverGadgets( ) );
	}

	public List<IIVGadget> getAllSubscriptions( )
	{
		return getIVGadgets( gadgetHandle.getAllSubscribeToGadgets( ) );
	}

	/**
	 * The gadgetName argument is forwarded as the appliedTo filter of both lookups, and the
	 * results are joined with observers first.
	 */
	public List<IIVGadget> getDependentGadgets( String eventName,
			String gadgetName )
	{
		List<IIVGadget> list = new ArrayList<IIVGadget>( );
		list.addAll( getObservers( eventName, gadgetName ) );
		list.addAll( getSubscriptions( eventName, gadgetName ) );
		return list;
	}

	@Override
	public DesignElementHandle getElementHandle( )
	{
		// The cast throws ClassCastException if the gadget handle is not also a
		// DesignElementHandle.
		return (DesignElementHandle) gadgetHandle;
	}

	public IIVElementMetadata getElementMetadata( IIVContext context )
	{
		return new IVGadgetMetadata( this, context );
	}

	public String getElementTypeString( )
	{
		return "SELECTOR";
	}

	public String getExternalGadgetURI( )
	{
		return gadgetHandle.getExternalGadgetURI( );
	}

	/**
	 * The first call picks a wrapper by the content handle's type, in the order data view,
	 * selector, current selections, apply button. Selectors are built through
	 * IVSelector.getInstance instead of a constructor. Later calls return the cached wrapper.
	 */
	public IIVElement getGadgetContent( )
	{
		if ( null == gadgetHandle )
			return null;
		if ( null == gadgetContent )
		{
			IGadgetContentHandle eachHandle = gadgetHandle.getContent( );

			if ( eachHandle instanceof IDataViewHandle )
			{
				gadgetContent = new IVDataView( designHandle,
						(IDataViewHandle) eachHandle );
			}
			else if ( eachHandle instanceof IDataSelectorHandle )
			{
				gadgetContent = IVSelector.getInstance( designHandle,
						(IDataSelectorHandle) eachHandle );
			}
			else if ( eachHandle instanceof ICurrentSelectionsHandle )
			{
				gadgetContent = new IVCurrentSelections( designHandle,
						(ICurrentSelectionsHandle) eachHandle );
			}
			else if ( eachHandle instanceof IApplyButtonHandle )
			{
				gadgetContent = new IVApplyButton( designHandle,
						(IApplyButtonHandle) eachHandle );
			}
			else
			{
				// Unrecognized or missing content leaves the cache null, so the next call inspects
				// the handle again.
				gadgetContent = null;
			}

		}
		return gadgetContent;
	}

	public IGadgetItemHandle getGadgetHandle( )
	{
		return gadgetHandle;
	}

	/**
	 * Only the numeric measure is returned and its unit is dropped, so a height of 2in gives 2.0.
	 * A missing height gives 0.
	 */
	public double getHeight( )
	{
		double height = 0;
		DimensionHandle dim = gadgetHandle.getHeight( );
		if ( dim != null )
		{
			height = dim.getMeasure( );
		}
		return height;
	}

	public long getId( )
	{
		return gadgetHandle.getID( );
	}

	/**
	 * Returns the first event object whose gadget is named gadgetName, or null when handles is
	 * null or nothing matches. The assert runs only with assertions enabled; otherwise a null
	 * gadgetName fails with NullPointerException at equals.
	 */
	private IIVGadgetEvent getIVGadgetEvent(
			Collection<IEventObjectHandle> handles, String gadgetName,
			String eventName )
	{
		assert gadgetName != null;
		if ( handles != null )
		{
			for ( IEventObjectHandle handle : handles )
			{
				IGadgetItemHandle gadget = handle.getGadget( );
				if ( gadget != null && gadgetName.equals( gadget.getName( ) ) )
				{
					return new IVGadgetEvent( designHandle, handle, eventName );
				}
			}
		}
		return null;
	}

	/**
	 * Every event object is tagged with the same eventName. A null collection gives an empty list,
	 * and the result is read-only.
	 */
	private List<IIVGadgetEvent> getIVGadgetEvents(
			Collection<IEventObjectHandle> handles, String eventName )
	{
		List<IIVGadgetEvent> list = new ArrayList<IIVGadgetEvent>( );
		if ( handles != null )
		{
			for ( IEventObjectHandle handle : handles )
			{
				list.add( new IVGadgetEvent( designHandle, handle, eventName ) );
			}
		}
		return Collections.unmodifiableList( list );
	}

	/**
	 * Flattens subscriber slots so that each slot adds one event per event object, tagged with
	 * that slot's own event name. For example, slot A with two objects and slot B with one object
	 * give three events. Each slot must return a non-null object list.
	 */
	private List<IIVGadgetEvent> getIVGadgetEvents(
			Collection<IEventSubscriberHandle> eventsHandles )
	{
		List<IIVGadgetEvent> list = new ArrayList<IIVGadgetEvent>( );
		if ( eventsHandles != null )
		{
			for ( IEventSubscriberHandle slot : eventsHandles )
			{
				String eventName = slot.getEventName( );
				List<IEventObjectHandle> eventsHandle = slot.getEventObjects( );
				for ( IEventObjectHandle handle : eventsHandle )
				{
					list.add( new IVGadgetEvent( designHandle, handle,
							eventName ) );
				}
			}
		}
		return Collections.unmodifiableList( list );
	}

	/**
	 * A new IVGadget is built for each event object's gadget on every call, so callers compare the
	 * results with equals, not by identity.
	 */
	private List<IIVGadget> getIVGadgets(
			Collection<IEventObjectHandle> handles )
	{
		List<IIVGadget> list = new ArrayList<IIVGadget>( );
		if ( handles != null )
		{
			for ( IEventObjectHandle handle : handles )
			{
				list.add( new IVGadget( designHandle, handle.getGadget( ) ) );
			}
		}
		return Collections.unmodifiableList( list );
	}

	public String getName( )
	{
		return gadgetHandle.getName( );
	}

	public List<IIVGadgetEvent> getObserverEvents( String eventName, String appliedTo )
	{
		return getIVGadgetEvents( gadgetHandle.getObserverGadgetsByEvent( eventName,
				appliedTo ), eventName );
	}

	public List<IIVGadgetEvent> getObservers( )
	{
		return getIVGadgetEvents( gadgetHandle.getObservers( ) );
	}

	public List<IIVGadget> getObservers( String eventName, String appliedTo )
	{
		return getIVGadgets( gadgetHandle.getObserverGadgetsByEvent( eventName,
				appliedTo ) );
	}

	/**
	 * Of the subscriptions for this event and target, only the first one held by the named gadget
	 * is wrapped; null means none.
	 */
	public IIVGadgetEvent getSubscriptionEvent( String gadgetName,
			String eventName, String appliedTo )
	{
		return getIVGadgetEvent( gadgetHandle.getSubscribeToGadgetsByEvent( eventName,
				appliedTo ), gadgetName, eventName );
	}

	public List<IIVGadgetEvent> getSubscriptionEvents( String eventName,
			String appliedTo )
	{
		return getIVGadgetEvents( gadgetHandle.getSubscribeToGadgetsByEvent( eventName,
				appliedTo ), eventName );
	}

	public List<IIVGadgetEvent> getSubscriptions( )
	{
		return getIVGadgetEvents( gadgetHandle.getSubscribeTo( ) );
	}

	public List<IIVGadget> getSubscriptions( String eventName, String appliedTo )
	{
		return getIVGadgets( gadgetHandle.getSubscribeToGadgetsByEvent( eventName,
				appliedTo ) );
	}

	public String getTitle( )
	{
		return gadgetHandle.getTitle( );
	}

	public double getWidth( )
	{
		double width = 0;
		DimensionHandle dim = gadgetHandle.getWidth( );
		if ( dim != null )
		{
			width = dim.getMeasure( );
		}
		return width;
	}

	public int getZIndex( )
	{
		return gadgetHandle.getZIndex( );
	}

	@Override
	public int hashCode( )
	{
		return super.hashCode( );
	}

	public boolean isCurrentSelectionGadget( )
	{

		return getGadgetContent( ) instanceof IIVCurrentSelections;

	}

	public boolean isDataViewGadget( )
	{
		int no = 0;
		IIVElement eachElement = getGadgetContent( );
		return eachElement instanceof IIVDataView
				&& ( (IIVDataView) eachElement ).getReportlet( ) != null;

	}

	public boolean isExternalGadget( )
	{

		return gadgetHandle.getExternalGadgetURI( ) != null;
	}

	public boolean isSelectorGadget( )
	{
		return getGadgetContent( ) instanceof IIVSelector;
	}

	/**
	 * A null interval clears auto refresh. Otherwise the pattern is parsed into an array whose
	 * first element, when present, is an Integer rate and whose second is the unit string, as the
	 * casts require.
	 */
	public void setAutoRefresh( String refreshInterval )
			throws IVExecutionException
	{

		try
		{

			if ( refreshInterval == null )
			{
				gadgetHandle.setAutoRefresh( null );
			}
			else
			{
				Object[] objs = DashboardUtil.parseRefreshRatePattern( refreshInterval );
				int rate = 0;

				// A pattern without a rate stores a measure of 0.
				if ( objs[0] != null )
				{
					rate = ( (Integer) objs[0] ).intValue( );
				}
				String rateUnit = (String) objs[1];

				// An existing interval is updated in place. Otherwise a new TimeInterval structure
				// is built and attached to the gadget.
				TimeIntervalHandle autoRefresh = gadgetHandle.getAutoRefresh( );
				if ( autoRefresh != null )
				{
					autoRefresh.setUnit( rateUnit );
					autoRefresh.setMeasure( rate );
				}
				else
				{
					TimeInterval timeInterval = StructureFactory.createTimeInterval( );
					timeInterval.setUnit( rateUnit );
					timeInterval.setMeasure( rate );

					gadgetHandle.setAutoRefresh( timeInterval );
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setExternalGadgetURI( String externalGadgetURI )
			throws IVExecutionException
	{
		try
		{
			gadgetHandle.setExternalGadgetURI( externalGadgetURI );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Each of the four content kinds takes the same path. The new element replaces the handle's
	 * content only when there is no content or the IDs differ, and the cache is updated in the
	 * same step so getGadgetContent returns the wrapper passed in. When the IDs match, neither the
	 * handle nor the cache changes. Any other type, null included, is ignored without error.
	 */
	public void setGadgetContent( IIVElement viewReportHandle )
			throws IVExecutionException
	{
		try
		{
			if ( viewReportHandle instanceof IIVSelector )
			{
				DesignElementHandle dataSelectorHandle = ( (IIVSelector) viewReportHandle ).getElementHandle( );
				if ( gadgetHandle.getContent( ) == null
						|| gadgetHandle.getContent( ).getID( ) != dataSelectorHandle.getID( ) )
				{
					gadgetHandle.setContent( (IGadgetContentHandle) dataSelectorHandle );
					gadgetContent = viewReportHandle;
				}
			}
			else if ( viewReportHandle instanceof IIVDataView )
			{
				DesignElementHandle dataViewHandle = ( (IIVDataView) viewReportHandle ).getElementHandle( );

				if ( gadgetHandle.getContent( ) == null
						|| gadgetHandle.getContent( ).getID( ) != dataViewHandle.getID( ) )
				{
					gadgetHandle.setContent( (IGadgetContentHandle) dataViewHandle );
					gadgetContent = viewReportHandle;
				}
			}
			else if ( viewReportHandle instanceof IIVCurrentSelections )
			{
				DesignElementHandle selectionListHandle = ( (IIVCurrentSelections) viewReportHandle ).getElementHandle( );

				if ( gadgetHandle.getContent( ) == null
						|| gadgetHandle.getContent( ).getID( ) != selectionListHandle.getID( ) )
				{
					gadgetHandle.setContent( (IGadgetContentHandle) selectionListHandle );
					gadgetContent = viewReportHandle;
				}
			}
			else if ( viewReportHandle instanceof IIVApplyButton )
			{
				DesignElementHandle applyButtonHandle = ( (IIVApplyButton) viewReportHandle ).getElementHandle( );

				if ( gadgetHandle.getContent( ) == null
						|| gadgetHandle.getContent( ).getID( ) != applyButtonHandle.getID( ) )
				{
					gadgetHandle.setContent( (IGadgetContentHandle) applyButtonHandle );
					gadgetContent = viewReportHandle;
				}
			}

		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * The string is passed to the handle unparsed; any error in the value surfaces as
	 * IVExecutionException.
	 */
	public void setHeight( String height ) throws IVExecutionException
	{
		try
		{
			gadgetHandle.setHeight( height );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setShowBorder( boolean showBorder ) throws IVExecutionException
	{
		try
		{
			gadgetHandle.setShowBorder( showBorder );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Goes through getOrCreateGadgetCaption, so even turning the caption off attaches a caption
	 * element when none exists yet.
	 */
	public void setShowCaption( boolean showCaption ) throws IVExecutionException
	{
		try
		{
			IGadgetCaptionHandle caption = getOrCreateGadgetCaption( );

			if ( caption != null )
			{
				caption.setShowCaption( showCaption );
			}

		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}

	}

	/**
	 * Reading also creates and attaches a caption when it is missing. The false fallback applies
	 * only if no caption is returned.
	 */
	public boolean getShowCaption( ) throws IVExecutionException
	{
		IGadgetCaptionHandle caption = getOrCreateGadgetCaption( );

		return caption != null ? caption.getShowCaption( ) : false;
	}

	public void setCaptionAlignment( String alignment )
			throws IVExecutionException
	{
		try
		{
			IGadgetCaptionHandle caption = getOrCreateGadgetCaption( );
			if ( caption != null )
			{
				caption.setHorizontalAlignment( alignment );
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * A null font returns early, before any caption is created. Family, size or color given as
	 * "auto" in any case become null, and a null bold, italic or underline flag leaves the
	 * matching style null. For example, bold false with italic null gives fontWeight "normal" and
	 * fontStyle null.
	 */
	public void setCaptionFont( Font font ) throws IVExecutionException
	{
		if ( null == font )
		{
			return;
		}
		try
		{
			IGadgetCaptionHandle caption = getOrCreateGadgetCaption( );
			if ( caption != null )
			{
				String family = font.getFamily( );
				String fontSize = font.getSize( );
				String color = font.getColor( );
				String fontWeight = null;
				String fontStyle = null;
				String textDecoration = null;

				Boolean isBold = font.getBold( );
				Boolean isItalic = font.getItalic( );
				Boolean isUnderline = font.getUnderline( );

				if ( "auto".equalsIgnoreCase( family ) )
				{
					family = null;
				}
				if ( "auto".equalsIgnoreCase( fontSize ) )
				{
					fontSize = null;
				}
				if ( "auto".equalsIgnoreCase( color ) )
				{
					color = null;
				}

				if ( null != isBold )
				{
					fontWeight = isBold.booleanValue( ) ? "bold" : "normal";
				}
				if ( null != isItalic )
				{
					fontStyle = isItalic.booleanValue( ) ? "italic" : "normal";
				}
				if ( null != isUnderline )
				{
					textDecoration = isUnderline.booleanValue( ) ? "underline"
							: "none";
				}

				// All six properties are written on every call, so any attribute left null by the
				// Font clears the value already set on the caption.
				caption.setProperty( "fontFamily", family );
				caption.setProperty( "fontSize", fontSize );
				caption.setProperty( "color", color );
				caption.setProperty( "fontWeight", fontWeight );
				caption.setProperty( "fontStyle", fontStyle );
				caption.setProperty( "textUnderline",
						textDecoration );
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Returns the existing caption or attaches a new one built from the design's element factory.
	 * A SemanticException while attaching is rethrown as IVExecutionException.
	 */
	private IGadgetCaptionHandle getOrCreateGadgetCaption()
			throws IVExecutionException
	{
		IGadgetCaptionHandle caption = gadgetHandle.getCaption( );
		
		if (caption == null)
		{
			caption = ElementFactoryEx.newGadgetCaption( designHandle.getElementFactory( ) );
			try
			{
				gadgetHandle.setCaption( caption );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}

		return caption;
	}

	/**
	 * Because a caption is created when missing, the "left" fallback is used only if no caption is
	 * returned.
	 */
	public String getCaptionAlignment( ) throws IVExecutionException
	{
		IGadgetCaptionHandle caption = getOrCreateGadgetCaption( );

		return caption != null
				? caption.getHorizontalAlignment( )
				: "left";
	}

	public void setShowScrollBar( boolean showScrollBar )
			throws IVExecutionException
	{
		try
		{
			gadgetHandle.setShowScrollBar( showScrollBar );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setShowTitle( boolean showTitle ) throws IVExecutionException
	{
		try
		{
			gadgetHandle.setShowTitle( showTitle );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setTitle( String title ) throws IVExecutionException
	{
		try
		{
			gadgetHandle.setTitle( title );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setVisible( boolean visible ) throws IVExecutionException
	{
		try
		{
			gadgetHandle.setVisible( visible );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setWidth( String width ) throws IVExecutionException
	{
		try
		{
			gadgetHandle.setWidth( width );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setX( String x ) throws IVExecutionException
	{
		try
		{
			gadgetHandle.setX( x );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setY( String y ) throws IVExecutionException
	{
		try
		{
			gadgetHandle.setY( y );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setZIndex( int zIndex ) throws IVExecutionException
	{
		try
		{
			gadgetHandle.setZIndex( zIndex );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Uses the target gadget's name and no list of gadgets to refresh.
	 */
	public void subscribeTo( IIVGadget iGadget, String eventName,
			String handler, String eventAppliedTo, String value )
			throws IVExecutionException
	{
		subscribeTo( iGadget.getName( ), eventName, handler, eventAppliedTo,
				value, null );
	}

	public void subscribeTo( String observerGadgetName, String eventName,
			String handler, String eventAppliedTo, String value )
			throws IVExecutionException
	{
		subscribeTo( observerGadgetName, eventName, handler, eventAppliedTo,
				value, null );
	}

	/**
	 * Validation runs before the handle is touched, so a rejected subscription changes nothing and
	 * throws IVExecutionException with code 41. After the handle records the subscription, a
	 * non-null value is stored as the script of the matching event object.
	 */
	public void subscribeTo( String observerGadgetName, String eventName,
			String handler, String eventAppliedTo, String value,
			String refreshGadgets ) throws IVExecutionException
	{
		if ( !validateSubscription( observerGadgetName,
				eventName,
				handler,
				eventAppliedTo,
				value ) )
		{
			throw new IVExecutionException( 41,
					null );
		}

		try
		{
			IEventSubscriberHandle eventConsumerHandle = gadgetHandle.subscribeTo( observerGadgetName,
					eventName,
					handler,
					eventAppliedTo,
					refreshGadgets );
			if ( value != null )
			{
				// Only event objects for observerGadgetName are considered, or all of them when it
				// is null. The first whose applyTo equals eventAppliedTo (both null counts as
				// equal) receives the value as its script, and the loop then stops.
				for ( IEventObjectHandle eventObjectHandle : (List<IEventObjectHandle>) eventConsumerHandle.getEventObjects( ) )
				{
					if ( observerGadgetName != null
							&& !observerGadgetName.equals( eventObjectHandle.getGadgetName( ) ) )
					{
						continue;
					}
					IIVGadgetEvent gadgetEvent = new IVGadgetEvent( designHandle,
							eventObjectHandle,
							eventName );
					if ( ( gadgetEvent.getApplyTo( ) == null && eventAppliedTo == null )
							|| ( eventAppliedTo != null && eventAppliedTo.equals( gadgetEvent.getApplyTo( ) ) ) )
					{
						if ( value != null )
						{
							gadgetEvent.setScript( value );
						}
						break;
					}
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Targets for the named gadget are gathered first and stopped in a second pass, so no
	 * subscription is removed while eventObjects is being iterated. observerGadgetName must not be
	 * null, since equals is called on it.
	 */
	public void unsubscribeFrom( String observerGadgetName, String eventName,
			String handler ) throws IVExecutionException
	{
		try
		{
			List<IEventObjectHandle> eventObjects = gadgetHandle.getSubscribeToGadgetsByEvent( eventName,
					handler );
			if ( eventObjects != null && !eventObjects.isEmpty( ) )
			{
				List<String> eventAppliedToNames = new ArrayList<String>( 1 );
				for ( IEventObjectHandle eventObject : eventObjects )
				{
					if ( observerGadgetName.equals( eventObject.getGadgetName( ) ) )
					{
						eventAppliedToNames.add( eventObject.getAppliedTo( ) );
					}
				}

				for ( String eventAppliedTo : eventAppliedToNames )
				{
					gadgetHandle.stopSubscribeTo( observerGadgetName,
							eventName,
							handler,
							eventAppliedTo );
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Removes the single subscription matching all four values.
	 */
	public void unsubscribeFrom( String observerGadgetName, String eventName,
			String handler, String eventAppliedTo )
			throws IVExecutionException
	{
		try
		{
			gadgetHandle.stopSubscribeTo( observerGadgetName,
					eventName,
					handler,
					eventAppliedTo );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Only a SELECT_EVENT with the SEMANTIC_filter handler, on a gadget that is not a
	 * current-selections gadget and with a null or blank target (for example "  "), is checked.
	 * Every other combination passes.
	 */
	public boolean validateSubscription( String observerGadgetName,
			String eventName, String handler, String eventAppliedTo, String value ) throws IVExecutionException
	{
		boolean passed = true;

		// Only when a select event applies a filter without a target, the two
		// gadgets must use the same data object and data source
		if ( "SELECT_EVENT".equals( eventName )
				&& "SEMANTIC_filter".equals( handler )
				&& !isCurrentSelectionGadget( ) )
		{
			if ( eventAppliedTo == null || eventAppliedTo.trim( ).length( ) <= 0 )
			{
				// Builds a design wrapper to look up the other gadget by name; that gadget is
				// assumed to exist.
				IIVDesign ivDesign = new IVDesign( designHandle );
				IIVGadget gadget = ivDesign.getDashboard( ).getGadget( observerGadgetName );

				// When this gadget is a selector, one based on a data mart version decides the
				// result through isSameDataSource, and one with a parameter binding passes at
				// once. Otherwise the checks on the other gadget follow.
				if ( isSelectorGadget( ) )
				{
					IIVSelector thisSelector = (IIVSelector) getGadgetContent( );
					if ( thisSelector.isDataMartVersionBased( ) )
					{
						return IVDashboard.isSameDataSource( thisSelector,
								gadget.getGadgetContent( ) );
					}
					else if ( thisSelector.hasParameterBinding( ) )
					{
						return true;
					}
				}

				// Checks the other gadget's selector; one based on a data mart version always
				// passes.
				if ( gadget.isSelectorGadget( ) )
				{
					IIVSelector iSelector = (IIVSelector) gadget.getGadgetContent( );
					assert iSelector != null;

					if ( iSelector.isDataMartVersionBased( ) )
					{
						return true;
					}

					String datSourceName = iSelector.getDataSourceName( );
					String dataSetName = iSelector.getDataObject( );
					// With both names known, this gadget's content is compared. Since && binds
					// tighter than ||, the check passes when both the data source and the data
					// object match, or else when the two share a cube dimension.
					if ( dataSetName != null && datSourceName != null )
					{
						IIVElement selector = this.getGadgetContent( );
						if ( isSelectorGadget( ) )
						{
							IIVSelector thisSelector = (IIVSelector) selector;
							if ( !thisSelector.isDataMartParameterBased( )
									&& !thisSelector.isReportParameterBased( ) )
							{
								IIVDataMart datamart = thisSelector.getDataMart( );
								boolean isDataSet = thisSelector.isDataSetBased( );
								boolean isCubeBased = thisSelector.isCubeBased( );

								// A parameter-based selector, or one with no data mart, data set
								// or cube, leaves passed true.
								if ( datamart != null || isDataSet
										|| isCubeBased )
								{
									passed = datSourceName.equals( thisSelector.getDataSourceName( ) )
											&& dataSetName.equals( thisSelector.getDataObject( ) )
											|| ivDesign.getDashboard( ).hasSameSharedCubeDimension( iSelector,
													thisSelector );
								}
							}
						}
						else if ( isDataViewGadget( ) )
						{
							passed = datSourceName.equals( ( (IIVDataView) selector ).getDataSource( ) )
									&& dataSetName.equals( ( (IIVDataView) selector ).getDataObject( ) )
									|| ivDesign.getDashboard( ).hasSameSharedCubeDimension( iSelector,
											selector );
						}
					}
					else
					{
						// Without both names, a parameter-based selector on the other gadget
						// fails. Otherwise an external gadget passes, and any other gadget passes
						// only when a value is given.
						if ( iSelector.isDataMartParameterBased( )
								|| iSelector.isReportParameterBased( ) )
						{
							passed = false;
						}
						else
						{
							if ( isExternalGadget( ) )
							{
								passed = true; // always subscribe to external
												// gadget.
							}
							else
							{
								passed = value != null;
							}
						}
					}
					
				}

			}

		}
		return passed;
	}

	/**
	 * The stored property is cast to String, so a value of another type would throw
	 * ClassCastException.
	 */
	public String getBackgroundColor( )
	{
		return (String) gadgetHandle.getProperty( "backgroundColor" );
	}

	public String getBackgroundImage( )
	{
		return (String) gadgetHandle.getProperty( "backgroundImage" );
	}

	public void setBackgroundColor( String color ) throws IVExecutionException
	{
		try
		{
			gadgetHandle.setProperty( "backgroundColor",
					color );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setBackgroundImage( String image ) throws IVExecutionException
	{
		try
		{
			gadgetHandle.setProperty( "backgroundImage",
					image );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}
	
	/**
	 * Returns false only in the default state: no caption element yet, no font, caption shown and
	 * alignment "left". For example, showCaption true, alignment "left" and a null font give
	 * false, while alignment "center" gives true. Once a caption exists, the result is always
	 * true, and its current values are not compared.
	 */
	public boolean captionChanged( boolean showCaption, String alignment, Font font ) throws IVExecutionException
	{
		if ( gadgetHandle.getCaption( ) == null
				&& font == null
				&& showCaption
				&& alignment != null
				&& alignment.equals( "left" ) )
		{
			return false;
		}
		return true;
	}
}

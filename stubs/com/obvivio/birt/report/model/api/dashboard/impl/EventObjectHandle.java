// Stand-in for the report engine's dashboard design model: the handle of one event that a gadget listens to: the sending gadget, what it applies to, the apply button it waits for, its script and state.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IEventObjectHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

/**
 * Seen from the listening gadget, the event gives the sending gadget; seen
 * from the sending gadget (as an observer), the listening one. Both views are
 * of one record, so a change made through either is seen by both: the
 * notification flags of the setters have nothing more to do.
 */
public class EventObjectHandle extends DashboardElementHandle implements IEventObjectHandle
{

	public static final String GADGET_NAME_PROP = "gadgetName";
	public static final String APPLIED_TO_PROP = "appliedTo";
	public static final String APPLY_BUTTON_NAME_PROP = "applyButtonName";
	public static final String IS_DIRTY_PROP = "isDirty";
	public static final String SCRIPT_PROP = "script";

	private final boolean observerView;

	EventObjectHandle( Module module, DesignElement element, boolean observerView )
	{
		super( module, element );
		this.observerView = observerView;
	}

	EventObjectHandle observerView( )
	{
		return new EventObjectHandle( module, getElement( ), true );
	}

	/**
	 * @return the listening gadget: the one that holds this event
	 */
	private IGadgetItemHandle listener( )
	{
		DesignElementHandle subscriber = getContainer( );
		DesignElementHandle gadget = subscriber == null ? null : subscriber.getContainer( );
		return gadget instanceof IGadgetItemHandle ? (IGadgetItemHandle) gadget : null;
	}

	public IGadgetItemHandle getGadget( )
	{
		if ( observerView )
		{
			return listener( );
		}
		DashboardHandle dashboard = getDashboard( );
		return dashboard == null ? null : dashboard.findGadgetItem( getGadgetName( ) );
	}

	public String getGadgetName( )
	{
		if ( observerView )
		{
			IGadgetItemHandle listener = listener( );
			return listener == null ? null : listener.getName( );
		}
		return getStringProperty( GADGET_NAME_PROP );
	}

	void setGadgetName( String name ) throws SemanticException
	{
		setStringProperty( GADGET_NAME_PROP, name );
	}

	public String getAppliedTo( )
	{
		return getStringProperty( APPLIED_TO_PROP );
	}

	public void setAppliedTo( String appliedTo ) throws SemanticException
	{
		setStringProperty( APPLIED_TO_PROP, appliedTo );
	}

	public void setAppliedTo( String appliedTo, boolean sendNotification ) throws SemanticException
	{
		setAppliedTo( appliedTo );
	}

	public String getApplyButtonName( )
	{
		return getStringProperty( APPLY_BUTTON_NAME_PROP );
	}

	public void setApplyButtonName( String name, boolean sendNotification ) throws SemanticException
	{
		setStringProperty( APPLY_BUTTON_NAME_PROP, name );
	}

	public boolean getIsDirty( )
	{
		return getBooleanProperty( IS_DIRTY_PROP );
	}

	public void setIsDirty( boolean dirty, boolean sendNotification ) throws SemanticException
	{
		setBooleanProperty( IS_DIRTY_PROP, dirty );
	}

	public String getScript( )
	{
		return getStringProperty( SCRIPT_PROP );
	}

	public void setScript( String script ) throws SemanticException
	{
		setStringProperty( SCRIPT_PROP, script );
	}
}

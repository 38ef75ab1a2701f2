// Stand-in for the report engine's dashboard design model: the events of one name that a gadget listens to; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import com.obvivio.birt.report.model.api.IDesignElementHandle;

import java.util.List;

public interface IEventSubscriberHandle extends IDesignElementHandle
{

	String getEventName( );

	List<IEventObjectHandle> getEventObjects( );
}

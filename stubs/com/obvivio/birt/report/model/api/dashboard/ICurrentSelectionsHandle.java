// Stand-in for the report engine's dashboard design model: a gadget content that lists the current selections; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

public interface ICurrentSelectionsHandle extends IGadgetContentHandle
{
}

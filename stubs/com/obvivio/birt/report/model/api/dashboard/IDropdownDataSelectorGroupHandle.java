// Stand-in for the report engine's dashboard design model: a drop-down data selector over several columns; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

public interface IDropdownDataSelectorGroupHandle extends IDataSelectorGroupHandle
{
}

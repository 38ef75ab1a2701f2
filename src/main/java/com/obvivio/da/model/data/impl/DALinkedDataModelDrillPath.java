/*
 * Wraps a drill path handle, passing its ID and names straight through. The path is built from the
 * string entries of the "drillPathColumns" list property.
 */
package com.obvivio.da.model.data.impl;

import com.obvivio.birt.report.model.api.DrillPathHandle;
import com.obvivio.da.model.data.IDALinkedDataModelDrillPath;
import com.obvivio.da.model.impl.DAElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class DALinkedDataModelDrillPath extends DAElement implements IDALinkedDataModelDrillPath
{

	DrillPathHandle drillPathHandle = null;

	public DALinkedDataModelDrillPath(ReportDesignHandle designHandle, DrillPathHandle drillPathHandle) {
		super(designHandle);
		this.drillPathHandle = drillPathHandle;
	}

	@Override
	public long getID()
	{
		return drillPathHandle.getID();
	}

	@Override
	public String getName()
	{
		return drillPathHandle.getName();
	}

	@Override
	public String getDisplayName()
	{
		return drillPathHandle.getDisplayName();
	}

	@Override
	public List<String> getPath()
	{
		// Each call builds a new list, so a missing or empty property yields an empty list, not
		// null.
		List<String> path = new ArrayList<String>();

		List drillPathColumnPropertyList = drillPathHandle.getListProperty("drillPathColumns");

		if ( drillPathColumnPropertyList != null && drillPathColumnPropertyList.size() > 0 )
		{
			for ( Object nextObj : drillPathColumnPropertyList )
			{
				// Entries that are not strings are skipped, so ["Year", 5, "Month"] gives ["Year",
				// "Month"].
				if ( nextObj != null && nextObj instanceof String )
				{
					path.add( (String) nextObj );
				}
			}
		}

		return path;
	}

}

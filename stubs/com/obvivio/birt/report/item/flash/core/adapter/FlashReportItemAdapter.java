// Stand-in for the report engine's HTML5 report item: a report item that keeps the cube query of its content; only the members that the portal calls.
package com.obvivio.birt.report.item.flash.core.adapter;

import com.obvivio.birt.report.item.flash.core.adapter.cube.CubeQueryStructure;

import org.eclipse.birt.report.model.api.extension.ReportItem;

public class FlashReportItemAdapter extends ReportItem
{

	private CubeQueryStructure cubeQuery;

	public void setCubeQuery( CubeQueryStructure cubeQuery )
	{
		this.cubeQuery = cubeQuery;
	}
}

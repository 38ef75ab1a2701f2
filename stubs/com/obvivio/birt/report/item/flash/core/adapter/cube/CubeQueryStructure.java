// Stand-in for the report engine's HTML5 item cube query: the row and column edges and the measures that an item shows.
package com.obvivio.birt.report.item.flash.core.adapter.cube;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;

public class CubeQueryStructure
{

	private final ModuleHandle module;
	private EdgeStructure rowEdge;
	private EdgeStructure columnEdge;
	private final List<MeasureHandle> measures = new ArrayList<MeasureHandle>( );

	public CubeQueryStructure( ModuleHandle module )
	{
		this.module = module;
	}

	/**
	 * @return the row edge, made on the first call
	 */
	public EdgeStructure addRowEdge( )
	{
		if ( rowEdge == null )
		{
			rowEdge = new EdgeStructure( );
		}
		return rowEdge;
	}

	/**
	 * @return the column edge, made on the first call
	 */
	public EdgeStructure addColumnEdge( )
	{
		if ( columnEdge == null )
		{
			columnEdge = new EdgeStructure( );
		}
		return columnEdge;
	}

	public void addMeasure( MeasureHandle measure )
	{
		measures.add( measure );
	}
}

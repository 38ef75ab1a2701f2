// Stand-in for the report engine's HTML5 item cube query: a dimension of an edge and the levels shown of it.
package com.obvivio.birt.report.item.flash.core.adapter.cube;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;

public class DimensionStructure
{

	private final DimensionHandle dimension;
	private final List<LevelHandle> levels = new ArrayList<LevelHandle>( );

	public DimensionStructure( DimensionHandle dimension )
	{
		this.dimension = dimension;
	}

	public DimensionHandle getCubeDimension( )
	{
		return dimension;
	}

	public void addLevel( LevelHandle level )
	{
		levels.add( level );
	}
}

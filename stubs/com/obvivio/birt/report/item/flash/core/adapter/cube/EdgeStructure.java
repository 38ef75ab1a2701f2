// Stand-in for the report engine's HTML5 item cube query: an edge, a list of dimensions.
package com.obvivio.birt.report.item.flash.core.adapter.cube;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.olap.DimensionHandle;

public class EdgeStructure
{

	private final List<DimensionStructure> dimensions = new ArrayList<DimensionStructure>( );

	public DimensionStructure addDimension( DimensionHandle dimension )
	{
		DimensionStructure structure = new DimensionStructure( dimension );
		dimensions.add( structure );
		return structure;
	}
}

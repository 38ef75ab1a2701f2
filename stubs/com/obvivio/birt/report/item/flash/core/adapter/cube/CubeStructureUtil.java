// Stand-in for the report engine's HTML5 item cube query utility: only the members that the portal calls.
package com.obvivio.birt.report.item.flash.core.adapter.cube;

import org.eclipse.birt.report.model.api.ModuleHandle;

public class CubeStructureUtil
{

	/**
	 * @return an empty cube query of the module
	 */
	public static CubeQueryStructure createCubeQueryStructure( ModuleHandle module )
	{
		return new CubeQueryStructure( module );
	}
}

package com.obvivio.da.presentation.aggregation.layout;

import com.obvivio.da.presentation.aggregation.DABaseFragment;

/**
 * The server aggregation class of resource.
 */
public class DAResourceFragment extends DABaseFragment
{
	/**
	 * Shared resources are added before viewer resources, so they come first among the children.
	 */
	@Override
	protected void build( )
	{
		// Aggregate shared resource.
		DASharedResourceFragment sharedResourceFrag = new DASharedResourceFragment( );
		this.addChild( sharedResourceFrag );

		// Aggregate viewer resource.
		DAViewerResourceFragment viewerResourceFrag = new DAViewerResourceFragment( );
		this.addChild( viewerResourceFrag );
	}
}

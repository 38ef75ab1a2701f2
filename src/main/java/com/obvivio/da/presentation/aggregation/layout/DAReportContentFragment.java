package com.obvivio.da.presentation.aggregation.layout;

import com.obvivio.da.presentation.aggregation.DABaseFragment;
import com.obvivio.da.presentation.aggregation.view.DAMainPanelFragment;

/**
 * The server aggregation class of report content panel.
 */
public class DAReportContentFragment extends DABaseFragment
{
	/**
	 * The content panel's only child is the main view panel, built anew on each build.
	 */
	@Override
	protected void build( )
	{
		// Create main view panel.
		DAMainPanelFragment mainPanelFrag = new DAMainPanelFragment( );
		this.addChild( mainPanelFrag );
	}
}

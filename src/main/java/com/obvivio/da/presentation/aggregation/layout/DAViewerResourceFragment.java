/*
 * Builds the viewer's controls and content: its build adds context menu, menubar, toolbar and
 * report content fragments as children, and the report content fragment adds the main view panel
 * in its own build.
 */
package com.obvivio.da.presentation.aggregation.layout;

import com.obvivio.da.presentation.aggregation.DABaseFragment;
import com.obvivio.da.presentation.aggregation.control.DAContextMenuFragment;
import com.obvivio.da.presentation.aggregation.control.DAMenubarFragment;
import com.obvivio.da.presentation.aggregation.control.DAToolbarFragment;

/**
 * The server aggregation class of viewer resource.
 */
public class DAViewerResourceFragment extends DABaseFragment
{
	@Override
	protected void build( )
	{
		// Aggregate context menu.
		DAContextMenuFragment contentMenuFrag = new DAContextMenuFragment( );
		this.addChild( contentMenuFrag );

		// Aggregate menubar.
		DAMenubarFragment menubarFrag = new DAMenubarFragment( );
		this.addChild( menubarFrag );

		// Aggregate toolbar.
		DAToolbarFragment toolbarFrag = new DAToolbarFragment( );
		this.addChild( toolbarFrag );

		// Aggregate report content.
		DAReportContentFragment reportContentFrag = new DAReportContentFragment( );
		// This child is added last, after the three control fragments, and creates the main view
		// panel itself.
		this.addChild( reportContentFrag );

	}
}

/*
 * Builds the viewer part of the resource tree, which IVResourceFragment adds after the shared
 * resources. It holds a context menu, a navigation bar and the report content.
 */
package com.obvivio.iv.presentation.aggregation.layout;

import com.obvivio.iv.presentation.aggregation.IVBaseFragment;
import com.obvivio.iv.presentation.aggregation.control.IVContextMenuFragment;
import com.obvivio.iv.presentation.aggregation.control.IVNavigationbarFragment;

/**
 * The <class>IVViewerResourceFragment</class> is a fragment container for the
 * viewer resource in html.
 * 
 */

public class IVViewerResourceFragment extends IVBaseFragment
{
    @Override
    protected void build( )
    {
        addChild( new IVContextMenuFragment( ) );
        addChild( new IVNavigationbarFragment( ) );
        // Added last. IVReportContentFragment in turn adds the content panel.
        addChild( new IVReportContentFragment( ) );
    }
}

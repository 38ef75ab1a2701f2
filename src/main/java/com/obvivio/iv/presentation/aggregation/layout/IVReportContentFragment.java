package com.obvivio.iv.presentation.aggregation.layout;

import com.obvivio.iv.presentation.aggregation.IVBaseFragment;
import com.obvivio.iv.presentation.aggregation.view.IVContentPanelFragment;

/**
 * The <class>IVReportContentFragment</class> is a fragment container for the
 * report content panel.
 * 
 */

public class IVReportContentFragment extends IVBaseFragment
{
    @Override
    protected void build( )
    {
        // The content panel is this container's only child, so the report body is rendered inside
        // it.
        addChild( new IVContentPanelFragment( ) );
    }
}

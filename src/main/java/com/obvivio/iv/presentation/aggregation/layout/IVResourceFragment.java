package com.obvivio.iv.presentation.aggregation.layout;

import com.obvivio.iv.presentation.aggregation.IVBaseFragment;

/**
 * The <class>IVResourceFragment</class> is a fragment container for the
 * document resource in html.
 * 
 */

public class IVResourceFragment extends IVBaseFragment
{
    @Override
    protected void build( )
    {
        // Shared resources are added before the viewer resources, so they come first in the
        // rendered output.
        addChild( new IVSharedResourceFragment( ) );
        addChild( new IVViewerResourceFragment( ) );
    }
}

package com.obvivio.iv.presentation.aggregation.layout;

import com.obvivio.iv.presentation.aggregation.IVBaseFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVDialogContainerFragment;
import com.obvivio.iv.presentation.aggregation.dialog.IVPromptDialogFragment;

/**
 * The <class>IVSharedResourceFragment</class> is a fragment container for the
 * shared resources in html.
 * 
 */

public class IVSharedResourceFragment extends IVBaseFragment
{
    @Override
    protected void build( )
    {
        // Only the prompt dialog is shared here; it is wrapped in a dialog container like every
        // sidebar dialog.
        addChild( new IVDialogContainerFragment( new IVPromptDialogFragment( ) ) );
    }
}

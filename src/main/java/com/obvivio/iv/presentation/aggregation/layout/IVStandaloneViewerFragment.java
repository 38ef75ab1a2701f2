package com.obvivio.iv.presentation.aggregation.layout;

import com.obvivio.iv.presentation.aggregation.IVBaseFragment;

/**
 * The <class>IVStandaloneViewerFragment</class> is a fragment container for the
 * standalone viewer html.
 * 
 */

public class IVStandaloneViewerFragment extends IVBaseFragment
{
}

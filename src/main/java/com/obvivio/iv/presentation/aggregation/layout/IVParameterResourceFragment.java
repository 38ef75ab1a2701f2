package com.obvivio.iv.presentation.aggregation.layout;

import com.obvivio.iv.presentation.aggregation.IVBaseFragment;

/**
 * The <class>IVParameterResourceFragment</class> is a fragment container for the
 * parameter page in html.
 * 
 */

public class IVParameterResourceFragment extends IVBaseFragment
{
    
}

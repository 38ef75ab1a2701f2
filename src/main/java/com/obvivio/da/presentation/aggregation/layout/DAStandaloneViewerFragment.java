/*
 * Layout fragment that adds no behavior to DABaseFragment.
 */
package com.obvivio.da.presentation.aggregation.layout;

import com.obvivio.da.presentation.aggregation.DABaseFragment;

public class DAStandaloneViewerFragment extends DABaseFragment
{
}

package com.obvivio.da.presentation.aggregation.layout;

import com.obvivio.da.presentation.aggregation.DABaseFragment;

/**
 * The server aggregation class of popup viewer component.
 */
public class DAPopupViewerFragment extends DABaseFragment
{
}

/*
 * A view fragment whose page resolves to IVContentPanelFragment.jsp by its class name.
 */
package com.obvivio.iv.presentation.aggregation.view;

public class IVContentPanelFragment extends IVBaseViewFragment
{

}

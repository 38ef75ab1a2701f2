/*
 * A view fragment whose page resolves to IVParameterFragment.jsp by its class name.
 */
package com.obvivio.iv.presentation.aggregation.view;

public class IVParameterFragment extends IVBaseViewFragment
{

}

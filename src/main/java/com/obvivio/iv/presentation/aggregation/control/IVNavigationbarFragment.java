package com.obvivio.iv.presentation.aggregation.control;

/**
 * The page navigation bar of the viewer. Its page is pages/control/IVNavigationbarFragment.jsp,
 * from the class name.
 */
public class IVNavigationbarFragment extends IVBaseControlFragment
{
}

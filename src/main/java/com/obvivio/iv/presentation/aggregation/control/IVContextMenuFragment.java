package com.obvivio.iv.presentation.aggregation.control;

/**
 * The viewer's context menu. Its page is pages/control/IVContextMenuFragment.jsp, from the class
 * name.
 */
public class IVContextMenuFragment extends IVBaseControlFragment
{
}

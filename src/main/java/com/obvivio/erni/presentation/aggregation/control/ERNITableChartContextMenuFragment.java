/*
 * No members of its own; the inherited doPostService returns
 * /bizRD/pages/control/ERNITableChartContextMenuFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNITableChartContextMenuFragment extends ERNIBaseControlFragment
{
}

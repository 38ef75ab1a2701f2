/*
 * Renaming this class changes its page: /bizRD/pages/control/ERNIChartContextMenuFragment.jsp
 * comes from the class name.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNIChartContextMenuFragment extends ERNIBaseControlFragment
{
}

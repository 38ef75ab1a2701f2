/*
 * Renaming this class changes its page: /bizRD/pages/control/ERNITChartSubContextMenuFragment.jsp
 * comes from the class name.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNITChartSubContextMenuFragment extends ERNIBaseControlFragment
{
}

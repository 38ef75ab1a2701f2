/*
 * No members of its own; the inherited doPostService returns
 * /bizRD/pages/control/ERNISubTotalFunctionSubContextMenuFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNISubTotalFunctionSubContextMenuFragment extends ERNIBaseControlFragment
{
}

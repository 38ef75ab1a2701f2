/*
 * Empty control fragment whose inherited doPostService returns
 * /bizRD/pages/control/ERNITableCellContextMenuFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNITableCellContextMenuFragment extends ERNIBaseControlFragment
{
}

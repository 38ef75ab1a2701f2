/*
 * Empty control fragment whose inherited doPostService returns
 * /bizRD/pages/control/ERNITableContextMenuFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNITableContextMenuFragment extends ERNIBaseControlFragment
{
}

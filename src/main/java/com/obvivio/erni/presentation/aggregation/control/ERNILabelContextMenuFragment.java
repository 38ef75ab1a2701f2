/*
 * Empty control fragment whose inherited doPostService returns
 * /bizRD/pages/control/ERNILabelContextMenuFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNILabelContextMenuFragment extends ERNIBaseControlFragment
{
}

/*
 * Empty control fragment whose inherited doPostService returns
 * /bizRD/pages/control/ERNIFilterSubContextMenuFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNIFilterSubContextMenuFragment extends ERNIBaseControlFragment
{
}

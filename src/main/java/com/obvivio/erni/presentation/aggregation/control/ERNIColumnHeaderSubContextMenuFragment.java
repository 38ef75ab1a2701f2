/*
 * Empty control fragment whose inherited doPostService returns
 * /bizRD/pages/control/ERNIColumnHeaderSubContextMenuFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNIColumnHeaderSubContextMenuFragment extends ERNIBaseControlFragment
{
}

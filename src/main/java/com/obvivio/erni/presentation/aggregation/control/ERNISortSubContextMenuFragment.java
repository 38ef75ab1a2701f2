/*
 * Empty control fragment whose inherited doPostService returns
 * /bizRD/pages/control/ERNISortSubContextMenuFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNISortSubContextMenuFragment extends ERNIBaseControlFragment
{
}

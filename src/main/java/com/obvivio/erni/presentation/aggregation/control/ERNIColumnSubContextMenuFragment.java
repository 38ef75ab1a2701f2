/*
 * No members of its own; the inherited doPostService returns
 * /bizRD/pages/control/ERNIColumnSubContextMenuFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNIColumnSubContextMenuFragment extends ERNIBaseControlFragment
{
}

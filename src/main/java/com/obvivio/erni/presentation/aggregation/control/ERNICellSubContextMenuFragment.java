/*
 * No members of its own; the inherited doPostService returns
 * /bizRD/pages/control/ERNICellSubContextMenuFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNICellSubContextMenuFragment extends ERNIBaseControlFragment
{
}

/*
 * No members of its own; the inherited doPostService returns
 * /bizRD/pages/control/ERNITableSectionContextMenuFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNITableSectionContextMenuFragment extends ERNIBaseControlFragment
{
}

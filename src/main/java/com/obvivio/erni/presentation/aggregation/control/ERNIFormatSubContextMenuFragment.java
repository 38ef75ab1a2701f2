/*
 * No members of its own; the inherited doPostService returns
 * /bizRD/pages/control/ERNIFormatSubContextMenuFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNIFormatSubContextMenuFragment extends ERNIBaseControlFragment
{
}

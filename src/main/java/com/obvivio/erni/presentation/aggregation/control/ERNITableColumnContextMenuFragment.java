/*
 * Renaming this class changes its page:
 * /bizRD/pages/control/ERNITableColumnContextMenuFragment.jsp comes from the class name.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNITableColumnContextMenuFragment extends ERNIBaseControlFragment
{
}

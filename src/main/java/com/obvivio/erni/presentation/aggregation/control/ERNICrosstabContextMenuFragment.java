/*
 * Renaming this class changes its page: /bizRD/pages/control/ERNICrosstabContextMenuFragment.jsp
 * comes from the class name.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNICrosstabContextMenuFragment extends ERNIBaseControlFragment
{
}

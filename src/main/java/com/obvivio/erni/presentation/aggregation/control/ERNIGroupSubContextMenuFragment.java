/*
 * Renaming this class changes its page: /bizRD/pages/control/ERNIGroupSubContextMenuFragment.jsp
 * comes from the class name.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNIGroupSubContextMenuFragment extends ERNIBaseControlFragment
{
}

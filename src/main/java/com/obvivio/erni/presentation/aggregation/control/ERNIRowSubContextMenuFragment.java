/*
 * Renaming this class changes its page: /bizRD/pages/control/ERNIRowSubContextMenuFragment.jsp
 * comes from the class name.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNIRowSubContextMenuFragment extends ERNIBaseControlFragment
{
}

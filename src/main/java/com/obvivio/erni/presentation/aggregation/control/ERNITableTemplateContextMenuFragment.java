/*
 * Renaming this class changes its page:
 * /bizRD/pages/control/ERNITableTemplateContextMenuFragment.jsp comes from the class name.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNITableTemplateContextMenuFragment extends ERNIBaseControlFragment
{
}

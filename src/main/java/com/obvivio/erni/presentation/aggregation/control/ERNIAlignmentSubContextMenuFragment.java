/*
 * Renaming this class changes its page:
 * /bizRD/pages/control/ERNIAlignmentSubContextMenuFragment.jsp comes from the class name.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNIAlignmentSubContextMenuFragment extends ERNIBaseControlFragment
{
}

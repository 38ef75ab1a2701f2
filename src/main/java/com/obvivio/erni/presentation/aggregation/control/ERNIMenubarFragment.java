/*
 * No members of its own; the inherited doPostService returns
 * /bizRD/pages/control/ERNIMenubarFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNIMenubarFragment extends ERNIBaseControlFragment
{
}

/*
 * Empty control fragment whose inherited doPostService returns
 * /bizRD/pages/control/ERNIToolbarFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNIToolbarFragment extends ERNIBaseControlFragment
{
}

/*
 * Empty control fragment whose inherited doPostService returns
 * /bizRD/pages/control/ERNICalculationSubContextMenuFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNICalculationSubContextMenuFragment extends ERNIBaseControlFragment
{
}

/*
 * No members of its own; the inherited doPostService returns
 * /bizRD/pages/control/ERNIAccordionFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.control;

public class ERNIAccordionFragment extends ERNIBaseControlFragment
{
}

/*
 * Control fragment with only inherited behavior, mapped to DAMenubarFragment.jsp.
 */
package com.obvivio.da.presentation.aggregation.control;

public class DAMenubarFragment extends DABaseControlFragment
{
}

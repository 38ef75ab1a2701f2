/*
 * Control fragment with only inherited behavior, mapped to DAToolbarFragment.jsp.
 */
package com.obvivio.da.presentation.aggregation.control;

public class DAToolbarFragment extends DABaseControlFragment
{

}

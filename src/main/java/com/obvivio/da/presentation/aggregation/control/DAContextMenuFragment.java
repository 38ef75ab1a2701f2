/*
 * Control fragment with only inherited behavior, mapped to DAContextMenuFragment.jsp.
 */
package com.obvivio.da.presentation.aggregation.control;

public class DAContextMenuFragment extends DABaseControlFragment
{

}

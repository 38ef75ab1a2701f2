/*
 * Adds nothing, so it renders pages/view/DACrosstabLayoutFragment.jsp.
 */
package com.obvivio.da.presentation.aggregation.view;

public class DACrosstabLayoutFragment extends DABaseViewFragment{
		
}

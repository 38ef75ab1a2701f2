package com.obvivio.da.presentation.aggregation.view;

/**
 * This class is to correspond to the class file DAContentPanelFragment.jsp
 *
 */
public class DAContentPanelFragment extends DABaseViewFragment{	
	
}

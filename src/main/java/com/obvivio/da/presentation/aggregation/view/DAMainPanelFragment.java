package com.obvivio.da.presentation.aggregation.view;

/**
 * This class is to correspond to the class file DAMainPanelFragment.jsp
 *
 */
public class DAMainPanelFragment extends DABaseViewFragment{	
	
	/**
	 * Adds two child fragments: the crosstab panel first, then the content panel.
	 */
	protected void build(){
		/* Crosstab panel*/
		DACrosstabLayoutFragment crosstabPanel = new DACrosstabLayoutFragment();
		super.addChild(crosstabPanel);	
		/* Content panel*/
		DAContentPanelFragment contentPanel = new DAContentPanelFragment();
		super.addChild(contentPanel);	
	}
	 
}

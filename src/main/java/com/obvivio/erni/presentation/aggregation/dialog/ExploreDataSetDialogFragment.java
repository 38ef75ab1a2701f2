/*
 * Configures the explore data set dialog: an explore_dataset help page, the client id
 * exploreDataSetDialog, and a localized name. The JSP page path derives from the class name,
 * giving /bizRD/pages/dialog/ExploreDataSetDialogFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ExploreDataSetDialogFragment extends ERNI2ButtonDialogFragment {
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		// The base constructor runs this override, so the help address and target are already set
		// when getHelpHREF is first called.
		addHelpLink(DialogLink.createHelpLink("explore_dataset")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	@Override
	public String getClientId() {
		return "exploreDataSetDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	@Override
	public String getClientName() {
		return Messages.getString("ExploreDataSetDialogFragment.Client.Name"); //$NON-NLS-1$
	}
	
}

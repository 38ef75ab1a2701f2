/*
 * Configures the group detail dialog with a group_detail help page, the client id
 * groupDetailDialog, and a localized name. Its page resolves to
 * /bizRD/pages/dialog/GroupDetailDialogFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class GroupDetailDialogFragment extends ERNI2ButtonDialogFragment  {
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		// Runs from the base constructor, before any field of this class is set, so it uses only a
		// constant key.
		addHelpLink(DialogLink.createHelpLink("group_detail")); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	@Override
	public String getClientId() {
		return "groupDetailDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	@Override
	public String getClientName() {
		return Messages.getString("GroupDetailDialogFragment.Client.Name"); //$NON-NLS-1$
	}

}

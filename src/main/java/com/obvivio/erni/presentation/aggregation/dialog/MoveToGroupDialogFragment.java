/*
 * Configures the move to group dialog with a move_to_group help page, the client id
 * moveToGroupDialog, and a localized name. Its page resolves to
 * /bizRD/pages/dialog/MoveToGroupDialogFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class MoveToGroupDialogFragment extends ERNI2ButtonDialogFragment  {
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		// Runs from the base constructor, so it must not depend on instance fields of this class.
		addHelpLink(DialogLink.createHelpLink("move_to_group")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	@Override
	public String getClientId() {
		return "moveToGroupDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	@Override
	public String getClientName() {
		return Messages.getString("MoveToGroupDialogFragment.Client.Name"); //$NON-NLS-1$
	}

}

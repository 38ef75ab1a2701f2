/*
 * Configures the file dirty dialog with a file_dirty help page, a client id, and a localized name.
 * It relies on the three-button parent for its button labels.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ERNIFileDirtyDialogFragment extends ERNI3ButtonDialogFragment {

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		addHelpLink(DialogLink.createHelpLink("file_dirty")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	public String getClientId() {
		return "fileDirtyDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	public String getClientName() {
		// The confirmation and table builder warning dialogs read this same message key, so all
		// three report one client name.
		return Messages.getString("ERNIFileDirtyDialogFragment.Client.Name"); //$NON-NLS-1$
	}
}

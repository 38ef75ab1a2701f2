/*
 * Configures a confirmation dialog with its own help page, the client id confirmationDialog, and a
 * localized name. Buttons and the page path come from its superclasses.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ERNIConfirmationDialogFragment extends ERNI2ButtonDialogFragment {

	@Override
	protected void initHelpLink() {
		addHelpLink(DialogLink.createHelpLink("confirmation")); //$NON-NLS-1$
	}

	public String getClientId() {
		return "confirmationDialog"; //$NON-NLS-1$
	}
	
	public String getClientName() {
		return Messages.getString("ERNIFileDirtyDialogFragment.Client.Name"); //$NON-NLS-1$
	}

}

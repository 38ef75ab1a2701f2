/*
 * Configures the ODA editor dialog with an oda_editor help page, the client id odaEditorDialog,
 * and a localized name. Its page resolves to /bizRD/pages/dialog/ODAEditorDialogFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ODAEditorDialogFragment extends ERNI2ButtonDialogFragment {
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		// Runs during base construction, so the help address and target are fixed before any
		// request reaches this dialog.
		addHelpLink(DialogLink.createHelpLink("oda_editor")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	@Override
	public String getClientId() {
		return "odaEditorDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	@Override
	public String getClientName() {
		return Messages.getString("ODAEditorDialogFragment.Client.Name"); //$NON-NLS-1$
	}

}

/*
 * Configures the error dialog with an error help page, the client id errorDialog, and a localized
 * name. Its page resolves to /bizRD/pages/dialog/ERNIErrorDialogFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ERNIErrorDialogFragment extends ERNI1ButtonDialogFragment  {

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		// The base constructor calls this before the fields of this class are initialized, so the
		// override must not rely on them.
		addHelpLink(DialogLink.createHelpLink("error")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	@Override
	public String getClientId() {
		return "errorDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	@Override
	public String getClientName() {
		return Messages.getString("ERNIErrorDialogFragment.Client.Name"); //$NON-NLS-1$
	}
}

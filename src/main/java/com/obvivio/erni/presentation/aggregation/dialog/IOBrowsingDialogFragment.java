/*
 * Configures the IO browsing dialog with an io_browsing help page, a client id, and a localized
 * name. Its page resolves to /bizRD/pages/dialog/IOBrowsingDialogFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class IOBrowsingDialogFragment extends ERNI2ButtonDialogFragment {
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		addHelpLink(DialogLink.createHelpLink("io_browsing")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	@Override
	public String getClientId() {
		// This id begins with an uppercase letter, so code matching it must use exactly
		// IOBrowsingDialog.
		return "IOBrowsingDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	@Override
	public String getClientName() {
		return Messages.getString("IOBrowsingDialogFragment.Client.Name"); //$NON-NLS-1$
	}
}

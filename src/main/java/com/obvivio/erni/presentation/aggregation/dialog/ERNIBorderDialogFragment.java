/*
 * Configures the border dialog: a border help page, one custom link keyed simpleBorderClear, a
 * client id, and a localized name. Its page resolves to
 * /bizRD/pages/dialog/ERNIBorderDialogFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ERNIBorderDialogFragment extends ERNI2ButtonDialogFragment {

	@Override
	protected void initHelpLink() {
		addHelpLink(DialogLink.createHelpLink("border")); //$NON-NLS-1$
	}
	
	@Override
	protected void initCustomLinks() {
		// The base constructor calls this and then copies the link collection into fixed arrays. A
		// link added after construction would therefore never reach the link getters.
		addCustomLink(DialogLink.createCustomLink("simpleBorderClear")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	@Override
	public String getClientId() {
		return "borderDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	@Override
	public String getClientName() {
		return Messages.getString("ERNIBorderDialogFragment.Client.Name"); //$NON-NLS-1$
	}
}

/*
 * Configures the number formatting dialog with a number_formatting help page, a client id, and a
 * localized name. Its page resolves to /bizRD/pages/dialog/NumberFormattingDialogFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class NumberFormattingDialogFragment extends ERNI2ButtonDialogFragment {

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		// The base constructor calls this override in place of the default help link, before any
		// field of this class is set.
		addHelpLink(DialogLink.createHelpLink("number_formatting")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	public String getClientId() {
		return "numberFormattingDialog";
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	public String getClientName() {
		return Messages.getString("NumberFormattingDialogFragment.Client.Name"); //$NON-NLS-1$
	}

}

/*
 * Configures the hyperlink dialog with a hyperlink help page and the client id hyperlinkDialog.
 * Its client name is inherited unchanged.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;

public class HyperlinkDialogFragment extends ERNI2ButtonDialogFragment {

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		addHelpLink(DialogLink.createHelpLink("hyperlink")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	public String getClientId() {
		return "hyperlinkDialog"; //$NON-NLS-1$
	}

}

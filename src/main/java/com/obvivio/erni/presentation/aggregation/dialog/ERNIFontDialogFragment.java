/*
 * Configures the font dialog with a font help page, the client id fontDialog, and a localized
 * name. Its page resolves to /bizRD/pages/dialog/ERNIFontDialogFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ERNIFontDialogFragment extends ERNI2ButtonDialogFragment {

	@Override
	protected void initHelpLink() {
		addHelpLink(DialogLink.createHelpLink("font")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	public String getClientId() {
		return "fontDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	public String getClientName() {
		return Messages.getString("ERNIFontDialogFragment.Client.Name"); //$NON-NLS-1$
	}
}

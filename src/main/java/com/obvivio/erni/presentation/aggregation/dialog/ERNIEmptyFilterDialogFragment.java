/*
 * Configures the empty filter dialog: it points help at the empty_filter page, reports a client id
 * and a localized name, and takes its buttons from the three-button parent.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ERNIEmptyFilterDialogFragment extends ERNI3ButtonDialogFragment {

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		// The table builder warning dialog uses this same help key, so both dialogs open the same
		// page.
		addHelpLink(DialogLink.createHelpLink("empty_filter")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	@Override
	public String getClientId() {
		return "emptyFilterDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	@Override
	public String getClientName() {
		return Messages.getString("ERNIEmptyFilterDialogFragment.Client.Name"); //$NON-NLS-1$
	}
}

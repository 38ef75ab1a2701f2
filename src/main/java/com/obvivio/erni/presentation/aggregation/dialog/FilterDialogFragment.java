/*
 * Configures the filter dialog with a filter help page, one custom link keyed simpleFilterClear,
 * the client id filterDialog, and a localized name. Its page resolves to
 * /bizRD/pages/dialog/FilterDialogFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class FilterDialogFragment extends ERNI2ButtonDialogFragment {

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		addHelpLink(DialogLink.createHelpLink("filter")); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initCustomLinks()
	 */
	@Override
	protected void initCustomLinks() {
		// The base constructor calls this first, then initHelpLink, and then freezes the collected
		// links into arrays. Links must therefore be added here, because additions made later are
		// never shown.
		addCustomLink(DialogLink.createCustomLink("simpleFilterClear")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	@Override
	public String getClientId() {
		return "filterDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	@Override
	public String getClientName() {
		return Messages.getString("FilterDialogFragment.Client.Name"); //$NON-NLS-1$
	}
}

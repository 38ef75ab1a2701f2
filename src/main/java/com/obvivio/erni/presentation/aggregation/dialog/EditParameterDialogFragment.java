/*
 * Configures the edit parameter dialog with an edit_parameter help page, a client id, and a
 * localized name. Its page resolves to /bizRD/pages/dialog/EditParameterDialogFragment.jsp.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class EditParameterDialogFragment extends ERNI2ButtonDialogFragment {

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	public String getClientId() {
		return "editParameterDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	public String getClientName() {
		return Messages.getString("EditParameterDialogFragment.Client.Name"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		// Declaration order is irrelevant here: the base constructor calls this override before
		// any instance of this class is usable.
		addHelpLink(DialogLink.createHelpLink("edit_parameter")); //$NON-NLS-1$
	}
}

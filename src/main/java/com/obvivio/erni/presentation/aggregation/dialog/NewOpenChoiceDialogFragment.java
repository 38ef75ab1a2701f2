/*
 * Configures the new or open choice dialog with its own help page, a client id, and a localized
 * name. Its buttons come from ERNI0ButtonDialogFragment.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class NewOpenChoiceDialogFragment extends ERNI0ButtonDialogFragment {


	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		addHelpLink(DialogLink.createHelpLink("new_open_choice")); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	@Override
	public String getClientId() {
		// The client id differs from the class name. The JSP path still follows the class name,
		// giving /bizRD/pages/dialog/NewOpenChoiceDialogFragment.jsp, while the client knows the
		// dialog as NewOpenDialog.
		return "NewOpenDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	@Override
	public String getClientName() {
		return Messages.getString("NewOpenChoiceDialogFragment.Client.Name"); //$NON-NLS-1$
	}

}

/*
 * Configures a warning dialog with the client id warningDialog and a localized name. It has no
 * initHelpLink override, so it keeps the base default link from DialogLink.createHelpLink().
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.resource.Messages;

public class ERNIWarningDialogFragment extends ERNI1ButtonDialogFragment  {


	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	public String getClientId() {
		return "warningDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	public String getClientName() {
		return Messages.getString("ERNIExceptionDialogFragment.Client.Name"); //$NON-NLS-1$
	}
}

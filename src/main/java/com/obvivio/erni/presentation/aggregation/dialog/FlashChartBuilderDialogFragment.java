/*
 * Configures the flash chart builder dialog with a settings help page and a client id. It does not
 * override getClientName, so that value comes from its superclasses.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;

public class FlashChartBuilderDialogFragment extends ERNI2ButtonDialogFragment {

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		addHelpLink(DialogLink.createHelpLink("flash_chart_settings")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	public String getClientId() {
		return "flashChartBuilderDialog"; //$NON-NLS-1$
	}

}

/*
 * Configures the HTML5 chart builder dialog with a settings help page and a client id. It does not
 * override getClientName, so that value is inherited.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;

public class Html5ChartBuilderDialogFragment extends ERNI2ButtonDialogFragment {

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		addHelpLink(DialogLink.createHelpLink("html5_chart_settings")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	public String getClientId() {
		return "html5ChartBuilderDialog"; //$NON-NLS-1$
	}

}

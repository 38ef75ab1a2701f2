package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

/**
 * Empty filter warning shown by the table builder, using the same help page as the
 * ERNIEmptyFilterDialogFragment.
 * 
 * It has also the particularity to have a YES - NO kind of button setup.
 */
public class ERNITableBuilderEmptyFilterWarningDialogFragment extends ERNI2ButtonDialogFragment {

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseButtonDialogFragment#initHelpLink()
	 */
	@Override
	protected void initHelpLink() {
		// Runs from the base constructor. The help topic must match ERNIEmptyFilterDialogFragment
		// by hand, since each class holds its own literal.
		addHelpLink(DialogLink.createHelpLink("empty_filter")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.ERNIBaseDialogFragment#getClientId()
	 */
	@Override
	public String getClientId() {
		return "tableBuilderEmptyFilterWarningDialog"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.presentation.aggregation.IFragment#getClientName()
	 */
	@Override
	public String getClientName() {
		return Messages.getString("ERNIFileDirtyDialogFragment.Client.Name"); //$NON-NLS-1$
	}
	
	/**
	 * The following 2 methods set up the YES - NO button texts
	 * @return
	 */
	@Override
	protected String getFirstButtonText()
	{
		// These fix the first two buttons to Yes and No whatever the two-button parent supplies.
		// The keys are the same ones ERNI3ButtonDialogFragment uses.
		return Messages.getString("ERNIButtonDialogFragment.ButtonText.Yes"); //$NON-NLS-1$
	}
	
	@Override
	protected String getSecondButtonText()
	{
		return Messages.getString("ERNIButtonDialogFragment.ButtonText.No"); //$NON-NLS-1$
	}
}

/*
 * Supplies button labels for a dialog with three buttons. An index selects one of three getters,
 * and subclasses can override any one of them to replace that label alone.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.resource.Messages;

public abstract  class ERNI3ButtonDialogFragment extends ERNIBaseButtonDialogFragment {
	
	public static final int BUTTON_COUNT = 3;

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.IERNIButtonDialogInterface#getButtonText(int)
	 */
	public String getButtonText(int index) {
		assert index < BUTTON_COUNT;
		// Index 0 maps to the first text, 1 to the second, and every other value to the third. The
		// assert runs only when assertions are enabled, so without them an index of 7 or -1 still
		// returns the third text.
		switch (index) {
			case 0:
				return getFirstButtonText();
			case 1:
				return getSecondButtonText();
			default:
				return getThirdButtonText();
		}
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.IERNIButtonDialogInterface#getButtonCount()
	 */
	public int getButtonCount() {
		return BUTTON_COUNT;
	}
	
	protected String getFirstButtonText()
	{
		return Messages.getString("ERNIButtonDialogFragment.ButtonText.Yes"); //$NON-NLS-1$
	}
	
	protected String getSecondButtonText()
	{
		return Messages.getString("ERNIButtonDialogFragment.ButtonText.No"); //$NON-NLS-1$
	}

	protected String getThirdButtonText()
	{
		return Messages.getString("ERNIButtonDialogFragment.ButtonText.Cancel"); //$NON-NLS-1$
	}
}

package com.obvivio.erni.presentation.aggregation.dialog;

/**
 * This class provides the generic interface used by the JSP side to access dynamic informations
 * about the dialog.
 *
 */
public abstract class ERNIButtonDialogFragment extends ERNIBaseDialogFragment {
	
	/**
	 * Returns the text of a dialog according to the index of the button
	 * 
	 * @param index
	 * @return
	 */
	abstract String getButtonText(int index);
	
	
}

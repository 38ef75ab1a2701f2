package com.obvivio.erni.presentation.aggregation.dialog;

/**
 * getLinkText, getHREF and getTargets are parallel arrays, where the same index describes the same
 * link. getButtonText expects indexes below getButtonCount.
 */
public interface IERNIButtonDialogInterface {

	public abstract String getButtonText(int index);

	public abstract int getButtonCount();
	
	/**
	 * Override this method in order to get the list of the translated links text 
	 * 
	 * @return
	 */
	String[] getLinkText();
	
	/**
	 * Override this method in order to get the list of the link's HREF parameter
	 * 
	 * @return
	 */
	String[] getHREF();
	
	/**
	 * Override this method in order to get the list of the link's target parameter
	 * 
	 * @return
	 */
	String[] getTargets();
	
	/**
	 * Returns the Help link for this dialog.
	 */
	String getHelpHREF();

	/**
	 * Returns the Help link's target for this dialog.
	 */
	String getHelpTarget();
	
	/**
	 * Override this method and return true to remove the default margin of the contents area
	 * of the button dialogs. 
	 */
	boolean isNoMargin();

}

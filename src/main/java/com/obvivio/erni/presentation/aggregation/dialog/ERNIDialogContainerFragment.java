/*
 * Wraps one button dialog as its first child and forwards every dialog query to it, while also
 * holding an optional description fragment for the page to render. Each accessor reads
 * children.get(0), casts it to the button dialog interface and delegates, returning a fallback
 * value when that slot holds null. The methods mirror that interface, but the class does not
 * declare it, and the link addresses are exposed as getHREFs rather than getHREF.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import org.eclipse.birt.report.presentation.aggregation.IFragment;

/**
 * The ERNIDialogContainerFragment wraps on a ERNI customized button dialog.
 * It allows to put a fragment in its description area.
 * 
 *
 */
public class ERNIDialogContainerFragment extends ERNIBaseDialogFragment {
	/**
	 * For this class the substring yields ERNIDialogContainerFragment. The inherited doPostService
	 * therefore resolves /bizRD/pages/dialog/ERNIDialogContainerFragment.jsp, not the wrapped
	 * dialog's own page.
	 */
	private final String className = ERNIDialogContainerFragment.class.getName( ).substring(
			this.getClass( ).getName( ).lastIndexOf( '.' ) + 1 );
	private final IFragment descriptionFragment;

	public ERNIDialogContainerFragment(ERNIBaseButtonDialogFragment buttonDialog)
	{
		this(buttonDialog, null);
	}
	
	public ERNIDialogContainerFragment(ERNIBaseButtonDialogFragment buttonDialog, IFragment descriptionFragment)
	{
		// A null dialog is skipped, leaving no first child for the accessors below to read.
		if (buttonDialog != null)
			this.addChild(buttonDialog);
		
		this.descriptionFragment = descriptionFragment;
	}
	
	public IFragment getDescriptionFragment()
	{
		return this.descriptionFragment;
	}
	
	protected String getFragmentName() {
		return className;
	}
	
	public String getClientId() {
		String clientId = null;
		// Id and name are taken from the wrapped dialog, so wrapping the border dialog makes the
		// container report borderDialog.
		IFragment fragment = (IFragment)children.get(0);
		if(fragment!=null)
			clientId = fragment.getClientId();	
		return clientId;
	}
	
	public String getClientName() {
		String clientName = null;
		IFragment fragment = (IFragment)children.get(0);
		if(fragment!=null)
			clientName = fragment.getClientName();
		return clientName;
	}
	
	public String getButtonText(int index) {
		// When the first child is null, the fallbacks are an empty string for text and help
		// values, 0 buttons, null link arrays, and false for the margin flag.
		String buttonText = ""; //$NON-NLS-1$
		
	 	IERNIButtonDialogInterface buttonDialog = (IERNIButtonDialogInterface)children.get(0);
	 	if(buttonDialog != null)
	 		buttonText = buttonDialog.getButtonText(index);
		
		return buttonText;
	}
	
	public int getButtonCount() {
		int buttonCount = 0;
		
		IERNIButtonDialogInterface buttonDialog = (IERNIButtonDialogInterface)children.get(0);
	 	if(buttonDialog != null)
	 		buttonCount = buttonDialog.getButtonCount();
	 	
		return buttonCount;
	}
	
	public String[] getLinkText()
	{
		String[] linkText = null;
		IERNIButtonDialogInterface buttonDialog = (IERNIButtonDialogInterface)children.get(0);
	 	if(buttonDialog != null)
	 		linkText = buttonDialog.getLinkText();
		
		return linkText;
	}
	
	public String[] getHREFs()
	{
		String[] linkHREFs = null;
		
		IERNIButtonDialogInterface buttonDialog = (IERNIButtonDialogInterface)children.get(0);
	 	if(buttonDialog != null)
	 		linkHREFs = buttonDialog.getHREF();
	 	
		return linkHREFs;
	}
	
	public String[] getTargets()
	{
		String[] linkTargets = null;
		
		IERNIButtonDialogInterface buttonDialog = (IERNIButtonDialogInterface)children.get(0);
	 	if(buttonDialog != null)
	 		linkTargets = buttonDialog.getTargets();
	 	
		return linkTargets;
	}

	public String getHelpHREF(){
		String helpHREF = ""; //$NON-NLS-1$
		
		IERNIButtonDialogInterface buttonDialog = (IERNIButtonDialogInterface)children.get(0);
	 	if(buttonDialog != null)
	 		helpHREF = buttonDialog.getHelpHREF();
	 	
		return helpHREF;
	}

	public String getHelpTarget(){
		String helpTarget= ""; //$NON-NLS-1$
		
		IERNIButtonDialogInterface buttonDialog = (IERNIButtonDialogInterface)children.get(0);
	 	if(buttonDialog != null)
	 		helpTarget = buttonDialog.getHelpTarget();
	 	
		return helpTarget;
	}
	
	public boolean isNoMargin() {
		boolean isNoMargin = false;
		
		IERNIButtonDialogInterface buttonDialog = (IERNIButtonDialogInterface)children.get(0);
	 	if(buttonDialog != null)
	 		isNoMargin = buttonDialog.isNoMargin();
		
		return isNoMargin;
	}

}

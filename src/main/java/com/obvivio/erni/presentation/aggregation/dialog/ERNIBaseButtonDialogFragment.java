package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.HelpLinks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * 
 * This class defines the base structure of the button dialogs and provides skeleton methods to be
 * used by the JSP side. 
 *
 */
public abstract class ERNIBaseButtonDialogFragment extends ERNIBaseDialogFragment implements
		IERNIButtonDialogInterface {
	
	private Collection<DialogLink> links = new ArrayList<DialogLink>();
	
	private String[] linkNameKeys;
	private String[] linkHREFs;
	private String[] linkTargets;
	
	private DialogLink helpLink = null;
	
	/**
	 * Both init hooks run here, before subclass field initializers, so overrides may use only
	 * constants or static state. Links are copied into the arrays once, and a link added after
	 * construction never reaches them.
	 */
	public ERNIBaseButtonDialogFragment()
	{
		/*
		 * If there are custom links subclasses override this method to add them
		 */
		initCustomLinks();
		
		/*
		 * Initialize the help link. Can be overridden to return another one 
		 */
		initHelpLink();
		
		// The three arrays are parallel: index i of names, HREFs and targets describes the same
		// link, in insertion order. With no custom links they are empty, not null.
		linkNameKeys = new String[links.size()];
		linkHREFs = new String[links.size()];
		linkTargets = new String[links.size()];
		
		int currentIndex = 0;
		DialogLink linkConfiguration = null;
		Iterator<DialogLink> iterator = links.iterator();
		
		while(iterator.hasNext())
		{
			linkConfiguration = iterator.next();
			linkNameKeys[currentIndex] = linkConfiguration.getLinkNameKey();
			linkHREFs[currentIndex] = linkConfiguration.getLinkHREF();
			linkTargets[currentIndex] = linkConfiguration.getLinkTarget();
			currentIndex++;
		}
	}
	
	/**
	 * Can be overriden. This implementation just add controls to the help buttons of the dialogs
	 */
	protected void initHelpLink()
	{
		helpLink = DialogLink.createHelpLink();
	}
	
	/**
	 * To be overriden by subclasses to add their custom links
	 */
	protected void initCustomLinks()
	{
	}
	
	/**
	 * To be used by subclasses in charge of adding custom link(s)
	 * 
	 * @param link
	 */
	protected void addCustomLink(DialogLink link)
	{
		links.add(link);
	}
	
	/**
	 * To be used to access modify the default help link to a custom one
	 * 
	 * @param helpLink
	 */
	protected void addHelpLink(DialogLink helpLink)
	{
		this.helpLink = helpLink;
	}
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.IERNIButtonDialogInterface#getLinkText()
	 */
	public String[] getLinkText() {
		// Names are looked up through HelpLinks on every call, while HREFs and targets return the
		// arrays built in the constructor.
		String[] texts = new String[linkNameKeys.length];
		for(int i = 0; i < linkNameKeys.length;i++)
		{
			texts[i] = HelpLinks.getString(linkNameKeys[i]);
		}
		return texts;
	}
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.IERNIButtonDialogInterface#getHREF()
	 */
	public String[] getHREF() {
		return this.linkHREFs;
	}
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.IERNIButtonDialogInterface#getTargets()
	 */
	public String[] getTargets() {
		return this.linkTargets;
	}
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.IERNIButtonDialogInterface#getHelpHREF()
	 */
	public String getHelpHREF(){
		// Without a help link, both help getters return "" rather than null.
		String helpURL = "";
		if (helpLink != null) {
			helpURL = helpLink.getLinkHREF();
		}
		return helpURL;
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.IERNIButtonDialogInterface#getHelpTarget()
	 */
	public String getHelpTarget(){
		String helpTarget= "";
		if (helpLink != null) {
			helpTarget = helpLink.getLinkTarget();
		}
		return helpTarget;
	}
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.dialog.IERNIButtonDialogInterface#isNoMargin()
	 */
	public boolean isNoMargin() {
		return false;
	}

}

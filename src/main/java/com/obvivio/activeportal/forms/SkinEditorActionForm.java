/*
 * Form bean for editing a skin, holding the skin name, the tab to open, which submit button was
 * pressed, flags for which editor sections exist, the skin configuration and an array of groups.
 * The description property is not stored here; it is read from and written to the skin inside
 * skinConfig, so skinConfig must be set before getDescription is called. The name and the
 * description are passed through StaticFuncs.fixUTF8 when they are set.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.activeportal.beans.GroupBean;
import com.obvivio.activeportal.skin.SkinConfig;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class SkinEditorActionForm extends BaseActionForm {

	private static final long serialVersionUID = 1L;

	private String name; // skin name

	private String loadTab = "general";
	private String command;

	private boolean hasApplyButton = false;
	private boolean hasImages = false;
	private boolean hasColors = false;
	private boolean hasFonts = false;
	private boolean hasStyles = false;
	private boolean doReload = true;

	/**
	 * Transient, so it is excluded from Java serialization; after a form is deserialized it is
	 * null until setSkinConfig is called again.
	 */
	private transient SkinConfig skinConfig;
	private GroupBean[] groups;

	public String getLoadTab() {
		return this.loadTab;
	}

	public void setLoadTab(String loadTab) {
		this.loadTab = loadTab;
	}

	/**
	 * Clears only name and command before the parent reset, so the loaded tab, the section flags,
	 * skinConfig and groups carry over between requests. Clearing command stops a button from an
	 * earlier submit being seen again.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		this.name = null;
		this.command = null;
		super.reset(mapping, request);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = StaticFuncs.fixUTF8( name );
	}

	public SkinConfig getSkinConfig() {
		return skinConfig;
	}

	public void setSkinConfig(SkinConfig skinConfig) {
		this.skinConfig = skinConfig;
	}

	public boolean isHasColors() {
		return this.hasColors;
	}

	public boolean isHasFonts() {
		return this.hasFonts;
	}

	public boolean isHasImages() {
		return this.hasImages;
	}

	public boolean isHasStyles() {
		return this.hasStyles;
	}

	public GroupBean[] getGroups() {
		return groups;
	}

	/**
	 * The indexed accessors reach one element of the groups array. They do not create or grow it,
	 * so setGroups(GroupBean[]) must already have supplied an array long enough for the index.
	 */
	public GroupBean getGroups(int index) {
		return groups[index];
	}

	public void setGroups(int index, GroupBean group) {
		groups[index] = group;

	}

	public void setGroups(GroupBean[] groups) {
		this.groups = groups;
	}

	public void setHasColors(boolean hasColors) {
		this.hasColors = hasColors;
	}

	public void setHasFonts(boolean hasFonts) {
		this.hasFonts = hasFonts;
	}

	public void setHasImages(boolean hasImages) {
		this.hasImages = hasImages;
	}

	public void setHasStyles(boolean hasStyles) {
		this.hasStyles = hasStyles;
	}
	
	// The presence of a parameter named "ok" indicates
	// the ok button is pushed on submit.
	public void setOk( String ignored ) { 
		this.command = "ok";  
	}

	// The presence of a parameter named "apply" indicates
	// the apply button is pushed on submit.
	public void setApply( String ignored) { 
		this.command = "apply"; 
	}

	// The presence of a parameter named "cancel" indicates
	// the cancel button is pushed on submit.
	public void setCancel( String ignored ) { 
		this.command = "cancel"; 
	}

	public boolean isHasApplyButton() {
		return hasApplyButton;
	}

	public void setHasApplyButton(boolean hasApplyButton) {
		this.hasApplyButton = hasApplyButton;
	}

	public String getCommand() {
		return command;
	}
	
	public String getDescription()
	{
		// Unlike setDescription, this does not check for null, so skinConfig and its skin must
		// both be present.
		return skinConfig.getSkin().getDescription();
	}

	public void setDescription(String description) {
		// When no skin configuration is loaded, the submitted description is ignored without any
		// error.
		if ( null != skinConfig )
			skinConfig.getSkin().setDescription( StaticFuncs.fixUTF8(description) );
	}

	public void setCommand(String command) { 
		this.command = command; 
	}

	public boolean isDoReload( ) {
		return doReload;
	}

	public void setDoReload( boolean doReload )
	{
		this.doReload = doReload;
	}
}

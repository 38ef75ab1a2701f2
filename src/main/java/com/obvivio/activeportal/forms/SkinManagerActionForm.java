/*
 * Gathers the rows of the skin-manager list, three prompt texts used by page script, and a reload
 * flag. addSkin wraps each skin's values in a SkinManagerInfoBean and appends it in call order,
 * and getSkins returns that same vector. The prompt setters store raw text, and each prompt getter
 * passes the stored text through StaticFuncs.jsEncode every time it is read.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.activeportal.beans.SkinManagerInfoBean;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Vector;

public class SkinManagerActionForm extends BaseActionForm {
	private static final long serialVersionUID = 1L;
	
	private Vector<SkinManagerInfoBean> skinlist = new Vector<SkinManagerInfoBean>();
	/**
	 * The prompts start as empty strings, so the encoding getters have a value to pass before any
	 * setter is called.
	 */
	private String deleteJsPrompt = "";
	private String cloneJsPrompt = "";
	private String cloneJsErrorPrompt = "";
	private boolean doReload = false;
	
	public void addSkin( String descName, String description
					   , boolean isSystemSkin, boolean isEditable, String baseName ) {
		SkinManagerInfoBean info = new SkinManagerInfoBean( descName, description, isSystemSkin, isEditable, baseName );
		this.skinlist.add( info );	
	}
	
	public Vector<SkinManagerInfoBean> getSkins( ) {
		return this.skinlist;
	}

	public String getCloneJsPrompt( ) {
		return StaticFuncs.jsEncode( cloneJsPrompt );
	}	
	
	public String getDeleteJsPrompt( ) {
		return StaticFuncs.jsEncode( deleteJsPrompt );
	}
	
	public String getCloneJsErrorPrompt( ) {
		return StaticFuncs.jsEncode( cloneJsErrorPrompt );
	}
	
	public void setCloneJsPrompt( String cloneJsPrompt ) {
		this.cloneJsPrompt = cloneJsPrompt;
	}
	
	public void setDeleteJsPrompt( String deleteJsPrompt ) {
		this.deleteJsPrompt = deleteJsPrompt;
	}
	
	public void setCloneJsErrorPrompt( String cloneJsErrorPrompt ) {
		this.cloneJsErrorPrompt = cloneJsErrorPrompt;
	}
	
	public SkinManagerActionForm( ) {
	}	

	public boolean isDoReload( ) {
		return doReload;
	}

	public void setDoReload( boolean doReload )
	{
		this.doReload = doReload;
	}
}

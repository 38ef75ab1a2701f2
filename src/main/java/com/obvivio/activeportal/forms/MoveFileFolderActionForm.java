/*
 * Carries the request values for moving a file or folder: its id, the destination folder, a new
 * name and extension, the version options and flags for file versus folder and replacement. Of the
 * setters, only setDestinationFolder transforms its input, passing it through StaticFuncs.fixUTF8.
 * The others store the value as given. reset is overridden with an empty body, so nothing is
 * cleared between populations and a value set once stays until the next assignment overwrites it.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class MoveFileFolderActionForm extends BaseActionForm {

    private static final long serialVersionUID = 1L;
	private String name = "";

	private String destinationFolder = "";
	private String fileFolderId = "";
	/**
	 * Primitive flag, false until set.
	 */
	private boolean replacementPolicy;
	private String versions;
	private String command;
	private boolean file;
	private String action;
	private String keepLatest;
	private String newName;
	private String fileExtenstion;
	
	
	/**
	 * Empty body: the superclass reset is not called and no field returns to its default here.
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{

	}

	public String getName(){
		return name;
	}
	
	/**
	 * Stored as given, without the fixUTF8 conversion applied to the destination folder.
	 */
	public void setName( String value ){
        name = value;
	}

	public String getDestinationFolder() {
		return destinationFolder;
	}

	/**
	 * Converted on the way in, so getDestinationFolder returns the converted text.
	 */
	public void setDestinationFolder(String destinationFolder) {
		this.destinationFolder = StaticFuncs.fixUTF8( destinationFolder );
	}

	public String getFileFolderId() {
		return fileFolderId;
	}
	
	public void setFileFolderId(String fileFolderId) {
		this.fileFolderId = fileFolderId;
	}

	public boolean isReplacementPolicy() {
		return replacementPolicy;
	}

	public void setReplacementPolicy(boolean replacementPolicy) {
		this.replacementPolicy = replacementPolicy;
	}

	public String getVersions() {
		return versions;
	}

	public void setVersions(String versions) {
		this.versions = versions;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public boolean isFile() {
		return file;
	}

	public void setFile(boolean file) {
		this.file = file;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getKeepLatest() {
		return keepLatest;
	}

	public void setKeepLatest(String keepLatest) {
		this.keepLatest = keepLatest;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public String getFileExtenstion() {
		return fileExtenstion;
	}

	public void setFileExtenstion(String fileExtenstion) {
		this.fileExtenstion = fileExtenstion;
	}

}

/*
 * Carries the values of a folder rename between the request and the action, with no logic beyond
 * turning null into an empty string.
 */
package com.obvivio.activeportal.forms;

/**
 * Rename form of a folder: its id, its current name and description, and the
 * new ones the user enters.
 */
public class RenameFolderActionForm extends BaseActionForm
{
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as an empty string; the four name and description setters map null to "",
	 * but setFolderId stores null as given, so only getFolderId can return null.
	 */
	private String folderId = "";
	private String name = "";
	private String description = "";
	private String newName = "";
	private String newDescription = "";

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name != null ? name : "";
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description != null ? description : "";
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName != null ? newName : "";
	}

	public String getNewDescription() {
		return newDescription;
	}

	public void setNewDescription(String newDescription) {
		this.newDescription = newDescription != null ? newDescription : "";
	}

}

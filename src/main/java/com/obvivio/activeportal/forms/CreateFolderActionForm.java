package com.obvivio.activeportal.forms;

import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * Form for creating a folder; name, description and folder name are decoded as they are set.
 */
public class CreateFolderActionForm extends BaseActionForm
{

	private static final long serialVersionUID = 1L;
	private String name = "";
	private String workingFolderName = "";
	private String workingFolderId = "";
	private String description = "";
	private String command;

	public CreateFolderActionForm()
	{
	}

	/**
	 * Empty override, so the previous field values survive across requests.
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
	}

	/**
	 * @return Returns the workingFolderName.
	 */
	public String getWorkingFolderName()
	{
		return workingFolderName;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description)
	{
		this.description = StaticFuncs.fixUTF8(description);
	}

	/**
	 * @param workingFolderName
	 *            the workingFolderName to set
	 */
	public void setWorkingFolderName(String workingFolderName)
	{
		// Struts calls this one-argument setter, so submitted folder names are always decoded.
		this.workingFolderName = StaticFuncs.fixUTF8(workingFolderName);
	}

	/**
	 * @param workingFolderName the workingFolderName to set
	 * @param fixUTF8 encode non ASCII characters in the folder name
	 */
	public void setWorkingFolderName(String workingFolderName, boolean fixUTF8)
	{
		// Pass false for a value that is already decoded; decoding it a second time could alter
		// it.
		if (fixUTF8) {
			this.workingFolderName = StaticFuncs.fixUTF8(workingFolderName);
		} 
		else {
			this.workingFolderName = workingFolderName;
		}
	}

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return the workingFolderId
	 */
	public String getWorkingFolderId()
	{
		return workingFolderId;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name)
	{
		this.name = StaticFuncs.fixUTF8(name);
	}

	/**
	 * @param workingFolderId
	 *            the workingFolderId to set
	 */
	public void setWorkingFolderId(String workingFolderId)
	{
		// The id is stored as given, without decoding.
		this.workingFolderId = workingFolderId;
	}

	/**
	 * Sets the command to "createFolder"; the submitted value is ignored.
	 */
	public void setOk(String command)
	{
		// Any submitted value, even null or empty, sets the command to "createFolder".
		this.command = "createFolder";
	}

	/**
	 * @return Returns the command.
	 */
	public String getCommand()
	{
		return command;
	}

	/**
	 * @param command
	 *            The command to set.
	 */
	public void setCommand(String command)
	{
		this.command = command;
	}

}

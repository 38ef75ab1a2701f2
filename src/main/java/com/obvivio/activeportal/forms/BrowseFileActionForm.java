/*
 * Holds the state of a file and folder browser request: the working folder, the filter, the
 * selected item, and which kinds of entries to browse. Most members store values as given, while a
 * few getters derive answers from them, and fixUTF8 rewrites the string fields in place through
 * StaticFuncs.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class BrowseFileActionForm extends BaseActionForm
{
	private static final long serialVersionUID = 1L;
	public static final String TYPE_DIRECTORY = "Directory";
	public static final String TYPE_FILE = "File";
	public static final String TYPE_BOTH = "Both";

	private String workingFolder = "";
	private String filter = "";
	private String selectedItem = "";
	private String selectedItemType = TYPE_DIRECTORY;
	private String searchTypeOfFile = TYPE_DIRECTORY;
	private String fileName = "";
    private String targetFormName = "";
    private String fileType = null;
    private String from = null;
    private String browseType = TYPE_DIRECTORY; // Directory, File, Both
    private String latest = null;

	/**
	 * fileType and from start as null and are skipped while null; the other fields start with
	 * non-null defaults and are passed to StaticFuncs.fixUTF8 without a check.
	 */
	@Override
	public void fixUTF8() {
		workingFolder = StaticFuncs.fixUTF8(workingFolder);
		searchTypeOfFile = StaticFuncs.fixUTF8(searchTypeOfFile);
		fileName = StaticFuncs.fixUTF8(fileName);
		filter = StaticFuncs.fixUTF8(filter);
		selectedItem = StaticFuncs.fixUTF8(selectedItem);
		targetFormName = StaticFuncs.fixUTF8(targetFormName);
		fileType = fileType==null?fileType:StaticFuncs.fixUTF8(fileType);
		from = from==null?from:StaticFuncs.fixUTF8(from);
	}

	/**
	 * Struts calls reset before copying a request into the form; because this one is empty, fields
	 * absent from the request keep their earlier values.
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
	}

	public String getFilter()
	{
		return filter;
	}

	public String getWorkingFolder()
	{
		return workingFolder;
	}

	public void setFilter(String filter)
	{
		this.filter = filter;
	}

	public void setWorkingFolder(String workingFolder)
	{
		this.workingFolder = workingFolder;
	}

	/**
	 * @return Returns the selectedItem.
	 */
	public String getSelectedItem()
	{
		return selectedItem;
	}

	/**
	 * @param selectedItem
	 *            The selectedItem to set.
	 */
	public void setSelectedItem(String selectedItem)
	{
		this.selectedItem = selectedItem;
	}

	/**
	 * @param searchTypeOfFile
	 *            The searchTypeOfFile to set.
	 */
	public void setSearchTypeOfFile(String searchTypeOfFile)
	{
		this.searchTypeOfFile = searchTypeOfFile;
	}

	/**
	 * @return Returns the searchTypeOfFile.
	 */
	public String getSearchTypeOfFile()
	{
		return searchTypeOfFile;
	}

	/**
	 * @return Returns the fileName.
	 */
	public String getFileName()
	{
		// An empty fileName is replaced by workingFolder and stored. With fileName "" and
		// workingFolder "/reports", this returns "/reports" and keeps returning it even if
		// workingFolder later changes.
		if ("".equalsIgnoreCase(fileName)) {
			fileName = workingFolder;
		}
		return fileName;
	}

	/**
	 * @param fileName
	 *            The fileName to set.
	 */
	public void setfileName(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * @return the selectedItemType
	 */
	public String getSelectedItemType()
	{
		// Any value other than "Directory" in any case, including null and "Both", is reported as
		// "File"; "directory" comes back as stored.
		if (!TYPE_DIRECTORY.equalsIgnoreCase(selectedItemType)) {
			return TYPE_FILE;
		}
		return selectedItemType;
	}

	/**
	 * @param selectedItemType the selectedItemType to set
	 */
	public void setSelectedItemType(String selectedItemType)
	{
		this.selectedItemType = selectedItemType;
	}

	/**
	 * @return the targetFormName
	 */
	public String getTargetFormName()
	{
		return targetFormName;
	}

	/**
	 * @param targetFormName the targetFormName to set
	 */
	public void setTargetFormName(String targetFormName)
	{
		this.targetFormName = targetFormName;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public String getFrom()
	{
		return from;
	}

	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(String fileType)
	{
		this.fileType = fileType;
	}

	/**
	 * @return the fileType
	 */
	public String getFileType()
	{
		return this.fileType;
	}

	public void setBrowseType(String browseType)
	{
		this.browseType = browseType;
	}

	public String getBrowseType()
	{
		return this.browseType;
	}

	public boolean isBrowseFileOnly() {
		// True only for "File" in any case; "Both", "Directory" and null give false.
		return TYPE_FILE.equalsIgnoreCase(browseType);
	}

	/**
	 * @param latest the latest to set
	 */
	public void setLatest(String latest)
	{
		this.latest = latest;
	}

	/**
	 * @return the latest
	 */
	public boolean isLatestVersionOnly()
	{
		// Null gives false; otherwise only "true" in any case gives true, so "yes" gives false.
		return this.latest==null?false:Boolean.parseBoolean(latest);
	}
	
}

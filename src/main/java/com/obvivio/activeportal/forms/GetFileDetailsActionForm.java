/*
 * Carries the data gathered for one file: the File record, its full name and FileType, one
 * ArchiveRule plus an array of rules, its Permission array, and two lists of operations and
 * labels. Apart from isHasOperations, every member stores or returns a field as given, and each
 * field is null until set.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.schemas.ArchiveRule;
import com.obvivio.schemas.File;
import com.obvivio.schemas.Permission;

import java.util.ArrayList;

public class GetFileDetailsActionForm extends BaseActionForm
{
	private static final long serialVersionUID = 1L;

	private File fileDetails;
	private ArchiveRule archiveRule;
	private FileType fileType;
	private String fullFileName;
	private ArchiveRule[] archiveRules;
	private Permission[] permissions;

	private ArrayList operations;
	private ArrayList operationLabels;

	public ArchiveRule getArchiveRule()
	{
		return archiveRule;
	}

	public File getFileDetails()
	{
		return fileDetails;
	}

	public FileType getFileType()
	{
		return fileType;
	}

	public String getFullFileName()
	{
		return fullFileName;
	}

	public void setArchiveRule(ArchiveRule archiveRule)
	{
		this.archiveRule = archiveRule;
	}

	public void setFileDetails(File fileDetails)
	{
		this.fileDetails = fileDetails;
	}

	public void setFileType(FileType fileType)
	{
		this.fileType = fileType;
	}

	public void setFullFileName(String fullFileName)
	{
		this.fullFileName = fullFileName;
	}

	public ArchiveRule[] getArchiveRules()
	{
		return archiveRules;
	}

	public Permission[] getPermissions()
	{
		return permissions;
	}

	public void setArchiveRules(ArchiveRule[] archiveRules)
	{
		this.archiveRules = archiveRules;
	}

	public void setPermissions(Permission[] permissions)
	{
		this.permissions = permissions;
	}

	public ArrayList getOperationLabels()
	{
		return operationLabels;
	}

	public ArrayList getOperations()
	{
		return operations;
	}

	public void setOperationLabels(ArrayList operationLabels)
	{
		this.operationLabels = operationLabels;
	}

	public void setOperations(ArrayList operations)
	{
		this.operations = operations;
	}

	public boolean isHasOperations()
	{
		// Read as the bean property hasOperations. It is true only when the operations list exists
		// and has at least one entry, so a null list and an empty list both give false.
		return null != operations && 0 < operations.size();
	}

}

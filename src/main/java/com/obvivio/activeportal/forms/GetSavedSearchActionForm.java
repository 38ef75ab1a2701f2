/*
 * Carries the state of a saved-search request between Struts and its action: string identifiers
 * for the based-on file, the search file, the executable and the file type, six collections of
 * field data, an action string, a connection handle and an output name. Every field starts null,
 * and reset clears the same set, so a value read after population either came from that request or
 * was set by code in between. Getters and setters pass references straight through, with no checks
 * or copies.
 */
package com.obvivio.activeportal.forms;

import java.util.Hashtable;
import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class GetSavedSearchActionForm extends BaseActionForm
{
	private static final long serialVersionUID = 1L;

	private String basedOnFileName = null;
	private String basedOnFileId = null;
	private String searchFileName = null;
	private String searchFileId = null;
	private String executableFileId = null;
	private String fileType = null;
	
	/**
	 * Only fieldList is a LinkedList; the other five collections are Hashtables. None of them is
	 * created by this class, so every reader must handle null until a setter stores one.
	 */
	private LinkedList fieldList = null;
	private Hashtable selectFieldList = null;
	private Hashtable searchFieldList = null;
	private Hashtable searchList = null;
	private Hashtable fieldDisplayList = null;
	private Hashtable fieldCLassIdList = null;
	
	private String action = null;
	
	private String connectionHandle = null;
	private String outputName = null;

	/**
	 * Leaves every field null, matching the state reset produces, so a fresh instance and a reset
	 * one look the same to the action.
	 */
	public GetSavedSearchActionForm()
	{
		basedOnFileName = null;
		fileType = null;
		basedOnFileId = null;
		searchFileName = null;
		searchFileId = null;
		executableFileId = null;

		fieldList = null;
		selectFieldList = null;
		searchFieldList = null;
		searchList = null;
		fieldDisplayList = null;
		fieldCLassIdList = null;

		action = null;
	
		connectionHandle = null;
		outputName = null;
	}
	
	/**
	 * Struts calls this before filling the form from request parameters. Because it nulls every
	 * field, including the collections, nothing set during an earlier request on a reused instance
	 * survives into the next one. A field added to the class must also be cleared here, or its
	 * value will carry over between requests.
	 */
	public void reset (ActionMapping mapping, HttpServletRequest request)
	{
		basedOnFileName = null;
		fileType = null;
		basedOnFileId = null;
		searchFileName = null;
		searchFileId = null;
		executableFileId = null;

		fieldList = null;
		selectFieldList = null;
		searchFieldList = null;
		searchList = null;
		fieldDisplayList = null;
		fieldCLassIdList = null;

		action = null;
	
		connectionHandle = null;
		outputName = null;
	}

	public String getBasedOnFileName()
	{
		return basedOnFileName;
	}
	
	public String getSearchFileId()
	{
		return searchFileId;
	}

	public String getSearchFileName()
	{
		return searchFileName;
	}

	public void setBasedOnFileName(String basedOnFileName)
	{
		this.basedOnFileName = basedOnFileName;
	}
	
	public String getFileType()
	{
		return fileType;
	}
	
	public void setFileType(String fileType)
	{
		this.fileType = fileType;
	}
	
	public void setSearchFileId(String searchFileId)
	{
		this.searchFileId = searchFileId;
	}
	
	public void setSearchFileName(String searchFileName)
	{
		this.searchFileName = searchFileName;
	}

	public String getBasedOnFileId()
	{
		return basedOnFileId;
	}
	
	public void setBasedOnFileId(String basedOnFileId)
	{
		this.basedOnFileId = basedOnFileId;
	}

	public String getExecutableFileId()
	{
		return executableFileId;
	}

	public void setExecutableFileId(String executableFileId)
	{
		this.executableFileId = executableFileId;
	}

	/**
	 * The stored collection itself is returned, so entries added or removed through it change the
	 * form's own state.
	 */
	public LinkedList getFieldList()
	{
		return fieldList;
	}
	
	public Hashtable getSearchFieldList()
	{
		return searchFieldList;
	}

	public Hashtable getSearchList()
	{
		return searchList;
	}

	public Hashtable getSelectFieldList()
	{
		return selectFieldList;
	}

	public void setFieldList(LinkedList fieldList)
	{
		this.fieldList = fieldList;
	}
	
	public void setSearchFieldList(Hashtable searchFieldList)
	{
		this.searchFieldList = searchFieldList;
	}

	public void setSearchList(Hashtable searchList)
	{
		this.searchList = searchList;
	}
	
	public void setSelectFieldList(Hashtable selectFieldList)
	{
		this.selectFieldList = selectFieldList;
	}
	
	public String getAction()
	{
		return action;
	}
	
	public void setAction(String action)
	{
		this.action = action;
	}

	public Hashtable getFieldCLassIdList()
	{
		return fieldCLassIdList;
	}

	public Hashtable getFieldDisplayList()
	{
		return fieldDisplayList;
	}

	public void setFieldCLassIdList(Hashtable fieldCLassIdList)
	{
		this.fieldCLassIdList = fieldCLassIdList;
	}
	
	public void setFieldDisplayList(Hashtable fieldDisplayList)
	{
		this.fieldDisplayList = fieldDisplayList;
	}

	public String getConnectionHandle()
	{
		return connectionHandle;
	}

	public void setConnectionHandle(String connectionHandle)
	{
		this.connectionHandle = connectionHandle;
	}
	
	public String getOutputName()
	{
		return outputName;
	}

	public void setOutputName(String outputName)
	{
		this.outputName = outputName;
	}
}

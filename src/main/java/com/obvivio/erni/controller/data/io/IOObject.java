/*
 * Holds the metadata parsed from one information object: its repository path and file id, the
 * selected database and ad hoc columns, the parameters and dimensions, and a localization path.
 * Loaders set the file id and path after parsing. Parameters read the path and localization path
 * back to find their locale properties. Lookups by corrected name scan the lists in order and
 * return the first case-insensitive match.
 */
package com.obvivio.erni.controller.data.io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IOObject {

	private String fullPath; // full path of information object, root directory
								// is volume's root directory //"/"
	private String fileId; // system unique id for Information Object

	private boolean canUseIOInJoin = true; // default true

	/**
	 * Stays null until setColumnList is called; only the ad hoc list starts out empty.
	 */
	private List columnList = null; // selected database columns
	private List adhocList = new ArrayList(); // selected adhoc columns
	// parameterList.size should > 0 if the IOObject has some parameters.
	private List parameterList = null; // parameter list
	private HashMap dimensionList = null; // dimension list
	
	private String localizationPath = null;
	
	
	public IOObject()
	{
		super();
	}
	
	public boolean isCanUseIOInJoin()
	{
		return canUseIOInJoin;
	}

	public void setCanUseIOInJoin(boolean canUseIOInJoin)
	{
		this.canUseIOInJoin = canUseIOInJoin;
	}

	public List getColumnList()
	{
		return this.columnList;
	}

	/**
	 * Ignoring case, matches either the stored name itself or the stored name wrapped in double
	 * quotes. So a query of order finds a column stored as "ORDER". Null or empty input returns
	 * null.
	 */
	public Column getColumnByCorrectedName(String columnCorrectedName)
	{
		if (columnCorrectedName == null || columnCorrectedName.length() == 0)
			return null;
		
		for (Iterator iterator = columnList.iterator(); iterator.hasNext();) 
		{
			Column column = (Column) iterator.next();
			String columnCN = column.getCorrectedName();
			if (columnCorrectedName.equalsIgnoreCase(columnCN) 
				|| columnCN.equalsIgnoreCase("\"" + columnCorrectedName + "\""))
			{
				return column;
			}
		}
		return null;

	}
	
	public void setColumnList(List columnList)
	{
		this.columnList = columnList;
	}

	public List getAdhocList()
	{
		return this.adhocList;
	}

	public List getParameterList()
	{
		return this.parameterList;
	}

	public HashMap getDimensionList()
	{
		return this.dimensionList;
	}
	
	/**
	 * Parameters are searched before ad hoc columns, so a parameter wins over an ad hoc column of
	 * the same name. Returning a Column here requires Column to be a Parameter subtype.
	 */
	public Parameter getParameterByCorrectedName(String parameterCorrectedName)
	{
		if (parameterCorrectedName == null || parameterCorrectedName.length() == 0)
			return null;
		
		for (Iterator iterator = parameterList.iterator(); iterator.hasNext();) 
		{
			Parameter parameter = (Parameter) iterator.next();
			String parameterCN = parameter.getCorrectedName();
			if (parameterCorrectedName.equalsIgnoreCase(parameterCN)) 
			{
				return parameter;
			}
		}
		
		for (Iterator iterator = adhocList.iterator(); iterator.hasNext();) {
			Column column = (Column) iterator.next();
			String columnCN = column.getCorrectedName();
			if (parameterCorrectedName.equalsIgnoreCase(columnCN)) {
				return column;
			}
		}
		return null;
	}

	public void setParameterList(List parameterList)
	{
		this.parameterList = parameterList;
	}

	public void setDimensionList(HashMap dimensionList)
	{
		this.dimensionList = dimensionList;
	}

	public String getFullPath()
	{
		return fullPath;
	}

	public void setFullPath(String fullPath)
	{
		this.fullPath = fullPath;
	}

	public String getFileId()
	{
	   return fileId;
	}

	public void setFileId(String fileId)
	{
		this.fileId = fileId;
	}

	/**
	 * Equality uses only the file id, ignoring case.
	 */
	public boolean equals(Object object)
	{
		if (object instanceof IOObject) {
			IOObject ioObject = (IOObject) object;
			return this.fileId.equalsIgnoreCase(ioObject.fileId);
		}
		return false;
	}

	/**
	 * With both fields null the hash is 17. Each non-null field folds in as 37 * result + its
	 * hash, path first.
	 */
	public int hashCode()
	{
		int result = 17;
		if (fullPath != null)
			result = 37 * result + fullPath.hashCode();
		if (fileId != null)
			result = 37 * result + fileId.hashCode();
		return result;
	}

	public void setLocalizationPath(String localizationPath)
	{
		this.localizationPath = localizationPath;
	}
	
	public String getLocalizationPath()
	{
		return localizationPath;
	}

}

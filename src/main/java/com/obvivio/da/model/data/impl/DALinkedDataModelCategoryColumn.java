/*
 * Wraps a category column handle of a linked data model. The result set column it points to is
 * resolved once in the constructor. Name and data type lookups prefer that column and fall back to
 * the category column itself.
 */
package com.obvivio.da.model.data.impl;

import com.obvivio.birt.report.model.api.CategoryColumnHandle;
import com.obvivio.da.model.data.IDALinkedDataModelCategoryColumn;
import com.obvivio.da.model.impl.DAElement;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ResultSetColumnHandle;

public class DALinkedDataModelCategoryColumn extends DAElement implements IDALinkedDataModelCategoryColumn
{

	CategoryColumnHandle categoryColumnHandle = null;
	ResultSetColumnHandle resultSetColumn = null;

	public DALinkedDataModelCategoryColumn(ReportDesignHandle designHandle, CategoryColumnHandle dItemHandle)
	{
		super(designHandle);
		
		this.categoryColumnHandle = dItemHandle;
		// This may be null, and the getters below check for that. Later calls read this cached
		// reference instead of asking the handle again.
		this.resultSetColumn = dItemHandle.getResultSetColumn();
	}

	@Override
	public String getName()
	{
		return categoryColumnHandle.getName();
	}

	@Override
	public CategoryColumnHandle getCategoryColumnHandle()
	{
		return categoryColumnHandle;
	}

	@Override
	public String getResultSetColumnName()
	{
		return resultSetColumn != null ? resultSetColumn.getColumnName() : null;
	}

	@Override
	public String getDataType()
	{
		// The category column's own type is used only when no result set column was resolved.
		return resultSetColumn != null ? resultSetColumn.getDataType() : this.categoryColumnHandle.getDataType();
	}
}

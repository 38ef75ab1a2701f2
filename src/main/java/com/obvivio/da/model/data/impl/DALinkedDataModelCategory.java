/*
 * Wraps a category handle and lists its columns, optionally filtered by a set of visible column
 * names supplied by DALinkedDataModel. The column list is built on first request and then cached.
 */
package com.obvivio.da.model.data.impl;

import com.obvivio.birt.report.model.api.CategoryColumnHandle;
import com.obvivio.birt.report.model.api.CategoryHandle;
import com.obvivio.da.model.data.IDALinkedDataModelCategory;
import com.obvivio.da.model.data.IDALinkedDataModelCategoryColumn;
import com.obvivio.da.model.impl.DAElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

/** Implementation for IDALinkedDataModelCategory */
public class DALinkedDataModelCategory extends DAElement implements
		IDALinkedDataModelCategory
{
	CategoryHandle categoryHandle = null;
	List<IDALinkedDataModelCategoryColumn> categoryColumns = null;
	/**
	 * Null means every column is shown; an empty set hides all of them.
	 */
	Set<String> visibleColumns = null;

	public DALinkedDataModelCategory( ReportDesignHandle reportDesignHandle,
			CategoryHandle categoryHandle )
	{
		super( reportDesignHandle );
		this.categoryHandle = categoryHandle;
	}

	public DALinkedDataModelCategory( ReportDesignHandle reportDesignHandle,
			CategoryHandle categoryHandle, Set<String> visibleColumns )
	{
		this( reportDesignHandle, categoryHandle );
		this.visibleColumns = visibleColumns;
	}

	public String getName( )
	{
		return categoryHandle.getName( );
	}

	public CategoryHandle getCategoryHandle( )
	{
		return categoryHandle;
	}

	/**
	 * A column is kept only if its name is in the visible set; e.g. columns a, b, c with set {a,
	 * c} give a and c. Because the list is cached, changing the set later has no effect.
	 */
	public List<IDALinkedDataModelCategoryColumn> getCategoryColumns( )
	{
		if ( categoryColumns == null )
		{
			categoryColumns = new ArrayList<IDALinkedDataModelCategoryColumn>( );
			for ( Iterator iter = categoryHandle.getCategoryColumns( )
					.iterator( ); iter.hasNext( ); )
			{
				IDALinkedDataModelCategoryColumn column = new DALinkedDataModelCategoryColumn( designHandle,
						(CategoryColumnHandle) iter.next( ) );
				if ( visibleColumns != null
						&& !visibleColumns.contains( column.getName( ) ) )
					continue;
				categoryColumns.add( column );
			}
		}
		return categoryColumns;
	}
}

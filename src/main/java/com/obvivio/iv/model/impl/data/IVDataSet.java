/*
 * Wraps a BIRT data set handle as a model element and answers lookups by column name. On first
 * request it builds and caches two things: the column list and the column hints. Columns come from
 * one of three result-set sources, followed by the computed columns. The source depends on whether
 * the handle is a data mart set over a script data set and on whether cached metadata exists.
 * Action, analysis, binding and path lookups all read through these caches, so they see only what
 * the first build found.
 */
package com.obvivio.iv.model.impl.data;

import com.obvivio.birt.report.model.api.DataMartDataSetHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.impl.IVElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ColumnHintHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ResultSetColumnHandle;
import org.eclipse.birt.report.model.api.ScriptDataSetHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVDataSet extends IVElement implements IIVDataSet
{
	/**
	 * The wrapped handle; several methods dereference it without a null check, while drop,
	 * getDataMart and getDataObject test it first.
	 */
	DataSetHandle dataSetHandle = null;
	
	/**
	 * Filled by getAllColumns; if the source yields no columns it stays empty, so each later call
	 * repeats the build.
	 */
	protected final Collection<IIVDataSetColumn> dataSetcolumns = new ArrayList<IIVDataSetColumn>();

	/**
	 * Maps column hints by category. All column hints are stored in a single
	 * entry, using the key null.
	 */
	protected final Map<String, Collection<ColumnHintHandle>> hintColumns = new HashMap<String, Collection<ColumnHintHandle>>();

	public IVDataSet(ReportDesignHandle reportDesignHandle, DataSetHandle handle)
    {
        super(reportDesignHandle);
        this.dataSetHandle = handle;
    }
	
	public Iterator clientsIterator()
	{
		return dataSetHandle.clientsIterator();
	}


	/**
	 * Returns null only when no hints are cached and there is no handle to read them from.
	 */
	public Map<String, Collection<ColumnHintHandle>> getAllColumnHints()
	{
		if(hintColumns.isEmpty())
		{
			if(dataSetHandle == null)
			{
				return null;
			}
			
			Collection<ColumnHintHandle> aCollectionOfColumnHintHandle = new ArrayList<ColumnHintHandle>();
			// A null iterator is treated like an empty one, leaving an empty collection; null hint
			// entries are skipped.
			for(Iterator iterator = dataSetHandle.columnHintsIterator(); iterator != null && iterator.hasNext(); )
			{
				ColumnHintHandle columnHintHandle = (ColumnHintHandle)iterator.next();
				if(columnHintHandle != null)
				{
					aCollectionOfColumnHintHandle.add(columnHintHandle);
				}
			}
			hintColumns.put(null, aCollectionOfColumnHintHandle);
		}
		return hintColumns;
	}
	
	
	public Collection<IIVDataSetColumn> getAllColumns()
	{
		if(dataSetcolumns.isEmpty())
        {
			Iterator resultSetColumnIterator = null;
			
			// Script-backed data mart sets take their columns from result set hints; other sets
			// prefer cached metadata over the declared result set.
			if(dataSetHandle instanceof DataMartDataSetHandle && (Object)((DataMartDataSetHandle)dataSetHandle).getDataObjectInstance() instanceof ScriptDataSetHandle)
			{
				resultSetColumnIterator = dataSetHandle.resultSetHintsIterator();
			}
			else
			{
				if(dataSetHandle.getCachedMetaDataHandle() != null)
				{
					resultSetColumnIterator = dataSetHandle.getCachedMetaDataHandle().getResultSet().iterator();
				}
				else
				{
					resultSetColumnIterator = dataSetHandle.resultSetIterator();
				}
			}
            
            // Keyed by name in insertion order: a result column "A" followed by a computed column
            // "A" yields one entry, still in the first slot, now backed by the computed handle.
            Map<String, IIVDataSetColumn> columns = new LinkedHashMap<String, IIVDataSetColumn>();
            while(resultSetColumnIterator.hasNext())
            {
                ResultSetColumnHandle rh = (ResultSetColumnHandle)resultSetColumnIterator.next();
                // Each column wraps either a result-set handle or a computed handle, with the
                // other passed as null.
                columns.put(rh.getColumnName(), new IVDataSetColumn(this, rh, null));
            }
            
            for(Iterator<ComputedColumnHandle> resultSetComputedColumnIterator = dataSetHandle.computedColumnsIterator(); resultSetComputedColumnIterator.hasNext(); )
            {
            	ComputedColumnHandle ch = resultSetComputedColumnIterator.next();
                columns.put(ch.getName(), new IVDataSetColumn(this, null, ch));
            }
            
            dataSetcolumns.addAll(columns.values());
        }
        
        return dataSetcolumns;
    }


	public Iterator<IIVDataSetColumn> columnIterator()
	{
		return getAllColumns().iterator();
	}

	public void drop() throws IVExecutionException
	{
		if(dataSetHandle != null)
		{
			try
			{
				dataSetHandle.drop();
			}
			catch (final SemanticException e)
			{
				throw new IVExecutionException(e);
			}
		}
	}
	
	public ActionHandle getActionHandle(String columnName)
	{
		if(columnName == null)
		{
			return null;
		}
		
		// All hints live under the null key that getAllColumnHints stores.
		Collection<ColumnHintHandle> aCollectionOfColumnHintHandle = getAllColumnHints().get(null);
		if(aCollectionOfColumnHintHandle != null)
		{
			for(ColumnHintHandle columnHintHandle : aCollectionOfColumnHintHandle)
			{
				// The first hint whose column name or alias equals the name wins.
				if(columnName.equals(columnHintHandle.getColumnName())
					|| columnName.equals(columnHintHandle.getAlias()))
				{
					return columnHintHandle.getActionHandle();
				}
			}
		}
		return null;
	}

	public String getAnalysisColumn(final String tableColumnName)
	{
		if(tableColumnName == null)
		{
			return null;
		}
		
		Collection<ColumnHintHandle> aCollectionOfColumnHintHandle = getAllColumnHints().get(null);
		if(aCollectionOfColumnHintHandle != null)
		{
			for(ColumnHintHandle columnHintHandle : aCollectionOfColumnHintHandle)
			{
				// Unlike getActionHandle, only the hint's column name is compared, not its alias.
				if(tableColumnName.equals(columnHintHandle.getColumnName()))
				{
					return columnHintHandle.getAnalysisColumn();
				}
			}
		}
		return null;
	}

	/**
	 * Goes through the built columns and reads each column's own hint rather than scanning the raw
	 * hint collection.
	 */
	public String getAnalysisType(final String tableColumnName)
	{
		if(tableColumnName != null)
		{
			for(IIVDataSetColumn iIVDataSetColumn : getAllColumns())
			{
				if(tableColumnName.equals(iIVDataSetColumn.getName()))
				{
					ColumnHintHandle columnHintHandle = iIVDataSetColumn.getColumnHint();
					if(columnHintHandle != null)
					{
						return columnHintHandle.getAnalysis();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Exact name match over the cached columns; a null name matches nothing and returns null.
	 */
	public IIVDataSetColumn getBinding(final String bindingName)
	{
		IIVDataSetColumn iIVDataSetColumn;
		for(Iterator<IIVDataSetColumn> iterator = columnIterator(); iterator.hasNext(); )
		{
			iIVDataSetColumn = iterator.next();
			if(iIVDataSetColumn.getName().equals(bindingName))
			{
				return iIVDataSetColumn;
			}
		}
		return null;
	}

	/**
	 * Finds a column by name; a name of the form "column/attribute" returns
	 * the named attribute of that column.
	 */
	public IIVDataSetColumn getColumn(final String name)
	{
		IIVDataSetColumn column = null;
		String attributeName = null;
		Iterator<IIVDataSetColumn> iterator;
		String columnName = name;
		// Splits at the last slash: "sales/amount" gives i=5, column "sales", attribute "amount",
		// and "a/b/c" gives column "a/b". A slash at the start or the end leaves the whole string
		// as the column name.
		int i = columnName != null ? columnName.lastIndexOf("/") : -1;
		if(i > 0 && i < columnName.length()-1)
		{
			attributeName = columnName.substring(i+1);
			columnName = columnName.substring(0, i);
		}
		for(iterator = columnIterator(); iterator.hasNext(); )
		{
			IIVDataSetColumn iIVDataSetColumn = iterator.next();
			if(iIVDataSetColumn.getName().equals(columnName))
			{
				column = iIVDataSetColumn;
				break;
			}
		}
		
		if(column!=null && attributeName!=null)
		{
			// Yields whatever the column returns for that attribute, so an unknown attribute can
			// still make the result null.
			column = column.getAttribute(attributeName);
		}
		
		return column;
	}

	public IIVDataMart getDataMart()
	{
		if(dataSetHandle instanceof DataMartDataSetHandle)
		{
			DataSourceHandle dataSourceHandle = ((DataMartDataSetHandle)dataSetHandle).getDataSource();
			
			// Builds a new data mart wrapper on each call, over this set's data source.
			return new IVDataMart(designHandle, (DataMartDataSourceHandle)(Object)dataSourceHandle);
		}
		return null;
	}

	public String getDataObject()
	{
		if(dataSetHandle instanceof DataMartDataSetHandle)
		{
			return ((DataMartDataSetHandle)dataSetHandle).getDataObject();
		}
		return null;
	}
	
	public DataSetHandle getDataSetHandle()
	{
		return dataSetHandle;
	}

	public String getDataSource()
	{
		return dataSetHandle.getDataSourceName();
	}

	public long getId()
	{
		return dataSetHandle.getID();
	}
	
	/**
	 * Returns the same value as getId.
	 */
	public long getID()
	{
		return dataSetHandle.getID();
	}

	public String getName()
	{
		return dataSetHandle.getName();
	}

	public boolean isVisible()
	{
		if(dataSetHandle instanceof DataMartDataSetHandle)
		{
			return ((DataMartDataSetHandle)dataSetHandle).isVisible();
		}
		
		// Sets that are not data mart sets read the "isVisible" property.
		if(!dataSetHandle.getBooleanProperty("isVisible"))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Uses the same source choice as getAllColumns, but returns a fresh raw iterator each call,
	 * without computed columns and without caching.
	 */
	public Iterator resultSetIterator()
	{
		if(dataSetHandle instanceof DataMartDataSetHandle && (Object)((DataMartDataSetHandle)dataSetHandle).getDataObjectInstance() instanceof ScriptDataSetHandle)
		{
			return dataSetHandle.resultSetHintsIterator();
		}
		else
		{
			if(dataSetHandle.getCachedMetaDataHandle() != null)
			{
				return dataSetHandle.getCachedMetaDataHandle().getResultSet().iterator();
			}
			else
			{
				return dataSetHandle.resultSetIterator();
			}
		}
	}

	/**
	 * Fixed type tag for this element kind.
	 */
	public String getElementTypeString()
    {
        return "DATASET";
    }
}

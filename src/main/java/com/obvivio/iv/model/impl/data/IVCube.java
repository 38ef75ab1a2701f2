/*
 * Wraps a BIRT cube handle and answers questions about it for the rest of the model: name, ID,
 * clients, measure groups, levels, level formats, and the data mart, data object and data source
 * behind it. Most methods branch on the handle's runtime kind (tabular, data mart or linked data
 * model), and a linked model contributes only when it is a data mart linked model. For data mart
 * cubes, measure groups are read from the cube the data mart returns for this cube's data object,
 * so measureGroupsIterator and getActionHandle depend on getDataObject and getDataMart.
 * getActionHandle splits a "group/measure" name with parseResultsetColName and scans the matching
 * group's measures.
 */
package com.obvivio.iv.model.impl.data;

import com.obvivio.birt.report.model.api.DataMartCubeHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartLinkedDataModelHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelCubeHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.impl.IVElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureGroupHandle;
import org.eclipse.birt.report.model.api.olap.TabularCubeHandle;
import org.eclipse.birt.report.model.api.olap.TabularMeasureHandle;

public class IVCube extends IVElement implements IIVCube
{
	/**
	 * Map keys written by parseResultsetColName and read back by getActionHandle.
	 */
	private static final String GROUPNAME = "MEASUREGROUPNAME";
	private static final String MEASURENAME = "MEASURENAME";

	/**
	 * Splits a result set column name into measure group and measure; only its first occurrence
	 * counts.
	 */
	private static final String SEPRATOR = "/";
	/**
	 * drop checks this handle for null, while getName, getId and clientsIterator call it directly.
	 */
	CubeHandle cubeHandle;

	public IVCube(ReportDesignHandle designHandle, CubeHandle cubeHandle)
	{
		super(designHandle);
		this.cubeHandle = cubeHandle;
	}

	public Iterator clientsIterator()
	{
		return cubeHandle.clientsIterator();
	}

	public void drop() throws IVExecutionException
	{
		if (cubeHandle != null)
		{
			try
			{
				cubeHandle.drop();
			}
			catch (SemanticException e)
			{
				// Semantic errors from the design model are rethrown wrapped in the model's own
				// exception type.
				throw new IVExecutionException(e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.data.IIVCube#getActionHandle(java.lang.String)
	 */
	public ActionHandle getActionHandle(String combinedNameStr)
	{
		// A null name returns null before any parsing happens.
		if (combinedNameStr == null)
			return null;
		Iterator iterator = measureGroupsIterator();

		HashMap map = parseResultsetColName(combinedNameStr);
		String groupName = (String) map.get(GROUPNAME);
		String measureName = (String) map.get(MEASURENAME);

		if (groupName == null || measureName == null)
			return null;

		// The iterator is null when the cube has no measure groups or a data mart cube cannot be
		// resolved, and then the method returns null.
		while (iterator != null && iterator.hasNext())
		{
			MeasureGroupHandle groupHandle = (MeasureGroupHandle) iterator
					.next();
			// Group and measure names match case-insensitively, and the first matching measure's
			// action handle is returned.
			if (groupName.equalsIgnoreCase(groupHandle.getName()))
			{
				List measures = groupHandle.getListProperty(MeasureGroupHandle.MEASURES_PROP);
				if (measures != null)
				{
					Iterator measureIterator = measures.iterator();
					while (measureIterator.hasNext())
					{
						TabularMeasureHandle measureHandle = (TabularMeasureHandle) measureIterator
								.next();
						if (measureName.equalsIgnoreCase(measureHandle
								.getName()))
						{
							return measureHandle.getActionHandle();
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.obvivio.iv.model.data.IIVCube#getCubeHandle()
	 */
	public CubeHandle getCubeHandle()
	{
		return cubeHandle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.data.IIVCube#getDataMart()
	 */
	public IIVDataMart getDataMart()
	{
		IIVDataMart dataMart = null;
		// Only data mart cubes and data mart linked models yield a data mart; tabular and other
		// cubes give null.
		if (cubeHandle instanceof DataMartCubeHandle)
		{
			DataSourceHandle dataSourceHandle = ((DataMartCubeHandle) cubeHandle)
					.getDataSource();
			// A new IVDataMart wrapper is built on each call.
			dataMart = new IVDataMart(designHandle,
					(DataMartDataSourceHandle) dataSourceHandle);
		}
		else if (cubeHandle instanceof LinkedDataModelCubeHandle)
		{
			LinkedDataModelHandle handle = ((LinkedDataModelCubeHandle) cubeHandle)
					.getLinkedDataModel();
			if (handle instanceof DataMartLinkedDataModelHandle)
			{
				DataSourceHandle dataSourceHandle = ((DataMartLinkedDataModelHandle) handle)
						.getDataSource();
				dataMart = new IVDataMart(designHandle,
						(DataMartDataSourceHandle) dataSourceHandle);
			}
		}
		return dataMart;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.data.IIVCube#getDataObject()
	 */
	public String getDataObject()
	{
		String dataObject = null;
		if (cubeHandle instanceof DataMartCubeHandle)
		{
			dataObject = ((DataMartCubeHandle) cubeHandle).getDataObject();
		}
		else if (cubeHandle instanceof LinkedDataModelCubeHandle)
		{
			LinkedDataModelHandle handle = ((LinkedDataModelCubeHandle) cubeHandle)
					.getLinkedDataModel();
			if (handle instanceof DataMartLinkedDataModelHandle)
			{
				dataObject = ((DataMartLinkedDataModelHandle) handle)
						.getDataObject();
			}
		}
		return dataObject;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.data.IIVCube#getDataSource()
	 */
	public String getDataSource()
	{
		String dataSourceName = null;

		// For a tabular cube the returned name is that of its data set, not of a data source.
		if (cubeHandle instanceof TabularCubeHandle)
		{
			DataSetHandle dataSetHandle = ((TabularCubeHandle) cubeHandle)
					.getDataSet();
			if (dataSetHandle != null)
				dataSourceName = dataSetHandle.getName();
		}
		else if (cubeHandle instanceof DataMartCubeHandle)
		{
			dataSourceName = ((DataMartCubeHandle) cubeHandle)
					.getDataSourceName();
		}
		else if (cubeHandle instanceof LinkedDataModelCubeHandle)
		{
			LinkedDataModelHandle handle = ((LinkedDataModelCubeHandle) cubeHandle)
					.getLinkedDataModel();
			if (handle instanceof DataMartLinkedDataModelHandle)
			{
				dataSourceName = ((DataMartLinkedDataModelHandle) handle)
						.getDataSourceName();
			}
		}
		return dataSourceName;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.obvivio.iv.model.impl.IVElement#getId()
	 */
	public long getId()
	{
		return cubeHandle.getID();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.data.IIVCube#getLevelFormat(java.lang.String)
	 */
	public FormatValue getLevelFormat(String fullLevelName)
	{
		FormatValue formatValue = null;
		IIVDataMart dataMart = getDataMart();
		LevelHandle levelHandle = null;
		// A cube backed by a data mart looks the level up through the data mart; otherwise the
		// level is found by full name in the cube's own module.
		if (dataMart != null)
		{
			levelHandle = dataMart.getLevelHandle(fullLevelName);
		}
		else
		{
			ModuleHandle moduleHandle = getCubeHandle().getModuleHandle();
			if (moduleHandle != null)
			{
				levelHandle = moduleHandle.findLevel(fullLevelName);
			}
		}

		if (levelHandle != null)
		{
			// Only a FormatValue property is returned; any other value, or a level not found,
			// gives null.
			Object format = levelHandle.getProperty(LevelHandle.FORMAT_PROP);
			if (format instanceof FormatValue)
				formatValue = (FormatValue) format;
		}
		return formatValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.data.IIVCube#getLevelHandle(java.lang.String)
	 */
	public LevelHandle getLevelHandle(String fullLevelName)
	{
		// Unlike getLevelFormat, this always searches the cube's module and never the data mart.
		ModuleHandle moduleHandle = getCubeHandle().getModuleHandle();
		if (moduleHandle == null)
			return null;
		return moduleHandle.findLevel(fullLevelName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.data.IIVCube#getName()
	 */
	public String getName()
	{
		return cubeHandle.getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.data.IIVCube#measureGroupsIterator()
	 */
	public Iterator measureGroupsIterator()
	{
		// Data mart cubes resolve their measure groups through the data mart; every other cube kind
		// reads them from the wrapped handle.
		CubeHandle cubeHandle = null;
		if ((this.cubeHandle) instanceof DataMartCubeHandle)
		{
			// getDataMart is non-null for a data mart cube, and the data mart is asked for the
			// cube named by this cube's data object; if none exists, no iterator is returned.
			String dataObjName = getDataObject();
			IIVCube cube = this.getDataMart().getCube(dataObjName);
			if (cube != null)
				cubeHandle = cube.getCubeHandle();
		}
		else
		{
			cubeHandle = this.cubeHandle;
		}

		Iterator iterator = null;
		if (cubeHandle != null)
		{
			List measureGroups =(List) cubeHandle
					.getProperty(CubeHandle.MEASURE_GROUPS_PROP);
			// A cube without measure groups gives a null list and no iterator.
			if (measureGroups != null)
				iterator = measureGroups.iterator();
		}
		return iterator;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.data.IIVCube#parseResultsetColName(java.lang.String)
	 */
	public HashMap<String, String> parseResultsetColName(
			String resultSetColumnName)
	{
		// A name without "/" gives index -1, and substring(0, -1) then throws
		// StringIndexOutOfBoundsException.
		int index = resultSetColumnName.indexOf(SEPRATOR);
		// "Sales/Revenue" yields group "Sales" and measure "Revenue"; "a/b/c" yields group "a" and
		// measure "b/c".
		String groupName = resultSetColumnName.substring(0, index);
		String measureName = resultSetColumnName.substring(index + 1);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put(GROUPNAME, groupName);
		map.put(MEASURENAME, measureName);

		return map;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.impl.IVElement#getElementTypeString()
	 */
	public String getElementTypeString()
	{
		return "CUBE";
	}
}

package com.obvivio.iv.model.impl.data;

import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartLinkedDataModelHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelCubeHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVLinkedDataModel;

import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Wraps a linked data model cube as a cube and optionally ties it to a data mart. The two-argument
 * constructor looks the data mart up itself. Only a data mart linked data model naming a data
 * source that the design resolves to a data mart data source gets one; otherwise it stays null.
 * getDataSource prefers the data mart's data source name, and drop removes the linked data model
 * itself.
 */
public class IVLinkedCube extends IVCube implements IIVLinkedDataModel {
	
	private IIVDataMart ivDataMart;	
	
	public IVLinkedCube(ReportDesignHandle reportDesignHandle, LinkedDataModelCubeHandle handle) {
		// Delegates with a null data mart first, then sets it only if every step of the lookup
		// succeeds.
		this(reportDesignHandle, handle, null);
		if(reportDesignHandle != null && handle != null)
		{
			LinkedDataModelHandle linkedDataModelHandle = handle.getLinkedDataModel();
			if(linkedDataModelHandle instanceof DataMartLinkedDataModelHandle)
			{
				String dataSourceName = ((DataMartLinkedDataModelHandle)linkedDataModelHandle).getDataSourceName();
				if(dataSourceName != null)
				{
					DataSourceHandle dataSourceHandle = reportDesignHandle.findDataSource(dataSourceName);
					if((Object)dataSourceHandle instanceof DataMartDataSourceHandle)
					{
						ivDataMart = new IVDataMart(reportDesignHandle, (DataMartDataSourceHandle)(Object)dataSourceHandle);
					}
				}
				
			}
		}
	}

	public IVLinkedCube(ReportDesignHandle reportDesignHandle, LinkedDataModelCubeHandle handle, IIVDataMart ivDataMart)
	{
		super(reportDesignHandle,handle);
		this.ivDataMart = ivDataMart;
	}
	
	public LinkedDataModelHandle getLinkedDataModelHandle() {
		// Casts the cube handle given to the superclass, which both constructors pass as a
		// LinkedDataModelCubeHandle.
		return ((LinkedDataModelCubeHandle)cubeHandle).getLinkedDataModel();
	}
	
	public String getDataSource()
	{
		if(ivDataMart != null)
		{
			return ivDataMart.getDataSourceName();
		}
		else
		{
			// Without a data mart, falls back to the cube's own data source.
			return super.getDataSource();
		}
        
	}
	
	public void drop() throws IVExecutionException
	{
		try
		{
			// Drops the linked data model from the design rather than only the cube handle; a
			// semantic failure is rethrown as IVExecutionException.
			getLinkedDataModelHandle().drop();
		}
		catch (final SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

}

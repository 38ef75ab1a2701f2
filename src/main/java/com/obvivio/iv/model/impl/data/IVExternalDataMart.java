/*
 * Describes a data mart kept in a separate design file, holding its handle, file name, access type
 * and version. openExternalDatamart builds a path under the context's resource folder, loads the
 * design through the context's report service and caches the result. Later calls then return the
 * same handle without loading again. Equality compares only the data mart handles.
 */
package com.obvivio.iv.model.impl.data;

import com.obvivio.birt.report.model.api.DataMartHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;

import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVExternalDataMart extends IVDataMart
{
	private int version;
	private String accessType;
	/**
	 * Cached opened design; it stays null until openExternalDatamart loads one.
	 */
	private IViewerReportDesignHandle designHandle = null;
	
	private String fileName;
	
	
	public IVExternalDataMart(DataMartHandle dataMartHandle, 
			String fileName, String accessType, int version)
	{
		// An external data mart has no data source handle of its own.
		dataSourceHandle = null;
		this.dataMartHandle = dataMartHandle;
		this.accessType = accessType;
		this.version = version;
		this.fileName = fileName;
	}
	
	public boolean equals(Object o)
	{
		if(o instanceof IVExternalDataMart)
		{
			IVExternalDataMart handle = (IVExternalDataMart)o;
			// With a null data mart handle, equals returns false for every argument, including
			// this object itself.
			if(dataMartHandle != null)
			{
				return dataMartHandle.equals(handle.dataMartHandle);
			}
		}
		return false;
	}
	
	public String getAccessType()
	{
		return accessType;
	}
	
	public String getFileName()
	{
		return fileName;
	}
	
	public int getVersion()
	{
		return version;
	}
	
	public IViewerReportDesignHandle openExternalDatamart(IIVContext iiContext) throws IVExecutionException
	{
        // Returns null when no file name is set. Once a design is loaded, the context passed to
        // later calls is ignored.
        if(designHandle == null && fileName != null)
        {
        	InputOptions subReportDesignInputOption = null;
        	
        	final String resourceFolder = iiContext.getResourceFolder();
        	// A leading slash is dropped, and a separator is added unless the folder is exactly
        	// "/". Folder "/res" with file "/marts/m1" gives "/res/marts/m1"; folder "/" gives
        	// "/marts/m1".
        	final String fileName = this.fileName.startsWith("/") ? this.fileName.substring(1) : this.fileName;
        	final String path = resourceFolder + ("/".equals(resourceFolder)?"":"/") + fileName;
        	
        	subReportDesignInputOption = iiContext.getReportServiceInputOptions();
        	// Sets the connection handle option to null on the options object returned by the
        	// context, before the design is loaded.
        	subReportDesignInputOption.setOption("connectionHandle", null);

        	try
			{
				designHandle = iiContext.getReportService().getReportDesignHandle(path, subReportDesignInputOption);
			}
			catch (ReportServiceException e)
			{
				throw new IVExecutionException(e);
			}
        }
        return designHandle;
	}
	
	public void setAccessType(String accessType)
	{
		this.accessType = accessType;
	}
	
	public void setVersion(int version)
	{
		this.version = version;
	}
}

/*
 * Checks that the data mart behind a data set can be reached by asking the volume manager for its
 * design file (transient access) or its data file (any other access type). A repository failure
 * becomes an ExecutionException whose message names the path built along the way. Nothing is
 * checked when the data set has no data source.
 */
package com.obvivio.erni.controller.adapter;

import com.obvivio.birt.report.model.api.DataMartDataSetHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.common.util.FileType;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;

import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class DataMartDatasetAdapter extends DatasetAdapter {
	private static Logger logger = Logger.getLogger(DataMartDatasetAdapter.class.getName());

	/**
	 * The DataMartDatasetAdapter constructor
	 * 
	 * @param dataSetHandle
	 * @param designHandle
	 * @throws ExecutionException
	 */
	public DataMartDatasetAdapter(DataSetHandle dataSetHandle, ReportDesignHandle designHandle)
	throws ExecutionException {
		super(dataSetHandle, designHandle);
	}
	
	/**
	 * Validate the Data Mart data source; throws an ExecutionException if the data can't be accessed
	 *
	 * @param designHandle
	 *
	 * @param context  
	 */
	public void validateDataSource(ReportDesignHandle designHandle, IERNIContext context) throws ExecutionException {
		boolean isDataSourceValid = true;
		DataMartDataSetHandle dataMartDataSetHandle = (DataMartDataSetHandle)dataSetHandle;
		// Casting through Object lets the compiler accept the cast; the source must still be a
		// DataMartDataSourceHandle at runtime, or a ClassCastException is thrown.
		DataMartDataSourceHandle dataSource = (DataMartDataSourceHandle)(Object)dataMartDataSetHandle.getDataSource();
		if (dataSource != null) {
			String dataUUID = dataSource.getDataMartURL();
			// The path is used only in the error message: the URL plus a file-type suffix, plus a
			// version for enterprise sessions.
			String path = dataUUID;
			String accessType = dataSource.getAccessType();
			int version = dataSource.getDataMartVersion();
			IVolumeManager vm = context.getVolumeManager();
			boolean specificVersion = "specificVersion".equalsIgnoreCase(accessType);

			try {
				if ("transient".equalsIgnoreCase(accessType)) {
					path += "." + FileType.DATADESIGN;
					// Service call to check if data uuid is valid
					vm.getDatamartDesignFile(dataUUID, context.getSessionInfo());
				} else {
					path += "." + FileType.DATA;
					// The ";version" suffix needs both specific-version access and an enterprise
					// session, but the service call below gets the version flag either way.
					if (specificVersion && context.getSessionInfo().isEnterprise()) {
						path += ";" + version;
					}
					// Service call to check if data uuid is valid
					vm.getDatamartDataFile(dataUUID,context.getSessionInfo(), specificVersion, version);
				}
			} catch (RepositoryFileInvalidItemException e) {
				// Both repository errors mark the source invalid; any other exception from the
				// service calls propagates unchanged.
				isDataSourceValid = false;
			} catch (RepositoryFileException e) {
				isDataSourceValid = false;
			}

			// The localized message gets the built path as its only argument.
			if (!isDataSourceValid) {
				String message = Messages.getString("DataMartDatasetAdapter.Error.InvalidData", new Object[] { path });
				throw new ExecutionException(message, null);
			}
		}
	}
}

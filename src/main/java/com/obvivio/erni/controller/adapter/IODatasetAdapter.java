package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.controller.data.io.Column;
import com.obvivio.erni.controller.data.io.IOMetadata;
import com.obvivio.erni.controller.data.io.IOObject;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.IOField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.adapter.oda.ODADesignFactory;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.datatools.connectivity.oda.design.DataSourceDesign;
import org.eclipse.datatools.connectivity.oda.design.Properties;

/**
 * <p>
 * Base class for IO-based datasets
 */
public class IODatasetAdapter extends DatasetAdapter {
	/**
	 * Used only to log failures when reading IO metadata.
	 */
	private static Logger logger = Logger.getLogger(IODatasetAdapter.class
			.getName());

	/**
	 * Restrict access to subclasses.
	 * 
	 * @param dataSetHandle
	 * @param reportHandle
	 * @throws ExecutionException
	 */
	protected IODatasetAdapter(DataSetHandle dataSetHandle,
			ReportDesignHandle reportHandle) throws ExecutionException {
		super(dataSetHandle, reportHandle);
	}

	/**
	 * Returns the list of IO fields. The list consists of IOField instances.
	 * 
	 * @param ioFullPath
	 * @return
	 */
	public static ArrayList getIOFieldList(String ioFullPath) {
		// The method never returns null; on a missing IO object or any error it returns an empty
		// list.
		ArrayList list = new ArrayList();
		try {
			IOObject io = IOMetadata.getIOObjectByPath(ioFullPath);
			if (io != null) {
				IOField field;
				for (Iterator it = io.getColumnList().iterator(); it.hasNext();) {
					Column col = (Column) it.next();
					field = new IOField();
					field.setName(col.getCorrectedName());
					field.setDisplayName(col.getDisplayName());
					list.add(field);
				}
			}
		} catch (Exception ex) {
			// Fields added before the error are dropped, so callers get either the full list or an
			// empty one.
			list = new ArrayList();
			logger.log(Level.WARNING,
					"Error encountered when get data fields from informationn object.",
					ex);
		}
		return list;
	}

	/**
	 * Construct data source design from data source handle.
	 * 
	 * @param dataSourceHandle
	 * @return
	 */
	protected static DataSourceDesign constructDataSourceDesign(
			DataSourceHandle dataSourceHandle) {
		DataSourceDesign dataSourceDesign = ODADesignFactory.getFactory()
				.createDataSourceDesign();
		// Both extension ids are fixed; only the name, display name and the four public properties
		// below come from the handle.
		dataSourceDesign
				.setOdaExtensionDataSourceId("com.obvivio.ais.oda");
		dataSourceDesign.setOdaExtensionId("com.obvivio.ais.oda");
		dataSourceDesign.setName(dataSourceHandle.getName());
		dataSourceDesign.setDisplayName(dataSourceHandle.getDisplayName());

		// Public properties.
		Properties publicProperties = ODADesignFactory.getFactory()
				.createProperties();
		// Each property is cast to String, so a handle value of another type fails here with
		// ClassCastException.
		publicProperties.setProperty("UseLoggedInUserCredentialsOnServer",
				(String) dataSourceHandle
						.getProperty("UseLoggedInUserCredentialsOnServer"));
		publicProperties.setProperty("ServerUri",
				(String) dataSourceHandle
						.getProperty("ServerUri"));
		publicProperties.setProperty("Volume",
				(String) dataSourceHandle.getProperty("Volume"));
		publicProperties.setProperty("UserName",
				(String) dataSourceHandle
						.getProperty("UserName"));
		dataSourceDesign.setPublicProperties(publicProperties);

		// Done.
		return dataSourceDesign;
	}

	/**
	 * Get a suggested unique name for data set.
	 * 
	 * @param destReportHandle
	 * @param suggestedName
	 * @return
	 */
	protected static String getUniqueDataSetName(
			ReportDesignHandle destReportHandle, String suggestedName) {
		// The suggested name is returned as is when it is free.
		if (destReportHandle.findDataSet(suggestedName) == null)
			return suggestedName;

		// Here its guaranteed that there is at least one data set with the
		// suggested name
		// already in reportHandle.
		int i = 1;
		// Each try appends the next number to the last candidate instead of replacing it, so for
		// "ds" the tries are "ds_1", "ds_12", "ds_123" and so on.
		suggestedName += "_";
		do {
			suggestedName += Integer.valueOf(i).toString();
			i++;
		} while (destReportHandle.findDataSet(suggestedName) != null);

		return suggestedName;
	}
}

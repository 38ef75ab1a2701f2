/*
 * Serves report requests inside the same process by turning each call into a report engine task.
 * The usual path resolves the path (through BirtViewerUtil.resolvePath where it is used) and finds
 * the file through getFile. It then asks ReportEngineManager for a new task built from a TaskInfo
 * code and the file type, and sets the session's user id, a SessionInfo and the locale. After
 * execute, it returns the task's result or lets the task write to the given stream or context map.
 * Most methods log and rethrow runtime failures and wrap other exceptions in
 * ActuReportServiceException with an operation code and the client locale. Report runs are built
 * by prepareRunTask with an event handler, and the task id they return as connectionHandle is how
 * later cancel and wait calls find the same task again.
 */
package com.obvivio.reportservice;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.birt.BirtViewerUtil;
import com.obvivio.birt.report.engine.api.IResultSet;
import com.obvivio.common.license.ActuLicenseException;
import com.obvivio.common.util.FileType;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.iportal.license.LicenseManager;
import com.obvivio.iportal.repository.trsnt.TransientRepositoryFile;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportapi.engine.DataExtractionFormat;
import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.ICubeExtractionTask;
import com.obvivio.reportapi.engine.IDataExtractionTask;
import com.obvivio.reportapi.engine.IDatamartDataExtractionTask;
import com.obvivio.reportapi.engine.IDatasetPreviewTask;
import com.obvivio.reportapi.engine.IGetBookmarkTask;
import com.obvivio.reportapi.engine.IGetDataExtractionFormatsTask;
import com.obvivio.reportapi.engine.IGetDocumentConversionOptionsTask;
import com.obvivio.reportapi.engine.IGetEmbeddedComponentTask;
import com.obvivio.reportapi.engine.IGetInstanceIdTask;
import com.obvivio.reportapi.engine.IGetPageCount;
import com.obvivio.reportapi.engine.IGetPageNumber;
import com.obvivio.reportapi.engine.IGetParameterPickListTask;
import com.obvivio.reportapi.engine.IGetReportDesignTask;
import com.obvivio.reportapi.engine.IGetReportParameterTask;
import com.obvivio.reportapi.engine.IGetReportTOCTask;
import com.obvivio.reportapi.engine.IGetResultSetMetaDataTask;
import com.obvivio.reportapi.engine.IReportGenTaskEventHandler;
import com.obvivio.reportapi.engine.IReportGenerationTask;
import com.obvivio.reportapi.engine.ISaveTransientReportTask;
import com.obvivio.reportapi.engine.ITask;
import com.obvivio.reportapi.engine.ITaskEventHandler;
import com.obvivio.reportapi.engine.IViewReportTask;
import com.obvivio.reportapi.engine.IWaitGadgetGenerationTask;
import com.obvivio.reportapi.engine.NameValuePair;
import com.obvivio.reportapi.engine.ReportJobInfo;
import com.obvivio.reportapi.engine.ReportParameter;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportapi.engine.ResultSetMetaData;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.engine.dataType.GenerationStatus;
import com.obvivio.reportapi.engine.dataType.interfaces.IBookmark;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.ITransientRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.repository.file.RepositoryFilePermissionException;
import com.obvivio.transientstore.ITransientFile;
import com.obvivio.transientstore.ITransientItem;
import com.obvivio.transientstore.TransientConfigurationException;
import com.obvivio.transientstore.TransientManager;
import com.obvivio.transientstore.TransientStoreException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.eclipse.birt.data.engine.api.IDataQueryDefinition;
import org.eclipse.birt.report.engine.api.IRunnable;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Each public method builds and configures a new engine task on every call. The only link between
 * calls is the task id string that runReport returns as connectionHandle, which cancelReport,
 * cancelGadgetGeneration and waitForReportExecution parse back with Integer.parseInt and look up
 * through getTask.
 */
class ReportServiceLocal implements IActuReportService
{
	protected static ReportEngineManager jrem = null;
	protected static Object jremInitMutex = new Object();

	/**
	 * Read only by prepareRunTask, for the EXECUTE_REPORT_WAIT_TIME init parameter, and by
	 * getBookmarksFromDesign when the handle has no design object yet.
	 */
	protected ServletContext servletContext = null;
	/**
	 * Supplies the user id and SessionInfo set on most tasks, resolves repository and transient
	 * paths in getFile, and creates the output files for both runReport overloads and
	 * saveTransientReportDocument.
	 */
	protected iPortalSession session = null;
	/**
	 * Passed on only when getBookmarksFromDesign has to load the design object through the handle.
	 */
	protected UserInfoBean usrLicenseInfo = null;

	/**
	 * Stores the three collaborators as given, without validating them; a null session surfaces as
	 * a NullPointerException in the first method that reads the user id or looks up a file.
	 */
	public ReportServiceLocal(iPortalSession session,
			ServletContext servletContext, UserInfoBean userInfoBean) {
		this.session = session;
		this.servletContext = servletContext;
		this.usrLicenseInfo = userInfoBean;
	}

	/**
	 * Returns Failed when connectionID is null, names no task, or names a task that is not a
	 * report generation task. Returns Succeeded after passing the gadget array to the task when
	 * the task state is 3, and InActive for any other state. connectionID is the connectionHandle
	 * string from runReport; non-numeric text throws NumberFormatException from parseInt.
	 */
	@Override
	public String cancelGadgetGeneration(String[] gadgets, String connectionID,
			Locale clientLocale) {
		String methodName = ReportServiceLocal.class.getName()
				+ " cancelGadgetGeneration";
		long t1 = ReportServiceUtil.startTimer(methodName);

		ReportEngineManager jremInstance = ReportEngineManager.getInstance();
		ITask task = null;
		// A null id skips the lookup, so task stays null and the instanceof test below returns
		// Failed.
		if (connectionID != null)
			task = jremInstance.getTask(Integer.parseInt(connectionID));

		String status = "Failed";
		// This early return skips endTimer, so no end time is logged for these Failed outcomes.
		if (!(task instanceof IReportGenerationTask)) {
			return status;
		}

		if (task != null) {
			int taskState = task.getState();
			// Only state 3 leads to cancelGadgetGeneration; the gadget array, null included, is
			// passed through unchanged.
			if (taskState == 3) {
				((IReportGenerationTask) task)
						.cancelGadgetGeneration(gadgets);
				status = "Succeeded";
			} else
				status = "InActive";
		}

		ReportServiceUtil.endTimer(methodName, t1);
		return status;
	}

	/**
	 * Applies the same state rule as cancelGadgetGeneration but cancels the whole task and accepts
	 * any task type. Here a null or non-numeric connectionID throws NumberFormatException before
	 * any lookup, whereas the gadget variant treats null as Failed.
	 */
	@Override
	public String cancelReport(String fileID, String connectionID,
			Locale clientLocale) throws ActuReportServiceException {
		String methodName = ReportServiceLocal.class.getName() + " cancelReport";
		long t1 = ReportServiceUtil.startTimer(methodName);

		ReportEngineManager jremInstance = ReportEngineManager.getInstance();
		ITask task = jremInstance.getTask(Integer.parseInt(connectionID));

		String status = "Failed";
		// An unknown id leaves the status at Failed; the timer still ends because there is no
		// early return.
		if (task != null) {
			int taskState = task.getState();
			if (taskState == 3) {
				task.cancel();
				status = "Succeeded";
			} else
				status = "InActive";
		}

		ReportServiceUtil.endTimer(methodName, t1);
		return status;
	}

	/**
	 * Blocks on a gadget wait task and reports whether it ended with status FINISHED. Every
	 * failure is wrapped with code 18010 and the locale read from inputOptions, including a file
	 * that getFile cannot resolve (NullPointerException at getFileType) and a non-numeric timeout.
	 */
	@Override
	public boolean checkGadgetGenerationStatus(String file,
			Map inputOptions) throws ActuReportServiceException {
		boolean completed = false;
		Locale clientLocale = null;
		try {
			// The locale is read first so that any later failure is reported in the client's
			// locale.
			clientLocale = inputOptions != null ? (Locale) inputOptions
					.get("locale") : null;
			IInputRepositoryFile reportFile = getFile(file);
			// String.valueOf turns a missing BIRTDashboardGadget entry into the text "null", so
			// the gadget name passed on is null only when inputOptions itself is null.
			String runnableOption = inputOptions != null ? String
					.valueOf(inputOptions
							.get("BIRTDashboardGadget")) : null;
			FileType documentFileType = FileType.getFileType(reportFile
					.getFileType());
			if ((FileType.DASHBOARDDOCUMENT == documentFileType)
					&& (runnableOption != null)) {
			}
			String timeOutString = inputOptions != null ? (String) inputOptions
					.get("GadgetGenerationWaitingTime") : null;
			// The timeout defaults to 30 when GadgetGenerationWaitingTime is absent. The entry
			// must be a String holding an integer: "45" gives 45, while "4.5" throws
			// NumberFormatException, which the handler below wraps.
			Integer timeOut = new Integer(30);
			if (timeOutString != null)
				timeOut = new Integer(timeOutString);
			// waitForGadgetGeneration writes its result into this map under generation_status
			// instead of returning it.
			Map waitStatus = new HashMap();

			waitForGadgetGeneration(reportFile.getLogicalPath(), runnableOption,
					reportFile.getFileType(), timeOut, clientLocale, waitStatus);
			GenerationStatus status = (GenerationStatus) waitStatus
					.get("generation_status");
			// Any other status, or no status at all, leaves completed false.
			if ((status != null)
					&& (status.equals(GenerationStatus.FINISHED)))
				completed = true;
		}

		catch (Exception e) {
			throw new ActuReportServiceException(18010, e
					.getLocalizedMessage(), e, clientLocale);
		}
		return completed;
	}

	/**
	 * Copies the set into a FilterCondition array sized to the set, in the set's iteration order.
	 * A null or empty set gives null rather than an empty array, and the tasks' setFilter receives
	 * that null as is. Elements that are not FilterCondition make toArray throw
	 * ArrayStoreException.
	 */
	private FilterCondition[] convertToJREMFilterConditionArray(Set filters) {
		if ((filters != null) && (filters.size() > 0)) {
			FilterCondition[] filterArray = new FilterCondition[filters.size()];
			filters.toArray(filterArray);
			return filterArray;
		}
		return null;
	}

	/**
	 * Applies the same conversion to sort criteria: a null or empty set yields null. The array
	 * order is the set's iteration order, which for an unordered set need not match the order in
	 * which criteria were added.
	 */
	private SortCriteria[] convertToJREMSortCriteriaArray(Set sorts) {
		if ((sorts != null) && (sorts.size() > 0)) {
			SortCriteria[] sortArray = new SortCriteria[sorts.size()];
			sorts.toArray(sortArray);
			return sortArray;
		}
		return null;
	}

	/**
	 * Writes cube data for one component to output through a cube extraction task. It first
	 * resolves the path and, for a dashboard document naming a gadget, waits on that gadget.
	 * rptObjType is not read; the task type comes from the repository file.
	 */
	@Override
	public void extractCubeData(String file, Map componentProperty,
			Collection columns, Set filters, Set sorts, Locale clientLocale,
			String timeZone, OutputStream output, String rptObjType,
			Map dataExtractionOptions) throws ActuReportServiceException {
		String methodName = ReportServiceLocal.class.getName()
				+ " extractCubeData";
		long t1 = ReportServiceUtil.startTimer(methodName);

		// [00] Resolve Java report design
		String resolvedPath = BirtViewerUtil.resolvePath(file,
				dataExtractionOptions);

		try {
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();

			// [01] Get the report object
			IInputRepositoryFile reportObject = null;
			Object reportDesignObj = null;
			// getFile returns null for a path it cannot resolve, and the getFileType call below
			// then throws NullPointerException, which the RuntimeException handler logs and
			// rethrows.
			reportObject = getFile(resolvedPath);

			// [02] Get a cube extraction task
			ICubeExtractionTask ModelQueryTask = (ICubeExtractionTask) jremInstance
					.newTask(new TaskInfo(15,
							reportObject.getFileType()));
			// Task code 15 together with the file's type selects the engine task; if the engine
			// returns another kind, the cast above fails with ClassCastException.
			ModelQueryTask.setReportFile(reportObject);
			ModelQueryTask.setUserName(session.getUserID());
			ModelQueryTask.setSessionInfo(new SessionInfo(this.session));
			ModelQueryTask.setLocale(clientLocale);
			if (timeZone != null)
				ModelQueryTask.setTimeZone(TimeZone.getTimeZone(timeZone));
			if (dataExtractionOptions != null) {
				// The formatter entry is applied only when it is a Map; other values are ignored,
				// but the whole option map is still passed to setProperties.
				Object formatter = dataExtractionOptions
						.get("BIRTExportDataColumnFormatter");
				if (formatter instanceof Map)
					ModelQueryTask.setFomatter((Map) formatter);
			}
			ModelQueryTask.setProperties(dataExtractionOptions);
			ModelQueryTask.setFilter(convertToJREMFilterConditionArray(filters));
			ModelQueryTask
					.setSortCriteria(convertToJREMSortCriteriaArray(sorts));
			// columns must be non-null. Each entry's toString becomes a column name in iteration
			// order, so the entries REGION and 2 become the names "REGION" and "2".
			Object[] colArray = columns.toArray();
			String[] columnNames = new String[colArray.length];
			for (int i = 0; i < colArray.length; i++)
				columnNames[i] = colArray[i].toString();
			ModelQueryTask.setColumns(columnNames);
			ModelQueryTask.setComponent(componentProperty);
			ModelQueryTask.setOutputStream(output);

			// Executes the task at once, or only after the gadget wait reports FINISHED.
			// dataExtractionOptions must be non-null here, because the helper reads the gadget id
			// from it without a null test.
			waitForGadgetAndExtractData(resolvedPath, reportObject,
					dataExtractionOptions, ModelQueryTask);

			ReportServiceUtil.endTimer(methodName, t1);

		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;

		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.EXTRACT_CUBE_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
	}

	/**
	 * Sends a query definition instead of filters and sort criteria; otherwise it follows
	 * extractCubeData. Columns are optional and are left unset when null. The timer uses the same
	 * label as extractCubeData, so both appear under that name in the timing output.
	 */
	@Override
	public void extractCubeDataByQueryDefinition(String file,
			Map componentProperty, IDataQueryDefinition query,
			Locale clientLocale, String timeZone, OutputStream output,
			String rptObjType, Map dataExtractionOptions, String[] columns)
			throws ActuReportServiceException, ServerSoapFault {
		String methodName = ReportServiceLocal.class.getName()
				+ " extractCubeData";
		long t1 = ReportServiceUtil.startTimer(methodName);

		// [00] Resolve Java report design
		String resolvedPath = BirtViewerUtil.resolvePath(file,
				dataExtractionOptions);

		try {
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();

			// [01] Get the report object
			IInputRepositoryFile runnableObject = null;
			Object reportDesignObj = null;
			runnableObject = getFile(resolvedPath);

			// [02] Get a cube extraction task
			ICubeExtractionTask modelQueryTask = (ICubeExtractionTask) jremInstance
					.newTask(new TaskInfo(15,
							runnableObject.getFileType()));
			modelQueryTask.setReportFile(runnableObject);
			modelQueryTask.setUserName(session.getUserID());
			modelQueryTask.setSessionInfo(new SessionInfo(this.session));
			modelQueryTask.setLocale(clientLocale);
			if (timeZone != null)
				modelQueryTask.setTimeZone(TimeZone.getTimeZone(timeZone));
			if (dataExtractionOptions != null) {
				Object formatter = dataExtractionOptions
						.get("BIRTExportDataColumnFormatter");
				if (formatter instanceof Map)
					modelQueryTask.setFomatter((Map) formatter);
			}
			modelQueryTask.setProperties(dataExtractionOptions);
			modelQueryTask.setQuery(query);
			modelQueryTask.setComponent(componentProperty);
			modelQueryTask.setOutputStream(output);
			// send extract columns
			if (columns != null)
				modelQueryTask.setColumns(columns);

			waitForGadgetAndExtractData(resolvedPath, runnableObject,
					dataExtractionOptions, modelQueryTask);

			ReportServiceUtil.endTimer(methodName, t1);

		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;

		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.EXTRACT_CUBE_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
	}

	/**
	 * Extracts row data using task code 6 and mirrors extractCubeData. It also accepts firstRow,
	 * which is passed as the start row when non-null. A null columns collection throws
	 * NullPointerException, which is logged and rethrown.
	 */
	@Override
	public void extractData(String file, Map componentProperty,
			Collection columns, Set filters, Set sorts, Integer firstRow,
			Locale clientLocale, String timeZone, OutputStream output,
			String rptObjType, Map dataExtractionOptions)
			throws ActuReportServiceException {
		String methodName = ReportServiceLocal.class.getName()
				+ " extractData";
		long t1 = ReportServiceUtil.startTimer(methodName);

		// [00] Resolve Java report design
		String resolvedPath = BirtViewerUtil.resolvePath(file,
				dataExtractionOptions);

		try {
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();

			// [01] Get the report object
			IInputRepositoryFile runnableObject = null;
			Object reportDesignObj = null;
			runnableObject = getFile(resolvedPath);

			// [02] Get a data extraction task
			IDataExtractionTask extractionTask = (IDataExtractionTask) jremInstance
					.newTask(new TaskInfo(6,
							runnableObject.getFileType()));
			extractionTask.setReportFile(runnableObject);
			extractionTask.setUserName(session.getUserID());
			extractionTask.setSessionInfo(new SessionInfo(this.session));
			extractionTask.setLocale(clientLocale);
			if (timeZone != null)
				extractionTask.setTimeZone(TimeZone.getTimeZone(timeZone));
			extractionTask.setProperties(dataExtractionOptions);
			extractionTask.setFilter(convertToJREMFilterConditionArray(filters));
			extractionTask
					.setSortCriteria(convertToJREMSortCriteriaArray(sorts));
			if (dataExtractionOptions != null) {
				Object formatter = dataExtractionOptions
						.get("BIRTExportDataColumnFormatter");
				if (formatter instanceof Map)
					extractionTask.setFomatter((Map) formatter);
			}
			// A null firstRow leaves the task's default start row in place.
			if (firstRow != null)
				extractionTask.setStartRowNumber(firstRow.intValue());
			Object[] colArray = columns.toArray();
			String[] columnNames = new String[colArray.length];
			for (int i = 0; i < colArray.length; i++)
				columnNames[i] = colArray[i].toString();
			extractionTask.setColumns(columnNames);
			extractionTask.setComponent(componentProperty);
			extractionTask.setOutputStream(output);
			// dataExtractionOptions is read three times: for path resolution, as task properties,
			// and by the gadget wait for BIRTDashboardGadget, locale and
			// BIRTGadgetGenerationWaitingTime.
			waitForGadgetAndExtractData(resolvedPath, runnableObject,
					dataExtractionOptions, extractionTask);

			ReportServiceUtil.endTimer(methodName, t1);

		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;

		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.EXTRACT_DATA_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
	}

	/**
	 * Variant of extractData that takes a query definition: no column list, filters, sorts or
	 * start row are set, and the query carries the selection instead.
	 */
	@Override
	public void extractDataByQueryDefinition(String file,
			Map componentProperty, IDataQueryDefinition query,
			Locale clientLocale, String timeZone, OutputStream output,
			String rptObjType, Map dataExtractionOptions)
			throws ActuReportServiceException, ServerSoapFault {
		String methodName = ReportServiceLocal.class.getName()
				+ " extractData";
		long t1 = ReportServiceUtil.startTimer(methodName);

		// [00] Resolve Java report design
		String resolvedPath = BirtViewerUtil.resolvePath(file,
				dataExtractionOptions);

		try {
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();

			// [01] Get the report object
			IInputRepositoryFile runnableObject = null;
			Object reportDesignObj = null;

			runnableObject = getFile(resolvedPath);

			// [02] Get a data extraction task
			IDataExtractionTask extractionTask = (IDataExtractionTask) jremInstance
					.newTask(new TaskInfo(6,
							runnableObject.getFileType()));
			extractionTask.setReportFile(runnableObject);
			extractionTask.setUserName(session.getUserID());
			extractionTask.setSessionInfo(new SessionInfo(this.session));
			extractionTask.setLocale(clientLocale);
			if (timeZone != null)
				extractionTask.setTimeZone(TimeZone.getTimeZone(timeZone));
			if (dataExtractionOptions != null) {
				Object formatter = dataExtractionOptions
						.get("BIRTExportDataColumnFormatter");
				if (formatter instanceof Map)
					extractionTask.setFomatter((Map) formatter);
			}
			extractionTask.setProperties(dataExtractionOptions);
			extractionTask.setQuery(query);
			extractionTask.setComponent(componentProperty);
			extractionTask.setOutputStream(output);
			waitForGadgetAndExtractData(resolvedPath, runnableObject,
					dataExtractionOptions, extractionTask);

			ReportServiceUtil.endTimer(methodName, t1);

		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;

		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.EXTRACT_DATA_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
	}

	/**
	 * Returns datamart rows as an IResultSet instead of writing a stream.
	 * processDatamartDataExtractionTask picks the datamart file and configures the task, then
	 * return type 2 is set and getExractedData is cast to IResultSet. Unlike the stream variant
	 * with filters, this one does not pass the path through resolvePath.
	 */
	@Override
	public IResultSet extractDatamartData(String datamartPath,
			int versionNumber, String dataSourceForExtraction,
			Map<String, Object> parameters, Integer startRow, Integer maxRows,
			String dataObjectName, IDataQueryDefinition query,
			Locale clientLocale, String timeZoneId)
			throws RepositoryFileInvalidItemException,
			RepositoryFileException,
			ActuReportServiceException {
		IDatamartDataExtractionTask datamartDEQTask = null;
		// Setup failures arrive already wrapped as DATAMART_DATA_EXTRACTION_ERROR; below, only
		// JREMException from the task calls is wrapped.
		datamartDEQTask = processDatamartDataExtractionTask(datamartPath,
				dataSourceForExtraction, parameters, versionNumber, startRow,
				maxRows, dataObjectName, clientLocale, timeZoneId, false);

		try {
			datamartDEQTask.setQueryDefinition(query);
			datamartDEQTask.setDataReturnType(2);
			datamartDEQTask.execute();
		} catch (JREMException e) {
			throw new ActuReportServiceException(ActuReportServiceException.DATAMART_DATA_EXTRACTION_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
		// This value is read after execute; the cast relies on return type 2 having produced an
		// IResultSet.
		return (IResultSet) datamartDEQTask.getExractedData();
	}

	/**
	 * Streams datamart rows or cube data to outputStream, applying column, distinct, filter and
	 * sort settings. datamartPath first goes through resolvePath. isCube both selects the CUBE
	 * data object during setup and flags the task as a cube extraction.
	 */
	@Override
	public void extractDatamartDataAsOutputStream(String datamartPath,
			int versionNumber, String dataSourceForExtraction,
			Map<String, Object> parameters, Integer startRow, Integer maxRows,
			Collection columns, String dataObjectName, boolean distinct,
			Set filters, Set sorts, Locale clientLocale, String timeZoneId,
			Map extractionOptions, OutputStream outputStream, boolean isCube)
			throws RepositoryFileInvalidItemException,
			RepositoryFileException,
			ActuReportServiceException {
		IDatamartDataExtractionTask datamartDEQTask = null;

		String resolvedPath = BirtViewerUtil.resolvePath(datamartPath,
				extractionOptions);

		datamartDEQTask = processDatamartDataExtractionTask(resolvedPath,
				dataSourceForExtraction, parameters, versionNumber, startRow,
				maxRows, dataObjectName, clientLocale, timeZoneId, isCube);

		try {
			// columns must be non-null; each entry's toString becomes a column name, in iteration
			// order.
			Object[] colArray = columns.toArray();
			String[] columnNames = new String[colArray.length];
			for (int i = 0; i < colArray.length; i++)
				columnNames[i] = colArray[i].toString();
			datamartDEQTask.setColumns(columnNames);
			datamartDEQTask.setDistinctValuesOnly(distinct);
			datamartDEQTask
					.setFilter(convertToJREMFilterConditionArray(filters));
			datamartDEQTask
					.setSortCriteria(convertToJREMSortCriteriaArray(sorts));
			// Return type 1 goes with setOutputStream, whereas extractDatamartData uses type 2 and
			// reads the result back with getExractedData.
			datamartDEQTask.setDataReturnType(1);
			datamartDEQTask.setExtarctionOptions(extractionOptions);
			datamartDEQTask.setOutputStream(outputStream);
			datamartDEQTask.setIsCubeDataExtraction(isCube);
			// Of the datamart variants, only this one applies the BIRTExportDataColumnFormatter
			// entry, and only when it is a Map.
			if (extractionOptions != null) {
				Object formatter = extractionOptions
						.get("BIRTExportDataColumnFormatter");
				if (formatter instanceof Map)
					datamartDEQTask.setFomatter((Map) formatter);
			}
			datamartDEQTask.execute();
		} catch (JREMException e) {
			throw new ActuReportServiceException(ActuReportServiceException.DATAMART_DATA_EXTRACTION_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}

	}

	/**
	 * Query-definition variant of the datamart stream. datamartPath is used as given, without
	 * resolvePath, and no formatter is applied.
	 */
	@Override
	public void extractDatamartDataAsOutputStream(String datamartPath,
			int versionNumber, String dataSourceForExtraction,
			Map<String, Object> parameters, Integer startRow, Integer maxRows,
			String dataObjectName, IDataQueryDefinition query,
			Collection<String> outputColumns, Locale clientLocale,
			String timeZoneId, Map extractionOptions,
			OutputStream outputStream, boolean isCube)
			throws RepositoryFileInvalidItemException,
			RepositoryFileException,
			ActuReportServiceException {
		IDatamartDataExtractionTask datamartDEQTask = null;

		datamartDEQTask = processDatamartDataExtractionTask(datamartPath,
				dataSourceForExtraction, parameters, versionNumber, startRow,
				maxRows, dataObjectName, clientLocale, timeZoneId, isCube);

		try {
			datamartDEQTask.setQueryDefinition(query);
			// Columns are set only when outputColumns is non-empty: the names A and B become a
			// two-element array in iteration order, while null or empty leaves the task's default.
			if (outputColumns != null && outputColumns.size() > 0) {
				String[] columnNames = new String[outputColumns.size()];
				outputColumns.toArray(columnNames);
				datamartDEQTask.setColumns(columnNames);
			}
			datamartDEQTask.setDataReturnType(1);
			datamartDEQTask.setExtarctionOptions(extractionOptions);
			datamartDEQTask.setOutputStream(outputStream);
			datamartDEQTask.setIsCubeDataExtraction(isCube);
			datamartDEQTask.execute();
		} catch (JREMException e) {
			throw new ActuReportServiceException(ActuReportServiceException.DATAMART_DATA_EXTRACTION_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}

	}

	/**
	 * Holds the shared body of both bookmark lookups. It builds a bookmark task (code 18) whose
	 * source is the design runnable when isFromDesign is true and the report file otherwise. The
	 * file type comes from the repository item when one is found, or from the path's extension
	 * when getFile returns null, so a design known only by name still gets a task.
	 */
	private List<IBookmark> getBookmarks(boolean isFromDesign, String file,
			IRunnable runnable, Locale clientLocale)
			throws ActuReportServiceException, ActuLicenseException {
		ReportEngineManager jremInstance = ReportEngineManager.getInstance();
		IGetBookmarkTask bookmarkTask = null;
		try {
			IInputRepositoryFile reportObject = getFile(file);
			Object reportDesignObj = null;

			String fileType;
			if (reportObject != null) {
				fileType = reportObject.getFileType();
			} else {

				fileType = StaticFuncs.getFileExtension(file);
			}

			bookmarkTask = (IGetBookmarkTask) jremInstance
					.newTask(new TaskInfo(18, fileType));
			SessionInfo sessionInfo = new SessionInfo(session);
			if (reportObject != null)
				bookmarkTask.setReportFile(reportObject);
			// The raw path is set as the archive file id in both cases, including when
			// reportObject is null.
			sessionInfo.setArchiveFileId(file);
			bookmarkTask.setUserName(session.getUserID());
			bookmarkTask.setSessionInfo(sessionInfo);
			bookmarkTask.setLocale(clientLocale);
			if (isFromDesign) {
				// bookmarks are read from the design
				bookmarkTask.setBookmarkSourceType(1);
				bookmarkTask.setReportDesign(runnable);
			} else {
				// bookmarks are read from the document
				bookmarkTask.setBookmarkSourceType(0);
				// In document mode a null reportObject is passed on as is.
				bookmarkTask.setReportFile(reportObject);
			}
			bookmarkTask.execute();
		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;
		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.GET_BOOKMARK_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
		// This list is read only after a successful execute; any failure has already thrown.
		return bookmarkTask.getBookmarkList();
	}

	/**
	 * Uses the design object already attached to the handle. Only when that is null does it ask
	 * the handle to load the object with this session, the servlet context, the license info and
	 * the IV feature option. The handle's document name serves as the file for the type lookup and
	 * the archive id.
	 */
	@Override
	public List<IBookmark> getBookmarksFromDesign(
			IViewerReportDesignHandle designHandle, Locale clientLocale)
			throws ReportServiceException,
			ActuReportServiceException, ActuLicenseException {
		IRunnable runnable = (IRunnable) designHandle.getDesignObject();
		if (runnable == null)
			runnable = (IRunnable) designHandle.getDesignObject(session,
					servletContext, usrLicenseInfo,
					ProductFeatures.Options.IV);
		return getBookmarks(true, designHandle.getDocumentName(), runnable,
				clientLocale);
	}

	/**
	 * Returns null for every path; only the handle overload reads bookmarks from a design.
	 */
	@Override
	public List<IBookmark> getBookmarksFromDesign(String designPath,
			Locale clientLocale) throws ReportServiceException,
			ActuReportServiceException, ActuLicenseException {
		return null;
	}

	/**
	 * Reads bookmarks from a stored document; no runnable is needed, so null is passed.
	 */
	@Override
	public List<IBookmark> getBookmarksFromDocument(String file,
			Locale clientLocale) throws ReportServiceException,
			ActuReportServiceException, ActuLicenseException {
		return getBookmarks(false, file, null, clientLocale);
	}

	/**
	 * Collects column metadata for a cube component. The task (code 16) fills the list passed to
	 * setVectorResultSetSchema during execute, and that same list is returned. dataExtractionType
	 * is not read.
	 */
	@Override
	public List<ResultSetMetaData> getCubeResultSetMetaData(String file,
			Map componentProperty, String dataExtractionType,
			Locale clientLocale) throws ActuReportServiceException {
		String methodName = ReportServiceLocal.class.getName()
				+ " getCubeResultSetMetaData";
		try {
			long t1 = ReportServiceUtil.startTimer(methodName);
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();

			// [01] Get the report object
			IInputRepositoryFile reportObject = null;
			reportObject = getFile(file);

			// [02] Get a cube result set metadata task
			IGetResultSetMetaDataTask schemaQueryTask = (IGetResultSetMetaDataTask) jremInstance
					.newTask(new TaskInfo(16,
							reportObject.getFileType()));
			schemaQueryTask.setReportFile(reportObject);
			schemaQueryTask.setComponent(componentProperty);
			// The list is created here and handed to the task, so the caller receives whatever the
			// task appended; an empty list means the task added nothing.
			ArrayList schemaList = new ArrayList();
			schemaQueryTask.setVectorResultSetSchema(schemaList);
			schemaQueryTask.setUserName(session.getUserID());
			schemaQueryTask.setSessionInfo(new SessionInfo(this.session));
			schemaQueryTask.setLocale(clientLocale);

			schemaQueryTask.execute();

			ReportServiceUtil.endTimer(methodName, t1);
			return schemaList;

		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;

		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.GET_META_DATA_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
	}

	/**
	 * Lists the data extraction formats for a file extension. No repository file is opened: the
	 * extension alone drives both the task type (code 14) and the FileType set on the task.
	 * Failures are wrapped with the literal code 18017, and a failure skips endTimer.
	 */
	@Override
	public List<DataExtractionFormat> getDataExtractionFormats(
			String fileExtension, Locale clientLocale)
			throws ActuReportServiceException, ServerSoapFault {
		String methodName = ReportServiceRemote.class.getName()
				+ " getDataExtractionFormats";
		long t1 = ReportServiceUtil.startTimer(methodName);

		List formatList = null;
		try {
			TaskInfo taskinfo = new TaskInfo(14, fileExtension);
			IGetDataExtractionFormatsTask extractFormatTask = (IGetDataExtractionFormatsTask) ReportEngineManager
					.getInstance().newTask(taskinfo);
			extractFormatTask.setUserName(session.getUserID());
			extractFormatTask.setSessionInfo(new SessionInfo(this.session));
			// Each call takes a new workspace from TransientManager.
			extractFormatTask.setWorkspace(TransientManager.getInstance()
					.getNewWorkspace());
			extractFormatTask.setLocale(clientLocale);
			FileType documentFileType = FileType.getFileType(fileExtension);
			extractFormatTask.setFileType(documentFileType);

			Logger.getLogger(ReportServiceLocal.class.getName()).info(
					"getReportDataExtractionFormats: reportType="
							+ fileExtension);
			extractFormatTask.execute();
			formatList = extractFormatTask.getFormatList();
		} catch (Exception e) {
			throw new ActuReportServiceException(18017, e
					.getLocalizedMessage(), e, clientLocale);
		}
		// [04] End browser Java Report API
		ReportServiceUtil.endTimer(methodName, t1);
		return formatList;
	}

	/**
	 * Describes the columns of a datamart. dataSourceForExtraction, in any letter case, selects
	 * the file: transient reads the design file, specificVersion passes versionNumber flagged as
	 * specific, and latest passes it with the flag false. Any other value, including null, leaves
	 * reportObject null; the getFileType call then throws NullPointerException, which is not
	 * caught here.
	 */
	@Override
	public Collection<Object> getDatamartResultSetMetaData(
			String datamartPath, int versionNumber,
			String dataSourceForExtraction, Locale clientLocale)
			throws RepositoryFileInvalidItemException,
			RepositoryFileException,
			ActuReportServiceException {
		ReportEngineManager jremInstance = ReportEngineManager.getInstance();
		IVolumeManager volumeManager = jremInstance.getVolumeManager();
		// [01] Get the report object
		IInputRepositoryFile reportObject = null;
		IDatamartDataExtractionTask schemaQueryTask;
		try {
			// 1 for a published datamart, 0 for a transient design
			int volumeVersion = 1;
			boolean specificVersion = false;
			// Handle the three types of datamart: specificVersion, latest, and
			// transient.
			if ("transient".equalsIgnoreCase(dataSourceForExtraction)) {
				reportObject = volumeManager.getDatamartDesignFile(
						datamartPath, new SessionInfo(this.session));
				volumeVersion = 0;
			} else if ("specificVersion"
					.equalsIgnoreCase(dataSourceForExtraction)
					|| "latest".equalsIgnoreCase(dataSourceForExtraction)) {
				// specificVersion becomes true only for that word, ignoring case; latest keeps it
				// false.
				if (dataSourceForExtraction
						.equalsIgnoreCase("specificVersion"))
					specificVersion = true;

				reportObject = volumeManager.getDatamartDataFile(datamartPath,
						new SessionInfo(session), specificVersion,
						versionNumber);
			}

			schemaQueryTask = (IDatamartDataExtractionTask) jremInstance
					.newTask(new TaskInfo(19,
							reportObject.getFileType()));
			schemaQueryTask.setReportFile(reportObject);
			schemaQueryTask.setSessionInfo(new SessionInfo(this.session));
			schemaQueryTask.setLocale(clientLocale);
			// Job type 1 is used here, whereas processDatamartDataExtractionTask sets 2 for data
			// extraction.
			schemaQueryTask.setJobType(1);
			// Extract from transient design file for preview
			if (volumeVersion == 0)
				schemaQueryTask.setExtractionDataSourceType(1);
			else
				schemaQueryTask.setExtractionDataSourceType(2);

			schemaQueryTask.execute();
		} catch (JREMException e) {
			throw new ActuReportServiceException(ActuReportServiceException.DATAMART_DATA_EXTRACTION_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
		// Arrays.asList wraps the metadata array in a fixed-size list; a null array from the task
		// makes asList throw NullPointerException.
		return Arrays.asList(schemaQueryTask.getResultSetMetaData());
	}

	/**
	 * Writes one embedded component of a document to output. The document comes from rptDocument,
	 * not file, and the task type (code 7) comes from rptDocObjType rather than the repository
	 * item's type. pageNumber and file are not read.
	 */
	@Override
	public void getEmbeddedComponent(String file, String componentID,
			String rptDocument, int pageNumber, OutputStream output,
			String rptDocObjType, Locale clientLocale)
			throws ActuReportServiceException {
		String methodName = ReportServiceLocal.class.getName()
				+ " getEmbeddedComponent";

		try {
			long t1 = ReportServiceUtil.startTimer(methodName);
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();

			// [01] Get the report object
			IInputRepositoryFile reportObject = null;
			reportObject = getFile(rptDocument);

			// [02] Get a component task
			IGetEmbeddedComponentTask componentTask = (IGetEmbeddedComponentTask) jremInstance
					.newTask(new TaskInfo(7, rptDocObjType));
			componentTask.setReportFile(reportObject);
			componentTask.setSessionInfo(new SessionInfo(this.session));
			componentTask.setUserName(session.getUserID());
			componentTask.setWorkspace(TransientManager.getInstance()
					.getNewWorkspace());
			Properties properties = new Properties();
			// The component id travels as the compId property; Properties rejects null values, so
			// a null componentID throws NullPointerException, which is logged and rethrown.
			properties.setProperty("compId", componentID);

			componentTask.setComponentProperties(properties);

			componentTask.setOutputStream(output);
			componentTask.setLocale(clientLocale);

			componentTask.execute();

			ReportServiceUtil.endTimer(methodName, t1);

		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;

		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.GET_EMBEDDED_COMPONENT_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
	}

	/**
	 * Resolves a path to a readable file for the task builders here. For a transient path, an item
	 * that already is an IInputRepositoryFile is returned directly, and a plain ITransientFile is
	 * wrapped in TransientRepositoryFile. Any other item, or a missing one, gives null. Other
	 * paths go to session.getFile, and a null path gives null without any lookup.
	 */
	private IInputRepositoryFile getFile(String filePath)
			throws RepositoryFileInvalidItemException,
			RepositoryFilePermissionException, RepositoryFileException,
			TransientStoreException {
		// Resolves the file from either from the main repostiory or the
		// transient store.
		if (filePath == null)
			return null;
		if (TransientManager.isTransientFile(filePath)) {
			ITransientItem transientFile = session.getTransientItem(filePath);
			if (transientFile instanceof IInputRepositoryFile)
				return (IInputRepositoryFile) session
						.getTransientItem(filePath);
			else if (transientFile instanceof ITransientFile)
				return new TransientRepositoryFile(
						(ITransientFile) transientFile);
			else
				return null;
		}
		return session.getFile(filePath);

	}

	/**
	 * Looks up an instance id by bookmark. The bookmark goes to the task (code 20) as the property
	 * bookMark, the same key that getPageNumberByBookmark uses. attachmentName is not read.
	 */
	@Override
	public String getIntanceIdByBookmark(String file, String bookmark,
			String attachmentName, Locale clientLocal)
			throws ActuReportServiceException, ServerSoapFault {
		String methodName = ReportServiceLocal.class.getName()
				+ " getInstanceId";

		try {
			long t1 = ReportServiceUtil.startTimer(methodName);
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();

			// [01] Get the report object
			IInputRepositoryFile reportObject = null;
			reportObject = getFile(file);

			// [02] Get an instance id task
			IGetInstanceIdTask instanceTask = (IGetInstanceIdTask) jremInstance
					.newTask(new TaskInfo(20,
							reportObject.getFileType()));
			instanceTask.setReportFile(reportObject);
			instanceTask.setUserName(session.getUserID());
			instanceTask.setSessionInfo(new SessionInfo(this.session));
			instanceTask.setWorkspace(TransientManager.getInstance()
					.getNewWorkspace());
			instanceTask.setLocale(clientLocal);

			HashMap properties = new HashMap();
			properties.put("bookMark", bookmark);
			instanceTask.setProperties(properties);

			instanceTask.execute();
			String id = instanceTask.getInstanceId();

			ReportServiceUtil.endTimer(methodName, t1);
			return id;

		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;
		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.GET_INSTANCE_ID_ERROR, e
					.getLocalizedMessage(), e, clientLocal);
		}
	}

	/**
	 * Returns the page count of a document, or of one dashboard gadget when options names
	 * BIRTDashboardGadget. It records the task's getReportCompleted value in reportStatus under
	 * completed. The license check uses the extension of the resolved name and runs inside the try
	 * before any file is opened, so its exception goes through the same handlers as task failures.
	 */
	@Override
	public long getPageCount(String reportName, String rptObjectID,
			InputOptions options, Map reportStatus, Locale clientLocale)
			throws ActuReportServiceException, ActuLicenseException {

		long ret = 0;

		String methodName = ReportServiceLocal.class.getName()
				+ " getPageCount";
		long t1 = ReportServiceUtil.startTimer(methodName);

		String runnableObjectName = BirtViewerUtil.resolvePath(reportName,
				options);
		try {
			// [01] permission check:
			LicenseManager.checkExeorViewLicensed(
					StaticFuncs.getFileExtension(runnableObjectName),
					clientLocale);
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();

			IInputRepositoryFile reportObject = getFile(runnableObjectName);

			IGetPageCount pageTask = (IGetPageCount) jremInstance
					.newTask(new TaskInfo(8, reportObject
							.getFileType()));
			pageTask.setReportFile(reportObject);
			pageTask.setUserName(session.getUserID());
			pageTask.setSessionInfo(new SessionInfo(this.session));
			pageTask.setWorkspace(TransientManager.getInstance()
					.getNewWorkspace());
			pageTask.setLocale(clientLocale);
			// options must be non-null, and its gadget entry must be a String or absent.
			pageTask.setGadget((String) options
					.getOption("BIRTDashboardGadget"));
			pageTask.execute();
			ret = pageTask.getPageCount();
			// reportStatus must be a writable map; it is filled only on success.
			reportStatus.put("completed", pageTask.getReportCompleted());
		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;

		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.GET_PAGE_COUNT_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}

		// [04] End browser Java Report API
		ReportServiceUtil.endTimer(methodName, t1);

		return ret;
	}

	/**
	 * Holds the shared page lookup for bookmark and object-id searches. The properties map carries
	 * one key, bookMark or objectId, and the task (code 9) returns the page as a String that
	 * Long.parseLong converts. For example, "12" gives 12, while null or non-numeric text throws
	 * NumberFormatException, which is logged and rethrown.
	 */
	private long getPageNumber(String file, HashMap properties,
			Locale clientLocale) throws ActuReportServiceException {
		String methodName = ReportServiceLocal.class.getName()
				+ " getPageNumber";

		try {
			long t1 = ReportServiceUtil.startTimer(methodName);
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();

			IInputRepositoryFile reportObject = null;
			reportObject = getFile(file);

			IGetPageNumber pageTask = (IGetPageNumber) jremInstance
					.newTask(new TaskInfo(9, reportObject
							.getFileType()));
			pageTask.setReportFile(reportObject);
			pageTask.setUserName(session.getUserID());
			pageTask.setSessionInfo(new SessionInfo(this.session));
			pageTask.setWorkspace(TransientManager.getInstance()
					.getNewWorkspace());
			pageTask.setLocale(clientLocale);
			pageTask.setPageProperties(properties);

			pageTask.execute();
			String id = pageTask.getPageNumber();
			long pageNum = Long.parseLong(id);

			ReportServiceUtil.endTimer(methodName, t1);
			return pageNum;
		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;
		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.GET_PAGE_NUMBER_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
	}

	/**
	 * Wraps the bookmark under bookMark; attachmentName is not read.
	 */
	@Override
	public long getPageNumberByBookmark(String file, String bookmark,
			String attachmentName, Locale clientLocale)
			throws ActuReportServiceException {
		HashMap properties = new HashMap();
		properties.put("bookMark", bookmark);
		return getPageNumber(file, properties, clientLocale);
	}

	/**
	 * Works like the bookmark lookup but uses the key objectId.
	 */
	public long getPageNumberByObjectId(String file, String objectId,
			String attachmentName, Locale clientLocale)
			throws ActuReportServiceException {
		HashMap properties = new HashMap();
		properties.put("objectId", objectId);
		return getPageNumber(file, properties, clientLocale);
	}

	/**
	 * Fetches the selectable values of one parameter, optionally narrowed by a group and by values
	 * already chosen for preceding parameters. It reports the total available under
	 * PickListTotalCount in outputContext. Filter, paging and blank-entry options come from
	 * inputContext, which must be non-null.
	 */
	@Override
	public List getParameterPickList(String file, String pickListName,
			String groupName, List selectedValues, Locale clientLocale,
			String attachmentName, Map<String, Object> inputContext,
			Map<String, Object> outputContext,
			String rptDocObjectType) throws ActuReportServiceException {
		String methodName = ReportServiceLocal.class.getName()
				+ " getParameterPickList";

		try {
			long t1 = ReportServiceUtil.startTimer(methodName);

			// [01] Get the document object
			IInputRepositoryFile reportObject;
			reportObject = getFile(file);

			String rptDocObjType = null;

			// The type falls back to the path's extension when no repository item is found, so the
			// task can still be created; in that case no file is set and only the archive id
			// carries the path.
			if (reportObject != null)
				rptDocObjType = reportObject.getFileType();
			else
				rptDocObjType = StaticFuncs.getFileExtension(file);

			// [02] Get the pick list
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();
			IGetParameterPickListTask plTask = (IGetParameterPickListTask) jremInstance
					.newTask(new TaskInfo(5, rptDocObjType));
			plTask.setUserName(session.getUserID());
			SessionInfo sessionInfo = new SessionInfo(session);
			plTask.setSessionInfo(sessionInfo);

			if (reportObject != null)
				plTask.setFile(reportObject);

			sessionInfo.setArchiveFileId(file);

			// An empty pickListName is treated like null: no parameter name is set.
			if (pickListName != null && !pickListName.equals(""))
				plTask.setParameterName(pickListName);
			plTask.setLocale(clientLocale);
			plTask.setPrecedingValues(selectedValues);
			if (groupName != null)
				plTask.setGroupName(groupName);

			// The filter must be a String, and the start index, fetch size and count limit must be
			// Long values; an Integer there fails the cast with ClassCastException.
			// PickListAppendBlank is applied only when it is a Boolean, and other types are
			// ignored.
			if (inputContext.get("PickListFilter") != null) {
				plTask.setFilter((String) inputContext
						.get("PickListFilter"));
			}
			if (inputContext.get("PickListStartIndex") != null) {
				plTask.setStartIndex((Long) inputContext
						.get("PickListStartIndex"));
			}
			if (inputContext.get("PickListFetchSize") != null) {
				plTask.setFetchSize((Long) inputContext
						.get("PickListFetchSize"));
			}
			if (inputContext.get("PickListCountLimit") != null) {
				plTask.setCountLimit((Long) inputContext
						.get("PickListCountLimit"));
			}
			if (inputContext.get("PickListAppendBlank") instanceof Boolean) {
				plTask.setAppendBlank((Boolean) inputContext
						.get("PickListAppendBlank"));
			}

			plTask.execute();
			List pickList = plTask.getParameterPickList();

			// Set name to value if name is empty
			if (null != pickList) {
				for (int i = 0; i < pickList.size(); i++) {
					NameValuePair pair = (NameValuePair) pickList.get(i);
					if (pair.getName() == null || pair.getName().length() == 0)
						pair.setName(pair.getValue());
				}
			}

			ReportServiceUtil.endTimer(methodName, t1);
			// The total count is read after execute and boxed as a Long; it is written only on
			// success.
			outputContext.put("PickListTotalCount",
					new Long(plTask.getTotalCount()));
			return pickList;
		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;
		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.GET_PARAMETER_PICK_LIST_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
	}

	/**
	 * Collects conversion parameters for one file type, or for four types when reportType is null
	 * or empty. Each type gets its own task (code 12) and workspace, and the results are appended
	 * in order. In the empty case the list therefore holds the BIZDOCUMENT, RPTDOCUMENT, BIZDESIGN
	 * and RPTDESIGN entries in that sequence.
	 */
	@Override
	public List<DocumentConversionOption> getReportConversionOptions(
			String reportType, String conversionType, Locale clientLocale)
			throws ActuReportServiceException, ServerSoapFault {
		String methodName = ReportServiceLocal.class.getName()
				+ " getReportConversionOptions";
		long t1 = ReportServiceUtil.startTimer(methodName);

		ArrayList conversionParameters = new ArrayList();

		try {
			ArrayList arrayList = new ArrayList();

			if (reportType != null && reportType.length() != 0) {
				arrayList.add(FileType.getFileType(reportType));
			} else {
				arrayList.add(FileType.BIZDOCUMENT);
				arrayList.add(FileType.RPTDOCUMENT);
				arrayList.add(FileType.BIZDESIGN);
				arrayList.add(FileType.RPTDESIGN);

				// In the all-types case the requested conversion type is dropped, so each task is
				// asked with a null output format.
				conversionType = null;
			}

			// A failure in any iteration ends the loop and discards the results already gathered.
			for (int i = 0; i < arrayList.size(); i++) {
				FileType fileType = (FileType) arrayList.get(i);
				TaskInfo taskinfo = new TaskInfo(12, fileType.toString());
				IGetDocumentConversionOptionsTask getConversionOptionsTask = (IGetDocumentConversionOptionsTask) ReportEngineManager
						.getInstance().newTask(taskinfo);
				getConversionOptionsTask.setUserName(session.getUserID());
				getConversionOptionsTask.setSessionInfo(new SessionInfo(
						this.session));
				getConversionOptionsTask.setWorkspace(TransientManager
						.getInstance().getNewWorkspace());
				getConversionOptionsTask.setLocale(clientLocale);
				getConversionOptionsTask.setOutputFormat(conversionType);
				getConversionOptionsTask.setFileType(fileType);
				Logger.getLogger(ReportServiceLocal.class.getName()).info(
						"getJavaReportDocumentConversionOptions: reportType="
								+ reportType + " outputFormat="
								+ conversionType);
				getConversionOptionsTask.execute();
				conversionParameters.addAll(getConversionOptionsTask
						.getConversionParameters());
			}
		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.GET_DOCUMENT_CONVERSION_OPTIONS_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
		// [04] End browser Java Report API
		ReportServiceUtil.endTimer(methodName, t1);
		return conversionParameters;
	}

	/**
	 * Returns the runnable design object produced by the design task (code 11). The feature
	 * license check runs before the try, so its exception reaches the caller unwrapped and before
	 * the timer starts. After execute, the session info's archive id is copied to outputContext as
	 * DocumentViewName. rptDocObjectID is not read.
	 */
	@Override
	public Object getReportDesignObject(String file, String rptDocObjectID,
			Locale clientLocale, Map<String, String> outputContext,
			ProductFeatures.Options productFeatures) throws ActuReportServiceException, ActuLicenseException {
		String methodName = ReportServiceLocal.class.getName()
				+ " getReportDesignObject";
		LicenseManager.checkLicenseFeatureEnabled(productFeatures);
		try {
			long t1 = ReportServiceUtil.startTimer(methodName);
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();
			IInputRepositoryFile reportObject = getFile(file);
			Object reportDesignRunnable = null;

			String rptDocObjType;

			if (reportObject != null)
				rptDocObjType = reportObject.getFileType();
			else
				rptDocObjType = StaticFuncs.getFileExtension(file);
			IGetReportDesignTask designTask = (IGetReportDesignTask) jremInstance
					.newTask(new TaskInfo(11, rptDocObjType));
			SessionInfo sessionInfo = new SessionInfo(this.session);

			if (reportObject != null)
				designTask.setReportFile(reportObject);
			sessionInfo.setArchiveFileId(file);
			designTask.setLocale(clientLocale);
			designTask.setUserName(this.session.getUserID());
			designTask.setSessionInfo(sessionInfo);
			designTask.execute();
			outputContext.put("DocumentViewName", sessionInfo
					.getArchiveFileId());
			reportDesignRunnable = designTask.getReportDesignRunnable();
			ReportServiceUtil.endTimer(methodName, t1);
			return reportDesignRunnable;
		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;
		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.GET_DESIGN_OBJECT_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
	}

	/**
	 * Lists report parameters: reportParameterType 0 returns execution parameters, 1 returns
	 * viewing parameters, and any other value returns both, execution first. The file is looked up
	 * with session.getFile directly rather than getFile, so transient items are not resolved
	 * through getFile's transient branch. A missing or empty result becomes a new empty list.
	 */
	@Override
	public List getReportParameters(String file, int reportParameterType,
			Locale clientLocale, boolean withoutDynamicPickList,
			String rptDesignObjectID) throws ActuReportServiceException {
		String methodName = ReportServiceLocal.class.getName()
				+ " getReportParameters";
		long t1 = ReportServiceUtil.startTimer(methodName);

		List parameterList = null; // the return list
		try {

			IInputRepositoryFile reportObject = null;
			reportObject = this.session.getFile(file);

			String fileType = null;
			if (reportObject != null)
				fileType = reportObject.getFileType();
			else
				fileType = StaticFuncs.getFileExtension(file);

			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();
			TaskInfo parameterTaskInfo = new TaskInfo(4, fileType);
			IGetReportParameterTask parameterTask = null;

			// Error code 17003 from newTask makes the method return null at once, skipping the
			// empty-list conversion and endTimer; any other code is rethrown to the handlers
			// below.
			try {
				parameterTask = (IGetReportParameterTask) jremInstance
						.newTask(parameterTaskInfo);
			} catch (JREMException jrem) {
				if (jrem.getErrorCode() == 17003) {
					return null;
				} else {
					throw jrem;
				}
			}

			SessionInfo sessionInfo = new SessionInfo(this.session);

			if (reportObject != null)
				parameterTask.setReportFile(reportObject);
			sessionInfo.setArchiveFileId(file);
			parameterTask.setUserName(this.session.getUserID());
			parameterTask.setSessionInfo(sessionInfo);
			parameterTask.setWorkspace(TransientManager.getInstance()
					.getNewWorkspace());
			parameterTask.setLocale(clientLocale);
			parameterTask.setWithoutDynamicPickList(withoutDynamicPickList);
			parameterTask.execute();

			if (reportParameterType == 0) {
				parameterList = parameterTask.getExecutionParameters();
			} else if (reportParameterType == 1) {
				parameterList = parameterTask.getViewingParameters();
			} else {
				// In the combined case each getter may be called twice. With execution parameters
				// A and viewing parameters B the result is A followed by B, and addAll appends
				// into the list object that the execution getter returned.
				if (parameterTask.getExecutionParameters() != null) {
					parameterList = parameterTask.getExecutionParameters();
				}
				if (parameterTask.getViewingParameters() != null) {
					if (parameterList == null)
						parameterList = parameterTask.getViewingParameters();
					else
						parameterList.addAll(parameterTask
								.getViewingParameters());
				}
			}
		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;
		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.GET_REPORT_PARAMETER_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}

		if (parameterList == null || parameterList.size() == 0) {
			return new ArrayList();
		}

		// Set name to value if name is empty
		ReportParameter node = null;
		// Each parameter's selection pairs get the same empty-name fix as pick lists: a pair with
		// no name and value "East" is named "East", and the same list is written back to the
		// parameter.
		for (int i = 0; i < parameterList.size(); i++) {
			node = (ReportParameter) parameterList.get(i);
			List selectionList = node.getSelectNameValueList();
			NameValuePair pair;
			if (selectionList != null && selectionList.size() > 0) {
				for (int j = 0; j < selectionList.size(); j++) {
					pair = (NameValuePair) selectionList.get(j);
					if (pair.getName() == null || pair.getName().length() == 0)
						pair.setName(pair.getValue());
				}
			}
			node.setSelectNameValueList(selectionList);
		}
		// [04] End browser Java Report API
		ReportServiceUtil.endTimer(methodName, t1);
		return parameterList;
	}

	/**
	 * Non-cube counterpart of getCubeResultSetMetaData, identical except for task code 10; the
	 * returned list is the one the task filled during execute.
	 */
	@Override
	public List<ResultSetMetaData> getResultSetMetaData(String file,
			Map componentProperty, String dataExtractionType,
			Locale clientLocale) throws ActuReportServiceException {
		String methodName = ReportServiceLocal.class.getName()
				+ " getResultSetMetaData";
		try {
			long t1 = ReportServiceUtil.startTimer(methodName);
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();

			// [01] Get the report object
			IInputRepositoryFile reportObject = null;
			reportObject = getFile(file);

			// [02] Get a result set metadata task
			IGetResultSetMetaDataTask schemaQueryTask = (IGetResultSetMetaDataTask) jremInstance
					.newTask(new TaskInfo(10,
							reportObject.getFileType()));
			schemaQueryTask.setReportFile(reportObject);
			schemaQueryTask.setComponent(componentProperty);
			ArrayList schemaList = new ArrayList();
			schemaQueryTask.setVectorResultSetSchema(schemaList);
			schemaQueryTask.setUserName(session.getUserID());
			schemaQueryTask.setSessionInfo(new SessionInfo(this.session));
			schemaQueryTask.setLocale(clientLocale);

			schemaQueryTask.execute();

			ReportServiceUtil.endTimer(methodName, t1);
			return schemaList;

		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;

		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.GET_META_DATA_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
	}

	/**
	 * Returns the session given to the constructor; saveTransientReportDocument makes its
	 * repository calls through this getter.
	 */
	@Override
	public iPortalSession getSession() {
		return this.session;
	}

	/**
	 * Returns one level of the table of contents for a node, buffered in memory, since the
	 * recursive flag is false. isNodeName decides whether nodeId is sent under nodeName or under
	 * nodeId in the component map. A failure throws, so the caller never receives a partly filled
	 * buffer.
	 */
	@Override
	public ByteArrayOutputStream getTOC(String file, String nodeId,
			boolean isNodeName, String rptDocumentObjectType, Locale clientLocale)
			throws ActuReportServiceException {
		String methodName = ReportServiceLocal.class.getName() + " getTOC";
		long t1 = ReportServiceUtil.startTimer(methodName);

		// Create an output stream
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		try {
			// Creates a TOC task
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();
			IInputRepositoryFile reportObject = null;
			reportObject = getFile(file);

			IGetReportTOCTask tocTask = (IGetReportTOCTask) jremInstance
					.newTask(new TaskInfo(3, reportObject
							.getFileType()));
			tocTask.setReportFile(reportObject);
			tocTask.setRecursiveFlag(false);
			tocTask.setSessionInfo(new SessionInfo(this.session));

			// Sets the TOC node names
			HashMap componentHash = new HashMap();
			if (isNodeName)
				componentHash.put("nodeName", nodeId);
			else
				componentHash.put("nodeId", nodeId);

			tocTask.setComponent(componentHash);

			// Sets the user name and workspace directory name
			tocTask.setUserName(session.getUserID());
			tocTask.setSessionInfo(new SessionInfo(this.session));
			tocTask.setWorkspace(TransientManager.getInstance()
					.getNewWorkspace());
			// Executes the TOC getting task
			tocTask.setOutput(output);
			tocTask.execute();

		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;
		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.GET_TOC_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}

		// Ends the Java Reprot API with timer
		ReportServiceUtil.endTimer(methodName, t1);
		return output;
	}

	/**
	 * Runs a wait task (code 17) on the raw path, with no timeout or gadget set, and returns its
	 * dashboard-done flag. Unlike checkDashboardGenerationStatus, the path is neither resolved nor
	 * replaced by the logical path. Every failure, including a lookup that returns null, becomes
	 * WAIT_FOR_GADGET_GENERATION_ERROR.
	 */
	@Override
	public boolean isDashboardGenerationDone(String file, Locale clientLocale)
			throws ActuReportServiceException {
		IWaitGadgetGenerationTask waitTask;
		try {
			IInputRepositoryFile reportObject = getFile(file);
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();
			waitTask = (IWaitGadgetGenerationTask) jremInstance
					.newTask(new TaskInfo(17, reportObject
									.getFileType()));
			waitTask.setInputFile(file);
			waitTask.execute();
		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.WAIT_FOR_GADGET_GENERATION_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
		return waitTask.isDashboardGenerationDone();
	}

	/**
	 * Returns false for every argument; nothing is looked up.
	 */
	@Override
	public boolean isDatamartSecurityEnabled(String serverName,
			String datamartPath, int datamartVersion)
			throws RepositoryFileInvalidItemException,
			RepositoryFileException, JREMException {

		return false;
	}

	/**
	 * Builds the synchronous generation task (code 1) that both runReport overloads submit. The
	 * license check comes first, then user, locale, session, workspace and optional engine
	 * settings from inputContext, then a ReportGenerationEventHandler that the callers wait on.
	 * inputContext must be non-null because several keys are read without a null test. The job
	 * info is non-persistent, and runReport may switch it to persistent.
	 */
	private IReportGenerationTask prepareRunTask(Locale clientLocale,
			String rptObjectType, Map inputContext, List parameterValues)
			throws ActuLicenseException, TransientConfigurationException,
			TransientStoreException, IOException, JREMException {
		// [01] permission check:
		LicenseManager.checkExeorViewLicensed(rptObjectType, clientLocale);

		IReportGenerationTask reportGenTask = (IReportGenerationTask) ReportEngineManager
				.getInstance().newTask(
						new TaskInfo(1, rptObjectType));
		// [03] Sets the user name and workspace directory name
		reportGenTask.setUserName(session.getUserID());
		reportGenTask.setLocale(clientLocale);
		// TimeZoneID must be a String id; TimeZone.getTimeZone maps an unknown id to GMT rather
		// than failing.
		String timeZoneName = (String) inputContext
				.get("TimeZoneID");
		if (timeZoneName != null)
			reportGenTask.setTimeZone(TimeZone.getTimeZone(timeZoneName));
		reportGenTask.setSessionInfo(new SessionInfo(this.session));
		reportGenTask.setWorkspace(TransientManager.getInstance()
				.getNewWorkspace());
		// The servlet request object is passed through untyped, and is null when absent.
		reportGenTask.setHttpServletRequest(inputContext
				.get("VIEWER_HTTP_SERVLET_REQUEST"));

		Object bookmark = inputContext != null ? inputContext
				.get("bookMark") : null;
		if (bookmark != null)
			reportGenTask.setBookmark((String) bookmark);

		// The cache settings are passed as strings; a value that is not a String makes the cast
		// throw ClassCastException.
		Object enableMemoryDataSetCache = inputContext != null ? inputContext
				.get("BIRTDTEMemoryDataSetCache") : null;
		if (enableMemoryDataSetCache != null)
			reportGenTask
					.setMemoryDataSetCache((String) enableMemoryDataSetCache);

		Object dataSetCacheRowLimit = inputContext != null ? inputContext
				.get("BIRTDTEDataSetCacheRowLimit") : null;
		if (dataSetCacheRowLimit != null)
			reportGenTask.setDataSetCacheRowLimit((String) dataSetCacheRowLimit);

		// The cube limits must be Integer objects; a String such as "500" fails the cast.
		Object cubeFetchRowLimit = inputContext != null ? inputContext
				.get("BIRTCubeFetchRowLimit") : null;
		if (cubeFetchRowLimit != null)
			reportGenTask.setCubeFetchRowLimit(((Integer) cubeFetchRowLimit)
					.intValue());

		Object cubeFetchColumnLimit = inputContext != null ? inputContext
				.get("BIRTCubeFetchColumnLimit") : null;
		if (cubeFetchColumnLimit != null)
			reportGenTask
					.setCubeFetchColumnLimit(((Integer) cubeFetchColumnLimit)
							.intValue());

		Object sessionID = inputContext != null ? inputContext
				.get("QueryExecutionSessionID") : null;
		if (sessionID != null)
			reportGenTask.setQueryExecutionSessionID((String) sessionID);

		Object dataSetPreviewRowLimit = inputContext != null ? inputContext
				.get("QueryExecutionSessionEnableSampleDataPreview")
				: null;
		if (dataSetPreviewRowLimit != null)
			reportGenTask
					.setEnableSampleDataPreview((Boolean) dataSetPreviewRowLimit);

		Object isProgressive = inputContext != null ? inputContext
				.get("isProgressive") : null;
		if (isProgressive != null) {
			// The assert runs only when assertions are enabled; otherwise a non-Boolean value
			// fails at the cast.
			assert (isProgressive instanceof Boolean);
			reportGenTask.setIsProgressive((Boolean) isProgressive);
		}

		// Both refresh flags must be Boolean; when the entry is null the task keeps its default.
		Object refreshDashboardData = inputContext
				.get("BIRTDashboardRefreshData");
		if (refreshDashboardData != null) {
			reportGenTask
					.setDashboardRefreshData(((Boolean) refreshDashboardData)
							.booleanValue());
		}

		Object useDocumentAsDataCache = inputContext
				.get("BIRTDocumentRefreshData");

		if (useDocumentAsDataCache != null) {
			reportGenTask
					.setDocumentRefreshData(((Boolean) useDocumentAsDataCache)
							.booleanValue());
		}

		// The job is marked synchronous; runReport waits on the event handler right after submit.
		reportGenTask.setIsSynchronousJob(true);
		// Create a report Job info
		ReportJobInfo jobInfo = new ReportJobInfo();
		jobInfo.setIsPersistent(false);
		// blockPageNumber defaults to 1200 and is replaced by PV_Waittime from inputContext or, if
		// that is absent, by the EXECUTE_REPORT_WAIT_TIME servlet init parameter. With no
		// PV_Waittime and an init value of "600" it becomes 600, and PV_Waittime "90" gives 90
		// whatever the init value is. Non-numeric text throws NumberFormatException.
		int blockPageNumber = 1200;
		String timeOutParam = (String) inputContext
				.get("PV_Waittime");
		if (timeOutParam == null)
			timeOutParam = servletContext
					.getInitParameter("EXECUTE_REPORT_WAIT_TIME");
		if (timeOutParam != null)
			blockPageNumber = Integer.parseInt(timeOutParam);

		// PV_Page_Number, default 1, is the first page handed to the event handler together with
		// blockPageNumber.
		int firstPage = 1;
		String firstPageStr = (String) inputContext
				.get("PV_Page_Number");
		if (firstPageStr != null)
			firstPage = Integer.parseInt(firstPageStr);

		ReportGenerationEventHandler eventhandler = new ReportGenerationEventHandler(
				reportGenTask);
		eventhandler.setBlockingPageNumber(firstPage, blockPageNumber);
		// runReport later casts this handler to IReportGenTaskEventHandler to wait on it, and
		// waitForReportExecution resumes it.
		reportGenTask.setTaskEventHandler((ITaskEventHandler) eventhandler);

		// [03] sets the report parameters
		if (parameterValues != null)
			reportGenTask.setParameters(parameterValues);
		else
			reportGenTask.setParameters(new ArrayList());

		jobInfo.setJobID("");

		jobInfo.setJobName("");

		reportGenTask.setReportJobInfo(jobInfo);

		return reportGenTask;
	}

	/**
	 * Holds the common setup for the datamart extraction variants. It picks the datamart file the
	 * same way as getDatamartResultSetMetaData, then sets session, locale, time zone, parameters,
	 * paging and the named data object. Engine errors are wrapped as
	 * DATAMART_DATA_EXTRACTION_ERROR, and an unrecognised dataSourceForExtraction leaves
	 * reportObject null, so getFileType fails with NullPointerException.
	 */
	private IDatamartDataExtractionTask processDatamartDataExtractionTask(
			String datamartPath, String dataSourceForExtraction,
			Map<String, Object> parameters, int versionNumber,
			Integer startRow, Integer maxRows, String dataObjectName,
			Locale clientLocale, String timeZoneId, Boolean isCube)
			throws ActuReportServiceException,
			RepositoryFileInvalidItemException,
			RepositoryFileException {
		IInputRepositoryFile reportObject = null;
		ReportEngineManager jremInstance = ReportEngineManager.getInstance();
		IVolumeManager volumeManager = jremInstance.getVolumeManager();
		// [01] Get the report object
		// 1 for a published datamart, 0 for a transient design
		int volumeVersion = 1;
		try {
			boolean specificVersion = false;
			// Handle the three types of datamart: specificVersion, latest, and
			// transient.
			if ("transient".equalsIgnoreCase(dataSourceForExtraction)) {
				reportObject = volumeManager.getDatamartDesignFile(
						datamartPath, new SessionInfo(this.session));
				volumeVersion = 0;
			} else if ("specificVersion"
					.equalsIgnoreCase(dataSourceForExtraction)
					|| "latest".equalsIgnoreCase(dataSourceForExtraction)) {
				if (dataSourceForExtraction
						.equalsIgnoreCase("specificVersion"))
					specificVersion = true;

				reportObject = volumeManager.getDatamartDataFile(datamartPath,
						new SessionInfo(session), specificVersion,
						versionNumber);
			}

			IDatamartDataExtractionTask datamartDEQTask = (IDatamartDataExtractionTask) jremInstance
					.newTask(new TaskInfo(19, reportObject
									.getFileType()));
			datamartDEQTask.setReportFile(reportObject);
			datamartDEQTask.setSessionInfo(new SessionInfo(this.session));
			datamartDEQTask.setLocale(clientLocale);
			if (timeZoneId != null)
				datamartDEQTask.setTimeZone(TimeZone.getTimeZone(timeZoneId));
			// Extract from data object
			datamartDEQTask.setJobType(2);
			datamartDEQTask.setParameters(parameters);
			// Extract from transient design file for preview
			if (volumeVersion == 0)
				datamartDEQTask.setExtractionDataSourceType(1);
			else
				datamartDEQTask.setExtractionDataSourceType(2);
			// A null startRow or maxRows leaves that setting at the task's default.
			if (startRow != null)
				datamartDEQTask.setStartRow(startRow);
			if (maxRows != null)
				datamartDEQTask.setMaxRows(maxRows);
			// Set data object value
			String dataObjectType = "DATASET";
			// isCube is a Boolean unboxed here, so null would throw NullPointerException; every
			// caller in this class passes a primitive boolean.
			if (isCube) {
				dataObjectType = "CUBE";
			}
			datamartDEQTask.setDataObject(dataObjectName, dataObjectType);

			return datamartDEQTask;
		} catch (JREMException e2) {
			throw new ActuReportServiceException(ActuReportServiceException.DATAMART_DATA_EXTRACTION_ERROR, e2
					.getLocalizedMessage(), e2, clientLocale);
		}
	}

	/**
	 * Has an empty body; no field is cleared.
	 */
	@Override
	public void release() {
	}

	/**
	 * Renders pages of a generated document to output, taking the page range from reportType and
	 * the output format from rptDocumentObjectType. For a dashboard document with a
	 * BIRTDashboardGadget entry, it first waits for that gadget and renders only if the wait ends
	 * FINISHED. In either case the output properties, non-fatal errors and PLSReport flag are then
	 * copied to outputContext. fileHandle is set as the task's connection handle.
	 */
	@Override
	public void renderReport(String file, String reportType,
			Locale clientLocale, String rptDocumentObjectType,
			List parameterValues, Map inputContext, Map outputContext,
			OutputStream output, String fileHandle)
			throws ActuReportServiceException, ActuLicenseException {
		String methodName = ReportServiceLocal.class.getName()
				+ " renderReport";
		long t1 = ReportServiceUtil.startTimer(methodName);
		String runnableObjectName = BirtViewerUtil.resolvePath(file,
				inputContext);

		try {
			// if the document object type is specified use it,
			// otherwise use the extension

			String rptDesignObjType = (String) inputContext
					.get("__fileType");

			// A non-blank __fileType overrides the extension for the license check only; the task
			// type below still comes from the repository file. A value of "  " is blank after
			// trim, so the extension of the resolved name is used.
			if (rptDesignObjType == null
					|| rptDesignObjType.trim().length() <= 0)
				rptDesignObjType = StaticFuncs
						.getFileExtension(runnableObjectName);
			// The key is removed before inputContext is handed to setViewingProperties, so the
			// task does not see it; this changes the caller's map.
			inputContext.remove("__fileType");

			// [01] permission check:
			LicenseManager.checkExeorViewLicensed(rptDesignObjType,
					clientLocale);

			// [02] Get view report task
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();

			IInputRepositoryFile rptObject = getFile(runnableObjectName);

			IViewReportTask renderTask = (IViewReportTask) jremInstance
					.newTask(new TaskInfo(2, rptObject
							.getFileType()));
			renderTask.setConnectionHandle(fileHandle);
			renderTask.setReportFile(rptObject);

			// The ReportDesign and MetaDataFilter entries are optional and are passed through
			// untyped.
			Object reportDesignsObj = inputContext != null ? inputContext
					.get("ReportDesign") : null;
			if (reportDesignsObj != null) {
				renderTask.setReportDesign(reportDesignsObj);
			}

			Object filterObj = inputContext != null ? inputContext
					.get("MetaDataFilter") : null;
			if (filterObj != null) {
				renderTask.setMetaDataFilter(filterObj);
			}

			Object gadgetID = inputContext != null ? inputContext
					.get("BIRTDashboardGadget") : null;
			// [03] Sets the user name and workspace directory name
			renderTask.setUserName(session.getUserID());
			renderTask.setSessionInfo(new SessionInfo(this.session));

			renderTask.setLocale(clientLocale);
			String timeZoneName = (String) inputContext
					.get("TimeZoneID");
			if (timeZoneName != null)
				renderTask.setTimeZone(TimeZone.getTimeZone(timeZoneName));

			// [04] Sets the page rage, output stream, and servlet request
			renderTask.setOutputStream(output);
			renderTask.setPageRange(reportType);
			renderTask.setOutputFormat(rptDocumentObjectType);

			renderTask.setHttpServletRequest(inputContext
					.get("VIEWER_HTTP_SERVLET_REQUEST"));

			// [05] Sets the report parameters
			if (parameterValues != null)
				renderTask.setParameters(parameterValues);

			renderTask.setWorkspace(TransientManager.getInstance()
					.getNewWorkspace());
			renderTask.setViewingProperties(inputContext);
			FileType documentFileType = FileType.getFileType(rptObject
					.getFileType());
			if ((FileType.DASHBOARDDOCUMENT == documentFileType)
					&& (gadgetID != null)) {
				String gadgetGenerationWaitingTime = inputContext != null ? (String) inputContext
						.get("BIRTGadgetGenerationWaitingTime")
						: null;
				// Here the wait timeout defaults to 0, unlike the 30 used by the extraction and
				// status-check paths; BIRTGadgetGenerationWaitingTime must hold integer text.
				Integer timeOut = new Integer(0);
				if (gadgetGenerationWaitingTime != null)
					timeOut = new Integer(gadgetGenerationWaitingTime);
				// The wait writes generation_status straight into the caller's outputContext, so
				// the status remains visible to the caller after return.
				waitForGadgetGeneration(rptObject.getLogicalPath(),
						(String) gadgetID, rptObject.getFileType(), timeOut,
						clientLocale, outputContext);
				Object status = outputContext.get("generation_status");
				// Any status other than FINISHED skips rendering without an error; the output
				// properties are still read below.
				if (status != null
						&& ((GenerationStatus) status)
								.equals(GenerationStatus.FINISHED)) {
					renderTask.execute();
				}
			} else
				renderTask.execute();

			// get output properties into outputContext:
			Map outputProperties = renderTask.getOutputProperties();
			// The non-fatal error list is copied only when output properties exist. The
			// IViewReportTask overload is the one chosen here, by renderTask's declared type.
			if (outputProperties != null) {
				outputContext.putAll(outputProperties);
				outputNonFatalErrorList(renderTask, outputContext);
			}

			List userACL = renderTask.getUserACL();
			// A non-empty user ACL sets PLSReport to TRUE; otherwise the key is left untouched.
			if (userACL != null && !userACL.isEmpty()) {
				outputContext.put("PLSReport", Boolean.TRUE);
			}

		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;

		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.RENDER_REPORT_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}

		// [04] End Report API
		ReportServiceUtil.endTimer(methodName, t1);
	}

	/**
	 * Runs a report from an in-memory design handle and writes to a new transient file, whose
	 * logical path is returned. The report type used for the license check and the task is the
	 * extension of the handle's file name, or null when the handle has no file name. The task id
	 * goes into outputContext as connectionHandle for later cancel and wait calls.
	 */
	@Override
	public String runReport(IViewerReportDesignHandle designHandle,
			Locale clientLocale, List<ReportParameterValue> parameters,
			Map inputContext, Map outputContext)
			throws ActuReportServiceException, ActuLicenseException {
		IReportGenerationTask reportGenTask = null;
		String rptDocumentObjectType = null;
		String methodName = ReportServiceLocal.class.getName() + " runReport";
		long t1 = ReportServiceUtil.startTimer(methodName);
		try {
			String originalRptDesignObjName = designHandle.getFileName();

			if (originalRptDesignObjName != null)
				rptDocumentObjectType = StaticFuncs
						.getFileExtension(originalRptDesignObjName);

			// [02] create a report generation task
			reportGenTask = prepareRunTask(clientLocale, rptDocumentObjectType,
					inputContext, parameters);
			// This overload sets the design object and never calls setExecutableFile, unlike the
			// path-based overload.
			reportGenTask.setRunRequestUsingObject();

			// [04] Create an output file; it is always a transient one.
			ITransientRepositoryFile outputFile = null;
			if (designHandle != null) {
				reportGenTask.setReportDesign(designHandle.getDesignObject());
			}
			// FileType from inputContext names the transient file's type; when it is absent the
			// type is tmp, after the assert fails if assertions are enabled.
			String outputFileType = (String) inputContext.get("FileType");
			assert (outputFileType != null);
			if (outputFileType == null)
				outputFileType = "tmp";

			outputFile = session.createTransientFile(outputFileType);
			reportGenTask.setOutputFile(outputFile);

			String outputPath = outputFile.getLogicalPath();

			// [05] Execute the task

			// call setDashboardGadgets to validate gadgets in dashboard
			String[] gadgetIdArray = (String[]) (inputContext != null ? inputContext
					.get("BIRTDashboardGadgetArray")
					: null);
			// The output file must already be set, because its logical path is read back from the
			// task here; a null gadget array is passed as is.
			reportGenTask.setDashboardGadgets(gadgetIdArray, reportGenTask
					.getOutputFile().getLogicalPath());

			// submit is followed by waitForGeneration on the handler installed in prepareRunTask;
			// every status read below is the state after that wait returns.
			reportGenTask.submit();

			((IReportGenTaskEventHandler) reportGenTask.getTaskEventHandler())
					.waitForGeneration();

			// isViewable is written only for status 1. It is TRUE when the run is progressive and
			// the current page is above 0, as with a progressive run at page 3, and FALSE for any
			// non-progressive run.
			if (reportGenTask.getExecutionStatus() == 1) {

				Boolean isViewable = (reportGenTask.getIsProgressive() && ((reportGenTask
						.getCurrentPageNumber()) > 0)) ? Boolean.TRUE
						: Boolean.FALSE;

				outputContext.put("isViewable", isViewable);
			}

			outputContext.put("taskStatus", new Integer(reportGenTask
					.getExecutionStatus()));
			// Task id 42 becomes the string "42", which cancelReport and waitForReportExecution
			// turn back into 42 with Integer.parseInt.
			String fileHandle = new Integer(reportGenTask.getTaskID())
					.toString();
			// the task id is used as the connection handle
			outputContext.put("connectionHandle", fileHandle);

			if (reportGenTask.getErrorDescription() != null)
				outputContext.put("ErrorDescription", reportGenTask
						.getErrorDescription());
			// Status 3 throws GENERATE_REPORT_ERROR with getError, after taskStatus,
			// connectionHandle and ErrorDescription are already in outputContext.
			if (reportGenTask.getExecutionStatus() == 3) {
				throw new ActuReportServiceException(ActuReportServiceException.GENERATE_REPORT_ERROR, reportGenTask
						.getError(), clientLocale);
			}
			outputNonFatalErrorList(reportGenTask, outputContext);
			// [07] End of the method
			ReportServiceUtil.endTimer(methodName, t1);
			return outputPath;

		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;
		} catch (Exception e) {
			// A service exception thrown above is rethrown as is rather than wrapped a second
			// time.
			if (e instanceof ActuReportServiceException)
				throw (ActuReportServiceException) e;
			else
				throw new ActuReportServiceException(ActuReportServiceException.GENERATE_REPORT_ERROR, e
						.getLocalizedMessage(), e, clientLocale);
		}
	}

	/**
	 * For generation tasks the list is copied only when the execution status is above 1 and the
	 * task ignores non-fatal errors, so status 1 copies nothing. The value is read from
	 * NonFatalErrorList and stored as nonfatal_errorlist.
	 */
	private void outputNonFatalErrorList(IReportGenerationTask renderTask,
			Map outputContext) {
		if (renderTask.getExecutionStatus() > 1
				&& renderTask.isIgnoreNonFatalError()) {
			Object outputNonFatalErrorList = renderTask.getOutputProperties()
					.get("NonFatalErrorList");
			if (outputNonFatalErrorList != null)
				outputContext.put("nonfatal_errorlist",
						outputNonFatalErrorList);
		}
	}

	/**
	 * This view-task overload has no status condition, only the ignore flag; its caller has
	 * already checked that output properties are non-null.
	 */
	private void outputNonFatalErrorList(IViewReportTask renderTask,
			Map outputContext) {
		if (renderTask.isIgnoreNonFatalError()) {
			Object outputNonFatalErrorList = renderTask.getOutputProperties()
					.get("NonFatalErrorList");
			if (outputNonFatalErrorList != null)
				outputContext.put("nonfatal_errorlist",
						outputNonFatalErrorList);
		}
	}

	/**
	 * Runs a repository report synchronously and returns where the document went. That is a new
	 * transient file, a persistent .rptdocument when saving is enabled, or the existing transient
	 * output named by outputFile when UseDocumentAsInput is true. A non-null outputFile without
	 * UseDocumentAsInput throws UnsupportedOperationException, which the RuntimeException handler
	 * logs and rethrows.
	 */
	@Override
	public String runReport(String file, String outputFile,
			Locale clientLocale, List<ReportParameterValue> parameters,
			Map inputContext, Map outputContext)
			throws ActuReportServiceException, ActuLicenseException {
		IReportGenerationTask reportGenTask = null;
		String methodName = ReportServiceLocal.class.getName() + " runReport";
		long t1 = ReportServiceUtil.startTimer(methodName);
		String runnableObjectName = BirtViewerUtil.resolvePath(file,
				inputContext);
		String runnableFileName = BirtViewerUtil.resolvePath(outputFile,
				inputContext);
		try {
			IInputRepositoryFile runnableObject = null;
			String report_object_type = null;
			// With a runnable name, the type comes from the repository item and stays null if the
			// item is missing. Without one, it is derived from outputFile's extension, mapping
			// document types back to designs: "sales.rptdocument" and "x.cubeview" give rptdesign,
			// "a.bizdocument" gives bizdesign, and other extensions are kept. A name with no dot
			// yields the whole name, because lastIndexOf returns -1.
			if (runnableObjectName != null) {
				runnableObject = session.getFile(runnableObjectName);
				if (runnableObject != null)
					report_object_type = runnableObject.getFileType();
			} else {
				if (runnableFileName != null) {
					report_object_type = runnableFileName
							.substring(runnableFileName.lastIndexOf('.') + 1);
					if (report_object_type.equalsIgnoreCase("rptdocument")
							|| report_object_type.equalsIgnoreCase("cubeview"))
						report_object_type = "rptdesign";
					else if (report_object_type.equalsIgnoreCase("bizdocument"))
						report_object_type = "bizdesign";
				}
			}
			// [02] create a report generation task
			String outputPath = runnableFileName;
			reportGenTask = prepareRunTask(clientLocale, report_object_type,
					inputContext, parameters);
			Object useDocumentAsInput = inputContext != null ? inputContext
					.get("UseDocumentAsInput") : null;
			// [04] Create an output file
			ITransientRepositoryFile outputFileObject = null;
			IOutputRepositoryFile outputRepositoryFile = null;
			boolean generateRptDocumentEnabled = false;
			String persistentDocumentName = null;
			// A persistent document needs a repository runnable, BIRT_SAVE_REPORT_DOCUMENT_ENABLED
			// equal to true in any letter case, and an __outputDocName ending in .rptdocument. A
			// missing name arrives from String.valueOf as the text "null", and that text is
			// rejected too.
			if (runnableObject != null) {
				generateRptDocumentEnabled = "true"
						.equalsIgnoreCase(String
								.valueOf(inputContext
										.get("BIRT_SAVE_REPORT_DOCUMENT_ENABLED")));
				if (generateRptDocumentEnabled) {
					persistentDocumentName = String.valueOf(inputContext
							.get("__outputDocName"));
					if (persistentDocumentName == null
							|| persistentDocumentName.trim().length() == 0
							|| "null".equals(persistentDocumentName)
							|| !persistentDocumentName
									.endsWith(".rptdocument")) {
						generateRptDocumentEnabled = false;
					} else {
						// Each backslash becomes a forward slash, so Reports\Q1.rptdocument
						// becomes Reports/Q1.rptdocument; the Java literal needs four backslashes
						// to build a regex that matches one.
						persistentDocumentName = persistentDocumentName
								.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}

			// When reusing a document, outputFile must name a transient output. That output
			// becomes the task's output and its object id goes onto the task's session info, and a
			// ReportDesign entry, when present, is also passed to the task.
			if (useDocumentAsInput != null
					&& useDocumentAsInput.toString().compareToIgnoreCase("true") == 0) {
				assert (outputPath != null && TransientManager
						.isTransientFile(outputPath));
				outputRepositoryFile = session
						.getTransientOutput(outputPath);
				String docId = outputRepositoryFile.getObjectID();
				reportGenTask.getSessionInfo().setObjectId(docId);
				reportGenTask.setOutputFile(outputRepositoryFile);

				Object reportDesignsObj = inputContext != null ? inputContext
						.get("ReportDesign") : null;
				if (reportDesignsObj != null) {
					reportGenTask.setReportDesign(reportDesignsObj);
				}
			} else {
				// Outside the reuse case, a named output file is refused.
				if (runnableFileName != null) {
					throw new UnsupportedOperationException(
							"Asynchronous job is not supported in iPortal");

				}

				String outputFileType = (String) inputContext.get("FileType");
				assert (outputFileType != null);
				if (outputFileType == null)
					outputFileType = "tmp";
				// The persistent branch switches the job info from prepareRunTask to persistent
				// and returns the document name as the path. Otherwise a transient file of
				// FileType (default tmp) is created and its logical path is returned.
				if (generateRptDocumentEnabled) {
					reportGenTask.getReportJobInfo().setIsPersistent(true);
					outputRepositoryFile = session.createFile(
							persistentDocumentName, true);
					reportGenTask.setOutputFile(outputRepositoryFile);
					outputPath = persistentDocumentName;
				} else {
					outputFileObject = session
							.createTransientFile(outputFileType);
					reportGenTask.setOutputFile(outputFileObject);
					outputPath = outputFileObject.getLogicalPath();
				}

			}
			// [03] Sets the report file
			if (runnableObject != null) {
				// The executable file is set only after the output choice, and only when a
				// repository runnable was found.
				reportGenTask.setExecutableFile(runnableObject);
			}
			// [05] Execute the task

			// call setDashboardGadgets to validate gadgets in dashboard
			String[] gadgetIdArray = (String[]) (inputContext != null ? inputContext
					.get("BIRTDashboardGadgetArray")
					: null);
			reportGenTask.setDashboardGadgets(gadgetIdArray, reportGenTask
					.getOutputFile().getLogicalPath());

			reportGenTask.submit();

			((IReportGenTaskEventHandler) reportGenTask.getTaskEventHandler())
					.waitForGeneration();

			if ((reportGenTask.getExecutionStatus() == 1)) {
				Boolean isViewable = (reportGenTask.getIsProgressive() && ((reportGenTask
						.getCurrentPageNumber()) > 0)) ? Boolean.TRUE
						: Boolean.FALSE;

				outputContext.put("isViewable", isViewable);
			}

			outputContext.put("taskStatus", new Integer(reportGenTask
					.getExecutionStatus()));
			String fileHandle = new Integer(reportGenTask.getTaskID()).toString();
			// the task id is used as the connection handle
			outputContext.put("connectionHandle", fileHandle);

			if (reportGenTask.getErrorDescription() != null)
				outputContext.put("ErrorDescription", reportGenTask
						.getErrorDescription());
			// On status 3 the exception is built from the error description and getError, whereas
			// the design-handle overload passes only getError.
			if (reportGenTask.getExecutionStatus() == 3) {
				throw new ActuReportServiceException(ActuReportServiceException.GENERATE_REPORT_ERROR, reportGenTask
						.getErrorDescription(), reportGenTask.getError(),
						clientLocale);
			}
			outputNonFatalErrorList(reportGenTask, outputContext);

			// [07] End of the method
			ReportServiceUtil.endTimer(methodName, t1);
			return outputPath;
		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;
		} catch (Exception e) {
			if (e instanceof ActuReportServiceException)
				throw (ActuReportServiceException) e;
			else
				throw new ActuReportServiceException(ActuReportServiceException.GENERATE_REPORT_ERROR, e
						.getLocalizedMessage(), e, clientLocale);
		}
	}

	/**
	 * Copies a transient report document into the repository at documentPath through a save task
	 * (code 13). An existing item is opened for edit with !convertFilePath, and a new one is
	 * created with convertFilePath as given. The output is saved and closed only after execute
	 * succeeds; an earlier failure leaves it unsaved and throws SAVE_TRANSIENT_REPORT_ERROR.
	 * fileHandle and documentVersionName are not read.
	 */
	@Override
	public void saveTransientReportDocument(String transientDocumentPath,
			String documentPath, String documentVersionName,
			boolean convertFilePath, Locale clientLocale, String fileHandle)
			throws ActuReportServiceException, ServerSoapFault {
		ISaveTransientReportTask saveTransientReportTask = null;
		try {
			// [01] Create an output file
			IOutputRepositoryFile outputFileObject = null;
			IInputRepositoryFile inputFileObject = null;

			if (getSession().itemExists(documentPath, true))
				outputFileObject = getSession().getFile(documentPath).edit(
						!convertFilePath);
			else
				outputFileObject = getSession().createFile(documentPath,
						convertFilePath);

			// The source is resolved through getFile, so a transient path is read from the
			// session's transient store.
			inputFileObject = getFile(transientDocumentPath);

			String rptDocumentObjectType = inputFileObject.getFileType();
			// [02] permission check:
			LicenseManager.checkExeorViewLicensed(rptDocumentObjectType,
					clientLocale);
			// [03] create a save task
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();
			saveTransientReportTask = (ISaveTransientReportTask) jremInstance
					.newTask(new TaskInfo(13,
							inputFileObject.getFileType()));

			saveTransientReportTask.setOutputFile(outputFileObject);
			saveTransientReportTask.setReportFile(inputFileObject);

			// [04] Sets the user name
			saveTransientReportTask.setUserName(session.getUserID());
			SessionInfo sessionInfo = new SessionInfo(this.session);
			// The archive id is the transient source path, not the target path.
			sessionInfo.setArchiveFileId(transientDocumentPath);
			saveTransientReportTask.setSessionInfo(sessionInfo);
			saveTransientReportTask.setLocale(clientLocale);
			// [05] Execute the task
			saveTransientReportTask.execute();
			outputFileObject.save();
			outputFileObject.close();

		}

		catch (JREMException e2) {
			// Engine errors use the constructor without a message string; other failures pass
			// their localized message.
			throw new ActuReportServiceException(ActuReportServiceException.SAVE_TRANSIENT_REPORT_ERROR, e2,
					clientLocale);
		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.SAVE_TRANSIENT_REPORT_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}

	}

	/**
	 * For a dashboard document with a gadget id, waits for that gadget and executes the extraction
	 * task only if the wait ends FINISHED; any other file runs the task at once. inputOptions must
	 * be non-null, since the gadget id and locale are read from it first, and error messages use
	 * that locale rather than the caller's. If the gadget has not finished, the call ends without
	 * an error and nothing is written to the output.
	 */
	private void waitForGadgetAndExtractData(String file,
			IInputRepositoryFile reportObject, Map inputOptions,
			ITask extractionTask) throws ActuReportServiceException {
		String gadgetID = (String) inputOptions
				.get("BIRTDashboardGadget");
		Locale clientLocale = (Locale) inputOptions
				.get("locale");
		try {
			FileType documentFileType = FileType.getFileType(reportObject
					.getFileType());
			if ((FileType.DASHBOARDDOCUMENT == documentFileType)
					&& (gadgetID != null)) {
				String gadgetGenerationWaitingTime = inputOptions != null ? (String) inputOptions
						.get("BIRTGadgetGenerationWaitingTime")
						: null;
				// The timeout defaults to 30. Non-numeric text throws NumberFormatException, which
				// is not caught here and reaches the caller's RuntimeException handler.
				Integer timeOut = new Integer(30);
				if (gadgetGenerationWaitingTime != null)
					timeOut = new Integer(gadgetGenerationWaitingTime);
				Map waitStatus = new HashMap();
				waitForGadgetGeneration(reportObject.getLogicalPath(),
						gadgetID, reportObject.getFileType(), timeOut,
						clientLocale, waitStatus);
				Object status = waitStatus.get("generation_status");
				if (status != null
						&& ((GenerationStatus) status)
								.equals(GenerationStatus.FINISHED)) {
					extractionTask.execute();
				}
			} else
				extractionTask.execute();
		} catch (JREMException e2) {
			throw new ActuReportServiceException(ActuReportServiceException.WAIT_FOR_GADGET_GENERATION_ERROR, e2
					.getLocalizedMessage(), e2, clientLocale);
		}
	}

	/**
	 * Runs a wait task (code 17) for one gadget at the given path with the given timeout, and
	 * stores the task's GenerationStatus in outputContext under generation_status.
	 * waitForDashboardGeneration writes a Boolean under the same key, so readers must cast
	 * according to which helper filled the map.
	 */
	private void waitForGadgetGeneration(String file, String gadgetName,
			String fileType, Integer timeOut, Locale clientLocale,
			Map outputContext) throws ActuReportServiceException {
		ReportEngineManager jremInstance = ReportEngineManager.getInstance();
		TaskInfo taskInfo = new TaskInfo(17, fileType);
		try {
			IWaitGadgetGenerationTask waitTask = (IWaitGadgetGenerationTask) jremInstance
					.newTask(taskInfo);
			waitTask.setTimeOut(timeOut);
			waitTask.setInputFile(file);
			waitTask.setGadgetName(gadgetName);
			waitTask.setLocale(clientLocale);
			waitTask.execute();
			outputContext.put("generation_status", waitTask
					.getGadgetGenerationStatus());
		} catch (JREMException e2) {
			throw new ActuReportServiceException(ActuReportServiceException.WAIT_FOR_GADGET_GENERATION_ERROR, e2
					.getLocalizedMessage(), e2, clientLocale);
		}
	}

	/**
	 * Waits on the whole dashboard: no gadget name is set, and generation_status holds a Boolean
	 * from isDashboardGenerationDone rather than a GenerationStatus.
	 */
	private void waitForDashboardGeneration(String file, String fileType,
			Integer timeOut, Locale clientLocale, Map outputContext)
			throws ActuReportServiceException {
		ReportEngineManager jremInstance = ReportEngineManager.getInstance();
		TaskInfo taskInfo = new TaskInfo(17, fileType);
		try {
			IWaitGadgetGenerationTask waitTask = (IWaitGadgetGenerationTask) jremInstance
					.newTask(taskInfo);
			waitTask.setTimeOut(timeOut);
			waitTask.setInputFile(file);
			waitTask.setLocale(clientLocale);
			waitTask.execute();
			outputContext.put("generation_status",
					new Boolean(waitTask.isDashboardGenerationDone()));
		} catch (JREMException e2) {
			throw new ActuReportServiceException(ActuReportServiceException.WAIT_FOR_GADGET_GENERATION_ERROR, e2
					.getLocalizedMessage(), e2, clientLocale);
		}
	}

	/**
	 * Resumes waiting on a task started by runReport and reports its state. The result is Done for
	 * status 2 or when no task has that id, FirstPage for status 1, and Failed otherwise, with a
	 * warning in the log. After the lookup, outputContext receives FileType, taskStatus, ObjectID,
	 * ErrorDescription and connectionHandle, with ObjectID and connectionHandle set to empty
	 * strings. file and clientLocale are not read.
	 */
	@Override
	public String waitForReportExecution(String file, String connectionHandle,
			Map outputContext, Locale clientLocale)
			throws ActuReportServiceException {

		ReportEngineManager jreJavaReportAPI = ReportEngineManager
				.getInstance();

		IReportGenerationTask task = (IReportGenerationTask) jreJavaReportAPI
				.getTask(Integer.parseInt(connectionHandle));

		String fileType = "";
		String ret = "Failed";
		String errorDescription = "";
		if (task != null && task instanceof IReportGenerationTask) {
			// resumeWait is called only on the report-generation handler type; the status is read
			// after it returns.
			ITaskEventHandler eventHandler = task.getTaskEventHandler();
			if (eventHandler != null
					&& eventHandler instanceof IReportGenTaskEventHandler)
				((IReportGenTaskEventHandler) eventHandler).resumeWait();
			// FileType is the output file's type, and stays empty when the task is unknown or has
			// no output file.
			if (task.getOutputFile() != null)
				fileType = task.getOutputFile().getFileType();

			int status = task.getExecutionStatus();
			if (status == 2)
				ret = "Done";
			else if (status == 1)
				ret = "FirstPage";
			else {
				// ErrorDescription is filled only on the Failed path; Done and FirstPage leave it
				// empty.
				errorDescription = task.getErrorDescription();
				Logger logger = Logger
						.getLogger(ReportServiceLocal.class.getName());
				if (logger.isLoggable(Level.WARNING))
					logger.warning("task status=" + status
							+ " errorDesc=" + errorDescription);
			}
		} else
			ret = "Done";
		outputContext.put("FileType", fileType);
		outputContext.put("taskStatus", ret);
		outputContext.put("ObjectID", "");
		outputContext.put("ErrorDescription", errorDescription);
		outputContext.put("connectionHandle", "");

		return ret;
	}

	/**
	 * Writes a preview of the given data set's rows to output through a preview task (code 22),
	 * applying the column list, filters, sorts, start row and maximum rows. properties serves both
	 * path resolution and task properties, and columns must be non-null. Unlike the extraction
	 * methods there is no gadget wait, and failures use EXTRACT_DATA_ERROR.
	 */
	@Override
	public void previewDataset(String file, DataSetHandle odaHandle,
			Collection<String> columns, Set<FilterCondition> filters,
			Set<SortCriteria> sorts, Integer firstRow,
			Integer maxRows, Locale clientLocale, OutputStream output,
			String fileType, HashMap properties)
			throws ActuReportServiceException {
		String methodName = ReportServiceLocal.class.getName()
				+ " preview data set";
		long t1 = ReportServiceUtil.startTimer(methodName);

		// [00] Resolve Java report design
		String resolvedPath = BirtViewerUtil.resolvePath(file, properties);

		try {
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();

			// [01] Get the report object
			IInputRepositoryFile reportObject = null;
			Object objectModel = null;
			reportObject = getFile(resolvedPath);

			// [02] Get a data set preview task
			IDatasetPreviewTask datasetPreviewTask = (IDatasetPreviewTask) jremInstance
					.newTask(new TaskInfo(22,
							reportObject.getFileType()));
			datasetPreviewTask.setUserName(session.getUserID());
			datasetPreviewTask.setSessionInfo(new SessionInfo(this.session));
			datasetPreviewTask.setLocale(clientLocale);
			datasetPreviewTask.setReportFile(reportObject);
			datasetPreviewTask.setDataSetHandle(odaHandle);
			datasetPreviewTask.setProperties(properties);
			datasetPreviewTask
					.setFilter(convertToJREMFilterConditionArray(filters));
			datasetPreviewTask
					.setSortCriteria(convertToJREMSortCriteriaArray(sorts));
			if (properties != null) {
				Object formatter = properties
						.get("BIRTExportDataColumnFormatter");
				if (formatter instanceof Map)
					datasetPreviewTask.setFomatter((Map) formatter);
			}
			if (firstRow != null)
				datasetPreviewTask.setStartRowNumber(firstRow.intValue());
			// A null firstRow or maxRows leaves that limit unset on the task.
			if (maxRows != null)
				datasetPreviewTask.setMaxRowNumber(maxRows.intValue());
			Object[] colArray = columns.toArray();
			String[] columnNames = new String[colArray.length];
			for (int i = 0; i < colArray.length; i++)
				columnNames[i] = colArray[i].toString();
			datasetPreviewTask.setColumns(columnNames);
			datasetPreviewTask.setOutputStream(output);
			datasetPreviewTask.execute();
			ReportServiceUtil.endTimer(methodName, t1);
		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;
		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.EXTRACT_DATA_ERROR, e
					.getLocalizedMessage(), e, clientLocale);
		}
	}

	/**
	 * Loads a library through the design task (code 11) and returns it cast to LibraryHandle.
	 * inputOptions must be non-null, since the locale is read before anything else. For a failure
	 * that is not a runtime exception, the message is the resolved path rather than the cause's
	 * text.
	 */
	@Override
	public LibraryHandle getLibraryHandle(String file,
			InputOptions inputOptions) throws ActuReportServiceException {
		String methodName = ReportServiceLocal.class.getName()
				+ " getLibraryHandle";
		long t1 = ReportServiceUtil.startTimer(methodName);
		Locale clientLocal = (Locale) inputOptions
				.getOption("locale");
		String runnableObjectName = BirtViewerUtil.resolvePath(file,
				inputOptions);
		try {
			ReportEngineManager jremInstance = ReportEngineManager
					.getInstance();
			IInputRepositoryFile reportObject = getFile(runnableObjectName);
			IGetReportDesignTask designTask = (IGetReportDesignTask) jremInstance
					.newTask(new TaskInfo(11,
							reportObject.getFileType()));
			designTask.setReportFile(reportObject);
			designTask.setUserName(session.getUserID());
			designTask.setSessionInfo(new SessionInfo(this.session));
			designTask.setWorkspace(TransientManager.getInstance()
					.getNewWorkspace());
			designTask.setLocale(clientLocal);
			designTask.execute();
			ReportServiceUtil.endTimer(methodName, t1);
			return (LibraryHandle) designTask.getLibrary();

		} catch (RuntimeException e) {
			ReportServiceUtil.logMsg(e);
			throw e;
		} catch (Exception e) {
			throw new ActuReportServiceException(ActuReportServiceException.GET_LIBRARY_HANDLE_ERROR, runnableObjectName,
					e, clientLocal);
		}
	}

	/**
	 * Non-dashboard files count as complete at once. For a dashboard, the wait runs with
	 * DashboardGenerationWaitingTime (default 30), and the Boolean it stores decides the result,
	 * with a missing status treated as done. Every failure, including a path that getFile cannot
	 * resolve, is wrapped with code 18010.
	 */
	@Override
	public boolean checkDashboardGenerationStatus(String file, Map inputOptions)
			throws ActuReportServiceException {
		boolean completed = false;
		Locale clientLocale = null;
		String runnableObjectName = BirtViewerUtil.resolvePath(file,
				inputOptions);
		try {
			clientLocale = inputOptions != null ? (Locale) inputOptions
					.get("locale") : null;
			IInputRepositoryFile reportFile = getFile(runnableObjectName);
			FileType documentFileType = FileType.getFileType(reportFile
					.getFileType());

			if (FileType.DASHBOARDDOCUMENT == documentFileType) {
				String timeOutString = inputOptions != null ? (String) inputOptions
						.get("DashboardGenerationWaitingTime")
						: null;
				Integer timeOut = new Integer(30);
				if (timeOutString != null)
					timeOut = new Integer(timeOutString);
				Map waitStatus = new HashMap();
				waitForDashboardGeneration(reportFile.getLogicalPath(),
						reportFile.getFileType(), timeOut, clientLocale,
						waitStatus);
				Boolean status = (Boolean) waitStatus.get("generation_status");
				// A null status returns true at once; FALSE gives false and TRUE gives true.
				if (status == null)
					return true;
				else
					completed = status.booleanValue();
			} else {
				completed = true;
			}

		} catch (Exception e) {
			throw new ActuReportServiceException(18010, e
					.getLocalizedMessage(), e, clientLocale);
		}
		return completed;
	}

}

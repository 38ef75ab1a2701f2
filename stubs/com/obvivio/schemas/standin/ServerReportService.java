// Stand-in for the report server: the report service of the server's data analyzer, dashboards and interactive viewer, which opens the volume's designs and documents with the report engine (BIRT), keeps each opened design in a connection and runs and renders it there.
package com.obvivio.schemas.standin;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.birt.BirtViewerReportService;
import com.obvivio.birt.BirtViewerUtil;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.da.service.DAReportServiceFactory;
import com.obvivio.iportal.repository.trsnt.TransientRepositoryFile;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.dataservice.impl.IVReportDataService;
import com.obvivio.iv.service.IVReportServiceFactory;
import com.obvivio.mashboard.service.DashboardReportServiceFactory;
import com.obvivio.reportapi.engine.DataColumn;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.IAppDataTask;
import com.obvivio.reportapi.engine.IAppGetDataViewMetaDataTask;
import com.obvivio.reportapi.engine.IAppRunTask;
import com.obvivio.reportapi.engine.ICubeExtractionTask;
import com.obvivio.reportapi.engine.IDataExtractionTask;
import com.obvivio.reportapi.engine.IGetBookmarkTask;
import com.obvivio.reportapi.engine.IGetPageNumber;
import com.obvivio.reportapi.engine.IGetReportTOCTask;
import com.obvivio.reportapi.engine.IGetResultSetMetaDataTask;
import com.obvivio.reportapi.engine.IReportDocumentOperationTask;
import com.obvivio.reportapi.engine.ITask;
import com.obvivio.reportapi.engine.JremUtil;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportapi.engine.ResultSetMetaData;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.engine.dataType.interfaces.IBookmark;
import com.obvivio.reportapi.engine.impl.AppTask;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.reportservice.ReportServiceUtil;
import com.obvivio.schemas.ArrayOfBookMark;
import com.obvivio.schemas.ArrayOfColumnSchema;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfResultSetSchema;
import com.obvivio.schemas.BookMark;
import com.obvivio.schemas.ColumnSchema;
import com.obvivio.schemas.DataExtraction;
import com.obvivio.schemas.DataExtractionResponse;
import com.obvivio.schemas.DataFilterCondition;
import com.obvivio.schemas.DataSortColumn;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.ResultSetSchema;
import com.obvivio.schemas.GetFolderItems;
import com.obvivio.schemas.SelectJavaReportPage;
import com.obvivio.schemas.SelectJavaReportPageResponse;
import com.obvivio.transientstore.ITransientFile;
import com.obvivio.transientstore.TransientItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;

import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IRenderTask;
import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunnable;
import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.eclipse.birt.report.service.api.ToC;
import org.w3c.dom.Element;

import com.ibm.icu.util.ULocale;

/**
 * On the server, the data analyzer's server side reaches its report service through
 * DAReportServiceFactory, the dashboards' through DashboardReportServiceFactory and the
 * interactive viewer's (which also serves the gadgets of a dashboard) through IVReportServiceFactory.
 * The server's service opens a file of the volume once per connection: the connection handle (a
 * new one for each opening) names the design, which the analyzer changes in place from request to
 * request, and the document that the design last ran into. A design runs into that document when it
 * is run, or when a page is asked for before any run or after the design changed (a change on its
 * command stack since); a document of the volume is its own first document. A dashboard that the
 * volume does not have yet opens as an empty design.
 * <p>
 * In process the factories are shared with the portal, so for the time that the server serves a
 * request the factories hand out this service (and the viewer's data service on it); calls from other
 * threads meanwhile go to the portal's own service, which this one extends. A design is saved to the
 * volume as it stands. The result sets, cube data, table of contents, pages of bookmarks and
 * bookmarks of a connection's document (or the bookmarks of its design) are read by the report
 * engine's tasks (com.obvivio.reportapi); its pages in an output format (SelectJavaReportPage) are
 * rendered by the server's viewing service.
 */
final class ServerReportService extends BirtViewerReportService
{
	private static final Object LOCK = new Object();

	private static int serving;

	private static Object[] portalServices;

	private static final ThreadLocal<ServerReportService> SERVING = new ThreadLocal<ServerReportService>();

	/** The server's folder of the info apps, as the portal's volume manager names it for the server's sessions. */
	private static final String APPS = "/Applications/";

	/** The fields in which the factories keep the report service (and the viewer's data service) that they hand out. */
	private static final Field[] FACTORY_FIELDS = { ViewerForwarding.field(DAReportServiceFactory.class, "service"),
			ViewerForwarding.field(DashboardReportServiceFactory.class, "service"),
			ViewerForwarding.field(IVReportServiceFactory.class, "service"),
			ViewerForwarding.field(IVReportServiceFactory.class, "dataService") };

	/** What the factories hand out while this service serves: itself, and the viewer's data service on it. */
	private final Object[] services = { this, this, this, new IVReportDataService(this) };

	private final String url;

	/** connection handle -> connection */
	private final Map<String, Connection> connections = new ConcurrentHashMap<String, Connection>();

	ServerReportService(String url)
	{
		this.url = url;
	}

	/** Runs a request of the data analyzer's or the dashboards' server side with this service. */
	<T> T serve(Callable<T> request) throws RemoteException
	{
		try
		{
			synchronized (LOCK)
			{
				if (serving++ == 0)
				{
					portalServices = new Object[FACTORY_FIELDS.length];
					for (int i = 0; i < FACTORY_FIELDS.length; i++)
					{
						portalServices[i] = ViewerForwarding.get(FACTORY_FIELDS[i]);
						ViewerForwarding.set(FACTORY_FIELDS[i], services[i]);
					}
				}
			}
			SERVING.set(this);
			return request.call();
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
		finally
		{
			SERVING.remove();
			synchronized (LOCK)
			{
				if (--serving == 0)
					for (int i = 0; i < FACTORY_FIELDS.length; i++)
						ViewerForwarding.set(FACTORY_FIELDS[i], portalServices[i]);
			}
		}
	}

	private boolean isServing()
	{
		return SERVING.get() == this;
	}

	@Override
	public IViewerReportDesignHandle getReportDesignHandle(String documentName, InputOptions options)
			throws ReportServiceException
	{
		if (!isServing())
			return super.getReportDesignHandle(documentName, options);
		return new DesignHandle(documentName, (String) options.getOption("connectionHandle"));
	}

	@Override
	public String runReport(IViewerReportDesignHandle handle, String documentName, InputOptions options,
			List<ReportParameterValue> parameterValues, OutputOptions outputOptions) throws ReportServiceException
	{
		if (!isServing())
			return super.runReport(handle, documentName, options, parameterValues, outputOptions);
		Connection connection = ((DesignHandle) handle).open();
		run(connection, options);
		outputOptions.setOption("completed", Boolean.TRUE);
		outputOptions.setOption("connectionhandle", connection.id);
		return handle.getDocumentName();
	}

	@Override
	public long getPageCount(String documentName, InputOptions options, OutputOptions outputOptions)
			throws ReportServiceException
	{
		if (!isServing())
			return super.getPageCount(documentName, options, outputOptions);
		Connection connection = connection(documentName, options);
		outputOptions.setOption("completed", Boolean.TRUE);
		outputOptions.setOption("connectionhandle", connection.id);
		try
		{
			IReportDocument document = engine().openReportDocument(document(connection, options).getAbsolutePath());
			try
			{
				return document.getPageCount();
			}
			finally
			{
				document.close();
			}
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	@Override
	public ByteArrayOutputStream getPage(IViewerReportDesignHandle handle, String documentName, String pageNumber,
			InputOptions options, OutputOptions outputOptions, List ids) throws ReportServiceException
	{
		if (!isServing())
			return super.getPage(handle, documentName, pageNumber, options, outputOptions, ids);
		Connection connection = connection(documentName, options);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			IReportDocument document = engine().openReportDocument(document(connection, options).getAbsolutePath());
			try
			{
				IRenderTask task = engine().createRenderTask(document);
				try
				{
					task.setLocale(ULocale.forLocale(locale(options)));
					HTMLRenderOption html = new HTMLRenderOption();
					html.setOutputFormat("html");
					html.setOutputStream(out);
					html.setEmbeddable(Boolean.TRUE.equals(options.getOption("embeddable")));
					html.setEnableMetadata(Boolean.TRUE.equals(options.getOption("enableMetaData")));
					html.setMasterPageContent(!Boolean.FALSE.equals(options.getOption("isMasterPageContent")));
					if (ids != null)
						html.setInstanceIDs(ids);
					task.setRenderOption(html);
					task.setPageNumber(Long.parseLong(pageNumber));
					task.render();
				}
				finally
				{
					task.close();
				}
			}
			finally
			{
				document.close();
			}
		}
		catch (Exception e)
		{
			throw failure(e);
		}
		return out;
	}

	@Override
	public void saveDesign(IViewerReportDesignHandle handle, String fileName, boolean overwrite, InputOptions options)
			throws ReportServiceException
	{
		if (!isServing())
		{
			super.saveDesign(handle, fileName, overwrite, options);
			return;
		}
		try
		{
			// a design that the server's side made itself, not opened from the volume, comes with its handle
			VolumeServer.at(url).write(fileName, content(handle instanceof DesignHandle
					? ((DesignHandle) handle).open().design.getDesignHandle() : handle.getDesignHandle()), overwrite);
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	/**
	 * The pages of the connection's document (SelectJavaReportPage): the page range, or all of it,
	 * in the output format, rendered by the server's viewing service.
	 */
	SelectJavaReportPageResponse selectJavaReportPage(String connectionHandle, SelectJavaReportPage request)
			throws RemoteException
	{
		Connection connection;
		File document;
		try
		{
			connection = new DesignHandle(request.getObject().getName(), connectionHandle).open();
			document = document(connection, new InputOptions());
		}
		catch (ReportServiceException e)
		{
			throw fault(e);
		}
		VolumeServer.at(url).viewing().render(document, connection.id, request.getOutputFormat(),
				request.getPage() == null ? null : request.getPage().getRange());
		SelectJavaReportPageResponse response = new SelectJavaReportPageResponse();
		response.setConnectionHandle(connection.id);
		return response;
	}

	/**
	 * Rows of a result set of the connection's document, or of the named file's (DataExtraction), as
	 * the report engine's data extraction task writes them: the response's attachment.
	 */
	DataExtractionResponse dataExtraction(String connectionHandle, DataExtraction request) throws RemoteException
	{
		Map<String, String> properties = map(request.getProperties());
		InputOptions options = new InputOptions();
		options.setOption("connectionHandle", connectionHandle);
		if (properties.get("Locale") != null)
			options.setOption("locale", new ULocale(properties.get("Locale")).toLocale());
		List<FilterCondition> filters = new ArrayList<FilterCondition>();
		if (request.getFilterList() != null && request.getFilterList().getDataFilterCondition() != null)
			for (DataFilterCondition condition : request.getFilterList().getDataFilterCondition())
			{
				FilterCondition filter = new FilterCondition();
				filter.setColumnName(condition.getColumnName());
				filter.setOperation(condition.getOperation());
				filter.setOperand1(condition.getOperand1());
				filter.setOperand2(condition.getOperand2());
				filter.setOperand3(condition.getOperand3() == null ? null : condition.getOperand3().getString());
				filters.add(filter);
			}
		List<SortCriteria> sorts = new ArrayList<SortCriteria>();
		if (request.getSortColumnList() != null && request.getSortColumnList().getDataSortColumn() != null)
			for (DataSortColumn column : request.getSortColumnList().getDataSortColumn())
			{
				SortCriteria sort = new SortCriteria();
				sort.setColumnName(column.getColumnName());
				sort.setSortDirection(column.getSortDirection() == null ? null : column.getSortDirection().getValue());
				sorts.add(sort);
			}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			IDataExtractionTask task = (IDataExtractionTask) task(6, request.getObject().getName(), options);
			task.setComponent(map(request.getComponent()));
			task.setProperties(properties);
			task.setColumns(request.getColumns() == null ? null : request.getColumns().getString());
			task.setFilter(filters.toArray(new FilterCondition[0]));
			task.setSortCriteria(sorts.toArray(new SortCriteria[0]));
			task.setStartRowNumber(request.getStartRowNumber());
			task.setOutputStream(out);
			task.execute();
		}
		catch (Exception e)
		{
			throw fault(e);
		}
		VolumeServer.respondWithFile(out.toByteArray(), "application/octet-stream");
		return new DataExtractionResponse();
	}

	/** The name-value pairs of a request as a map. */
	private static Map<String, String> map(ArrayOfNameValuePair pairs)
	{
		Map<String, String> map = new HashMap<String, String>();
		if (pairs != null && pairs.getNameValuePair() != null)
			for (NameValuePair pair : pairs.getNameValuePair())
				map.put(pair.getName(), pair.getValue());
		return map;
	}

	/** The cube result sets of the connection's document, as the report engine's task lists them. */
	@Override
	public List getCubeResultSetsMetadata(String documentName, String resultSetName, InputOptions options)
			throws ReportServiceException
	{
		if (!isServing())
			return super.getCubeResultSetsMetadata(documentName, resultSetName, options);
		try
		{
			return ReportServiceUtil.convertJREMMetadataToBirtMetadata(resultSets(16, documentName, null, options), true);
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	/**
	 * The result sets of the connection's document, as the report engine's task lists them: all, or
	 * the one of the report item of the bookmark option or of the instance id (resultSetName).
	 */
	@Override
	public List getResultSetsMetadata(String documentName, String resultSetName, InputOptions options)
			throws ReportServiceException
	{
		if (!isServing())
			return super.getResultSetsMetadata(documentName, resultSetName, options);
		Map<String, Object> component = new HashMap<String, Object>();
		component.put("objectId", resultSetName);
		component.put("bookMark", options.getOption("bookmark"));
		try
		{
			return ReportServiceUtil.convertJREMMetadataToBirtMetadata(resultSets(10, documentName, component, options), false);
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	/**
	 * The result sets, or the cubes, of the connection's document or of the named file, with their
	 * columns (GetMetaData, GetCubeMetaData).
	 */
	ArrayOfResultSetSchema resultSets(boolean cubes, String connectionHandle, ObjectIdentifier object,
			ArrayOfNameValuePair component) throws RemoteException
	{
		InputOptions options = new InputOptions();
		options.setOption("connectionHandle", connectionHandle);
		List<ResultSetSchema> sets = new ArrayList<ResultSetSchema>();
		try
		{
			for (ResultSetMetaData data : resultSets(cubes ? 16 : 10, object.getName(), map(component), options))
			{
				List<ColumnSchema> columns = new ArrayList<ColumnSchema>();
				for (DataColumn column : data.getArraryOfDataColumn())
				{
					ColumnSchema schema = new ColumnSchema();
					schema.setName(column.getName());
					schema.setAlias(column.getAlias());
					schema.setLabel(column.getLabel());
					schema.setDataType(column.getDataType());
					schema.setTypeName(column.getTypeName());
					schema.setAllowExport(column.getAllowExport());
					columns.add(schema);
				}
				ResultSetSchema set = new ResultSetSchema();
				set.setResultSetName(data.getQueryName());
				set.setResultSetDisplayName(data.getDisplayName());
				set.setArrayOfColumnSchema(new ArrayOfColumnSchema(columns.toArray(new ColumnSchema[0])));
				sets.add(set);
			}
		}
		catch (Exception e)
		{
			throw fault(e);
		}
		return new ArrayOfResultSetSchema(sets.toArray(new ResultSetSchema[0]));
	}

	/** The result sets of the document of the request's connection and their columns, as the report engine's task of the kind lists them. */
	private List<ResultSetMetaData> resultSets(int kind, String documentName, Map component, InputOptions options)
			throws Exception
	{
		IGetResultSetMetaDataTask task = (IGetResultSetMetaDataTask) task(kind, documentName, options);
		List<ResultSetMetaData> schema = new ArrayList<ResultSetMetaData>();
		task.setComponent(component);
		task.setVectorResultSetSchema(schema);
		task.execute();
		return schema;
	}

	/**
	 * The columns of a cube result set of the connection's document, or of a cube of its design,
	 * as the report engine's cube extraction task writes them.
	 */
	@Override
	public void extractCubeResultSet(String documentName, String resultSetName, Collection metadata, Set filters,
			Set sorts, InputOptions options, OutputStream out) throws ReportServiceException
	{
		if (!isServing())
		{
			super.extractCubeResultSet(documentName, resultSetName, metadata, filters, sorts, options, out);
			return;
		}
		try
		{
			ICubeExtractionTask task = (ICubeExtractionTask) task(15, documentName, options);
			task.setComponent(BirtViewerUtil.constructJREMDataExctionComponent(resultSetName, options));
			Map properties = BirtViewerUtil.convertToCubeExtractionProperties(options);
			task.setProperties(properties);
			task.setFomatter((Map) properties.get("BIRTExportDataColumnFormatter"));
			List<String> columns = new ArrayList<String>();
			for (Object column : metadata)
				columns.add(column.toString());
			task.setColumns(columns.toArray(new String[0]));
			task.setFilter((FilterCondition[]) filters.toArray(new FilterCondition[0]));
			task.setSortCriteria((SortCriteria[]) sorts.toArray(new SortCriteria[0]));
			task.setOutputStream(out);
			task.execute();
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	@Override
	public ToC getTOC(String documentName, String tocExpression, InputOptions options) throws ReportServiceException
	{
		if (!isServing())
			return super.getTOC(documentName, tocExpression, options);
		try
		{
			IGetReportTOCTask task = (IGetReportTOCTask) task(3, documentName, options);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			task.setComponent(Collections.singletonMap("nodeId", tocExpression));
			task.setOutput(out);
			task.execute();
			return decodeTocItemToBirtTOC(decodeToTOCItem(out));
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	@Override
	public long getPageNumberByBookmark(String documentName, String bookmark, InputOptions options)
			throws ReportServiceException
	{
		if (!isServing())
			return super.getPageNumberByBookmark(documentName, bookmark, options);
		try
		{
			IGetPageNumber task = (IGetPageNumber) task(9, documentName, options);
			task.setPageProperties(Collections.singletonMap("bookMark", bookmark));
			task.execute();
			return Long.parseLong(task.getPageNumber());
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	/** The bookmarks of the design of the handle's connection, as the report engine's task lists them. */
	@Override
	public List<IBookmark> getBookmarksFromDesign(IViewerReportDesignHandle handle, InputOptions options)
			throws ReportServiceException
	{
		if (!isServing())
			return super.getBookmarksFromDesign(handle, options);
		try
		{
			IGetBookmarkTask task = (IGetBookmarkTask) ReportEngineManager.getInstance().newTask(new TaskInfo(18, "rptdesign"));
			task.setBookmarkSourceType(IGetBookmarkTask.SOURCE_DESIGN);
			task.setReportDesign((IRunnable) handle.getDesignObject());
			task.execute();
			return task.getBookmarkList();
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	@Override
	public List<IBookmark> getBookmarksFromDocument(String documentIdentifier, InputOptions options)
			throws ReportServiceException
	{
		if (!isServing())
			return super.getBookmarksFromDocument(documentIdentifier, options);
		try
		{
			IGetBookmarkTask task = (IGetBookmarkTask) task(18, documentIdentifier, options);
			task.execute();
			return task.getBookmarkList();
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	/**
	 * The bookmarks of the named design (getBookmarksFromDesign), or those that the named document
	 * recorded (getBookmarksFromDocument), with their display names, element types and kinds (GetBookmarks).
	 */
	ArrayOfBookMark bookmarks(String connectionHandle, ObjectIdentifier object) throws RemoteException
	{
		InputOptions options = new InputOptions();
		options.setOption("connectionHandle", connectionHandle);
		String name = object.getName();
		List<IBookmark> found = serve(() -> {
			try
			{
				return name.toLowerCase(Locale.ENGLISH).endsWith("document") ? getBookmarksFromDocument(name, options)
						: getBookmarksFromDesign(getReportDesignHandle(name, options), options);
			}
			catch (ReportServiceException e)
			{
				throw fault(e);
			}
		});
		List<BookMark> bookmarks = new ArrayList<BookMark>();
		for (IBookmark b : found)
		{
			BookMark bookmark = new BookMark();
			bookmark.setBookMarkValue(b.getBookmark());
			bookmark.setDisplayName(b.getDisplayName());
			bookmark.setElementType(b.getElementType());
			bookmark.setBookMarkType(b.getBookmarkType() == null ? null : b.getBookmarkType().name());
			bookmarks.add(bookmark);
		}
		return new ArrayOfBookMark(bookmarks.toArray(new BookMark[bookmarks.size()]));
	}

	/**
	 * Runs an info app of the volume's folder of apps: the report engine makes the app's document
	 * from a local copy of the app's files that the user may read. The document is kept as a
	 * connection, whose handle is the document's name for the app's other requests.
	 */
	@Override
	public String runApp(String appPath, InputOptions options, OutputOptions outputOptions) throws ReportServiceException
	{
		if (!isServing())
			return super.runApp(appPath, options, outputOptions);
		File folder = null;
		try
		{
			Connection connection = new Connection(UUID.randomUUID().toString(), JremUtil.resolvePath(APPS,
					appPath != null ? appPath : (String) options.getOption("infoapp.apppath")));
			GetFolderItems items = new GetFolderItems();
			items.setFolderName(connection.fileName);
			folder = Files.createTempDirectory("app").toFile();
			for (com.obvivio.schemas.File file : VolumeServer.at(url).getFolderItems(items).getItemList().getFile())
			{
				if (!"Directory".equals(file.getFileType()))
					Files.write(new File(folder, file.getName()).toPath(), VolumeServer.at(url).read(connection.fileName + "/" + file.getName()));
			}
			connection.document = File.createTempFile("app", ".scrdocument");
			connection.document.deleteOnExit();
			IAppRunTask task = (IAppRunTask) ReportEngineManager.getInstance().newTask(new TaskInfo(23, "SCRDESIGN"));
			task.setLocale(locale(options));
			task.setAppName(folder.getAbsolutePath());
			task.setOutputFile(new TransientRepositoryFile(new DocumentFile(connection.document)));
			task.execute();
			connections.put(connection.id, connection);
			outputOptions.setOption("connectionhandle", connection.id);
			outputOptions.setOption("completed", Boolean.TRUE);
			return connection.id;
		}
		catch (Exception e)
		{
			throw failure(17084, e);
		}
		finally
		{
			for (File file : folder == null ? new File[0] : folder.listFiles())
				file.delete();
			if (folder != null)
				folder.delete();
		}
	}

	@Override
	public void renderScreen(String archiveFileId, String screenName, InputOptions options, OutputOptions outputOptions,
			OutputStream out) throws ReportServiceException
	{
		if (!isServing())
		{
			super.renderScreen(archiveFileId, screenName, options, outputOptions, out);
			return;
		}
		try
		{
			AppTask task = appTask(24, archiveFileId, options, out);
			if (screenName != null)
				task.setScreenName(screenName);
			task.execute();
		}
		catch (Exception e)
		{
			throw failure(17085, e);
		}
	}

	@Override
	public void extractDataView(String archiveFileId, String dataViewName, InputOptions options,
			OutputOptions outputOptions, OutputStream out) throws ReportServiceException
	{
		if (!isServing())
		{
			super.extractDataView(archiveFileId, dataViewName, options, outputOptions, out);
			return;
		}
		try
		{
			IAppDataTask task = (IAppDataTask) appTask(25, archiveFileId, options, out);
			task.setDataViewName(dataViewName);
			List<FilterCondition> filters = (List<FilterCondition>) options.getOption("infoapp.extract.filters");
			if (filters != null)
				task.setFilters(filters.toArray(new FilterCondition[0]));
			List<SortCriteria> sorts = (List<SortCriteria>) options.getOption("infoapp.extract.sorts");
			if (sorts != null)
				task.setSorts(sorts.toArray(new SortCriteria[0]));
			String[] columns = (String[]) options.getOption("infoapp.extract.columns");
			if (columns != null && columns.length > 0)
				task.setColumns(columns);
			task.setStartRow((Integer) options.getOption("infoapp.extract.start"));
			task.setMaxRow((Integer) options.getOption("infoapp.extract.count"));
			task.setExportMetaData(Boolean.TRUE.equals(options.getOption("infoapp.extract.metadata")));
			task.execute();
		}
		catch (Exception e)
		{
			throw failure(17074, e);
		}
	}

	@Override
	public void getDataViewMetaData(String archiveFileId, String[] dataViewNames, InputOptions options,
			OutputOptions outputOptions, OutputStream out) throws ReportServiceException
	{
		if (!isServing())
		{
			super.getDataViewMetaData(archiveFileId, dataViewNames, options, outputOptions, out);
			return;
		}
		try
		{
			IAppGetDataViewMetaDataTask task = (IAppGetDataViewMetaDataTask) appTask(27, archiveFileId, options, out);
			task.setDataViewNames(dataViewNames);
			task.execute();
		}
		catch (Exception e)
		{
			throw failure(17074, e);
		}
	}

	/** A task of the report engine on the document of an info app's run, with the request's design, screen and device. */
	private AppTask appTask(int kind, String archiveFileId, InputOptions options, OutputStream out) throws Exception
	{
		Connection connection = connections.get(archiveFileId);
		AppTask task = (AppTask) ReportEngineManager.getInstance().newTask(new TaskInfo(kind, "SCRDOCUMENT"));
		task.setLocale(locale(options));
		task.setAppName(connection == null ? null : connection.fileName);
		task.setDesignName((String) options.getOption("infoapp.designPath"));
		task.setScreenName((String) options.getOption("infoapp.screenName"));
		task.setDeviceName((String) options.getOption("infoapp.device"));
		task.setInputFile(connection == null ? null : new TransientRepositoryFile(new DocumentFile(connection.document)));
		task.setOutputStream(out);
		return task;
	}

	/** A task of the report engine on the document of the request's connection. */
	private ITask task(int kind, String documentName, InputOptions options) throws Exception
	{
		ITask task = ReportEngineManager.getInstance().newTask(new TaskInfo(kind, "rptdocument"));
		((IReportDocumentOperationTask) task).setReportFile(new TransientRepositoryFile(new DocumentFile(document(
				connection(documentName, options), options))));
		task.setLocale(locale(options));
		return task;
	}

	/** The connection of the request's connection handle, or a new one that opens the file. */
	private Connection connection(String documentName, InputOptions options) throws ReportServiceException
	{
		return new DesignHandle(documentName, (String) options.getOption("connectionHandle")).open();
	}

	/** The connection's document; the design runs into it when it has none yet, or when it changed since. */
	private File document(Connection connection, InputOptions options) throws ReportServiceException
	{
		if (connection.document == null || connection.state != state(connection.design))
			run(connection, options);
		return connection.document;
	}

	/** The state of a design: the number of its last change on its command stack (0 as it was opened). */
	private static int state(IReportRunnable design)
	{
		return ((ActivityStack) ((ReportDesignHandle) design.getDesignHandle()).getCommandStack()).getCurrentTransNo();
	}

	/** Runs the connection's design, as it stands, into a new document of the connection. */
	private void run(Connection connection, InputOptions options) throws ReportServiceException
	{
		try
		{
			int state = state(connection.design);
			File document = DocumentViewing.run(connection.fileName, content(connection.design.getDesignHandle()), null,
					locale(options));
			document.deleteOnExit();
			connection.document = document;
			connection.state = state;
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	/** A design as it stands, as the content of a design file. */
	private static byte[] content(Object designHandle) throws IOException
	{
		ByteArrayOutputStream design = new ByteArrayOutputStream();
		((ReportDesignHandle) designHandle).serialize(design);
		return design.toByteArray();
	}

	/** Opens a file of the volume, as the user of the request: a design, or the design of a document. */
	private Connection open(String fileName) throws ReportServiceException
	{
		try
		{
			byte[] content;
			try
			{
				content = VolumeServer.at(url).read(fileName);
			}
			catch (AxisFault e)
			{
				Element code = e.lookupFaultDetail(new QName(Faults.NAMESPACE, "ErrorCode"));
				if (!fileName.toLowerCase(Locale.ENGLISH).endsWith(".dashboard") || code == null
						|| !Faults.NOT_FOUND.equals(code.getTextContent()))
					throw e;
				content = "<report xmlns=\"http://www.eclipse.org/birt/2005/design\"/>".getBytes("UTF-8");
			}
			Connection connection = new Connection(UUID.randomUUID().toString(), fileName);
			if (fileName.toLowerCase(Locale.ENGLISH).endsWith("document"))
			{
				File document = File.createTempFile("analysis", ".rptdocument");
				document.deleteOnExit();
				OutputStream out = new FileOutputStream(document);
				try
				{
					out.write(content);
				}
				finally
				{
					out.close();
				}
				IReportDocument opened = engine().openReportDocument(document.getAbsolutePath());
				try
				{
					connection.design = opened.getReportRunnable();
				}
				finally
				{
					opened.close();
				}
				connection.document = document;
			}
			else
			{
				connection.design = engine().openReportDesign(fileName, new ByteArrayInputStream(content));
			}
			connections.put(connection.id, connection);
			return connection;
		}
		catch (ReportServiceException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	private static IReportEngine engine() throws Exception
	{
		return ReportEngineManager.getInstance().getReportEngine();
	}

	private static Locale locale(InputOptions options)
	{
		Object locale = options.getOption("locale");
		return locale instanceof Locale ? (Locale) locale : Locale.getDefault();
	}

	private static ReportServiceException failure(Exception e)
	{
		return new ReportServiceException(e.getLocalizedMessage(), e);
	}

	/** A failure in the server's answer: the server's own fault that caused it, or a fault of its message. */
	private static RemoteException fault(Exception e)
	{
		return e.getCause() instanceof RemoteException ? (RemoteException) e.getCause() : Faults.fault(e.getMessage());
	}

	/** The failure of an info app's request, in the words of the report engine's error code, as the viewer's service gives it. */
	private static ReportServiceException failure(int code, Exception e)
	{
		return new ReportServiceException(JREMException.getLocalizedMessage(code, Locale.getDefault()), e);
	}

	/** A file of the volume opened for the data analyzer or the dashboards. */
	private static final class Connection
	{
		final String id;

		final String fileName;

		IReportRunnable design;

		File document;

		/** The state of the design when its document was made. */
		int state;

		Connection(String id, String fileName)
		{
			this.id = id;
			this.fileName = fileName;
		}
	}

	/** The document of a connection, which the report engine's tasks read as a transient file. */
	private static final class DocumentFile extends TransientItem implements ITransientFile
	{
		private final File file;

		DocumentFile(File file)
		{
			super(file.getName());
			this.file = file;
		}

		public String getPhysicalFilePath()
		{
			return file.getAbsolutePath();
		}

		public void close()
		{
		}
	}

	/** The server's design handle: the design of its connection, opened when first asked for. */
	private final class DesignHandle extends com.obvivio.javaserver.birt.BirtViewerReportDesignHandle
	{
		private static final long serialVersionUID = 1L;

		private String connectionHandle;

		DesignHandle(String documentName, String connectionHandle)
		{
			super(connectionHandle);
			this.connectionHandle = connectionHandle;
			setDocumentName(documentName);
		}

		Connection open() throws ReportServiceException
		{
			Connection connection = connectionHandle == null ? null : connections.get(connectionHandle);
			if (connection == null)
			{
				connection = ServerReportService.this.open(getDocumentName());
				connectionHandle = connection.id;
			}
			return connection;
		}

		@Override
		public Object getDesignObject() throws ReportServiceException
		{
			return open().design;
		}

		/** The server opens the design itself, with no session of the portal. */
		@Override
		public Object getDesignObject(iPortalSession session, ServletContext servletContext, UserInfoBean user,
				ProductFeatures.Options option) throws ReportServiceException
		{
			return open().design;
		}

		@Override
		public String getConnectionHandle()
		{
			return connectionHandle;
		}
	}
}

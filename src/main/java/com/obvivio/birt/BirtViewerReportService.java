/*
 * Adapts the BIRT viewer's report service interface onto a report service obtained per call from
 * ReportServiceProxy, plus a small set of app tasks created directly through ReportEngineManager.
 * Each method reads the HTTP request, locale and usually a connection handle from the caller's
 * InputOptions. It resolves transient or app-relative document paths with resolvePath, forwards
 * the work, and copies results back as return values, into caller streams or onto OutputOptions.
 * Failures are logged at WARNING and rethrown as ReportServiceException, with a localized message
 * looked up by numeric code and the original exception kept as the cause. Methods that hold a
 * service inside try/finally call release() in the finally block.
 */
package com.obvivio.birt;

import com.obvivio.birt.report.engine.api.IResultSet;
import com.obvivio.common.util.FileType;
import com.obvivio.iportal.auth.IPortalAuth;
import com.obvivio.iportal.portlet.helper.HttpRequestParamHandler;
import com.obvivio.iportal.repository.trsnt.TransientRepositoryFile;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportapi.engine.DataExtractionFormat;
import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.IAppDataTask;
import com.obvivio.reportapi.engine.IAppGetDataViewMetaDataTask;
import com.obvivio.reportapi.engine.IAppGetImageTask;
import com.obvivio.reportapi.engine.IAppRenderTask;
import com.obvivio.reportapi.engine.IAppRunTask;
import com.obvivio.reportapi.engine.JremUtil;
import com.obvivio.reportapi.engine.ReportParameter;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.engine.dataType.interfaces.IBookmark;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.reportservice.IActuReportService;
import com.obvivio.reportservice.ReportServiceProxy;
import com.obvivio.reportservice.ReportServiceUtil;
import com.obvivio.reportservice.SessionInfo;
import com.obvivio.reportservice.VolumeManager;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.ITransientRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.repository.file.RepositoryFilePermissionException;
import com.obvivio.schemas.actuate11.birt.ArrayOfTOCItem;
import com.obvivio.schemas.actuate11.birt.TOCItem;
import com.obvivio.transientstore.ITransientFile;
import com.obvivio.transientstore.ITransientItem;
import com.obvivio.transientstore.TransientManager;
import com.obvivio.transientstore.TransientStoreException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.data.engine.api.IDataQueryDefinition;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IScalarParameterDefn;
import org.eclipse.birt.report.engine.api.ReportParameterConverter;
import org.eclipse.birt.report.engine.api.script.instance.IScriptStyle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.eclipse.birt.report.service.api.ToC;

/**
 * Holds no per-call state in fields; everything request-specific arrives through InputOptions on
 * each call, so methods can be called in any order and none depends on an earlier call having run.
 */
public class BirtViewerReportService implements IViewerReportService {

	/**
	 * Shared by all methods: failures are logged at WARNING with the full cause before being
	 * wrapped, and logServiceInfo traces connection handle and locale at FINER.
	 */
	private static Logger logger = Logger.getLogger( BirtViewerReportService.class.getName( ) );
	private final static int DEFAULT_OUTPUT_BYTE_ARRAY_SIZE = 1024;

	/**
	 * Runs a report from either an in-memory design object or a design file and returns the name
	 * the report service hands back. Known viewer options are copied into a params map under the
	 * keys the service reads, a service is obtained, the matching runReport overload is called,
	 * and the status written into taskResult is turned into "completed", "nonfatal_errorlist" and
	 * "connectionhandle" entries on outputOptions.
	 */
	public String runReport( IViewerReportDesignHandle handle, String documentName, InputOptions options, List<ReportParameterValue> parameterValues,
			OutputOptions outputOptions )
			throws ReportServiceException
	{
		// Only checked when assertions are enabled; otherwise a null handle fails at
		// getContentType inside the try and reaches the caller as a wrapped
		// ReportServiceException.
		assert handle != null;
		// The request is needed further down for the wait-time parameters, so a call without a
		// "request" option ends in the catch block rather than running the report.
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		IActuReportService reportService = null;
		Locale locale = (Locale) options.getOption( "locale" );
		// Declared outside the try so the catch block can read it; it picks error code 17077
		// instead of 17075 when the failed run was a dashboard run.
		boolean isDashboard = false;
		try
		{
			Object taskStatus = null;
			int taskStatusValue = 0;
			// Filled by the service's runReport; the keys read back afterwards are taskStatus,
			// ErrorDescription, nonfatal_errorlist and connectionHandle.
			Map taskResult = new HashMap( );
			// Each option is copied only when present, so an absent option leaves its key out of
			// the map instead of mapping it to null.
			Map params = new HashMap( );
			Boolean needUrlRewrite = (Boolean) options.getOption("needUrlRewrite");
			if (needUrlRewrite != null) {
		        params.put("needUrlRewrite", needUrlRewrite);
		    }
			// The viewer option name differs from the key the service reads: reportletBookMark is
			// forwarded as "bookMark".
			String bookMark = (String) options.getOption("reportletBookMark"); 
			if (bookMark != null) {
		        params.put("bookMark", bookMark);
		    }
			String memoryDataSetCache = (String) options.getOption("BIRTDTEMemoryDataSetCache");
			if (memoryDataSetCache != null) {
		        params.put("BIRTDTEMemoryDataSetCache", memoryDataSetCache);
		    }
			// The presence of a gadget array is the only thing that marks this run as a dashboard
			// run, which changes the error code on failure.
			String[] gadgetArray = (String[])options.getOption("BIRTDashboardGadgetArray"); 
			if (gadgetArray != null) {
		        isDashboard = true;
				params.put("BIRTDashboardGadgetArray", gadgetArray);
		    }
			String dataSetCacheRowLimit = (String) options.getOption("BIRTDTEDataSetCacheRowLimit");
			if (dataSetCacheRowLimit != null) {
		        params.put("BIRTDTEDataSetCacheRowLimit", dataSetCacheRowLimit);
		    }
			// Cube limits are renamed on the way through: BIRTCubeFetchLimitOnRowEdge becomes
			// BIRTCubeFetchRowLimit and the column-edge option becomes BIRTCubeFetchColumnLimit.
			Integer cubeFetchLimitOnRowEdge = (Integer) options.getOption("BIRTCubeFetchLimitOnRowEdge");
			if (cubeFetchLimitOnRowEdge != null) {
		        params.put("BIRTCubeFetchRowLimit", cubeFetchLimitOnRowEdge);
		    }
			Integer cubeFetchLimitOnColumnEdge = (Integer) options.getOption("BIRTCubeFetchLimitOnColumnEdge");
			if (cubeFetchLimitOnColumnEdge != null) {
		        params.put("BIRTCubeFetchColumnLimit", cubeFetchLimitOnColumnEdge);
		    }
			String queryExecutionSessionID = (String) options.getOption("QueryExecutionSessionID");
			if (queryExecutionSessionID != null) {
		        params.put("QueryExecutionSessionID", queryExecutionSessionID);
		    }
			Boolean queryExecutionSessionEnablePreview = (Boolean) options.getOption("QueryExecutionSessionEnableSampleDataPreview");
			if (queryExecutionSessionEnablePreview != null) {
		        params.put("QueryExecutionSessionEnableSampleDataPreview", queryExecutionSessionEnablePreview);
		    }
			Boolean refreshData = (Boolean) options.getOption("BIRTDocumentRefreshData");
			if (refreshData != null) {
		        params.put("BIRTDocumentRefreshData", refreshData);
		    }
			String pageRange = (String) options.getOption("PV_Page_Number");
			if (pageRange != null) {
		        params.put("PV_Page_Number", pageRange);
		    }
			Object servletRequest = options.getOption("VIEWER_HTTP_SERVLET_REQUEST");
			if (servletRequest != null) {
				params.put("VIEWER_HTTP_SERVLET_REQUEST", servletRequest);
			}
			// Defaults to RPTDOCUMENT when the caller set no outputFileType; this value is only
			// used for FileType when the run is not from a design file.
			FileType fileType = (FileType) options.getOption( "outputFileType" );
			if ( fileType == null )
				fileType = FileType.RPTDOCUMENT;
			// isDesign ends up true only for a design file that has a file name, and
			// isDesignObject only for an in-memory design; isDesign picks the runReport overload,
			// isDesignObject picks the service flavour.
			boolean isDesign = false;
			boolean isDesignObject = false;
			String reportName = null;
			// Only the content types "rptDesignObject" and "rptDesignFile" are handled; anything
			// else throws UnsupportedOperationException, which the catch below turns into a
			// ReportServiceException.
			if ( handle.getContentType( ) == "rptDesignObject" ) // report
																	// design
																	// object
			{
				// A design object still takes the name-based runReport overload below, because
				// isDesign stays false; the runnable reaches the service through the ReportDesign
				// entry instead.
				isDesignObject = true;
				reportName = handle.getFileName( );
				IReportRunnable rpt = (IReportRunnable) handle.getDesignObject( );
				// Together with the ReportDesign entry this tells the service to run from the
				// supplied runnable rather than loading the design by name.
				params.put( "UseDocumentAsInput", "true" );
				String sourceDocument = (String) options.getOption( "sourceDocument" );
				// use the source document when no document name is given
				if ( sourceDocument != null && documentName == null )
					documentName = resolvePath(sourceDocument, options);
				// The runnable is passed as an object, so the service receives the caller's live
				// design rather than a path to load.
				params.put( "ReportDesign", rpt );
			}
			else if ( handle.getContentType( ) == "rptDesignFile" ) // report
																	// design
																	// file
			{
				// A design-file handle without a file name leaves isDesign false, so it falls
				// through to the name-based overload with a null report name and the FileType
				// taken from outputFileType.
				isDesign = false;
				reportName = handle.getFileName( );
				if ( reportName != null )
				{
					isDesign = true;
				}
			}
			else
				throw new UnsupportedOperationException( );

			assert fileType != null;

			// Design files take their FileType from the handle's own output type; every other case
			// uses the string form of fileType, for example RPTDOCUMENT.toString() by default.
			if ( isDesign )
				params.put( "FileType", handle.getOutputFileType( ) );
			else
				params.put( "FileType", fileType.toString( ) );

			// The same service instance is used for the run and released in the finally block; it
			// is still null if anything above failed, which the finally block checks.
			reportService = ReportServiceProxy.getService(request, isDesignObject);

			// PV_ModelMethod_isProgressive
			Boolean isProgressiveBool = Boolean.TRUE;
			// The explicit EnableProgressViewing option wins; only when it is absent is
			// PROGRESSIVE_VIEWING_ENABLED read through IPortalAuth.getFromWebDotXml.
			String visiblePropIsProgress = (String)options.getOption("EnableProgressViewing");
			if(visiblePropIsProgress == null) {
				visiblePropIsProgress = IPortalAuth.getFromWebDotXml(new HttpRequestParamHandler(request, null), "PROGRESSIVE_VIEWING_ENABLED");
			}
			// Only the literal "false", in any letter case, turns progressive viewing off; null or
			// any other text keeps TRUE, so "FALSE" gives FALSE while "no" gives TRUE.
			if (visiblePropIsProgress != null && 
					visiblePropIsProgress.equalsIgnoreCase("false")) {
				isProgressiveBool = Boolean.FALSE;
			}
			params.put("isProgressive", isProgressiveBool);
			// PV_Waittime
			String waitTime = request.getParameter("EXECUTE_REPORT_WAIT_TIME"); 
			// Without an EXECUTE_REPORT_WAIT_TIME request parameter the string "1200" is forwarded
			// as PV_Waittime.
			if (waitTime == null) {
				waitTime = "1200";
			}
			params.put("PV_Waittime", waitTime);
			String waitTimeForGadget = request.getParameter("EXECUTE_DASHBOARD_GADGET_GENERATION_WAIT_TIME");
			// Put unconditionally, so the key is always present and maps to null when the request
			// has no EXECUTE_DASHBOARD_GADGET_GENERATION_WAIT_TIME parameter.
			params.put("EXECUTE_DASHBOARD_GADGET_GENERATION_WAIT_TIME", waitTimeForGadget);

			// the report service returns the connection handle and task status in taskResult
			if ( isDesign )
			{
				// The design-file overload receives the handle itself; its return value replaces
				// reportName and becomes this method's result.
				reportName = reportService.runReport( handle, locale, parameterValues, params, taskResult );
			}
			else
			{
				// Document and design-object runs pass the handle's file name together with
				// documentName, which may already have been replaced by the resolved
				// sourceDocument.
				reportName = reportService.runReport( reportName, documentName, locale, parameterValues, params, taskResult );
			}
			// When the service wrote no taskStatus, outputOptions is left untouched, including no
			// connectionhandle, and the returned name is still passed back.
			taskStatus = taskResult.get("taskStatus");
			if (taskStatus != null) {
				String errorMessage = "";
				taskStatusValue = (Integer)taskStatus;
				Object errorDescription = taskResult.get("ErrorDescription");
				if (errorDescription != null) {
					errorMessage = (String)errorDescription;
				}
				// A status of 3 throws with the service's ErrorDescription, or an empty message if
				// none was given; the catch below rewraps it, so the caller sees the localized
				// 17075 or 17077 message with this exception as the cause.
				if (taskStatusValue == 3) {
				    throw new ReportServiceException(errorMessage);
				} else if (taskStatusValue > 1) {
				    outputOptions.setOption("completed", true);
					Object nonfatal_errorlist = taskResult.get("nonfatal_errorlist");
					if (nonfatal_errorlist != null) {
						outputOptions.setOption("nonfatal_errorlist", nonfatal_errorlist);
					}
				} else {
				    outputOptions.setOption("completed", false);
				}
				// Copied from the lower-case-h key "connectionHandle" in taskResult to
				// "connectionhandle" on outputOptions, the key the other run paths in this class
				// also set.
				outputOptions.setOption("connectionhandle", taskResult.get("connectionHandle"));
			}
			return reportName;
		}
		catch ( Exception e )
		{
			// Catches every Exception, including the status-3 exception thrown just above, so
			// callers only ever see a ReportServiceException from this method.
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			if (isDashboard) {
				throw createServiceException(locale, 17077, e );
			} else{
				throw createServiceException(locale, 17075,e);
			}
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
	}

	/**
	 * Asks the service for the page count of the resolved document, passing the connection handle
	 * and both option maps through unchanged.
	 */
	public long getPageCount( String documentName, InputOptions options, OutputOptions ooptions )
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		String connetionHandle = (String) options.getOption( "connectionHandle" );
		logServiceInfo( connetionHandle, null );
		// The service flavour depends only on whether the name starts with the local transient
		// prefix; getService runs before the try, so any failure there reaches the caller
		// unwrapped.
		IActuReportService reportService = ReportServiceProxy.getService(request, isLocalTransientFile(documentName));

		long pageCount = 0;
		Locale locale = (Locale) options.getOption( "locale" );
		try
		{
			pageCount = reportService.getPageCount( resolvePath(documentName, options), connetionHandle, options, ooptions.getOptions( ), locale );
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17082,  e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}

		return pageCount;
	}

	/**
	 * Delegates with a null handle, so no ReportDesign entry is attached to the render options.
	 */
	public ByteArrayOutputStream getPage( String documentName, String pageNumber, InputOptions options,
			OutputOptions outops, List ids )
			throws ReportServiceException
	{
		return getPage(null, documentName, pageNumber, options, outops, ids);
	}

	/**
	 * Renders one page into a new in-memory buffer and returns it. Input options for the engine
	 * are built from the request and viewer options, render outputs are gathered in
	 * jremOutputOptions, and then they are handed back through propagateOptions.
	 */
	public ByteArrayOutputStream getPage(IViewerReportDesignHandle handle, String documentName, String pageNumber, InputOptions options,
			OutputOptions outops, List ids )
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		IActuReportService reportService = ReportServiceProxy.getService(request, isLocalTransientFile(documentName));

		Map jremInputOptions = new HashMap( );
		HashMap jremOutputOptions = new HashMap( );
		// Fill up all parameters prepared for JREM engine
		BirtViewerUtil.fillUpJremInputMap( request, options, jremInputOptions );
		// The servlet request object is copied in after fillUpJremInputMap, so this entry is set
		// last.
		Object servletRequest = options.getOption("VIEWER_HTTP_SERVLET_REQUEST");
		if (servletRequest != null) {
			jremInputOptions.put("VIEWER_HTTP_SERVLET_REQUEST", servletRequest);
		}
		Locale locale = (Locale) options.getOption( "locale" );

		try{
			ByteArrayOutputStream returnStream = new ByteArrayOutputStream( 1024 );
			
			String format = (String) options.getOption( "format" );
			
			// The getPage path always sends viewMode 1, while renderReportlet sends 2.
			jremInputOptions.put( "viewMode", new Integer( 1 ) );
			// Only an in-memory design object contributes a runnable; file-based handles and null
			// handles render from the document alone.
			if (handle != null && handle.getContentType( ) == "rptDesignObject") {
				IReportRunnable rpt = (IReportRunnable) handle.getDesignObject( );
				jremInputOptions.put("ReportDesign", rpt);
			}

			String connetionHandle = (String) options.getOption( "connectionHandle" );
			logServiceInfo( connetionHandle, locale );
			
			// Page rendering passes null for the parameter values; renderReportHelper passes the
			// caller's list in the same position.
			reportService.renderReport( resolvePath(documentName, options), pageNumber, locale, format,null,
					jremInputOptions, jremOutputOptions, returnStream, connetionHandle );
			// Runs only after a successful render, so on failure neither ids nor outops receive
			// anything.
			propagateOptions(jremOutputOptions, ids, outops);
			return returnStream;
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17076 , e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
	}

	/**
	 * Looks up the page that holds the bookmark and then renders it through getPage, which gets
	 * and releases its own service instance. A ReportServiceException from getPage is caught here
	 * as well and rewrapped with code 17081.
	 */
	public ByteArrayOutputStream getPageByBookmark( String documentName, String bookmark, InputOptions options, OutputOptions outputOps,
			List ids )
			throws ReportServiceException
	{
		IActuReportService reportService = null;
		Locale locale = (Locale) options.getOption( "locale" );
		try
		{
			HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
			String connetionHandle = (String) options.getOption( "connectionHandle" );
			reportService = ReportServiceProxy.getService(request, isLocalTransientFile(documentName));
			logServiceInfo( connetionHandle, null );
			String resolvedName = resolvePath(documentName, options);
			long pageNumber = reportService.getPageNumberByBookmark( resolvedName, bookmark, connetionHandle, locale );
			// The page number is passed as its decimal string, e.g. 12 becomes "12", because
			// getPage takes the page as text.
			return getPage( resolvedName, Long.toString( pageNumber ), options, outputOps, ids );
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale, 17081,e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
	}

	/**
	 * Looks up the TOC node by expression; findTocByName reuses the same helper with isNodeName
	 * set to true.
	 */
	public ToC getTOC( String documentName, String tocExpression, InputOptions options )
			throws ReportServiceException
	{
		return getTOCHelper( documentName, tocExpression, false, options );
	}

	/**
	 * Returns the bookmark of the TOC node with the given name, or null when no node is found or
	 * the lookup fails.
	 */
	public String findTocByName( String documentName, String tocExpression, InputOptions options )
	{
		ToC toc = null;
		try{
			toc = getTOCHelper( documentName, tocExpression, true, options );
		}catch (ReportServiceException e)
		{
		}
		if(toc != null)
			return toc.getBookmark( );
		else return null;
	}

	/**
	 * The service returns the TOC subtree as a serialized TOCItem in a byte buffer; it is
	 * deserialized with decodeToTOCItem and then converted node by node into BIRT ToC objects with
	 * decodeTocItemToBirtTOC.
	 */
	private ToC getTOCHelper( String documentName, String tocExpression, boolean isNodeName, InputOptions options )
	throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		String connectionHandle = (String) options.getOption( "connectionHandle" );
		logServiceInfo( connectionHandle, null );
		IActuReportService reportService = ReportServiceProxy.getService(request, isLocalTransientFile(documentName));
		Locale locale = (Locale) options.getOption( "locale" );
		try
		{
			ByteArrayOutputStream os = reportService.getTOC( resolvePath(documentName, options), tocExpression, isNodeName, connectionHandle, locale );
			TOCItem tocItem = decodeToTOCItem( os );
			return decodeTocItemToBirtTOC( tocItem );
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17089, e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
	}

	/**
	 * Decode a stream contains serialized TOCItem to an instance of TOCItem
	 * 
	 * @see TOCItem
	 * 
	 * @param outStream
	 *            : Serialized TOCItem stream
	 * @return an instance of a TOCItem Object
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static TOCItem decodeToTOCItem( ByteArrayOutputStream outStream )
			throws IOException, ClassNotFoundException
	{
		// Copies the buffer's bytes and reads exactly one Java-serialized object; content that is
		// not a TOCItem fails at the cast with ClassCastException.
		ByteArrayInputStream inStream = new ByteArrayInputStream( outStream.toByteArray( ) );
		ObjectInputStream objInputStream = new ObjectInputStream( inStream );
		return (TOCItem) objInputStream.readObject( );
	}

	
	/**
	 * Returns BIRT parameter definitions for a design, or an empty list, without contacting the
	 * service, when the handle has no file name or the name does not end in .rptdesign or
	 * .bizdesign.
	 */
	public Collection getParameterDefinitions( IViewerReportDesignHandle handle, InputOptions options, boolean includeScalarParameterOnly )
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );

		String reportName = handle.getFileName( );
		if ( reportName == null )
			return new ArrayList( );
		if ( !isReportDesign( reportName ) )
			return new ArrayList( );
		// Parameter calls use the single-argument getService, with no transient-file check as in
		// the document methods.
		IActuReportService reportService = ReportServiceProxy.getService(request);
		Object reportParameters = null;
		try
		{
			reportParameters = reportService.getReportParameters( resolvePath(reportName, options), 2, locale,
					false, null );
			// The service result is cast to List before conversion; includeScalarParameterOnly is
			// passed straight to the converter.
			return ReportServiceUtil.convertJREMParamListToBIRTParamList( (List) reportParameters,
					includeScalarParameterOnly );
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17083, e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
	}

	/**
	 * Fetches the pick list for one parameter; a null documentName returns an empty list without
	 * contacting the service.
	 */
	public List getParameterPickList( String documentName, String parameterName, String queryText, List refParameterValuebBIRT,
			String searchKeyPickList, InputOptions options, OutputOptions ooptions )
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );
		if (documentName == null)
			return new ArrayList();
		IActuReportService reportService = ReportServiceProxy.getService(request);
		try
		{
			// A shallow copy of the caller's options, so entries the service adds to this map do
			// not appear in the caller's InputOptions.
			Map parameterMap = new HashMap(options.getOptions());

			Map outMap = new HashMap( );
			List pickList = reportService.getParameterPickList(resolvePath( documentName, options), parameterName, queryText, refParameterValuebBIRT, locale,
					searchKeyPickList, parameterMap, outMap, null );
			// The total count is copied even when the service did not set it, in which case
			// PickListTotalCount is set to null.
			ooptions.setOption( "PickListTotalCount", outMap.get( "PickListTotalCount" ) );
			return pickList;
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17083,  e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
	}

	/**
	 * Builds a map from parameter name to its default value, parsed into the BIRT data type using
	 * the parameter's own pattern and the caller's locale; an empty map is returned when the
	 * service returns no list.
	 */
	public Map getParameterValues( String documentName, InputOptions options )
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );

		IActuReportService reportService = ReportServiceProxy.getService(request);
		try
		{
			List reportParameters = reportService.getReportParameters( resolvePath(documentName, options), 2, locale, true,
					null );

			Map values = new HashMap( );
			if ( reportParameters != null )
			{
				for ( Iterator it = reportParameters.iterator( ); it.hasNext( ); )
				{
					ReportParameter param = (ReportParameter) it.next( );
					ReportParameterConverter converter = new ReportParameterConverter(
							param.getPattern( ),
							locale );
					int jremType = param.getDataType( );
					int birtType = ReportServiceUtil.MapJREMDataTypeToBIRT( jremType );
					String jremDv = param.getDefaultValue( );
					// Float defaults are upper-cased before parsing, so a lower-case exponent such
					// as "1.5e3" reaches the converter as "1.5E3".
					if ( birtType == IScalarParameterDefn.TYPE_FLOAT && jremDv != null )
					{
						jremDv = jremDv.toUpperCase( );
					}
					Object v = converter.parse( jremDv, birtType );

					// If two parameters share a name, the later one in the service's list
					// overwrites the earlier entry.
					values.put( param.getName( ), v );
				}
			}
			return values;
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17083,e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
	}

	/**
	 * Writes one embedded component of a report document, identified by imageID, to out. The
	 * document name may carry a page suffix after the last ";".
	 */
	public void getImage( String documentName, String imageID, OutputStream out, InputOptions options )
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		String connetionHandle = (String) options.getOption("connectionHandle");
		logServiceInfo( connetionHandle, null );

		String originalDocumentName = documentName;
		// fall back to the document named by the __report request parameter
		if ( originalDocumentName == null )
			originalDocumentName = request.getParameter( "__report" );
		// The service flavour is chosen from the full name, before any page suffix is stripped.
		IActuReportService reportService = ReportServiceProxy.getService(request, isLocalTransientFile(originalDocumentName));

		// Stays 0 when the name has no page suffix.
		int pageNumber = 0;
		// idx > 0 keeps a ";" at position 0 from being treated as a suffix; e.g.
		// "/docs/a.rptdocument;3" gives the name "/docs/a.rptdocument" and page 3.
		int idx = originalDocumentName.lastIndexOf( ";" );
		if ( idx > 0 )
		{
			String pgnumStr = originalDocumentName.substring( idx + 1 );
			// This runs before the try, so a suffix that is not a number throws
			// NumberFormatException straight to the caller instead of a ReportServiceException.
			pageNumber = Integer.parseInt( pgnumStr );
			originalDocumentName = originalDocumentName.substring( 0, idx );
		}
		Locale locale = (Locale) options.getOption( "locale" );
		try{
			// The component type is always "rptdocument" here, whatever the document's extension.
			String documentType = "rptdocument";
			reportService.getEmbeddedComponent( documentType, imageID, resolvePath(originalDocumentName, options), pageNumber, out, connetionHandle, locale );
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17080, e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
	}

	/**
	 * Builds a handle locally without calling the report service; it is bound to the connection
	 * handle and carries the resolved document name.
	 */
	public IViewerReportDesignHandle getReportDesignHandle( String documentName, InputOptions options )
			throws ReportServiceException
	{
		String connetionHandle = (String) options.getOption("connectionHandle");
		logServiceInfo( connetionHandle, null );

		documentName = resolvePath(documentName, options);
		IViewerReportDesignHandle h = new BirtViewerReportDesignHandle(connetionHandle);
		h.setDocumentName(documentName);
		
		return h;
	}

	/**
	 * Loads a library through the service; the result is cast to LibraryHandle inside the try, so
	 * a ClassCastException is also wrapped with code 17086.
	 */
	public LibraryHandle getLibraryHandle( String libraryName, InputOptions options )
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		logServiceInfo( (String)options.getOption("connectionHandle"), null);
		boolean isDesign = isLocalTransientFile(libraryName);
		Locale locale = (Locale) options.getOption( "locale" );
		IActuReportService reportService = ReportServiceProxy.getService(request, isDesign);
		Object library = null;
		try
		{
			library = reportService.getLibraryHandle( resolvePath(libraryName, options), options );
			return (LibraryHandle) library;
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17086, e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}

	}
	
    /**
     * Streams one result set of a document into out. The extraction component is built from
     * resultSetName and the options, and TimeZoneID is passed as the client time zone. metadata,
     * filters, sorts and rowLimit are passed through unchanged.
     */
    public void extractResultSet( String documentName, String resultSetName,
            Collection metadata, Set filters, Set sorts,Integer rowLimit, InputOptions options,
            OutputStream out )throws ReportServiceException {

        HttpServletRequest request = (HttpServletRequest) options
                .getOption( "request" );
        String connetionHandle = (String) options.getOption( "connectionHandle" );
        boolean isDesign = false;
        if(isLocalTransientFile(documentName))
			isDesign = true;
		IActuReportService reportService = 
			ReportServiceProxy.getService(request, isDesign);
        Locale locale = (Locale) options.getOption( "locale" );
        String clientTimeZone = (String) options.getOption( "TimeZoneID" );
        logServiceInfo( connetionHandle, locale );
        try{
            
            reportService.extractData( 
                    resolvePath(documentName, options), 
                    BirtViewerUtil.constructJREMDataExctionComponent(resultSetName, options),
                    metadata,
                    filters,
                    sorts,
                    rowLimit,
                    locale,
                    clientTimeZone,
                    out, 
                    connetionHandle,
                    BirtViewerUtil.convertToDataExtractionProperties( options ) );   
        }catch ( Exception e )
        {
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17074,  e );
        }finally
        {
            if ( reportService != null )
                reportService.release( );
        }
    }   
    
    /**
     * Streams a data set preview into out with the given start row and limit; unlike the extract
     * methods it always asks for the non-transient service flavour, whatever the document name.
     */
    public void previewDataset( String documentName, DataSetHandle handle,
            Collection<String> metadata, Set<FilterCondition> filters, Set<SortCriteria> sorts,Integer start,Integer limit, InputOptions options,
            OutputStream out )throws ReportServiceException {

        HttpServletRequest request = (HttpServletRequest) options
                .getOption( "request" );
        String connetionHandle = (String) options.getOption( "connectionHandle" );        
        IActuReportService reportService = 
            ReportServiceProxy.getService(request, false);
        Locale locale = (Locale) options.getOption( "locale" );
        logServiceInfo( connetionHandle, locale );
        try{
            
            reportService.previewDataset( 
                    resolvePath(documentName, options), 
                    handle,
                    metadata,
                    filters,
                    sorts,
                    start,
                    limit,
                    locale,
                    out, 
                    connetionHandle,
                    BirtViewerUtil.convertToDataExtractionProperties( options ) );   
        }catch ( Exception e )
        {
            logger.log(Level.WARNING, e.getLocalizedMessage(), e);
            throw createServiceException( locale,17074,  e );
        }finally
        {
            if ( reportService != null )
                reportService.release( );
        }
    }   
    
    /**
     * Unlike most methods here, getService runs inside the try, so its failures are also wrapped
     * with code 17078.
     */
    public boolean checkGadgetGenerationStatus(String documentName, InputOptions options)
    throws ReportServiceException {
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		// Get the transient status
		boolean isDesign = false;
		if(isLocalTransientFile(documentName))
			isDesign = true;

		Locale locale = (Locale) options.getOption( "locale" );
		IActuReportService reportService = null;
		try{
			 reportService = ReportServiceProxy.getService(request, isDesign);
			 return reportService.checkGadgetGenerationStatus(resolvePath(documentName, options), BirtViewerUtil.convertToDataExtractionProperties( options ));
		}catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17078, e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
    }
    
	/**
	 * Tracing only, at FINER; locale details are logged only when a locale is given, since several
	 * callers pass null.
	 */
	private void logServiceInfo(String connectionHandle, Locale locale)
	{
		logger.finer("connectionHandle: " + connectionHandle);
		if (locale != null)
		{
			logger.finer("locale: language= " + locale.getLanguage() + " country=" + locale.getCountry());
		}
	}


	/**
	 * Fetches result set metadata with objectId set to resultSetName; the caller's "bookmark"
	 * option is forwarded under the key "bookMark". The converter flag is false here and true in
	 * getCubeResultSetsMetadata.
	 */
	public List getResultSetsMetadata( String documentName, String resultSetName, InputOptions options )
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		String connetionHandle = (String) options.getOption( "connectionHandle" );
		boolean isDesign = false;
		if(isLocalTransientFile(documentName))
			isDesign = true;
		IActuReportService reportService = 
			ReportServiceProxy.getService(request, isDesign);
				
		Locale locale = (Locale) options.getOption( "locale" );
		logServiceInfo( connetionHandle, locale );

		Map inputOptionMap = new HashMap( );
		inputOptionMap.put( "objectId", resultSetName );
		if ( options.getOption( "bookmark" ) != null )
			inputOptionMap.put( "bookMark", (String) options.getOption( "bookmark" ) );
		try
		{
			return ReportServiceUtil.convertJREMMetadataToBirtMetadata( reportService.getResultSetMetaData(resolvePath( documentName, options ), inputOptionMap, connetionHandle, locale ), false );
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17074, e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
	}

	/**
	 * Passes a null result set name, so objectId is null in the request to the service.
	 */
	public List getResultSetsMetadata( String documentName, InputOptions options )
			throws ReportServiceException
	{
		return getResultSetsMetadata( documentName, null, options );
	}

	/**
	 * Chains to the seven-argument overload with a null handle.
	 */
	public void renderReport( String documentName, String pageRange, List parameterValueList, InputOptions options,
			OutputOptions os, OutputStream bos )
			throws ReportServiceException
	{
		renderReport(null, documentName, pageRange, parameterValueList, options,
				os, bos);
	}

	public void renderReport(IViewerReportDesignHandle handle, String documentName, String pageRange, List parameterValueList, InputOptions options,
			OutputOptions os, List ids, OutputStream bos )
			throws ReportServiceException
	{
		renderReportHelper( handle, documentName, pageRange, parameterValueList, options, new HashMap(), bos,
	        os, ids);
	}
	
	/**
	 * Supplies a fresh ids list that the caller never sees, so any ActiveIDs returned by the
	 * render are collected and then discarded.
	 */
	public void renderReport(IViewerReportDesignHandle handle, String documentName, String pageRange, List parameterValueList, InputOptions options,
			OutputOptions os, OutputStream bos )
			throws ReportServiceException
	{
		ArrayList ids = new ArrayList();
		renderReportHelper( handle, documentName, pageRange, parameterValueList, options, new HashMap(), bos,
	        os, ids);
	}

	/**
	 * Shared render path for full reports and reportlets. oloptions itself becomes the engine
	 * input map, so keys the caller put there first, such as viewMode and objectId from
	 * renderReportlet, travel together with everything fillUpJremInputMap adds.
	 */
	public void renderReportHelper( IViewerReportDesignHandle handle, String documentName, String pageRange, List parameterValueList, InputOptions options,
			Map oloptions, OutputStream bos, OutputOptions os, List ids )
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		IActuReportService reportService = 
			ReportServiceProxy.getService(request, isLocalTransientFile(documentName));
		Map jremInputOptions = oloptions;
		HashMap jremOutputOptions = new HashMap( );
		// Fill up all parameters prepared for JREM engine
		BirtViewerUtil.fillUpJremInputMap( request, options, jremInputOptions );
		Object servletRequest = options.getOption("VIEWER_HTTP_SERVLET_REQUEST");
		if (servletRequest != null) {
			jremInputOptions.put("VIEWER_HTTP_SERVLET_REQUEST", servletRequest);
		}
		// Only design-object handles attach a runnable, the same rule as in getPage.
		if (handle != null && handle.getContentType( ) == "rptDesignObject") {
			IReportRunnable rpt = (IReportRunnable) handle.getDesignObject( );
			jremInputOptions.put("ReportDesign", rpt);
		}
		Locale locale = (Locale) options.getOption( "locale" );
		
		try
		{
			String format = (String) options.getOption( "format" );
			String connetionHandle = (String) options.getOption( "connectionHandle" );
			logServiceInfo( connetionHandle, locale );
			// pageRange may be null, as renderReportlet passes; the parameter value list is
			// forwarded as given.
			reportService.renderReport( resolvePath(documentName, options), pageRange, locale, format, parameterValueList,
					jremInputOptions, jremOutputOptions, bos, connetionHandle );
			propagateOptions(jremOutputOptions, ids, os);
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17076, e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
	}
	
    /**
     * Moves engine outputs to the caller: the ActiveIDs list is removed first so it goes only into
     * ids, and every other entry is copied to os when both key and value are non-null. E.g.
     * {ActiveIDs:[a,b], x:1, y:null} adds a and b to ids and sets only x on os.
     */
    private void propagateOptions(Map<String, Object> jremOutputOptions, List ids,
            OutputOptions os) {
        List idList = (List)jremOutputOptions.remove("ActiveIDs");
        
        // A null ids list means the removed ActiveIDs are dropped.
        if (idList != null && ids != null)
            ids.addAll(idList);

        if (os != null)
        for(Iterator iter = jremOutputOptions.entrySet().iterator(); iter.hasNext(); )
        {
            Map.Entry next = (Map.Entry)iter.next();
            // Keys are cast to String, so every remaining key in the engine output map must be a
            // String.
            if (next.getKey() != null && next.getValue() != null)
                os.setOption((String)next.getKey(), next.getValue());
        }
        
    }

    /**
     * Writes a design to the repository under fileName: it authenticates from the request, opens
     * an existing file or creates a new one, serializes the design into it, then saves and closes.
     * Without a session or a file nothing is written and no error is raised.
     */
    public void saveDesign( IViewerReportDesignHandle handle, String fileName, boolean overwrite,InputOptions options )
    throws ReportServiceException { 
 	HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
 	Locale locale = (Locale) options.getOption( "locale" );
 	
 	HttpRequestParamHandler pHandler = new HttpRequestParamHandler(request, null);
 	try
 	{
 	iPortalSession session = IPortalAuth.authenticate(pHandler);
	
 	IOutputRepositoryFile file = null;
	
 	if ( session != null )
 	{
 		// Existing files are opened with edit(!overwrite); new files are created with
 		// createFile(fileName, overwrite), so the flag is passed inverted on one branch and as
 		// given on the other.
 		if ( session.itemExists( fileName, true ) )  {
 			file = session.getFile( fileName ).edit(!overwrite);
 		}
 		else 
 			file = session.createFile( fileName, overwrite );
		
 		if ( file != null )
 		{
 			OutputStream out =  file.getOutputStream();
			// When the handle wraps a design object, that runnable's design handle is serialized;
			// otherwise the handle's own design handle is used.
			if(handle.getDesignObject() !=  null)     
				((ReportDesignHandle)((IReportRunnable)handle.getDesignObject()).getDesignHandle()).serialize(out);
			else				
				((ReportDesignHandle)handle.getDesignHandle()).serialize(out);
			                                                                                                                                                                        
			// The stream is closed before file.save() and file.close(), in that order.
			out.close();      

			file.save();
			file.close();
		}                                                   
 	}
 	
 	}
 	catch ( Exception e )
 	{
		logger.log(Level.WARNING, e.getLocalizedMessage(), e);
		throw createServiceException( locale,17087, e );
 	}	  
 }


	/**
	 * Renders a single report item. The first option present among reportletObjectID,
	 * reportletBookMark and reportletToc decides whether reportletName is sent as objectId,
	 * bookMark or nodeName; with none present a plain, unlocalized ReportServiceException is
	 * thrown before any service is obtained.
	 */
	public void renderReportlet( String documentName, String reportletName, List parameterValuebBIRT, InputOptions ioptions,
			OutputOptions ooptions, List ids, OutputStream out )
			throws ReportServiceException
	{
		Map jremInputOptions = new HashMap( );

		// Determine which report Item to render 
		jremInputOptions.put( "viewMode", new Integer( 2 ) );
		if (ioptions.getOption("reportletObjectID") != null)
			jremInputOptions.put( "objectId", reportletName );
		else if (ioptions.getOption("reportletBookMark") != null)
			jremInputOptions.put( "bookMark", reportletName );
		else if(ioptions.getOption("reportletToc") != null)
			jremInputOptions.put("nodeName", reportletName);
		else
			throw new ReportServiceException("Can not render reportlet. Option not supported!");
		// Passes a null handle and a null page range; the map built above becomes the helper's
		// engine input map.
		renderReportHelper(null, resolvePath(documentName, ioptions), null, parameterValuebBIRT, ioptions, jremInputOptions, out, ooptions, ids);
	}

	/**
	 * Returns the page number that holds the bookmark; the lookup is the same one
	 * getPageByBookmark performs before rendering.
	 */
	public long getPageNumberByBookmark( String documentName, String bookmark, InputOptions options )
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		IActuReportService reportService = 
			ReportServiceProxy.getService(request, isLocalTransientFile(documentName));
		String connetionHandle = (String) options.getOption( "connectionHandle" );
		logServiceInfo( connetionHandle, null );
		long pageNumber = 0;
		Locale locale = (Locale) options.getOption( "locale" );
		try
		{
			pageNumber = reportService.getPageNumberByBookmark( resolvePath(documentName, options), bookmark, connetionHandle, locale );
			return pageNumber;
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17081, e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
	}

	/**
	 * Returns the default value of one parameter, parsed into its BIRT type like
	 * getParameterValues does, or null when the parameter is not found or the handle is not a
	 * design.
	 */
	public Object getParameterDefaultValue( IViewerReportDesignHandle handle, String pararmeterName, InputOptions options )
			throws ReportServiceException
	{
		ReportParameter jremParam = getParameter( handle, pararmeterName, options );
		Object return_obj = null;

		Object l = options.getOption( "locale" );
		// A locale is required because it is cast and handed to the converter below.
		assert l != null;

		if ( jremParam != null )
		{
			ReportParameterConverter converter = new ReportParameterConverter(
					jremParam.getPattern( ),
					(Locale) l );
			int birtType = ReportServiceUtil.MapJREMDataTypeToBIRT( jremParam.getDataType( ) );
			String defaultv = jremParam.getDefaultValue( );
			if ( birtType == IScalarParameterDefn.TYPE_FLOAT && defaultv != null )
				defaultv = defaultv.toUpperCase( );
			return_obj = converter.parse( defaultv, birtType );
		}

		return return_obj;
	}

	/**
	 * Finds one parameter of a design by name, ignoring case, e.g. "Country" matches "COUNTRY";
	 * the first match in the service's list wins, and null is returned when there is none or the
	 * name is not a design.
	 */
	private ReportParameter getParameter( IViewerReportDesignHandle handle, String parameterName, InputOptions options )
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );

		boolean withoutDynamicPickList = false;
		// When present, the option must hold a Boolean; it is passed to the service in the same
		// position where getParameterDefinitions passes false and getParameterValues passes true.
		Object tempPickList = options.getOption( "WithoutDynamicPickList" );
		if ( tempPickList != null )
			withoutDynamicPickList = ( (Boolean) tempPickList ).booleanValue( );

		String reportName = handle.getFileName( );
		if ( reportName != null && isReportDesign( reportName ) )
		{
			IActuReportService reportService = ReportServiceProxy.getService(request);
			try
			{
				List reportParameters = reportService.getReportParameters( resolvePath(reportName, options), 2,
						locale,
						withoutDynamicPickList, null );
				for ( Iterator it = reportParameters.iterator( ); it.hasNext( ); )
				{
					ReportParameter param = (ReportParameter) it.next( );
					if ( param.getName( ).compareToIgnoreCase( parameterName ) == 0 )
					{
						return param;
					}
				}
			}
			catch ( Exception e )
			{
				logger.log(Level.WARNING, e.getLocalizedMessage(), e);
				throw createServiceException( locale,17083, e );
			}
			finally
			{
				if ( reportService != null )
					reportService.release( );
			}
		}
		return null;
	}

	public void setContext( Object context, InputOptions options )
	{
	}

	public void runAndRenderReport( IViewerReportDesignHandle handle, String reportName, InputOptions options, Map parameters,
			OutputStream out, List ids )
			throws ReportServiceException
	{
	}

	/**
	 * Wraps the given design object in a new handle without calling the service; the options are
	 * used only for tracing.
	 */
	public IViewerReportDesignHandle getReportDesignHandle( Object reportDesign, InputOptions options )
			throws ReportServiceException
	{
		String connetionHandle = (String)options.getOption("connectionHandle");
		logServiceInfo( connetionHandle, null );
		return new BirtViewerReportDesignHandle(reportDesign);
	}

	/**
	 * Cube counterpart of extractResultSet: same component construction and time zone handling,
	 * but cube extraction properties and no row limit.
	 */
	public void extractCubeResultSet( String documentName, String resultSetName,Collection metadata, Set filters,Set sorts,InputOptions options, OutputStream out )
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		String connetionHandle = (String) options.getOption( "connectionHandle" );
		boolean isDesign = false;
		if(isLocalTransientFile(documentName))
			isDesign = true;
		IActuReportService reportService = 
			ReportServiceProxy.getService(request, isDesign);

		
		Locale locale = (Locale) options.getOption( "locale" );
		String clientTimeZone = (String) options.getOption( "TimeZoneID" );
		logServiceInfo( connetionHandle, locale );
		try
		{
			reportService.extractCubeData( resolvePath(documentName, options), BirtViewerUtil.constructJREMDataExctionComponent(resultSetName,
					options), metadata, filters,sorts,locale, clientTimeZone, out, connetionHandle, BirtViewerUtil.convertToCubeExtractionProperties( options ) );
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17074, e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
	}

	/**
	 * Cube counterpart of getResultSetsMetadata, with the same objectId and bookMark keys and the
	 * converter flag set to true.
	 */
	public List getCubeResultSetsMetadata( String documentName, String resultSetName, InputOptions options )
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		String connetionHandle = (String) options.getOption( "connectionHandle" );
		boolean isDesign = false;
		if(isLocalTransientFile(documentName))
			isDesign = true;
		IActuReportService reportService = 
			ReportServiceProxy.getService(request, isDesign);


		Locale locale = (Locale) options.getOption( "locale" );
		logServiceInfo( connetionHandle, locale );

		Map inputOptionMap = new HashMap( );
		inputOptionMap.put( "objectId", resultSetName );
		if ( options.getOption( "bookmark" ) != null )
			inputOptionMap.put( "bookMark", (String) options.getOption( "bookmark" ) );
		try
		{
			return ReportServiceUtil.convertJREMMetadataToBirtMetadata( reportService.getCubeResultSetMetaData(resolvePath(documentName, options), inputOptionMap, connetionHandle, locale ), true );
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17074, e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
	}
	
	/**
	 * Converts a TOCItem tree into a BIRT ToC tree by recursion, one level per call. Each node's
	 * style is stored as Java-serialized bytes and is deserialized into an IScriptStyle; children
	 * are set only when the item has a non-empty child array, so leaves keep the ToC's default
	 * children.
	 */
	public static ToC decodeTocItemToBirtTOC( TOCItem tocItem )
			throws IOException, ClassNotFoundException
	{
		if ( tocItem == null )
			return null;
		byte[] oStyle = tocItem.getStyle( );
		ByteArrayInputStream inStream = new ByteArrayInputStream( oStyle );
		ObjectInputStream inputStream = new ObjectInputStream( inStream );
		Object style = inputStream.readObject( );
		inputStream.close( );

		ToC birtToc = new ToC( tocItem.getId( ), tocItem.getDisplay( ), tocItem.getBookmark( ), (IScriptStyle) style );

		ArrayOfTOCItem aot = tocItem.getChildren( );
		if ( aot != null && aot.getTOCItem( ) != null && aot.getTOCItem( ).length > 0 )
		{
			TOCItem[] itemArray = aot.getTOCItem( );
			// Children keep the order of the item array, and each child is converted fully before
			// the next one.
			List<ToC> subTOCList = new ArrayList<ToC>( itemArray.length );
			for ( int i = 0; i < itemArray.length; i++ )
			{
				ToC subTOC = decodeTocItemToBirtTOC( itemArray[i] );
				subTOCList.add( subTOC );
			}
			birtToc.setChildren( subTOCList );
		}

		return birtToc;
	}
	
	/**
	 * Tests the text after the last dot against rptdesign and bizdesign, ignoring case:
	 * "Sales.RptDesign" gives true, while "a.rptdocument" and a name with no dot give false.
	 */
	protected boolean isReportDesign(String reportName ) 
	{   
		boolean ret = false;
		int lastIndex = reportName.lastIndexOf( '.' );
		if (lastIndex != -1)
		{
			// extension without the leading dot
			String lastDiff = reportName.substring(lastIndex + 1);
			
			boolean isRptDesign = lastDiff.equalsIgnoreCase("rptdesign");
			boolean isBizDesign = lastDiff.equalsIgnoreCase("bizdesign");
			if ( isRptDesign || isBizDesign )
				ret = true;
		}
		return ret;
	}
	
	/**
	 * Authenticates from the request and creates a transient file with the given extension;
	 * returns null without a session, and wraps repository or transient store errors without a
	 * localized code.
	 */
	private ITransientRepositoryFile createTransientFile( HttpServletRequest request, String ext )
			throws ReportServiceException
	{
		HttpRequestParamHandler pHandler = new HttpRequestParamHandler(request, null);
		iPortalSession session = null;
		try
		{
			session = IPortalAuth.authenticate(pHandler);
			if ( session == null )
				return null;
			return session.createTransientFile( ext );
		}
		catch ( RepositoryFileException e )
		{
			throw new ReportServiceException( e.getLocalizedMessage( ), e );
		}
		catch ( TransientStoreException e )
		{
			throw new ReportServiceException( e.getLocalizedMessage( ), e );
		}
	}
	
	/**
	 * The prefix test is case-sensitive and null gives false; the result is the flag that selects
	 * the service flavour in getService(request, flag).
	 */
	private boolean isLocalTransientFile(String resourceIdentifier)
	{
		if (resourceIdentifier != null)
		{
			if (resourceIdentifier.startsWith("/$$$Transient/acfile"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Saves a transient document under a repository name: only the destination goes through
	 * resolvePath, the transient source name is passed as given, and the fileDescription option
	 * becomes the file description.
	 */
	public void saveTransientReportDocument( String transientSourceName, String destinationName, boolean overwrite, InputOptions options )throws ReportServiceException 
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );
		String connectionHandle = (String)options.getOption( "connectionHandle" );
		String description = (String)options.getOption( "fileDescription" );

		IActuReportService service = ReportServiceProxy.getService(request);
		try {
			service.saveTransientReportDocument( transientSourceName, resolvePath(destinationName, options), description, overwrite, locale, connectionHandle );
		} catch ( Exception e ) {
			logger.log( Level.WARNING, e.getLocalizedMessage( ), e );
			throw createServiceException( locale, 17088, e );
		}
	}

	/**
	 * Asks the service which conversion options exist for a report type and target format; no
	 * document path is involved.
	 */
	public java.util.List<com.obvivio.reportapi.engine.DocumentConversionOption> getReportConversionOptions( InputOptions options, String reportType, String destFormat )throws ReportServiceException {
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );
		IActuReportService service = ReportServiceProxy.getService(request);
		try 
		{
			return service.getReportConversionOptions( reportType, destFormat, locale );
		} 
		catch (Exception e) 
		{
			logger.log( Level.WARNING, e.getLocalizedMessage( ), e );
			throw createServiceException( locale, 17090, e );
		}
	}
	
	/**
	 * The document identifier is passed to the service as given, without resolvePath.
	 */
	public List<DataExtractionFormat> getDataExtractionFormats( InputOptions options, String docIdentifier ) throws ReportServiceException 
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );
		IActuReportService service = ReportServiceProxy.getService(request);
		try 
		{
			return service.getDataExtractionFormats( docIdentifier, locale );
		} 
		catch (Exception e) 
		{
			logger.log( Level.WARNING, e.getLocalizedMessage( ), e );
			throw createServiceException( locale, 17091, e );
		}
	}
	
	public URL getIServerIDAPIPort( )
	{
		return null;
	}
	
	/**
	 * Asks the service whether dashboard generation for the resolved document has finished;
	 * failures use the same code as a failed dashboard run.
	 */
	public Boolean isDashboardGenerationDone(String documentIdentifier, InputOptions options)
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );
		IActuReportService service = ReportServiceProxy.getService(request);
		try 
		{
			return service.isDashboardGenerationDone(resolvePath(documentIdentifier, options), locale);
		} 
		catch (Exception e) 
		{
			logger.log( Level.WARNING, e.getLocalizedMessage( ), e );
			throw createServiceException( locale, 17077, e );
		}
	}
	
	/**
	 * Collects bookmarks defined in a design handle; no document path is involved.
	 */
	public List<IBookmark> getBookmarksFromDesign(IViewerReportDesignHandle handle, InputOptions options) throws ReportServiceException
	{
		return getBookmarks(true, handle, null, options);
	}

	/**
	 * Collects bookmarks from a generated document, identified by its resolved path.
	 */
	public List<IBookmark> getBookmarksFromDocument(String documentIdentifier,
			InputOptions options) throws ReportServiceException
	{
		return getBookmarks(false, null, documentIdentifier, options);
	}

	/**
	 * Shared by both bookmark methods: isFromDesign decides whether the handle or the resolved
	 * document identifier is sent, and the other argument is ignored.
	 */
	private List<IBookmark> getBookmarks(boolean isFromDesign, IViewerReportDesignHandle handle, String documentIdentifier,
			InputOptions options) throws ReportServiceException
	{
		List<IBookmark> result = null;
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );
		IActuReportService service = ReportServiceProxy.getService(request);
		try 
		{
			if (isFromDesign)
				result = service.getBookmarksFromDesign(handle, locale);
			else
				result = service.getBookmarksFromDocument(resolvePath(documentIdentifier, options), locale);
		} 
		catch (Exception e) 
		{
			logger.log( Level.WARNING, e.getLocalizedMessage( ), e );
			throw createServiceException( locale, 17081, e );
		}
		return result;
	}

	/**
	 * Fetches metadata for one data set of a datamart component in the resolved document.
	 */
	public Collection<Object> getDatamartResultSetMetaData(
			String documentIdentifier, int componmentID, String dataSetName,
			InputOptions options) throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );
		IActuReportService service = ReportServiceProxy.getService(request);
		try 
		{
			return service.getDatamartResultSetMetaData(resolvePath(documentIdentifier, options), componmentID, dataSetName, locale);
		} 
		catch (Exception e) 
		{
			logger.log( Level.WARNING, e.getLocalizedMessage( ), e );
			throw createServiceException( locale, 17074, e );
		}
	}

	/**
	 * Streams datamart rows into out, shaped by a query definition, date filters, a row window and
	 * an order clause, using the client time zone and the extraction properties built from the
	 * options.
	 */
	public void extractDatamartDataAsOutputStream(
			String documentIdentifier, int componmentID, String dataSetName, Map<String, Object> dateFilters,
			Integer startRow, Integer maxRow, String orderBy, IDataQueryDefinition dataQueryDefn,
			Collection<String> columnNames,
			InputOptions options, OutputStream out, boolean isPreview)
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );
		String clientTimeZone = (String) options.getOption( "TimeZoneID" );

		IActuReportService service = ReportServiceProxy.getService(request);
		try 
		{
			service.extractDatamartDataAsOutputStream(
					resolvePath(documentIdentifier, options), componmentID,
					dataSetName, dateFilters, startRow, maxRow, orderBy, dataQueryDefn,columnNames, 
					locale, clientTimeZone, BirtViewerUtil.convertToDataExtractionProperties( options ),
					out, isPreview);
		} 
		catch (Exception e) 
		{
			logger.log( Level.WARNING, e.getLocalizedMessage( ), e );
			throw createServiceException( locale, 17074,  e );
		}
	}
	
	/**
	 * Streams datamart rows shaped by explicit columns, a distinct flag and filter and sort sets
	 * instead of a query definition.
	 */
	public void extractDatamartDataAsOutputStream(
			String documentIdentifier, int componmentID, String dataSetName, Map<String, Object> dateFilters,
			Integer startRow, Integer maxRow, Collection columnsNames, String orderBy, boolean isDistinct,
			Set filters, Set sorts, InputOptions options, OutputStream out,
			boolean isPreview) throws ReportServiceException 
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );
		String clientTimeZone = (String) options.getOption( "TimeZoneID" );

		IActuReportService service = ReportServiceProxy.getService(request);
		try 
		{
			service.extractDatamartDataAsOutputStream(
					resolvePath(documentIdentifier, options), componmentID, dataSetName, dateFilters,
					startRow, maxRow, columnsNames, orderBy, isDistinct, filters, sorts, 
					locale, clientTimeZone, BirtViewerUtil.convertToDataExtractionProperties( options ),
					out, isPreview);
		} 
		catch (Exception e) 
		{
			logger.log( Level.WARNING, e.getLocalizedMessage( ), e );
			throw createServiceException( locale, 17074,  e );
		}
	}
	

	/**
	 * Returns the datamart rows as an IResultSet instead of streaming them; no extraction
	 * properties are passed on this path.
	 */
	public IResultSet extractDatamartData(String documentIdentifier,
			int componmentID, String dataSetName, Map<String, Object> dateFilters, Integer startRow,
			Integer maxRow, String orderBy,
			IDataQueryDefinition dataQueryDefn, InputOptions options)
			throws ReportServiceException 
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );
		String clientTimeZone = (String) options.getOption( "TimeZoneID" );

		IActuReportService service = ReportServiceProxy.getService(request);
		try 
		{
			return service.extractDatamartData(
					resolvePath(documentIdentifier, options), componmentID, dataSetName, 
					dateFilters, startRow, maxRow, orderBy, dataQueryDefn,
					locale, clientTimeZone);
		} 
		catch (Exception e) 
		{
			logger.log( Level.WARNING, e.getLocalizedMessage( ), e );
			throw createServiceException( locale, 17074,  e );
		}
	}

	/**
	 * Exceptions from the service are declared and reach the caller unchanged; nothing is logged
	 * or wrapped here.
	 */
	public boolean isDatamartSecurityEnabled(String documentIdentifier,
			String datasetName, int componentID, InputOptions options)
			throws RepositoryFileInvalidItemException,
				RepositoryFileException,
				ReportServiceException, 
				JREMException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );
		IActuReportService service = ReportServiceProxy.getService(request);
		return service.isDatamartSecurityEnabled(
				resolvePath(documentIdentifier, options), datasetName, componentID);
	}

	/**
	 * The content ids go to the service unchanged; only the connection handle and the locale are
	 * taken from the options.
	 */
	public String cancelGadgetGeneration(
			String[] arrayContentID, InputOptions options )
			throws ReportServiceException
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );
		String connectionHandle = (String) options.getOption( "connectionHandle" );
		IActuReportService service = ReportServiceProxy.getService(request);
		return service.cancelGadgetGeneration(arrayContentID, connectionHandle, locale);
	}

	/**
	 * Extracts cube data for the given query definition from the report
	 * service into the output stream.
	 */
	public void extractCubeResultSetByQueryDefinition(String documentName,
			String resultSetName, IDataQueryDefinition dataQueryDefn, InputOptions options,
			OutputStream out, String[] pageBreakValues) throws ReportServiceException
	{
		// The same setup as extractCubeResultSet; the query definition replaces metadata, filters
		// and sorts, and pageBreakValues are passed through unchanged.
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		String connetionHandle = (String) options.getOption( "connectionHandle" );
		boolean isDesign = false;
		if(isLocalTransientFile(documentName))
			isDesign = true;
		IActuReportService reportService = 
			ReportServiceProxy.getService(request, isDesign);

		
		Locale locale = (Locale) options.getOption( "locale" );
		String clientTimeZone = (String) options.getOption( "TimeZoneID" );
		logServiceInfo( connetionHandle, locale );
		try
		{
			reportService.extractCubeDataByQueryDefinition( resolvePath(documentName, options), BirtViewerUtil.constructJREMDataExctionComponent(resultSetName,
					options), dataQueryDefn, locale, clientTimeZone, out, connetionHandle, 
					BirtViewerUtil.convertToCubeExtractionProperties( options ), pageBreakValues );
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17074, e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}		
	}

	
	/**
	 * Extracts data for the given query definition from the report service
	 * into the output stream.
	 */
	public void extractResultSetByQueryDefinition(String documentName,
			String resultSetName, IDataQueryDefinition dataQueryDefn, InputOptions options,
			OutputStream out) throws ReportServiceException
	{
		// The same setup as extractResultSet, with the query definition in place of metadata,
		// filters, sorts and row limit.
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		String connetionHandle = (String) options.getOption( "connectionHandle" );
		boolean isDesign = false;
		if(isLocalTransientFile(documentName))
			isDesign = true;
		IActuReportService reportService = 
			ReportServiceProxy.getService(request, isDesign);

		
		Locale locale = (Locale) options.getOption( "locale" );
		String clientTimeZone = (String) options.getOption( "TimeZoneID" );
		logServiceInfo( connetionHandle, locale );
		try
		{
			reportService.extractDataByQueryDefinition(resolvePath(documentName, options), BirtViewerUtil.constructJREMDataExctionComponent(resultSetName,
					options), dataQueryDefn, locale, clientTimeZone, out, connetionHandle, BirtViewerUtil.convertToDataExtractionProperties( options ) );
		}
		catch ( Exception e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale,17074, e );
		}
		finally
		{
			if ( reportService != null )
				reportService.release( );
		}
	}
	
	/**
	 * Returns the instance id that the service finds for the bookmark in the resolved document.
	 */
	public String getIntanceIdByBookmark( String documentName, String bookmark, InputOptions options )
		throws ReportServiceException
	{
	IActuReportService reportService = null;
	Locale locale = (Locale) options.getOption( "locale" );
	try
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		String connetionHandle = (String) options.getOption( "connectionHandle" );
		reportService = ReportServiceProxy.getService(request, isLocalTransientFile(documentName));
		logServiceInfo( connetionHandle, null );
		return reportService.getIntanceIdByBookmark( resolvePath(documentName, options), bookmark, connetionHandle, locale );
	}
	catch ( Exception e )
	{
		logger.log(Level.WARNING, e.getLocalizedMessage(), e);
		throw createServiceException( locale, 17081,e );
	}
	finally
	{
		if ( reportService != null )
			reportService.release( );
	}
}

	/**
	 * Resolves an app path in this order: the given path, else the session's app path; an empty
	 * result gives null; an absolute path is canonicalized; a relative one is joined onto the
	 * volume app path when one exists and is otherwise returned unchanged.
	 */
	protected String resolveAppPath(SessionInfo si, String appPath)
	{
		if (JremUtil.isEmptyPath(appPath))
			appPath = si.getAppPath();
		if (JremUtil.isEmptyPath(appPath))
			return null;
		if (JremUtil.isAbsolutePath(appPath))
			return JremUtil.getCanonicalPath(appPath);
		String volumeAppPath = VolumeManager.getInstance().getVolumeAppPath(si);
		if ( !JremUtil.isEmptyPath(volumeAppPath) )
			return JremUtil.resolvePath(volumeAppPath, appPath);
		return appPath;
	}

	/**
	 * Runs an app for a non-enterprise session and returns the logical path of the transient
	 * output file it writes; renderScreen, extractDataView and getDataViewMetaData later receive
	 * that value as archiveFileId.
	 */
	public String runApp(String appPath, InputOptions ioptions,
			OutputOptions ooptions) throws ReportServiceException {
		iPortalSession session = getSession(ioptions);
		// Runs before the try, so a missing session or an enterprise session throws
		// UnsupportedOperationException directly to the caller.
		if (session == null || session.isEnterprise())
			throw new UnsupportedOperationException();
		SessionInfo si = new SessionInfo(session);
		Locale locale = (Locale) ioptions.getOption( "locale" );
		// A null appPath first falls back to the infoapp.apppath option, and resolveAppPath then
		// falls back to the session's app path.
		if (appPath == null)
			appPath = (String)ioptions.getOption("infoapp.apppath");
		appPath = resolveAppPath(si, appPath);
		try {
			// The output goes to a new transient file, and its logical path is stored in the
			// session info as the archive id before the task runs.
			ITransientRepositoryFile outfile = session.createTransientFile("SCRDOCUMENT");
			String archiveFileId = outfile.getLogicalPath();
			si.setAppPath(appPath);
			si.setArchiveFileId(archiveFileId);
			// Each app method pairs a task number with the task interface it casts to: 23 here
			// with IAppRunTask, then 24 render, 25 data, 26 image and 27 metadata, all with
			// "SCRDOCUMENT"; a mismatched pair fails at the cast and is wrapped.
			TaskInfo taskInfo = new TaskInfo(23, "SCRDESIGN");
			IAppRunTask appRunTask = (IAppRunTask) ReportEngineManager.getInstance().newTask(taskInfo);
			appRunTask.setUserName(session.getUserID());
			appRunTask.setLocale(locale);
			appRunTask.setSessionInfo(si);
			// Every task in this class gets a fresh workspace from TransientManager rather than
			// sharing one.
			appRunTask.setWorkspace(TransientManager.getInstance().getNewWorkspace());
			appRunTask.setAppName(appPath);
			appRunTask.setOutputFile(outfile);
			appRunTask.execute();
			ooptions.setOption("connectionhandle", String.valueOf(appRunTask.getTaskID()));
			// completed is set to true only here and in runReport; the other app methods set only
			// connectionhandle.
			ooptions.setOption("completed", true);
			return archiveFileId;
		} catch (Exception e ){
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException(locale, 17084, e);			
		}
	}


	/**
	 * Renders one screen of an app archive into outStream. The screen name comes from the argument
	 * or else from infoapp.screenName, and the archive is opened through getInputFile.
	 */
	public void renderScreen(String archiveFileId, String screenName,
			InputOptions ioptions, OutputOptions ooptions,
			OutputStream outStream) throws ReportServiceException {
		iPortalSession session = getSession(ioptions);
		if (session == null || session.isEnterprise())
			throw new UnsupportedOperationException();
		SessionInfo si = new SessionInfo(session);
		Locale locale = (Locale) ioptions.getOption( "locale" );
		String appPath = resolveAppPath(si, (String)ioptions.getOption("infoapp.apppath"));
		String designPath = (String)ioptions.getOption("infoapp.designPath");
		if (screenName == null)
			screenName = (String)ioptions.getOption("infoapp.screenName");
		String deviceName = (String)ioptions.getOption("infoapp.device");
		si.setAppPath(appPath);
		si.setArchiveFileId(archiveFileId);
		try {
			TaskInfo taskInfo = new TaskInfo(24, "SCRDOCUMENT");
			IAppRenderTask appRenderTask = (IAppRenderTask) ReportEngineManager.getInstance().newTask(taskInfo);
			appRenderTask.setUserName(session.getUserID());
			appRenderTask.setLocale(locale);
			appRenderTask.setSessionInfo(si);
			appRenderTask.setWorkspace(TransientManager.getInstance().getNewWorkspace());
			appRenderTask.setAppName(appPath);
			appRenderTask.setDesignName(designPath);
			appRenderTask.setScreenName(screenName);
			appRenderTask.setDeviceName(deviceName);
			appRenderTask.setInputFile(getInputFile(session, archiveFileId));
			appRenderTask.setOutputStream(outStream);
			appRenderTask.execute();
			ooptions.setOption("connectionhandle", String.valueOf(appRenderTask.getTaskID()));		
		} catch (Exception e) {
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException(locale, 17085, e);			
		}		
	}

	/**
	 * Copies the collection into an array of exactly its size, in iteration order; null gives
	 * null.
	 */
	private FilterCondition[] convertToFilterConditionArray(Collection<FilterCondition> filters)
	{
		if ( filters == null )
			return null;
		FilterCondition[] rt = new FilterCondition[filters.size()];
		filters.toArray(rt);
		return rt;
	}

	private SortCriteria[] convertToSortCriteriaArray(Collection<SortCriteria> sorts)
	{
		if ( sorts == null )
			return null;
		SortCriteria[] rt = new SortCriteria[sorts.size()];
		sorts.toArray(rt);
		return rt;		
	}

	/**
	 * Converts each element with toString(), so the collection must not hold null elements.
	 */
	private String[] convertToStringArray(Collection<String> columns)
	{
		if ( columns == null )
			return null;
		Object[] objCols = columns.toArray();
		String[] rt = new String[objCols.length];
		for ( int i = 0; i < objCols.length; i ++)
		{
			rt[i] = objCols[i].toString();
		}
		return rt;
	}
	
	/**
	 * Streams one data view of an app archive into outStream. Optional extraction settings are
	 * read from infoapp.extract.* options and applied only when present, so the task keeps its own
	 * defaults otherwise.
	 */
	public void extractDataView(String archiveFileId, String dataViewName,
			InputOptions ioptions, OutputOptions ooptions,
			OutputStream outStream) throws ReportServiceException {
		iPortalSession session = getSession(ioptions);
		if (session == null || session.isEnterprise())
			throw new UnsupportedOperationException();
		SessionInfo si = new SessionInfo(session);
		Locale locale = (Locale) ioptions.getOption( "locale" );
		String appPath = resolveAppPath(si, (String)ioptions.getOption("infoapp.apppath"));
		String designPath = (String)ioptions.getOption("infoapp.designPath");
		String screenName = (String)ioptions.getOption("infoapp.screenName");
		String deviceName = (String)ioptions.getOption("infoapp.device");
		si.setAppPath(appPath);
		si.setArchiveFileId(archiveFileId);		
		try {
			TaskInfo taskInfo = new TaskInfo(25, "SCRDOCUMENT");
			IAppDataTask appDataTask = (IAppDataTask) ReportEngineManager.getInstance().newTask(taskInfo);
			appDataTask.setUserName(session.getUserID());
			appDataTask.setLocale(locale);
			appDataTask.setSessionInfo(si);
			appDataTask.setWorkspace(TransientManager.getInstance().getNewWorkspace());			
			appDataTask.setAppName(appPath);
			appDataTask.setDesignName(designPath);
			appDataTask.setScreenName(screenName);
			appDataTask.setDeviceName(deviceName);
			appDataTask.setDataViewName(dataViewName);
			appDataTask.setInputFile(getInputFile(session, archiveFileId));
			// The options must hold the documented types: filters and sorts as Lists, columns as
			// String[], start and count as Integers, metadata as a Boolean; a wrong type fails at
			// the cast and is wrapped with 17074.
			List<FilterCondition> filters = (List<FilterCondition>)ioptions.getOption("infoapp.extract.filters");
			if (filters != null)
				appDataTask.setFilters(convertToFilterConditionArray(filters));
			List<SortCriteria> sorts = (List<SortCriteria>)ioptions.getOption("infoapp.extract.sorts");
			if (sorts != null)
				appDataTask.setSorts(convertToSortCriteriaArray(sorts));
			String[] columns = (String[])ioptions.getOption("infoapp.extract.columns");
			// An empty column array is treated like no array, leaving the task's column selection
			// unset.
			if ( columns != null && columns.length > 0 )
				appDataTask.setColumns(columns);
			Integer start = (Integer)ioptions.getOption("infoapp.extract.start");
			if ( start != null )
				appDataTask.setStartRow(start);
			Integer count = (Integer)ioptions.getOption("infoapp.extract.count");
			if ( count != null )
				appDataTask.setMaxRow(count);
			Boolean eMetaData = (Boolean)ioptions.getOption("infoapp.extract.metadata");
			// Metadata export is switched on only for a non-null TRUE; FALSE and absent both leave
			// the task unchanged.
			if ( eMetaData != null && eMetaData.booleanValue())
				appDataTask.setExportMetaData(true);			
			appDataTask.setOutputStream(outStream);
			appDataTask.execute();
			ooptions.setOption("connectionhandle", String.valueOf(appDataTask.getTaskID()));
		} catch (Exception e) {
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException(locale, 17074, e);			
		}		
	}

	/**
	 * Writes the metadata of the named data views of an app archive into outStream, using the same
	 * session, path and workspace setup as extractDataView.
	 */
	public void getDataViewMetaData(String archiveFileId, String[] dataViewNames, 
			InputOptions ioptions, OutputOptions ooptions,
			OutputStream outStream) throws ReportServiceException {
		iPortalSession session = getSession(ioptions);
		if (session == null || session.isEnterprise())
			throw new UnsupportedOperationException();
		SessionInfo si = new SessionInfo(session);
		Locale locale = (Locale) ioptions.getOption( "locale" );
		String appPath = resolveAppPath(si, (String)ioptions.getOption("infoapp.apppath"));
		String designPath = (String)ioptions.getOption("infoapp.designPath");
		String screenName = (String)ioptions.getOption("infoapp.screenName");
		String deviceName = (String)ioptions.getOption("infoapp.device");
		si.setAppPath(appPath);
		si.setArchiveFileId(archiveFileId);
		try {
			TaskInfo taskInfo = new TaskInfo(27, "SCRDOCUMENT");
			IAppGetDataViewMetaDataTask appGetDataViewMetaDataTask = (IAppGetDataViewMetaDataTask) ReportEngineManager.getInstance().newTask(taskInfo);
			appGetDataViewMetaDataTask.setUserName(session.getUserID());
			appGetDataViewMetaDataTask.setLocale(locale);
			appGetDataViewMetaDataTask.setSessionInfo(si);
			appGetDataViewMetaDataTask.setWorkspace(TransientManager.getInstance().getNewWorkspace());			
			appGetDataViewMetaDataTask.setAppName(appPath);
			appGetDataViewMetaDataTask.setDesignName(designPath);
			appGetDataViewMetaDataTask.setScreenName(screenName);
			appGetDataViewMetaDataTask.setDeviceName(deviceName);
			appGetDataViewMetaDataTask.setDataViewNames(dataViewNames);
			appGetDataViewMetaDataTask.setInputFile(getInputFile(session, archiveFileId));
			appGetDataViewMetaDataTask.setOutputStream(outStream);
			appGetDataViewMetaDataTask.execute();
			ooptions.setOption("connectionhandle", String.valueOf(appGetDataViewMetaDataTask.getTaskID()));
		} catch (Exception e) {
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException(locale, 17074, e);			
		}		
	}

	/**
	 * Writes a named image of an app screen into outStream; unlike renderScreen it sets no input
	 * file, so the image is located from the app, design, screen, device and image name alone.
	 */
	public void getScreenImage(String archiveFileId, String imageName,
			InputOptions ioptions, OutputOptions ooptions,
			OutputStream outStream) throws ReportServiceException {
		iPortalSession session = getSession(ioptions);
		if (session == null || session.isEnterprise())
			throw new UnsupportedOperationException();
		SessionInfo si = new SessionInfo(session);
		Locale locale = (Locale) ioptions.getOption( "locale" );
		String appPath = resolveAppPath(si, (String)ioptions.getOption("infoapp.apppath"));
		String designPath = (String)ioptions.getOption("infoapp.designPath");
		String screenName = (String)ioptions.getOption("infoapp.screenName");
		String deviceName = (String)ioptions.getOption("infoapp.device");
		si.setAppPath(appPath);
		si.setArchiveFileId(archiveFileId);
		try {
			TaskInfo taskInfo = new TaskInfo(26, "SCRDOCUMENT");
			IAppGetImageTask appDataTask = (IAppGetImageTask) ReportEngineManager.getInstance().newTask(taskInfo);
			appDataTask.setUserName(session.getUserID());
			appDataTask.setLocale(locale);
			appDataTask.setSessionInfo(si);
			appDataTask.setWorkspace(TransientManager.getInstance().getNewWorkspace());			
			appDataTask.setAppName(appPath);
			appDataTask.setDesignName(designPath);
			appDataTask.setScreenName(screenName);
			appDataTask.setDeviceName(deviceName);
			appDataTask.setImageName(imageName);
			appDataTask.setOutputStream(outStream);
			appDataTask.execute();
			ooptions.setOption("connectionhandle", String.valueOf(appDataTask.getTaskID()));
		} catch (Exception e) {
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException(locale, 17080, e);			
		}		
	}
	
	/**
	 * Returns false both when there is no request and when authentication yields no session.
	 */
	protected boolean isEnterpriseMode(InputOptions options)
	{
		iPortalSession session = getSession(options);
		
		if (session != null)
		{
			return session.isEnterprise();
		}	
		return false;
	}
	
	/**
	 * Authenticates again on every call from the request in the options; without a request, or
	 * when authentication throws RepositoryFileException, it returns null, and that case is logged
	 * at WARNING.
	 */
	protected iPortalSession getSession(InputOptions options)
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		if (request != null)
		{
			HttpRequestParamHandler p = new HttpRequestParamHandler(request, null);
			
			try {
				return IPortalAuth.authenticate(p);
			} catch (RepositoryFileException e) {
				logger.log(Level.WARNING, "failed to get iportal session", e);
				return null;
			}
		}
		
		return null;		
	}
	
	/**
	 * Opens an app archive by id: transient ids are looked up as transient items and returned
	 * directly when already an input repository file, or wrapped in TransientRepositoryFile when a
	 * plain transient file, and null otherwise; other ids are opened as repository files.
	 */
	private IInputRepositoryFile getInputFile( iPortalSession session, String fileId ) throws RepositoryFileInvalidItemException, RepositoryFilePermissionException, RepositoryFileException, TransientStoreException
	{
		if ( TransientManager.isTransientFile( fileId ) )
		{
			ITransientItem transientItem = session.getTransientItem( fileId );
			if ( transientItem instanceof IInputRepositoryFile )
				return (IInputRepositoryFile) session.getTransientItem( fileId );
			else if ( transientItem instanceof ITransientFile )
				return new TransientRepositoryFile( (ITransientFile) transientItem );
			else
				return null;
		}
		else
			return session.getFile( fileId );
	}
	
	/**
	 * Exercises runApp, then renderScreen, then extractDataView against a fixed sample app,
	 * printing each output to standard output; one buffer is reused and reset between the two
	 * steps, and any Throwable is printed instead of thrown.
	 */
	protected void testService(InputOptions ioptions)
	{
		String appPath = "/Applications/sample/";
		String designPath = "screendesign.scrdesign";
		String screenName = "screen1";
		String deviceName = "device1";
		String dataViewName = "dataview";
		try {
			OutputOptions ooptions = new OutputOptions();
			InputOptions appRunOptions = new InputOptions();
			// Only the request is carried over, so runApp resolves its remaining settings from its
			// arguments and the session.
			appRunOptions.setOption("request", ioptions.getOption("request"));
			String archiveFileID = runApp(appPath, appRunOptions, ooptions);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			InputOptions appRenderOptions = new InputOptions();
			appRenderOptions.setOption("request", ioptions.getOption("request"));
			appRenderOptions.setOption("infoapp.designPath", designPath);
			appRenderOptions.setOption("infoapp.device", deviceName);
			appRenderOptions.setOption("infoapp.apppath", appPath);
			renderScreen(archiveFileID, screenName, appRenderOptions, ooptions, baos);
			// Decodes the bytes with the platform default charset.
			String resultStr = new String(baos.toByteArray());
			System.out.println(resultStr);
			baos.reset();
			InputOptions appDataOptions = new InputOptions();
			appDataOptions.setOption("request", ioptions.getOption("request"));
			appDataOptions.setOption("infoapp.designPath", designPath);
			appDataOptions.setOption("infoapp.device", deviceName);
			appDataOptions.setOption("infoapp.apppath", appPath);
			appDataOptions.setOption("infoapp.screenName", screenName);
			extractDataView(archiveFileID, dataViewName, appDataOptions, ooptions, baos);
			resultStr = new String(baos.toByteArray());
			System.out.println(resultStr);
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Asks the service for the dashboard generation status of documentName as given, without
	 * resolvePath; only ActuReportServiceException is wrapped here.
	 */
	public boolean checkDashboardGenerationStatus(String documentName, InputOptions options) throws ReportServiceException 
	{
		HttpServletRequest request = (HttpServletRequest) options.getOption( "request" );
		Locale locale = (Locale) options.getOption( "locale" );
		// Get the transient status
		boolean isDesign = false;
		if(isLocalTransientFile(documentName))
			isDesign = true;

		try{
			IActuReportService reportService = ReportServiceProxy.getService(request, isDesign);
			return reportService.checkDashboardGenerationStatus(documentName, BirtViewerUtil.convertToDataExtractionProperties( options ));
			
		}catch ( ActuReportServiceException e )
		{
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			throw createServiceException( locale, 17077, e );
		}	
	}
    
	/**
	 * Uses the JVM default locale; like the other overload it returns the exception, and callers
	 * throw it themselves with "throw createServiceException(...)".
	 */
	private ReportServiceException createServiceException( int errorCode, Exception ex )
	throws ReportServiceException
	{	
		return createServiceException(Locale.getDefault(), errorCode, ex);
	}

	private ReportServiceException createServiceException( Locale locale, int errorCode, Exception ex )
	throws ReportServiceException
	{	
		// The message is looked up by numeric code in the given locale, and the original exception
		// is kept as the cause so the log and stack trace still show the real failure.
		String errorMsg = JREMException.getLocalizedMessage(errorCode, locale);
		return new ReportServiceException(errorMsg, ex);
	}
	
	/**
	 * Null stays null and transient paths are returned unchanged. App-relative paths are joined
	 * onto the infoapp.apppath option, or failing that onto the authenticated session's app path;
	 * every other path is returned as given.
	 */
	private String resolvePath( String path, InputOptions options )
	{
		if (path == null)
			return null;
		if (TransientManager.isTransientFile(path))
			return path;
		if (JremUtil.isAppRelativePath(path))
		{
			String appPath = (String)options.getOption("infoapp.apppath");
			if (appPath == null)
			{
				// Authenticates again only when the option is missing; without a session appPath
				// stays null and is still passed to JremUtil.resolvePath.
				iPortalSession session = this.getSession(options);
				if (session != null)
				{
					SessionInfo si = new SessionInfo(session);
					appPath = si.getAppPath();
				}				
			}
			return JremUtil.resolvePath(appPath, path);
		}
		return path;
	}
}

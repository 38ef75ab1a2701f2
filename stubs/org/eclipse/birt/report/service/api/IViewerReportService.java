// Replaces the served viewer interface IViewerReportService to declare the members the portal's implementations add.
package org.eclipse.birt.report.service.api;

import com.obvivio.birt.report.engine.api.IResultSet;
import com.obvivio.reportapi.engine.DataExtractionFormat;
import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.reportapi.engine.dataType.interfaces.IBookmark;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.data.engine.api.IDataQueryDefinition;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.LibraryHandle;

/**
 * The report service behind the viewers: runs designs, renders documents and pages, extracts
 * data and answers parameter and table-of-contents questions.
 * <p>
 * The first group of members is the served interface's. The portal's services
 * (com.obvivio.birt.BirtViewerReportService, com.obvivio.erni.service.ERNIViewerReportService)
 * work through the second group, which carries output options, parameter value lists, data
 * marts, cubes, dashboards and gadgets; of the served members they implement those that the
 * portal calls. The served members they do not implement are kept, with a default that refuses,
 * so that the served viewer classes still link against this interface.
 */
public interface IViewerReportService
{
	// ---- members of the served interface

	public void setContext( Object context, InputOptions options )
			throws BirtException;

	/**
	 * BIRT's own interface declares this member abstract, so every implementation there must
	 * define it; this stub gives it a body instead. A class that does not override it still
	 * compiles, and the call throws a ReportServiceException built by notOffered. The same holds
	 * for each default member below.
	 */
	public default String runReport( IViewerReportDesignHandle design,
			String outputDocumentName, InputOptions options, Map parameters )
			throws ReportServiceException
	{
		throw notOffered( "runReport(IViewerReportDesignHandle, String, InputOptions, Map)" );
	}

	public default String runReport( IViewerReportDesignHandle design,
			String outputDocumentName, InputOptions options, Map parameters,
			Map displayTexts ) throws ReportServiceException
	{
		throw notOffered( "runReport(IViewerReportDesignHandle, String, InputOptions, Map, Map)" );
	}

	public default ByteArrayOutputStream getPage( String documentName,
			String pageId, InputOptions options, List activeIds )
			throws ReportServiceException
	{
		throw notOffered( "getPage(String, String, InputOptions, List)" );
	}

	public default ByteArrayOutputStream getPageByBookmark(
			String documentName, String bookmark, InputOptions options,
			List activeIds ) throws ReportServiceException
	{
		throw notOffered( "getPageByBookmark(String, String, InputOptions, List)" );
	}

	public default ByteArrayOutputStream getPageByObjectId(
			String documentName, String objectId, InputOptions options,
			List activeIds ) throws ReportServiceException
	{
		throw notOffered( "getPageByObjectId(String, String, InputOptions, List)" );
	}

	public default ByteArrayOutputStream getReportlet( String documentName,
			String objectId, InputOptions options, List activeIds )
			throws ReportServiceException
	{
		throw notOffered( "getReportlet(String, String, InputOptions, List)" );
	}

	public default void renderReportlet( String documentName,
			String objectId, InputOptions options, List activeIds,
			OutputStream out ) throws ReportServiceException
	{
		throw notOffered( "renderReportlet(String, String, InputOptions, List, OutputStream)" );
	}

	public default void renderReport( String documentName, int pageNumber,
			InputOptions options, OutputStream out )
			throws ReportServiceException
	{
		throw notOffered( "renderReport(String, int, InputOptions, OutputStream)" );
	}

	public default void renderReport( String documentName, int pageNumber,
			String pageRange, InputOptions options, OutputStream out )
			throws ReportServiceException
	{
		throw notOffered( "renderReport(String, int, String, InputOptions, OutputStream)" );
	}

	public void runAndRenderReport( IViewerReportDesignHandle design,
			String outputDocumentName, InputOptions options, Map parameters,
			OutputStream out, List activeIds ) throws ReportServiceException;

	public default void runAndRenderReport( IViewerReportDesignHandle design,
			String outputDocumentName, InputOptions options, Map parameters,
			OutputStream out, List activeIds, Map displayTexts )
			throws ReportServiceException
	{
		throw notOffered( "runAndRenderReport(IViewerReportDesignHandle, String, InputOptions, Map, OutputStream, List, Map)" );
	}

	public default void extractData( String documentName,
			InputOptions options, OutputStream out )
			throws ReportServiceException
	{
		throw notOffered( "extractData(String, InputOptions, OutputStream)" );
	}

	public default void extractResultSet( String documentName,
			String resultSetName, Collection columns, Set filters,
			InputOptions options, OutputStream out )
			throws ReportServiceException
	{
		throw notOffered( "extractResultSet(String, String, Collection, Set, InputOptions, OutputStream)" );
	}

	public List getResultSetsMetadata( String documentName,
			InputOptions options ) throws ReportServiceException;

	public List getResultSetsMetadata( String documentName,
			String instanceId, InputOptions options )
			throws ReportServiceException;

	public void getImage( String documentName, String imageId,
			OutputStream out, InputOptions options )
			throws ReportServiceException;

	public ToC getTOC( String documentName, String tocId, InputOptions options )
			throws ReportServiceException;

	public long getPageCount( String documentName, InputOptions options,
			OutputOptions outputOptions ) throws ReportServiceException;

	public Collection getParameterDefinitions(
			IViewerReportDesignHandle design, InputOptions options,
			boolean includeGroups ) throws ReportServiceException;

	public default Collection getSelectionListForCascadingGroup(
			IViewerReportDesignHandle design, String groupName,
			Object[] groupKeys, InputOptions options )
			throws ReportServiceException
	{
		throw notOffered( "getSelectionListForCascadingGroup(IViewerReportDesignHandle, String, Object[], InputOptions)" );
	}

	public default Collection getParameterSelectionList(
			IViewerReportDesignHandle design, InputOptions options,
			String parameterName ) throws ReportServiceException
	{
		throw notOffered( "getParameterSelectionList(IViewerReportDesignHandle, InputOptions, String)" );
	}

	public Object getParameterDefaultValue( IViewerReportDesignHandle design,
			String parameterName, InputOptions options )
			throws ReportServiceException;

	public long getPageNumberByBookmark( String documentName,
			String bookmark, InputOptions options )
			throws ReportServiceException;

	public default long getPageNumberByObjectId( String documentName,
			String objectId, InputOptions options )
			throws ReportServiceException
	{
		throw notOffered( "getPageNumberByObjectId(String, String, InputOptions)" );
	}

	public String findTocByName( String documentName, String tocName,
			InputOptions options );

	public default boolean isDocumentRtl( String documentName,
			InputOptions options ) throws ReportServiceException
	{
		throw notOffered( "isDocumentRtl(String, InputOptions)" );
	}

	public default String runReport( IViewerReportDesignHandle design,
			String outputDocumentName, InputOptions options, Map parameters,
			Map displayTexts, List<Exception> errors )
			throws ReportServiceException
	{
		throw notOffered( "runReport(IViewerReportDesignHandle, String, InputOptions, Map, Map, List)" );
	}

	// ---- members the portal's services add: designs, documents and rendering

	public String runReport( IViewerReportDesignHandle design,
			String outputDocumentName, InputOptions options,
			List<ReportParameterValue> parameterValues,
			OutputOptions outputOptions ) throws ReportServiceException;

	public IViewerReportDesignHandle getReportDesignHandle(
			String designName, InputOptions options )
			throws ReportServiceException;

	public IViewerReportDesignHandle getReportDesignHandle(
			Object designObject, InputOptions options )
			throws ReportServiceException;

	public LibraryHandle getLibraryHandle( String libraryName,
			InputOptions options ) throws ReportServiceException;

	public void saveDesign( IViewerReportDesignHandle design, String fileName,
			boolean overwrite, InputOptions options )
			throws ReportServiceException;

	public void saveTransientReportDocument( String transientDocumentName,
			String destinationName, boolean overwrite, InputOptions options )
			throws ReportServiceException;

	public ByteArrayOutputStream getPage( String documentName, String pageId,
			InputOptions options, OutputOptions outputOptions, List activeIds )
			throws ReportServiceException;

	public ByteArrayOutputStream getPage( IViewerReportDesignHandle design,
			String documentName, String pageId, InputOptions options,
			OutputOptions outputOptions, List activeIds )
			throws ReportServiceException;

	public ByteArrayOutputStream getPageByBookmark( String documentName,
			String bookmark, InputOptions options,
			OutputOptions outputOptions, List activeIds )
			throws ReportServiceException;

	public void renderReportlet( String documentName, String bookmark,
			List parameterValues, InputOptions options,
			OutputOptions outputOptions, List activeIds, OutputStream out )
			throws ReportServiceException;

	public void renderReport( String documentName, String pageRange,
			List parameterValues, InputOptions options,
			OutputOptions outputOptions, OutputStream out )
			throws ReportServiceException;

	public void renderReport( IViewerReportDesignHandle design,
			String documentName, String pageRange, List parameterValues,
			InputOptions options, OutputOptions outputOptions,
			OutputStream out ) throws ReportServiceException;

	public void renderReport( IViewerReportDesignHandle design,
			String documentName, String pageRange, List parameterValues,
			InputOptions options, OutputOptions outputOptions,
			List activeIds, OutputStream out ) throws ReportServiceException;

	public Map getParameterValues( String documentName, InputOptions options )
			throws ReportServiceException;

	public List getParameterPickList( String documentName,
			String parameterName, String groupName, List groupValues,
			String filter, InputOptions options, OutputOptions outputOptions )
			throws ReportServiceException;

	public List<DocumentConversionOption> getReportConversionOptions(
			InputOptions options, String documentName, String format )
			throws ReportServiceException;

	public List<DataExtractionFormat> getDataExtractionFormats(
			InputOptions options, String documentName )
			throws ReportServiceException;

	public List<IBookmark> getBookmarksFromDesign(
			IViewerReportDesignHandle design, InputOptions options )
			throws ReportServiceException;

	public List<IBookmark> getBookmarksFromDocument( String documentName,
			InputOptions options ) throws ReportServiceException;

	public String getIntanceIdByBookmark( String documentName,
			String bookmark, InputOptions options )
			throws ReportServiceException;

	public URL getIServerIDAPIPort( );

	// ---- result sets, data sets and cubes

	public void extractResultSet( String documentName, String resultSetName,
			Collection columns, Set filters, Set sorts, Integer rowLimit,
			InputOptions options, OutputStream out )
			throws ReportServiceException;

	public void extractResultSetByQueryDefinition( String documentName,
			String resultSetName, IDataQueryDefinition query,
			InputOptions options, OutputStream out )
			throws ReportServiceException;

	public void previewDataset( String documentName, DataSetHandle dataSet,
			Collection<String> columns, Set<FilterCondition> filters,
			Set<SortCriteria> sorts, Integer startRow, Integer rowLimit,
			InputOptions options, OutputStream out )
			throws ReportServiceException;

	public void extractCubeResultSet( String documentName,
			String resultSetName, Collection columns, Set filters, Set sorts,
			InputOptions options, OutputStream out )
			throws ReportServiceException;

	public void extractCubeResultSetByQueryDefinition( String documentName,
			String resultSetName, IDataQueryDefinition query,
			InputOptions options, OutputStream out, String[] pageBreakValues )
			throws ReportServiceException;

	public List getCubeResultSetsMetadata( String documentName,
			String resultSetName, InputOptions options )
			throws ReportServiceException;

	// ---- data marts

	public Collection<Object> getDatamartResultSetMetaData(
			String documentName, int componentId, String dataSetName,
			InputOptions options ) throws ReportServiceException;

	public void extractDatamartDataAsOutputStream( String documentName,
			int componentId, String dataSetName,
			Map<String, Object> parameterValues, Integer startRow,
			Integer maxRows, String orderBy, IDataQueryDefinition query,
			Collection<String> columns, InputOptions options,
			OutputStream out, boolean isPreview )
			throws ReportServiceException;

	public void extractDatamartDataAsOutputStream( String documentName,
			int componentId, String dataSetName,
			Map<String, Object> parameterValues, Integer startRow,
			Integer maxRows, Collection columns, String orderBy,
			boolean distinct, Set filters, Set sorts, InputOptions options,
			OutputStream out, boolean isPreview )
			throws ReportServiceException;

	public IResultSet extractDatamartData( String documentName,
			int componentId, String dataSetName,
			Map<String, Object> parameterValues, Integer startRow,
			Integer maxRows, String orderBy, IDataQueryDefinition query,
			InputOptions options ) throws ReportServiceException;

	public boolean isDatamartSecurityEnabled( String documentName,
			String dataSetName, int componentId, InputOptions options )
			throws RepositoryFileInvalidItemException,
			RepositoryFileException, ReportServiceException, JREMException;

	// ---- dashboards and gadgets

	public Boolean isDashboardGenerationDone( String documentName,
			InputOptions options ) throws ReportServiceException;

	public boolean checkDashboardGenerationStatus( String documentName,
			InputOptions options ) throws ReportServiceException;

	public boolean checkGadgetGenerationStatus( String documentName,
			InputOptions options ) throws ReportServiceException;

	public String cancelGadgetGeneration( String[] contentIds,
			InputOptions options ) throws ReportServiceException;

	// ---- applications: screens and data views

	public String runApp( String appPath, InputOptions options,
			OutputOptions outputOptions ) throws ReportServiceException;

	public void renderScreen( String archiveFileId, String screenName,
			InputOptions options, OutputOptions outputOptions,
			OutputStream out ) throws ReportServiceException;

	public void extractDataView( String archiveFileId, String dataViewName,
			InputOptions options, OutputOptions outputOptions,
			OutputStream out ) throws ReportServiceException;

	public void getDataViewMetaData( String archiveFileId,
			String[] dataViewNames, InputOptions options,
			OutputOptions outputOptions, OutputStream out )
			throws ReportServiceException;

	public void getScreenImage( String archiveFileId, String imageName,
			InputOptions options, OutputOptions outputOptions,
			OutputStream out ) throws ReportServiceException;

	/**
	 * The refusal of a served member that the implementation does not offer.
	 */
	private ReportServiceException notOffered( String member )
	{
		// getClass() is taken from the object the call reached, so the message names the
		// implementing class rather than this interface. It reads as that class name, then " does
		// not offer ", then the signature text the default passed in. The exception is returned
		// here and thrown by the caller, so each default ends in a throw.
		return new ReportServiceException( getClass( ).getName( )
				+ " does not offer " + member );
	}
}

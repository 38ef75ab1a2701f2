/*
 * Handles a result-set download request by looking up result-set metadata for the requested
 * bookmark, extracting the chosen rows as comma-separated UTF-8 text into memory, and sending them
 * back as JSON inside a DataService update. doExecute fetches the metadata and calls getData only
 * when at least one result set comes back. getData builds the column, filter and sort sets from
 * the request, sets the extraction options and runs the extraction. getFilterCondition rewrites
 * operand quoting by the column's type code, and getSortCriteria copies the column name and
 * direction. An update is appended even when no data was produced.
 */
package com.obvivio.iv.dataservice.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.schemas.ArrayOfDataSortColumn;
import com.obvivio.schemas.ColumnDefinitionGroup;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataSortColumn;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterList;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ResultSetRequest;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.UpdateDataAction;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.ExportedColumn;
import org.eclipse.birt.report.service.api.ExportedResultSet;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVDownloadResultSetActionHandler extends AbstractDataServiceActionHandler
{
	protected String targetDialog = null;
	
	public IVDownloadResultSetActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response )
	{
		super( context, operation, request, response );
		this.response = response;
		this.context = context;		
	}

	protected IActionHandler doExecute( ) throws IVExecutionException
	{		
		String reportDocumentName = context.getReportDocumentName( );
		
		Data data = new Data( );
		List metadata = null;

		// The bookmark is stored on this options object before the metadata lookup, so the lookup
		// runs against the bookmarked content.
		InputOptions options = context.getReportServiceInputOptions( );

		ResultSetRequest reqResultSet = operation.getData( )
				.getResultSetRequest( );
		if ( reqResultSet != null )
		{
			// A missing or whitespace-only bookmark skips the lookup, which leaves metadata null,
			// so no JSON is set and the update carries an empty Data.
			if ( reqResultSet.getBookMark( ) != null
					&& reqResultSet.getBookMark( ).trim( ).length( ) > 0 )
			{	
				options.setOption( "bookmark", reqResultSet
						.getBookMark( ) );
				try
				{
					metadata = context.getReportDataService( ).getResultSetsMetadata( reportDocumentName, reqResultSet.getBookMark(), options, false);
					
				}
				catch ( ReportServiceException e )
				{
					throw new IVExecutionException( e );
				}
			}

			// Only the first metadata entry is used by getData, but any non-empty list is enough
			// to trigger extraction.
			if ( metadata != null && metadata.size() > 0 )
			{
				try
				{
					JSONObject obj = new JSONObject( );
					obj.put( "resultSetData", getData( reportDocumentName, metadata,
							reqResultSet ) );
					data.setJson( obj.toString( ) );					
				}
				catch ( JSONException e )
				{
					throw createExecutionException( e );
				}

			}
		}

		// This runs on every path, including when the request had no result-set section at all.
		appendUpdate( response, 
				createUpdateData( "DataService", UpdateDataAction.None,
						data ) );
		return null;
	}
	
	
	protected String getActionName()
	{
		return "DownloadResultSet";
	}

	protected JSONObject getData( String reportDocumentName,
			List<ExportedResultSet> metadata, ResultSetRequest reqResultSet )
			throws IVExecutionException
	{
		// Only the first exported result set is read, and its query name selects what gets
		// extracted.
		ExportedResultSet ers = metadata.get( 0 );

		String resultSetName = ers.getQueryName( );

		// request columns
		Set columnNames = new LinkedHashSet();
		ColumnDefinitionGroup reqCols = reqResultSet.getColumns( );

		// Columns named in the request take priority. When the request names none, every column of
		// the result set is used in metadata order. The LinkedHashSet keeps first-seen order and
		// drops repeats, so a request for A, B, A yields A, B.
		if ( reqCols != null && reqCols.getColumnDef( ) != null
				&& reqCols.getColumnDef( ).length > 0 )
		{
			TableColumnDefinition[] columns = reqCols.getColumnDef( );

			for ( int i = 0; i < columns.length; i++ )
			{
				columnNames.add( columns[i].getBoundDataColumn( )
						.getName( ));
			}
		}
		else
		{
			List cols = ers.getColumns( );
			for ( int i = 0; i < cols.size( ); i++ )
			{
				ExportedColumn col = (ExportedColumn) cols.get( i );
				columnNames.add( col.getName( ) );
			}
		}

		// The empty immutable set means no filtering; it is replaced only when the request carries
		// at least one filter.
		Set resultSetFilters = Collections.emptySet( );
		FilterList filters = reqResultSet.getFilterList( );
		if ( filters != null )
		{
			Filter[] aoFilter = filters.getFilter( );
			if ( aoFilter != null && aoFilter.length > 0 )
			{
				resultSetFilters = new HashSet();
				for ( int i = 0; i < aoFilter.length; i++ )
				{
					resultSetFilters.add(getFilterCondition( aoFilter[i], metadata ));
				}
			}
		}

		// The empty set means no sorting unless at least one sort column is supplied.
		Set resultSetSorts = Collections.emptySet();	
		ArrayOfDataSortColumn sa = reqResultSet.getSortColumnList( );
		if ( sa != null )
		{
			DataSortColumn[] sorts = sa.getDataSortColumn( );
			if ( sorts != null && sorts.length > 0 )
			{
				resultSetSorts = new HashSet();
				for ( int i = 0; i < sorts.length; i++ )
				{
					resultSetSorts.add(getSortCriteria( sorts[i] ));
				}
			}
		}
		
		// Comma separator, UTF-8 and exportDataType false are fixed here. The UTF-8 choice has to
		// match the decoding below.
		InputOptions options = context.getReportServiceInputOptions( );
		options.setOption( "DataSep", new Character( ',' ));
		options.setOption( "dataExtractionEncoding", "UTF-8" );//$NON-NLS-1$
		options.setOption( "exportDataType", new Boolean( false ) );
		options.setOption( "BIRTDataExtractionMaxRows", reqResultSet.getMaxRowNumber( ) );
			
		ByteArrayOutputStream os = new ByteArrayOutputStream( );
		try
		{
			// The extraction writes into the in-memory buffer, starting at the request's start
			// row, rather than into the HTTP response.
			context.getReportDataService( ).extractResultSet( reportDocumentName,
					resultSetName, false, columnNames, resultSetFilters,
					resultSetSorts, reqResultSet.getStartRowNumber( ),
					options, os );
		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException(e);
		}
		
		try
		{
			// The buffer is decoded with the same UTF-8 set above and parsed back into rows for
			// the same column set, then turned into JSON by the inherited makeJsonResultSet.
			return makeJsonResultSet( context.getReportDataService( ).getResultSetData( os.toString("UTF-8"), columnNames, false ) ); //$NON-NLS-1$
		}
		catch ( JSONException e )
		{
			throw createExecutionException(e);
		}
		catch ( UnsupportedEncodingException e ) 
		{		
			return null;
		}
	}

	/**
	 * Copies the column name and operator from the filter clause, then adjusts operand quoting
	 * according to the matching column's type code in the first result set.
	 */
	private FilterCondition getFilterCondition( Filter filter,
			List<ExportedResultSet> metadata )
	{
		FilterCondition condition = new FilterCondition( );
		condition.setColumnName( filter.getExpression( ).getClause( )
				.getColumnName( ).getName( ) );
		condition.setOperation( filter.getExpression( ).getClause( )
				.getFilterOp( ) );

		String[] operand = filter.getExpression( ).getClause( ).getOperand( );
		// When operands are present, the first two entries become operand1 and operand2.
		if ( operand != null )
		{
			condition.setOperand1( operand[0] );
			condition.setOperand2( operand[1] );
		}

		// adjust the quoting of the operands by the data type of the filtered column
		if ( metadata != null && metadata.size( ) > 0 )
		{
			List columns = metadata.get( 0 ).getColumns( );
			if ( columns != null && columns.size( ) > 0 )
			{
				// Every column whose name matches ignoring case is checked, and the adjustment is
				// applied once per match.
				for ( int i = 0; i < columns.size( ); i++ )
				{
					ExportedColumn ec = (ExportedColumn) columns.get( i );
					// For type code 5, each non-null operand is wrapped in double quotes, empty
					// ones included: abc becomes "abc" and an empty value becomes "".
					if ( ec.getName( ).equalsIgnoreCase( condition.getColumnName( ) )
							&& ec.getDataType( ) == 5 )
					{
						if ( condition.getOperand1( ) != null )
							condition.setOperand1( "\"" + condition.getOperand1( ) + "\"" );
						if ( condition.getOperand2( ) != null )
							condition.setOperand2( "\"" + condition.getOperand2( ) + "\"" );
					}
					else if ( ec.getName( ).equalsIgnoreCase( condition.getColumnName( ) )
							&& ( ec.getDataType( ) == 6
									|| ec.getDataType( ) == 9 || ec.getDataType( ) == 10 ) )
					{
						// For type codes 6, 9 and 10, an empty operand is left empty; only
						// non-empty values are quoted.
						if ( condition.getOperand1( ) != null
								&& !condition.getOperand1( ).equals( "" ) )
							condition.setOperand1( "\"" + condition.getOperand1( ) + "\"" );
						if ( condition.getOperand2( ) != null
								&& !condition.getOperand2( ).equals( "" ) )
							condition.setOperand2( "\"" + condition.getOperand2( ) + "\"" );
					}
					else if ( ec.getName( ).equalsIgnoreCase( condition.getColumnName( ) )
							&& ec.getDataType( ) == 1 )
					{
						// For type code 1, every double quote is removed, so "12" becomes 12.
						if ( condition.getOperand1( ) != null )
							condition.setOperand1( condition.getOperand1( )
									.replaceAll( "\"", "" ) );
						if ( condition.getOperand2( ) != null )
							condition.setOperand2( condition.getOperand2( )
									.replaceAll( "\"", "" ) );
					}

				}
			}
		}
		return condition;
	}

	/**
	 * Builds a sort criterion from the column name and the integer value of the sort direction.
	 */
	private SortCriteria getSortCriteria( DataSortColumn sort )
	{
		SortCriteria criteria = new SortCriteria( );
		criteria.setColumnName( sort.getColumnName( ) );
		criteria.setSortDirection( sort.getSortDirection( ).getValue( ) );

		return criteria;
	}
	
}

package com.obvivio.erni.controller.facade;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.service.JREMService;
import com.obvivio.iv.FilterExpressionParser.FilterExpressionParser;
import com.obvivio.iv.dataservice.impl.IVStreamPaser;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVDesign;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.model.impl.data.IVLinkedCube;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.Cube;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterList;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.ResultSetData;
import com.obvivio.schemas.ResultSetRow;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVProxyDesignFacade extends RptElementFacade
{

	private static final Logger logger = Logger.getLogger(  IVProxyDesignFacade.class.getName() );

	private ReportDesignHandle rptDesignHandle = null;

	public IVProxyDesignFacade( ReportDesignHandle handle ) throws ExecutionException
	{
		super( handle );
		this.rptDesignHandle = handle;
	}


	public JSONObject getDataSourceMoreValues(IERNIContext context, Operation operation) throws ExecutionException
	{

		JSONObject jsonResultSet = null;

		String columnName = null;
		String dataSourceName = null;

		int iMaxRows = context.getMoreValueRowCount();

		IIVDataSet dataSet = null;
		IIVCube cube = null;

		DataSet ds = operation.getData().getDataSetDef();
		Cube c = operation.getData().getCube();

		if(ds != null)
		{
			IIVDesign gof = new IVDesign( rptDesignHandle );
			DataSource proxyDs = ds.getDataSource();
			dataSourceName = proxyDs.getName() == null ? proxyDs.getDisplayName() : proxyDs.getName();
			dataSet = gof.getDataSet(dataSourceName, ds.getName());
		}
		else if(c != null)
		{
			IIVDesign gof = new IVDesign( rptDesignHandle );
			DataSource proxyC= c.getDataSource();
			dataSourceName = proxyC.getName() == null ? proxyC.getDisplayName() : proxyC.getName();
			cube = gof.getCube(dataSourceName, c.getName());

		}
		// When the design has no data set or cube with this name, the values are read from the
		// data mart instead.
		if(dataSet == null && cube == null)
		{
			return getDataMartMoreValues(context, operation);
		}
			String filter = "";

			// read the filter text, start row and column name from the operands
			int iStartRow = 0;

			Oprand[] oprands = operation.getOprand();
			for( int i=0; i<oprands.length; i++)
			{
				Oprand oprand = oprands[i];
				if("FilterText".equals(oprand.getName()))
				{
					filter = oprand.getValue();
					// Spaces, commas, dots and apostrophes are removed from the typed text before
					// it becomes a prefix pattern.
					filter = filter.replaceAll(" |,|\\.|'", "");
				}
				else if("startrow".equalsIgnoreCase(oprand.getName()))
				{
					if(oprand.getValue() != null)
					{
						iStartRow = Integer.parseInt(oprand.getValue());
					}
				}
				else if("columnName".equals(oprand.getName()))
				{
					columnName = oprand.getValue();
				}
			}

			boolean isCube = (cube != null) ? true : false;
			if(isCube)
			{
				// A linked cube names its level as the column name repeated with a dot, for
				// example "Region" becomes "Region.Region". Other cubes use a dotted path in place
				// of the slash path.
				if(cube instanceof IVLinkedCube)
				{
					columnName += "." + columnName;
				}
				else
				{
				columnName = columnName.replaceAll("/", ".");
				}
			}
			try


			{
				ResultSetData rsd = null;
				if(isCube)
				{
					// The server is asked to start one row before the requested row, so the page
					// overlaps the previous one by a row. getResultSetData then drops that
					// overlap. For example, start row 21 reads from 20.
					rsd = getDataSetData(context, columnName, cube.getName(), isCube, filter, iStartRow > 0 ? iStartRow-1 : iStartRow, iMaxRows );
				}
				else
				{
				rsd = getDataSetData(context, columnName, dataSet.getName(), isCube, filter, iStartRow > 0 ? iStartRow-1 : iStartRow, iMaxRows );
				}
				if(rsd == null)
				{
					return null;
				}

				String sDataType = getColumnDataType(columnName, context, operation);

				jsonResultSet = new JSONObject();

				JSONObject json = makeJsonResultSet(rsd, sDataType, iStartRow, iMaxRows);

				jsonResultSet.put("resultSetData", json);

			}
			catch (JSONException je)
			{
				throw new ExecutionException(je);

			}
			catch (IVExecutionException e)
			{
				throw new ExecutionException(e);

			}


		return jsonResultSet;
	}

	public JSONObject getDataMartMoreValues(IERNIContext context, Operation operation) throws ExecutionException
	{
		JSONObject jsonResultSet = null;
		String filePath = null;
		int iMaxRows = context.getMoreValueRowCount();
		int iStartRow = 0;
		JSONObject jsonMart = null;
		IIVDataMart dataMart = null;
		int version = 0;
		String accessType = null;
		String dataObject = null;
		String columnName = null;

		DataSet ds = operation.getData().getDataSetDef();
		Cube c = operation.getData().getCube();
		String jsonString = operation.getData().getJson();

		if(ds != null)
		{
			// A JSON design description, when sent, takes precedence over the design handle for
			// locating the data mart.
			if(jsonString != null && jsonString.length() > 0)
			{
				JSONObject jsonVI = JSONObject.fromObject(jsonString);
				jsonMart = getDataMart(ds.getDataSource().getDataMartName(), jsonVI);
				dataObject = ds.getName();
			}
			else
			{
				IIVDesign gof = new IVDesign( rptDesignHandle );
				DataSource proxyDs = ds.getDataSource();
				String dataSourceName = proxyDs.getName() == null ? proxyDs.getDisplayName() : proxyDs.getName();
				dataObject = ds.getName();
				dataMart = gof.getDataMart(dataSourceName);
			}
		}
		else if(c != null)
		{
			if(jsonString != null && jsonString.length() > 0)
			{
				JSONObject jsonVI = JSONObject.fromObject(jsonString);
				jsonMart = getDataMart(c.getDataSource().getDataMartName(), jsonVI);
				dataObject = c.getName();
			}
			else
			{
			IIVDesign gof = new IVDesign( rptDesignHandle );
			DataSource proxyC= c.getDataSource();
			String dataSourceName = proxyC.getName() == null ? proxyC.getDisplayName() : proxyC.getName();
			dataObject = c.getName();
			dataMart = gof.getDataMart(dataSourceName);
			}
		}
		String filter = "";

		// read the filter text, start row and column name from the operands
		int moreValuesStartRow = 0;

		Oprand[] oprands = operation.getOprand();
		for( int i=0; i<oprands.length; i++)
		{
			Oprand oprand = oprands[i];
			if("FilterText".equals(oprand.getName()))
			{
				filter = oprand.getValue();
				// Spaces, commas, dots and apostrophes are removed from the typed text, as in
				// getDataSourceMoreValues.
				filter = filter.replaceAll(" |,|\\.|'", "");
			}
			else if("startrow".equalsIgnoreCase(oprand.getName()))
			{
				if(oprand.getValue() != null)
				{
					moreValuesStartRow = Integer.parseInt(oprand.getValue());
				}
			}
			else if("columnName".equals(oprand.getName()))
			{
				columnName = oprand.getValue();
			}
		}

		boolean isCube = (c != null) ? true : false;
		// Cube handling only applies when the column name holds a slash path. Otherwise the
		// request is sent as a plain data set even for a cube.
		if(isCube && columnName.contains("/"))
		{
			columnName = columnName.replaceAll("/", ".");
		}
		else
		{
			isCube = false;
		}
		if(dataMart != null)
		{
			version = dataMart.getVersion();
			accessType = dataMart.getAccessType();
			filePath = dataMart.getFileName();
		}
		else if(jsonMart != null)
		{
			// Missing or non-matching fields leave version 0, access type "latest" and no file
			// path. With no path, the method returns null.
			Object objVer = jsonMart.opt("version");
			if(objVer instanceof Integer)
			{
				version = ((Integer)objVer).intValue();
			}
			Object objAcc = jsonMart.opt("accessType");
			if(objAcc instanceof String)
			{
				accessType = (String)objAcc;
			}
			else
			{
				accessType = "latest";
			}
			Object objPath = jsonMart.opt("dataMartFileName");
			if(objPath instanceof String)
			{
				filePath = (String)objPath;
			}
		}
		try
		{
			if(filePath == null)
			{
				return null;
			}
			// The start row is moved back by one, as in getDataMoreValues, so the reply overlaps
			// the previous page by one row.
			ResultSetData rsd = getDataSetData(context, filePath, version, accessType, dataObject, columnName, filter, moreValuesStartRow > 0 ? moreValuesStartRow-1 : moreValuesStartRow, iMaxRows, isCube);
			if(rsd == null)
			{
				return null;
			}

			String sDataType = getColumnDataType(columnName, context, operation);

			jsonResultSet = new JSONObject();

			JSONObject json = makeJsonResultSet(rsd, sDataType, moreValuesStartRow, iMaxRows);

			jsonResultSet.put("resultSetData", json);

		}
		catch (JSONException je)
		{
			throw new ExecutionException(je);

		}
		catch (IVExecutionException e)
		{
			throw new ExecutionException(e);

		}

		return jsonResultSet;
	}

	private String clearQuotes(String value)
	{
		String strippedValue = value;
		if ( strippedValue.length() > 0 && strippedValue.charAt( 0 ) == '"' && strippedValue.charAt(strippedValue.length()-1) == '"' ) {
			strippedValue = value.substring( 1, value.length()-1);
		}
		return value;
	}

	protected String getColumnDataType(String columnName, IERNIContext context, Operation operation) throws IVExecutionException
	{
		String dataType = null;

		DataSet ds = operation.getData().getDataSetDef();
		Cube c = operation.getData().getCube();

		if(ds != null)
		{
			// get the value type for the column
			IIVDataSet dataSet = null;
			IIVDesign gof = new IVDesign( rptDesignHandle );
			DataSource proxyDs = ds.getDataSource();
			String dataSourceName = proxyDs.getName() == null ? proxyDs.getDisplayName() : proxyDs.getName();
			// Null is returned when no data source name, proxy or bound column type can be found,
			// and callers pass that null on as the type.
			if( dataSourceName == null || dataSourceName.equals("") )
				return null;

			IIVDataSet proxyDataSet = gof.getProxyDataSet(dataSourceName, ds.getName());
			if(proxyDataSet == null)
				return null;

			IIVDataMart dataMart = proxyDataSet.getDataMart();
			dataSet = dataMart.getDataSet( proxyDataSet.getDataObject() );
			if(dataSet != null)
			{
			IIVDataSetColumn columnBinding = dataSet.getBinding( columnName );
			dataType = columnBinding.getDataType();
			}
		}
		else if(c != null)
		{
			// get the value type for the column
			IIVCube dataCube = null;
			IIVDesign gof = new IVDesign( rptDesignHandle );
			DataSource proxyC = c.getDataSource();
			String dataSourceName = proxyC.getName() == null ? proxyC.getDisplayName() : proxyC.getName();
			if( dataSourceName == null || dataSourceName.equals("") )
				return null;

			IIVCube proxyCube = gof.getProxyCube(dataSourceName, c.getName());
			if(proxyCube == null)
				return null;

			IIVDataMart dataMart = proxyCube.getDataMart();

			dataCube = dataMart.getCube( proxyCube.getDataObject() );
			if(dataCube != null)
			{
			// Levels are looked up by slash path, so the dotted name used for extraction is turned
			// back into one.
			LevelHandle column = dataCube.getLevelHandle( columnName.replaceAll("\\.", "/") );
			if(column != null)
			{
				dataType = column.getDataType();
			}
			}
		}

		return dataType;
	}

	private JSONObject getDataMart(String dataMartFileName, JSONObject jsonVI)
	{
		JSONObject jsonMart = null;
		if(jsonVI.get("dataMarts")==null)
			return null;

		JSONArray jsonDataMarts = jsonVI.getJSONArray("dataMarts");

		Iterator datamartIt = jsonDataMarts.iterator();

		while (datamartIt.hasNext())
		{
			Object objDM = datamartIt.next();
			if(objDM instanceof JSONObject)
			{
				JSONObject jsonDM = (JSONObject)objDM;
			if(jsonDM.containsKey("fileName"))
			{
				String dataMartName = jsonDM.getString("fileName");
				// A leading slash is dropped from the wanted name only when the stored name lacks
				// one, so "/a.data" matches "a.data". The stripped name is kept for later entries.
				if(dataMartFileName.startsWith("/") && !dataMartName.startsWith("/"))
				{
					dataMartFileName = dataMartFileName.replaceFirst("/", "");
				}
				if(dataMartName.equals(dataMartFileName))
				{
					// The matched file name is copied under "dataMartFileName", which is the key
					// getDataMartMoreValues reads. This changes the caller's JSON object.
					jsonDM.put("dataMartFileName", dataMartName);
					jsonMart = jsonDM;
					break;
				}
			}
			}
		}
		return jsonMart;
	}

	protected ResultSetData getDataSetData(IERNIContext context,
			String columnName, String strDataSetName, boolean isCube, String strFilter, int iStartRow, int iMaxRows ) 	throws IVExecutionException
	{
		ResultSetData rsd = null;

		// do something to recover if the transient document does not exist
		String transientDoc = context.getTransientDocName();

		// When the context has no transient document, the one from the design info is used, and
		// its connection handle is taken too.
		if( transientDoc == null )
		{
			transientDoc = context.getDesignInfo().getTransientDoc();
			context.setConnectionHandle(context.getDesignInfo().getConnectionHandle());
		}


		Set columnsSet = new HashSet();
		columnsSet.add( columnName );

		Set filtersSet = Collections.EMPTY_SET;
		if (strFilter != null && !strFilter.isEmpty()) {
			filtersSet = new HashSet();

			FilterCondition condition = getFilterCondition( null, strFilter, columnName );
			filtersSet.add( condition );
		}

		if (filtersSet != null && filtersSet.size() > 0) {
			filtersSet = getFilters( filtersSet );
		}

		Set paramsSet = Collections.EMPTY_SET;

		Set sortCriteriaSet = new HashSet();

		SortCriteria sortCriteria = getSortCriteria( columnName );
		sortCriteriaSet.add( sortCriteria );

		InputOptions options = JREMService.getInstance().prepareInputOptions( context.getRequest(), null, true );
		options.setOption ( "DataSep", new Character(',') );
		options.setOption ( "dataExtractionEncoding", "UTF-8" );
		options.setOption ( "exportDataType", new Boolean( false ) );
		options.setOption ( "dataExtractionLocaleNeutralFormat", new Boolean( false ) );
		options.setOption ( "dataExtractionDistinctValuesOnly", new Boolean( true ) );
		// Five rows beyond the page size are requested so makeJsonResultSet can tell whether
		// another page exists.
		options.setOption ( "BIRTDataExtractionMaxRows", Integer.toString( iMaxRows + 5 ) );
		options.setOption ( "DataObject",strDataSetName );
		options.setOption ( "isFromDataObject", Boolean.TRUE );
		options.setOption( "dataExtractionColumnHeaderFormat", Boolean.TRUE );
		options.setOption( "dataExtractionDateTimeFormat", "a" );
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try
		{
			if(!isCube)
			{
			JREMService.getInstance().getService().extractResultSet( transientDoc, strDataSetName, columnsSet, filtersSet, sortCriteriaSet, iStartRow, options, bos );
			}
			else
			{
				JREMService.getInstance().getService().extractCubeResultSet(transientDoc, strDataSetName, columnsSet, filtersSet, sortCriteriaSet, options, bos );

			}

		}
		catch ( ReportServiceException e )
		{
			throw  new IVExecutionException(e);
		}

		try
		{
			String resultString = bos.toString("UTF-8");
			// A positive start row is passed as hasMoreValues, which keeps the header line out of
			// the rows.
			rsd = getResultSetData(resultString, columnsSet, iStartRow>0);
		}
		catch ( UnsupportedEncodingException e )
		{
		}

		return rsd;
	}


	private Set<FilterCondition> getFilters( Set<FilterCondition> inputFilters )
	{
		Set<FilterCondition> outputFilters = new HashSet();

		// convert inputFilters into an array
		FilterCondition[] filterArray = new FilterCondition[ inputFilters.size() ] ;
		inputFilters.toArray( filterArray );

		// rewrite each "like" condition into a case-insensitive expression
		for( int i=0; i<filterArray.length; i++ )
		{
			// A "like" condition is rewritten in place as a case-insensitive BirtComp.like
			// expression, and its operation becomes TRUE.
			if (filterArray[i].getOperation().equalsIgnoreCase( "like" )) {
				getFilterCondition( filterArray[i], null, null );
			}

			outputFilters.add( filterArray[i] );
		}

		return Collections.unmodifiableSet( outputFilters );
	}


	protected ResultSetData getDataSetData(IERNIContext context,
			String filePath, int version, String accessType, String dataObject, String columnName, String strFilter, int iStartRow, int iMaxRows, boolean isCube ) 	throws IVExecutionException
	{
		ResultSetData rsd = null;

		Set columnsSet = new HashSet();
		columnsSet.add( columnName );

		Set filtersSet = Collections.EMPTY_SET;
		if (strFilter != null && !strFilter.isEmpty()) {
			filtersSet = new HashSet();

			FilterCondition condition = getFilterCondition( null, strFilter, columnName );
			filtersSet.add( condition );
		}

		Set paramsSet = Collections.EMPTY_SET;

		Set sortCriteriaSet = new HashSet();

		SortCriteria sortCriteria = getSortCriteria( columnName );
		sortCriteriaSet.add( sortCriteria );

		InputOptions options =
			JREMService.getInstance().prepareInputOptions( context.getRequest(), null, false );
		options.setOption ( "DataSep", new Character(',') );
		options.setOption ( "dataExtractionEncoding", "UTF-8" );
		options.setOption ( "exportDataType", new Boolean( false ) );
		options.setOption ( "dataExtractionLocaleNeutralFormat", new Boolean( false ) );
		options.setOption ( "dataExtractionDistinctValuesOnly", new Boolean( true ) );
		options.setOption( "dataExtractionDateTimeFormat", "a" );
		options.setOption ( "connectionHandle", null );
		// Five rows beyond the page size are requested, which lets the caller tell a full page
		// from the last one.
		int maxRows = iMaxRows + 5;
		options.setOption ( "BIRTDataExtractionMaxRows", Integer.toString( maxRows ) );
		options.setOption ( "DataObject",dataObject );
		options.setOption ( "isFromDataObject", Boolean.TRUE );

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try
		{
			JREMService.getInstance().getService().extractDatamartDataAsOutputStream( filePath, version, accessType, null, Integer.valueOf( iStartRow ), Integer.valueOf( maxRows ), columnsSet, dataObject, true, filtersSet, sortCriteriaSet, options, bos, isCube );
		}
		catch ( ReportServiceException e )
		{
			throw  new IVExecutionException(e);
		}

		try
		{
			String resultString = bos.toString("UTF-8");
			rsd = getResultSetData(resultString, columnsSet, iStartRow>0);
		}
		catch ( UnsupportedEncodingException e )
		{
		}

		return rsd;
	}

	/**
	 * Returns a FilterCondition using the input parameter FilterCondition object, if any, its inputString String data, if any,
	 * and the input columnName, if any.
	 *
	 * @param inputFilter	the FilterCondition object used as a basis for the FilterCondition to be returned
	 * @param inputString	the text matched at the start of the column values
	 * @param columnName	the column to filter on when no inputFilter is given
	 * @return FilterCondition mostly containing data passed in as parameters
	 */
	private FilterCondition getFilterCondition( FilterCondition inputFilter, String inputString, String columnName )
	{
		FilterCondition fc = inputFilter;
		if (fc == null) {
			// create a <FilterCondition> element with no property
			fc = new FilterCondition();
			fc.setColumnName( columnName );
		}

		// Set the operation to TRUE to use our expression
		fc.setOperation( "TRUE" );

		String tempExpr = fc.getExpression();
		if (tempExpr == null) {
			// build a row expression from the column name since it is not set
			tempExpr = ExpressionUtil.createJSRowExpression( fc.getColumnName() );
		}

		String sLeft = fc.getOperand1();
		if (sLeft == null) {
			sLeft = inputString;
		}
		// server side CONVERSION: use lower case and append a % sign because we are
		// using the like operator
		sLeft = sLeft != null ? sLeft.toLowerCase() : "";
		if ( !sLeft.endsWith( "%" ) ) {
			sLeft += "%";
		}
		// escape backslashes and quotes so the text stays inside the string literal
		sLeft = sLeft.replace( "\\", "\\\\" ).replace( "\"", "\\\"" );
		// wrap within quotes because it is a string
		sLeft = "\"" + sLeft + "\"";
		tempExpr = "BirtComp.like" + "(" + tempExpr + ", " + sLeft + ", " + "true" + ")";
		fc.setExpression( tempExpr );

		return fc;
	}

	/**
	 * Returns a SortCriteria object containing the input parameter, inputString.
	 *
	 * @param inputString	the String used by the SortCriteria object to be returned
	 * @return SortCriteria object containing the input parameter, inputString
	 */
	private SortCriteria getSortCriteria( String inputString )
	{
		SortCriteria sc = new SortCriteria();
		sc.setColumnName( inputString );
		sc.setSortDirection( "asc" );

		return sc;
	}

	/**
	 * Returns a JSON Object containing the row count, an end-of-result-set flag when all rows fit,
	 * and a JSON Array of the distinct values of the first column.
	 *
	 * @param resultSetData	the ResultSetData parameter used to create the JSON Object to be returned
	 * @param dataType	the data type of the data values that will be stored in the resulting JSON Array within the returned JSON Object
	 * @param startRow	the requested start row
	 * @param maxRows	the maximum number of rows to return
	 * @return JSONObject	the JSON Object returned with data from resultSetData in it
	 * @throws JSONException	the exception thrown when an error occurs building the JSON Object or Array to be returned
	 */
	private JSONObject makeJsonResultSet( ResultSetData resultSetData, String dataType, int startRow, int maxRows )
	throws JSONException
	{
		ResultSetRow[] rows = resultSetData.getRow();

		JSONObject jsonObject = new JSONObject();
		int nRows = rows.length;

		// determining if it is the last page of the more values list
		if( rows.length <= maxRows )
		{
			jsonObject.put("endOfResultSet", Boolean.TRUE );
			nRows = rows.length;
		}
		else if( rows.length > maxRows )
		{
			nRows = maxRows;
		}
		//Make JSON atributes
		jsonObject.put( "rowCount", nRows );

		List<String> cellElements = new ArrayList<String>();

		String trueVal;

		// A positive start row means the caller asked from one row earlier, but getResultSetData
		// has already dropped that overlap row, so reading begins at index 0. nRows is at most the
		// array length. For example, 12 rows with maxRows 10 and startRow 3 reads indices 0 to 9.
		for( int i=0; i<nRows; i++ )
		{
			//in case of multiple moreValues request the first element received will be the same of the last element previously received, so this element mustn't be added in the  value list
			if( startRow > 0 && i==1 && rows[1].getColumnValue(0).equalsIgnoreCase(rows[0].getColumnValue(0)))
			{
				continue;
			}
			trueVal = rows[ i ].getColumnValue( 0 );
			if(trueVal==null)
			{
				trueVal="";
			}
			else if( trueVal.equals("") )
			{
				trueVal = "\"\"";
			}
			String val = clearQuotes(trueVal);

			// escape backslashes and control characters
			val = val.replaceAll("\\\\", "\\\\\\\\");
			val = val.replaceAll("\\n", "\\\\n");
			val = val.replaceAll("\\r", "\\\\r");
			val = val.replaceAll("\\t", "\\\\t");

			// A value that is exactly two quotes marks an empty cell (set above), so its
			// quotes are kept rather than escaped.
			if( !val.equals("\"\"") )
				val = val.replaceAll("\"", "\\\\\"");

			// ensuring that this value has not already appeared in list
			if ( !cellElements.contains(val)){

				// For numeric types, NaN and infinity are left out of the list. The check uses
				// the raw cell text, not the escaped one.
				if ( "float".equals( dataType) || "integer".equals(dataType) || "double".equals(dataType))
				{
					if ( !( trueVal.equalsIgnoreCase( "NaN" ) || trueVal.equalsIgnoreCase( "infinity")))
					{
						cellElements.add(val);
					}
				}
				else
				{
					cellElements.add(val);
				}
			}
		}

		// now make JSONArray from list
		JSONArray jsonArray = new JSONArray();

		Iterator elementIt = cellElements.iterator();
		while( elementIt.hasNext() )
		{
			Object element =  elementIt.next();
			jsonArray.add( element );
		}

		jsonObject.put( "rows", jsonArray );

		return jsonObject;
	}

	public ResultSetData getResultSetData(String resultString, Collection<String> columns, boolean hasMoreValues)
	{
		return getResultSetData(resultString, columns, hasMoreValues, -1);
	}


	/**
	 * This function parses the returned extractResultSet result.  It uses the IVStreamParser to parse the result.
	 * It puts the results into a ResultSetData object and returns that object to the caller.
	 *
	 * @param resultString
	 * @param columns
	 * @param hasMoreValues
	 * @param maxCount
	 * @return ResultSetData	the result set data object, or null if the result could not be read
	 */

	public ResultSetData getResultSetData(String resultString, Collection<String> columns, boolean hasMoreValues, int maxCount )
	{
		ResultSetData data = new ResultSetData();
		ArrayOfString cols = new ArrayOfString();

		List<ResultSetRow> serverRows = new ArrayList();

		if ( resultString != null )
		{
		   BufferedReader reader = new BufferedReader( new StringReader( resultString ) );
		   try {

			List<String[]> list = new IVStreamPaser(reader).readAll();

			Iterator<String[]> itor = list.iterator();
			if (itor.hasNext())
			{
				String[] saColumnNames = itor.next();

				// getting column names
				cols.setString(saColumnNames);

				data.setColumnNames( cols );

				// keep the header row as the first row unless more values are requested
				if (!hasMoreValues) {
					ResultSetRow rowColNames = new ResultSetRow();
					rowColNames.setColumnValue(saColumnNames);

					serverRows.add(rowColNames);
				}


				// A negative maxCount means no limit. The list size is always enough, because the
				// header was already read.
				if (maxCount < 0)
					maxCount = list.size();

				while ( itor.hasNext() && maxCount > 0 )
				{
					String[] saRowValue = itor.next();

					ResultSetRow rowValue = new ResultSetRow();
					rowValue.setColumnValue(saRowValue);

					serverRows.add(rowValue);
					--maxCount;
				}
			}
		   }catch ( IOException e ) {
			   return null;
		   } finally{
			   try
			   {
				   reader.close();
			   }catch ( IOException e )
			   {
			   }
		   }



		   // Row 0 is always dropped, so a first page keeps all data rows, while a later page
		   // loses its first data row. An empty reply gives a zero-length array.
		   int totalRows = 0;
			if ( serverRows.size() > 0 )
				totalRows = serverRows.size() - 1; // the first row is skipped

			ResultSetRow[] rowValues = new ResultSetRow[totalRows];

			for ( int i = 1; i < serverRows.size(); ++i )
			{
				rowValues[i - 1] = serverRows.get(i);
			}

			data.setRow( rowValues );
			data.setRowCount( totalRows );
		}
		return data;
	}

	public JSONObject validateFilterExpression(IERNIContext context, Operation operation) throws ExecutionException
	{
		//validate simple filter
		Filter simpleFilter = operation.getData().getFilter();
		String message = validateFilterExpression(context, operation, simpleFilter, null);

		//In case of no error continue to validate filter group
		if ( "".equalsIgnoreCase(message) && operation.getData().getFilterList() != null ) {
			FilterList filterList = operation.getData().getFilterList();
			message = validateFilterListExpression(context, operation, filterList, null);
		}

		try
		{
			String status = "invalid";
			// The result array is always the message followed by "valid" or "invalid".
			if(message.equals(""))
			{
				message = IVResources.getString("com.obvivio.iv.resource.Dialog", "advancedFilterDialog.text.messageValid");
				status = "valid";
			}
			JSONObject jsonFilterValidation = new JSONObject();

			JSONArray jsonMessages = new JSONArray();
			jsonMessages.add( message );
			jsonMessages.add(status);

			jsonFilterValidation.put("messageList", jsonMessages );

			return jsonFilterValidation;
		}
		catch ( JSONException je )
		{
			throw new ExecutionException(je);
		}
	}

	private String validateFilterExpression(IERNIContext context, Operation operation, Filter filter, IIVBoundElement bindingElement) {
		ConditionLine[] ccl = null;

		//The filter must have at least one condition line list
		assert( filter.getConditionLineList().length > 0);

		ccl = filter.getConditionLineList()[0].getConditionLine();
		if (ccl == null)
			return "";

		BoundDataColumn[] bdcList = null;
		//test if column type was added in request data
		if(operation.getData().getBoundDataColumnList()!=null)
		{
			bdcList = operation.getData().getBoundDataColumnList().getBoundDataColumn();
		}


		for (int i = 0; i < ccl.length; i++)
		{
			try
			{

				String dataType=null;
				if(bdcList!=null){

					// Types from the request are matched to condition lines by position, so the
					// list needs at least as many entries as there are lines.
					dataType = bdcList[i].getType();
				}
				else
				{
					if(bindingElement != null){
						IIVColumnBinding columnBinding = bindingElement.getColumnBinding( ccl[i].getRow());
						if( columnBinding != null){
							dataType = columnBinding.getDataType();
						}
					}

				}

				FilterExpressionParser parser = new FilterExpressionParser(context.getLocale());
				parser.isValid(ccl[i], context.getLocale(), dataType);
			}
			catch (IVExecutionException e)
			{
				// The line number shown to the user counts from 1.
				return (IVResources.getString("com.obvivio.iv.resource.Dialog", "ValueValidator.Error.LineNumber") + " " + e.getMessage()).replaceAll("LineNumberVariable", Integer.toString( i+1 ));
			}

		}

		return "";
	}

	private String validateFilterListExpression(IERNIContext context, Operation operation, FilterList filterList, IIVBoundElement bindingElement)
	{
		if(filterList == null){
			return "";
		}
		Filter[] filters = filterList.getFilter();
		if(filters == null){
			return "";
		}

		BoundDataColumn[] bdcList = null;
		//test if column type was added in request data
		if(operation.getData().getBoundDataColumnList() != null)
		{
			bdcList = operation.getData().getBoundDataColumnList().getBoundDataColumn();
		}

		//*** Validate all filters in filters element
		for ( int i = 0; i < filters.length; i++ )
		{
			Filter currentFilter = filters[i];

			//Each filter can only have one simple filter
			ConditionLine[] ccl = null;
			// Only the first condition line list of each filter is checked. Filters without one
			// are skipped.
			if ( currentFilter.getConditionLineList() != null && currentFilter.getConditionLineList().length > 0 )
				ccl = currentFilter.getConditionLineList()[0].getConditionLine();

			if ( ccl != null && ccl.length > 0 )
			{
				for (int j = 0; j < ccl.length; j++)
				{
					try
					{
						String dataType = null;
						if(bdcList!=null){

							dataType = bdcList[j].getType();
						}
						else
						{
							if(bindingElement != null){
								IIVColumnBinding columnBinding = bindingElement.getColumnBinding( ccl[i].getRow());
								if( columnBinding != null){
									dataType = columnBinding.getDataType();
								}
							}

						}

						new FilterExpressionParser(context.getLocale()).isValid(ccl[j], context.getLocale(), dataType);
					}
					catch (IVExecutionException e)
					{
						// The number reported here is the filter's position counting from 1, not
						// the line within it.
						return (IVResources.getString("com.obvivio.iv.resource.Dialog", "ValueValidator.Error.LineNumber") + " " + e.getMessage()).replaceAll("LineNumberVariable", Integer.toString( i+1 ));
					}

				}
			}
		}
		return "";
	}

}

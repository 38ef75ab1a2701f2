/*
 * Looks up the distinct values of one column in a data set or cube stored in a data mart, one page
 * at a time, and sends them back as a JSON update. doExecute finds the data mart in one of two
 * places: JSON carried in the operation's data, or the report design. It then reads the search
 * text, start row and column operands and calls getColumnData, which extracts sorted distinct
 * values through the report service. getResponseData turns that result into a JSON row set keyed
 * by value, and getUpdateData wraps it in an Update aimed at the target operand. doExecute must
 * run first, because it sets reqdNumberOfValues and dataMartFileName, and the later steps read
 * them.
 */
package com.obvivio.iv.dataservice.actionhandler;

import com.obvivio.birt.report.engine.api.IQueryResultSet;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDesign;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.model.impl.data.IVLinkedCube;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.schemas.Cube;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.ResultSetData;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateData;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.data.engine.api.IResultIterator;
import org.eclipse.birt.data.engine.api.IResultMetaData;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Obtains filter values for a Data object.
 */
public class IVDataMartFilterValuesActionHandler extends
		AbstractDataServiceActionHandler {
	/**
	 * Writes the column names and all row values of a query result set as
	 * text, one line per row.
	 */
	public static String exportQuery(IQueryResultSet resultSet)
			throws BirtException {
		// Column names are appended one after another with no delimiter, then a newline; each
		// row's values are written the same way.
		StringBuilder builder = new StringBuilder();
		IResultMetaData metaData = resultSet.getMetaData();
		// Result metadata columns are numbered from 1, so the loop runs 1..getColumnCount()
		// inclusive.
		for (int index = 1; index <= metaData.getColumnCount(); index++) {
			builder.append(metaData.getColumnName(index));
		}
		builder.append("\n");
		IResultIterator iterator = resultSet.getIterator();
		// next() moves to the following row and returns false after the last; each value is
		// fetched by its column name.
		while (iterator.next()) {
			for (int index = 1; index <= metaData.getColumnCount(); index++) {
				builder.append(iterator.getValue(metaData.getColumnName(index)));
			}
			builder.append("\n");
		}
		return builder.toString();
	}

	/**
	 * File name passed to the extraction. It is set either from the design data mart in doExecute
	 * or by getDataMart when a JSON entry matches; otherwise it stays null.
	 */
	private String dataMartFileName = null;

	/**
	 * Page size parsed from the context on every execution; getColumnData asks for five rows more
	 * than this.
	 */
	private int reqdNumberOfValues = 0;
	/**
	 * 1-based start row taken from the "startrow" operand; doExecute resets it to 0 on each call.
	 */
	private int startRow = 0;

	public IVDataMartFilterValuesActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response) {
		super(context, operation, getUpdatedObjects, response);
		this.response = response;
		this.context = context;
	}

	private String clearQuotes(String clearQuotes) {
		// Strips one pair of enclosing double quotes only when both ends have one, e.g. "\"abc\""
		// becomes "abc" while "\"abc" is returned unchanged.
		if (clearQuotes.length() > 0 && clearQuotes.charAt(0) == '"'
				&& clearQuotes.charAt(clearQuotes.length() - 1) == '"') {
			clearQuotes = clearQuotes.substring(1, clearQuotes.length() - 1);
		}
		return clearQuotes;
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		JSONObject datamartJSON = null;
		IIVDataMart dataMart = null;
		int version = 0;
		String accessType = null;
		String dataObject = null;
		String columnName = null;
		// Throws NumberFormatException if the configured count is not an integer.
		reqdNumberOfValues = Integer.parseInt(context.getNumberOfFilterValues());

		DataSet dataSet = operation.getData().getDataSetDef();
		Cube cube = operation.getData().getCube();
		// When the operation carries both a data set and a cube, the data set branch is taken.
		if (dataSet != null) {
			if (operation.getData().getJson() != null) {
				JSONObject dataJSON = JSONObject.fromObject(operation.getData()
						.getJson());
				datamartJSON = getDataMart(dataSet.getDataSource()
						.getDataMartName(), dataJSON);
				dataObject = dataSet.getName();
			} else {
				// Without JSON, the data mart is fetched from the design by the data source name,
				// or by its display name when the name is null.
				IIVDesign design = new IVDesign(
						context.getReportDesignHandle());
				DataSource dataSource = dataSet.getDataSource();
				dataMart = design
						.getDataMart(dataSource.getName() == null ? dataSource
								.getDisplayName() : dataSource.getName());
				dataObject = dataSet.getName();
			}
		} else if (cube != null) {
			if (operation.getData().getJson() != null) {
				JSONObject dataJSON = JSONObject.fromObject(operation.getData()
						.getJson());
				datamartJSON = getDataMart(cube.getDataSource()
						.getDataMartName(), dataJSON);
				dataObject = cube.getName();
			} else {
				IIVDesign design = new IVDesign(
						context.getReportDesignHandle());
				DataSource dataSource = cube.getDataSource();
				dataMart = design
						.getDataMart(dataSource.getName() == null ? dataSource
								.getDisplayName() : dataSource.getName());
				dataObject = cube.getName();
				// For a linked cube, cube is cleared so the extraction below runs with isCube
				// false.
				if (dataMart != null) {
					IIVCube iivCube = dataMart.getCube(dataObject);
					if (iivCube != null && iivCube instanceof IVLinkedCube) {
						cube = null;
					}
				}
			}
		}

		String filterText = "";
		startRow = 0;
		Oprand[] oprands = operation.getOprand();
		for (int iIndex = 0; iIndex < oprands.length; iIndex++) {
			Oprand oprand = oprands[iIndex];
			// Spaces, commas, periods and apostrophes are removed from the search text, e.g. "New
			// York, N.Y." becomes "NewYorkNY".
			if ("FilterText".equals(oprand.getName())) {
				filterText = oprand.getValue().replaceAll(" |,|\\.|'", "");
			} else if ("startrow".equalsIgnoreCase(oprand.getName())) {
				if (oprand.getValue() != null)
					startRow = Integer.parseInt(oprand.getValue());
			} else if ("columnName".equals(oprand.getName())) {
				columnName = oprand.getValue();
			}
		}
		// Needs a columnName operand; slashes become dots, e.g. "orders/amount" becomes
		// "orders.amount".
		columnName = columnName.replaceAll("/", ".");

		// A design data mart takes precedence; from JSON, version is used only when stored as an
		// Integer and accessType only when it is a String.
		if (dataMart != null) {
			version = dataMart.getVersion();
			accessType = dataMart.getAccessType();
			dataMartFileName = dataMart.getFileName();
		} else if (datamartJSON != null) {
			Object obj = datamartJSON.opt("version");
			if (obj instanceof Integer)
				version = ((Integer) obj).intValue();
			obj = datamartJSON.opt("accessType");
			if (obj instanceof String)
				accessType = (String) obj;
		}
		// An absent or empty access type falls back to "latest".
		if (accessType == null || accessType.length() <= 0) {
			accessType = "latest";
		}
		// Converts the 1-based start row to a 0-based first row: startrow 11 gives firstRow 10,
		// while 0 stays 0.
		ResultSetData rsData = getColumnData(version, accessType, dataObject,
				columnName, filterText, startRow > 0 ? startRow - 1 : startRow,
				(cube != null));
		Data data = getResponseData(rsData);
		getUpdateData(data, operation, response);
		return null;
	}

	private boolean getRowSet(Map<Object, JSONArray> rowSet,
			ResultSetData rsData) throws JSONException {
		JSONObject resultSetJSONObj = makeJsonResultSet(rsData, 0,
				reqdNumberOfValues);
		// Rows are read only when both "rows" and "rowCount" are present; each row array holds the
		// key at position 0 and the label at position 1.
		if (resultSetJSONObj != null && resultSetJSONObj.containsKey("rows")
				&& resultSetJSONObj.containsKey("rowCount")) {
			JSONArray rows = resultSetJSONObj.getJSONArray("rows");
			int totalCount = resultSetJSONObj.getInt("rowCount");
			for (int index = 0; index >= 0 && index < totalCount; index++) {
				Object row = rows.get(index);
				if (row instanceof JSONArray) {
					JSONArray r = (JSONArray) row;
					Object key = r.get(0);
					Object label = r.get(1);
					// An empty or null label is replaced. A non-null key becomes the label; an
					// empty-string key gets the localized empty-value text instead, and a null key
					// gets the null-value text.
					if ("".equals(label)
							|| label == null
							|| ((label instanceof JSONObject) && ((JSONObject) label)
									.isNullObject())) {
						if (key != null
								&& !((key instanceof JSONObject) && ((JSONObject) key)
										.isNullObject())) {
							// use filter value (key) as label
							if ("".equals(key)) {
								label = IVResources.getString(
										"com.obvivio.iv.resource.Control",
										"data.emptyValue");
							} else {
								label = key;
							}
						} else {
							label = IVResources.getString(
									"com.obvivio.iv.resource.Control",
									"data.nullValue");
						}
					}
					// Java null and JSON null keys are both replaced by the null-value text, so
					// every map key is non-null.
					if (key == null
							|| ((key instanceof JSONObject) && ((JSONObject) key)
									.isNullObject())) {
						key = IVResources.getString(
								"com.obvivio.iv.resource.Control",
								"data.nullValue");
					}
					r.set(0, key);
					r.set(1, label);
					// rowSet is a LinkedHashMap, so rows keep first-seen order; a repeated key
					// replaces the earlier array but keeps its position.
					rowSet.put(key, r);
				}
			}
		}

		// Defaults to false when the result set has no endOfResultSet flag.
		boolean endOfResutSet = false;
		if (resultSetJSONObj != null
				&& resultSetJSONObj.containsKey("endOfResultSet")) {
			endOfResutSet = resultSetJSONObj.getBoolean("endOfResultSet");
		}
		return endOfResutSet;
	}

	private Data getResponseData(ResultSetData rsData)
			throws IVExecutionException {
		JSONObject cfgJSONObject = new JSONObject();
		// When rsData is null this map stays empty, so the output has rows [] and rowCount 0, with
		// no columnNames or endOfResultSet.
		Map<Object, JSONArray> rowSet = new LinkedHashMap<Object, JSONArray>();
		if (rsData != null) {
			if (rsData.getColumnNames() != null) {
				JSONArray jsonCols = new JSONArray();
				String[] tmpCols = rsData.getColumnNames().getString();
				for (int iIndex = 0; iIndex < tmpCols.length; iIndex++) {
					jsonCols.add(tmpCols[iIndex]);
				}
				cfgJSONObject.put("columnNames", jsonCols);
			}
			try {
				cfgJSONObject.put("endOfResultSet", getRowSet(rowSet, rsData));
			} catch (JSONException e) {
				throw createExecutionException(e);
			}
		}
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonRows = new JSONArray();
		jsonRows.addAll(rowSet.values());
		cfgJSONObject.put("rows", jsonRows);
		// rowCount counts distinct keys after merging, so it can be lower than the number of rows
		// extracted.
		cfgJSONObject.put("rowCount", rowSet.size());

		// Final shape: {"resultSetData": {columnNames, endOfResultSet, rows, rowCount}}.
		jsonObject.put("resultSetData", cfgJSONObject);

		Data data = new Data();
		data.setJson(jsonObject.toString());
		return data;
	}

	/**
	 * Execute a query.
	 * 
	 * @param version
	 *            the Data Mart version
	 * @param accessType
	 *            the access type of the Data Mart
	 * @param dataObject
	 *            the Data object
	 * @param columnName
	 *            the name of the column
	 * @param filterText
	 *            the search text to filter the values by
	 * @param firstRow
	 *            the index of the first row to return
	 * @param isCube
	 *            true if the Data object is a cube, false otherwise
	 * 
	 * @return the query result set
	 * @throws IVExecutionException
	 *             if there is an error
	 */
	protected ResultSetData getColumnData(int version, String accessType,
			String dataObject, String columnName, String filterText,
			int firstRow, boolean isCube) throws IVExecutionException {
		// A null column yields null, which getResponseData turns into an empty row set.
		if (columnName == null) {
			return null;
		}
		// The same column name is listed twice, as the key column and as the value column that is
		// sorted on below.
		Collection<String> columns = new ArrayList<String>();
		String value = columnName;
		columns.add(columnName);

		columns.add(value);
		Set filters = Collections.emptySet();
		// A search filter is added only when text remains after doExecute's stripping; otherwise
		// the filter set is empty.
		if (!filterText.equals("")) {
			filters = new HashSet();
			filters.add(createSearchFilter(columnName, false, filterText, null));
		}

		Set<SortCriteria> sortCriteria = new HashSet<SortCriteria>();
		sortCriteria.add(getSortCriteria(value));

		InputOptions options = context.getReportServiceInputOptions();
		options.setOption("DataSep", new Character(','));
		options.setOption("dataExtractionEncoding", "UTF-8");
		options.setOption("exportDataType", new Boolean(false));
		options.setOption("dataExtractionLocaleNeutralFormat", new Boolean(false));
		options.setOption("dataExtractionDistinctValuesOnly", new Boolean(true));
		options.setOption("dataExtractionDateTimeFormat", "a");
		options.setOption("connectionHandle", null);

		// Requests five rows beyond the page size, e.g. a page of 20 asks for 25 rows starting at
		// firstRow.
		int maxRows = reqdNumberOfValues + 5;
		options.setOption("BIRTDataExtractionMaxRows", Integer.toString(maxRows));
		options.setOption("DataObject", dataObject);

		options.setOption("isFromDataObject", Boolean.TRUE);

		ByteArrayOutputStream buff = new ByteArrayOutputStream();

		ResultSetData resultSetData = null;
		try {
			context.getReportService().extractDatamartDataAsOutputStream(
					dataMartFileName, version, accessType,
					null, // query
					firstRow, maxRows, columns, dataObject,
					true, // distinctValuesOnly
					filters, sortCriteria, options, buff, isCube);
			// Decoding uses UTF-8 to match the dataExtractionEncoding option; if decoding fails,
			// resultSetData stays null and an empty row set follows.
			try {
				resultSetData = context.getReportDataService()
						.getResultSetData(buff.toString("UTF-8"), columns,
								firstRow > 0);
			} catch (UnsupportedEncodingException e) {
			}
		} catch (ReportServiceException e) {
			// Report service failures reach the caller wrapped as IVExecutionException.
			throw new IVExecutionException(e);
		}

		return resultSetData;
	}

	protected String getActionName() {
		return "GadgetDataMartFilterMoreValues";
	}

	/**
	 * Returns the first "dataMarts" entry whose fileName equals the requested name and records
	 * that name in dataMartFileName. A leading slash is dropped from the name when an entry's
	 * fileName has none, e.g. "/sales.data" matches "sales.data", and the name stays stripped for
	 * later entries.
	 */
	private JSONObject getDataMart(String dataMartName, JSONObject dataJSONObj) {
		Object dataMartObj = dataJSONObj.get("dataMarts");
		if (dataMartObj == null)
			return null;
		JSONArray dataMartJSON = dataJSONObj.getJSONArray("dataMarts");
		Iterator<Object> iterator = dataMartJSON.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof JSONObject) {
				JSONObject dataMart = (JSONObject) obj;
				if (dataMart.containsKey("fileName")) {
					String fileName = dataMart.getString("fileName");
					if (dataMartName.startsWith("/") && !fileName.startsWith("/"))
						dataMartName = dataMartName.replaceFirst("/", "");
					if (fileName.equals(dataMartName)) {
						dataMartFileName = fileName;
						return dataMart;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Builds ascending ordering on the given column.
	 */
	private SortCriteria getSortCriteria(String key) {
		SortCriteria criteria = new SortCriteria();
		criteria.setColumnName(key);
		criteria.setSortDirection("asc");
		return criteria;
	}

	protected void getUpdateData(Data data, Operation op,
			GetUpdatedObjectsResponse response) {
		UpdateData updateData = new UpdateData();
		Oprand[] oprands = operation.getOprand();
		// The first "target" operand sets targetDialog; if none is present, the field keeps its
		// earlier value, which starts as null.
		for (int iIndex = 0; iIndex < oprands.length; iIndex++) {
			Oprand oprand = oprands[iIndex];
			if ("target".equals(oprand.getName())) {
				// target dialog
				targetDialog = oprand.getValue();
				break;
			} 
		}
		updateData.setTarget(targetDialog);
		updateData.setData(data);
		Update upd = new Update();
		upd.setUpdateData(updateData);
		// The update is appended to the response passed in, which doExecute supplies from the
		// constructor.
		appendUpdate(response, upd);
	}

	/**
	 * Dialog that receives the update; it is kept as a field, so it persists between calls on the
	 * same handler.
	 */
	protected String targetDialog = null;
}

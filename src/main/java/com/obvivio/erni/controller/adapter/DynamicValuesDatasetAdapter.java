package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.controller.adapter.util.IOUtil;
import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;
import com.obvivio.erni.controller.data.iooptimization.utility.SQLStringUtil;
import com.obvivio.erni.exception.ExecutionException;

import java.util.ArrayList;

import org.eclipse.birt.report.model.adapter.oda.ModelOdaAdapter;
import org.eclipse.birt.report.model.adapter.oda.ODADesignFactory;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.OdaDataSetHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.datatools.connectivity.oda.design.ColumnDefinition;
import org.eclipse.datatools.connectivity.oda.design.DataElementAttributes;
import org.eclipse.datatools.connectivity.oda.design.DataSetDesign;
import org.eclipse.datatools.connectivity.oda.design.DataSetQuery;
import org.eclipse.datatools.connectivity.oda.design.DataSourceDesign;
import org.eclipse.datatools.connectivity.oda.design.ResultSetColumns;
import org.eclipse.datatools.connectivity.oda.design.ResultSetDefinition;
import org.eclipse.datatools.connectivity.oda.design.ResultSets;

/**
 * <p>
 * Creates data sets that provide dynamic parameter values.
 */

public class DynamicValuesDatasetAdapter extends IODatasetAdapter {

	/**
	 * Restrict access to subclasses.
	 * 
	 * @param dataSetHandle
	 * @param reportHandle
	 * @throws ExecutionException
	 */
	protected DynamicValuesDatasetAdapter(DataSetHandle dataSetHandle,
			ReportDesignHandle reportHandle) throws ExecutionException {
		super(dataSetHandle, reportHandle);
	}

	/**
	 * Create the data set for generating a dynamic default or selection list
	 * value.
	 * 
	 * @param templateDataSetHandle
	 * @param queryTextForDynamicValue
	 * @param nonPublishedSubName
	 * @param dataTypeOfFirstColumn
	 * @param destReportHandle
	 * @return
	 * @throws ExecutionException
	 */
	public static long createDatasetForDynamicValue(
			DataSetHandle templateDataSetHandle,
			String queryTextForDynamicValue, String nonPublishedSubName,
			String dataTypeOfFirstColumn, ReportDesignHandle destReportHandle)
			throws ExecutionException {
		// Any failure, including a parse error or a runtime exception from the design model, is
		// rethrown as ExecutionException, so callers never see a half-built data set in the
		// report.
		try {
			DataSourceHandle dataSourceHandle = templateDataSetHandle
					.getDataSource();

			// Get a unique suggested data set name.
			String uniqueSuggestedDataSetName = DatasetAdapterUtil
					.getUniqueDataSetName(destReportHandle,
							templateDataSetHandle.getName() + "_dynamic");

			// Construct data set design from the template data set.
			// The data set design will be modified and used.
			DataSetDesign dataSetDesign = DynamicValuesDatasetAdapter
					.constructDataSetDesign(constructDataSourceDesign(dataSourceHandle),
							uniqueSuggestedDataSetName, queryTextForDynamicValue, nonPublishedSubName, dataTypeOfFirstColumn);

			// Create an ODA data set handle from the data set design.
			ModelOdaAdapter adaptor = new ModelOdaAdapter();
			// The handle is created from the design before it is added to the report; adding it
			// first would have no design to add.
			OdaDataSetHandle dataSetHandle = adaptor.createDataSetHandle(
					dataSetDesign, destReportHandle);

			// Add the created data set to the report and update input source
			// info.
			destReportHandle.getDataSets().add(dataSetHandle);
			// The data set is tagged only after it is part of the report's data set list.
			DatasetAdapterUtil.setIsCreatedInERNI(dataSetHandle, "dynamic");

			// Return the created OdaDataSetHandle's ID.
			return dataSetHandle.getID();
		} catch (Exception e) {
			throw new ExecutionException(e);
		}
	}

	/**
	 * Construct a DataSetDesign instance.
	 * 
	 * @param designForNewDs
	 * @param dataSetDesignName
	 * @param sql
	 * @param nonPublishedSubName
	 * @param dataTypeOfFirstColumn
	 * @return
	 * @throws ExecutionException
	 */
	private static DataSetDesign constructDataSetDesign(
			DataSourceDesign designForNewDs, String dataSetDesignName,
			String sql, String nonPublishedSubName, String dataTypeOfFirstColumn)
			throws ExecutionException {
		DataSetDesign dataSetDesign = ODADesignFactory.getFactory()
				.createDataSetDesign();
		// The data set extension id is fixed here and does not come from the template data set.
		dataSetDesign.setOdaExtensionDataSetId("ActuateIntegrationServiceDataSource");
		dataSetDesign.setName(dataSetDesignName);// Could change later.
		dataSetDesign.setDisplayName(dataSetDesignName);
		dataSetDesign.setDataSourceDesign(designForNewDs);
		ResultSets resultSets = ODADesignFactory.getFactory()
				.createResultSets();
		// The returned array holds one alias per selected column followed by the rewritten query
		// text, so its length is at least two.
		String[] selectedCols = getSelectedColumns(sql, nonPublishedSubName);
		// Set query text.
		DataSetQuery dataSetQuery = ODADesignFactory.getFactory()
				.createDataSetQuery();
		// The last element is the rewritten SQL, not a column alias.
		dataSetQuery.setQueryText(selectedCols[selectedCols.length - 1]);
		dataSetDesign.setQuery(dataSetQuery);

		// Construct a ResultSetDefinition (default).
		String sortKeyName = null;
		// A sort column is declared only when the query selects at least two columns; with exactly
		// one column, length is two and the sort key stays null.
		if (selectedCols.length >= 3)
			sortKeyName = selectedCols[1];
		// Only the first alias and, optionally, the second are declared as result columns; any
		// further selected columns are left out of the result set definition.
		resultSets.getResultSetDefinitions().add(
				constructResultSetDefinition(selectedCols[0],
						dataTypeOfFirstColumn, sortKeyName));
		dataSetDesign.setResultSets(resultSets);

		// Return the data set design.
		return dataSetDesign;
	}

	/**
	 * Get the array of strings: Column names for selected columns and the
	 * modified SQL query text) from a given SQL query text.
	 * 
	 * @param queryText
	 * @param nonPublishedSubName
	 * @return an array of column names in the SQL query, and the SQL query text
	 *         itself. The last element in the returned array is the SQL query
	 *         text.
	 * @throws ExecutionException
	 */
	private static String[] getSelectedColumns(String queryText,
			String nonPublishedSubName) throws ExecutionException {
		// The search runs on a lower-cased copy, but the substrings are cut from the original text
		// so identifiers keep their case; the two strings must have the same length for the
		// indexes to match.
		String lowerCaseQueryText = queryText.toLowerCase();
		int index = lowerCaseQueryText.indexOf("select ");
		if (index < 0)
			throw new ExecutionException("Invalid query text : " + queryText,
					(Throwable) null);

		int startIndexOfSelectedColumns, endIndexOfSelectedColumns;
		// The start points at the space after "select", which the later trim removes; for "select
		// a from t", index 0 gives start 6.
		startIndexOfSelectedColumns = index + 6;

		// Only a " distinct" right after "select" (extra spaces allowed) moves the start past it;
		// 9 is the length of " distinct".
		index = startIndexOfSelectedColumns;
		while (lowerCaseQueryText.startsWith(" ", index + 1))
			index++;
		if (lowerCaseQueryText.startsWith(" distinct", index)) {
			startIndexOfSelectedColumns = index + 9;
		}

		// The first "from " after the column list ends it, so a column expression that contains
		// "from " ends the list early.
		index = lowerCaseQueryText.indexOf("from ",
				startIndexOfSelectedColumns);
		if (index < 0)
			throw new ExecutionException("Invalid query text: " + queryText,
					(Throwable) null);

		endIndexOfSelectedColumns = index;

		ArrayList subclauses = getSubClauses(queryText.substring(
				startIndexOfSelectedColumns, endIndexOfSelectedColumns).trim());
		// start to deal with possible no alias.
		int size = subclauses.size();
		// The extra slot holds the rewritten query text, filled in at the end.
		String[] columnAlias = new String[size + 1];
		String[] columnExpr = new String[size];
		boolean[] hasAlias = new boolean[size];
		String[] words = null;
		for (int i = 0; i < size; i++) {
			ArrayList clause = (ArrayList) subclauses.get(i);
			words = new String[clause.size()];
			clause.toArray(words);
			switch (words.length) {
			// A single token is the expression itself and gets the generated alias "columnN",
			// where N is its 1-based position.
			case 1:
				columnAlias[i] = "column" + String.valueOf(i + 1);
				hasAlias[i] = false;
				columnExpr[i] = words[0];
				break;
			// Two tokens, such as an expression and a bare alias without AS, are rejected.
			case 2:
				throw new ExecutionException("Invalid query: " + queryText,
						(Throwable) null);
			default:
				columnExpr[i] = "";
				// Only an explicit "AS alias" at the end counts as an alias; any other clause of
				// three or more tokens is kept whole as the expression.
				if (words[words.length - 2].equalsIgnoreCase("as")) {
					columnAlias[i] = words[words.length - 1];
					hasAlias[i] = true;

					for (int j = 0; j < words.length - 2; j++)
						columnExpr[i] = columnExpr[i] + words[j] + " ";
				} else {
					columnAlias[i] = "column" + String.valueOf(i + 1);
					hasAlias[i] = false;
					for (int j = 0; j < words.length; j++)
						columnExpr[i] = columnExpr[i] + words[j] + " ";
				}
			}
		}

		// Dedulicate possible duplicate alias, if any.
		if (!deduplicateAlias(size, columnAlias, hasAlias))
			throw new ExecutionException("Invalid query: " + queryText,
					(Throwable) null);

		// Construct new query text.
		String newClauses = composeNewSelectedColumnsClause(columnExpr,
				columnAlias);
		// The rewritten query keeps everything up to the column list, inserts the list with every
		// column aliased, and passes the rest from "from " onward to updateQuotedTable.
		columnAlias[size] = queryText.substring(0,
				startIndexOfSelectedColumns)
				+ " "
				+ newClauses
				+ " "
				+ SQLStringUtil.updateQuotedTable(queryText.substring(
						endIndexOfSelectedColumns, queryText.length()),
						nonPublishedSubName);
		return columnAlias;
	}

	/**
	 * Break the given string by ",". That is, returns a set of strings that
	 * seperated by ",".
	 * 
	 */
	private static ArrayList<Object> getSubClauses(String queryText) {
		// Tokens come from SQLStringUtil, so a comma is a separator only when the tokenizer
		// returns it as its own token.
		SQLStringUtil tokenizer = new SQLStringUtil(queryText);
		String str;
		ArrayList subClause = new ArrayList<Object>();
		ArrayList<Object> subClauses = new ArrayList<Object>();

		str = tokenizer.nextToken();
		while (str != null) {
			str = str.trim();
			// Blank tokens are skipped so they do not become words of a clause.
			if (str.length() == 0) {
				str = tokenizer.nextToken();
				continue;
			}

			if (str.equals(",")) {
				subClauses.add(subClause);
				subClause = new ArrayList();
			} else
				subClause.add(str);
			str = tokenizer.nextToken();
		}

		// The last clause has no trailing comma and is added here; an empty input gives one empty
		// clause, which then fails in the column loop.
		subClauses.add(subClause);

		return subClauses;
	}

	/**
	 * Deduplicate alias, if any.
	 */
	private static boolean deduplicateAlias(int nSelectedCols,
			String[] columnAlias, boolean[] hasAlias)
			throws ExecutionException {
		// Zero or one column cannot hold a duplicate.
		if (nSelectedCols <= 1)
			return true;

		for (int i = 0; i < nSelectedCols; i++) {
			for (int j = i + 1; j < nSelectedCols; j++) {
				if (columnAlias[i].equalsIgnoreCase(columnAlias[j])) {
					// A generated alias can always be replaced; the break moves on to the next i
					// because column i no longer clashes.
					if (!hasAlias[i]) {
						columnAlias[i] = IdentifierUtil.getUniqueIdentifier(
								"col", columnAlias);
						break;
					}
					// Here is there another chance. We process column_i first.
					// If column_i already has alias, no matter how column_j
					// changes,
					// the duplication is removed. It is safe now.
					else {
						// Two explicit aliases that match, ignoring case, cannot both be kept, so
						// the query is rejected.
						if (hasAlias[j])
							return false;
						// Have to set a new (unique) alias for the j-th column.
						// The question we have is: by this change, can all the
						// possible
						// duplicaion be removed? The answer is yes.
						else
							columnAlias[j] = IdentifierUtil.getUniqueIdentifier(
									"col", columnAlias);
					}
				}
			}
		}

		// All duplication removed.
		return true;
	}

	/**
	 * Construct new query text body.
	 */
	private static String composeNewSelectedColumnsClause(
			String[] columnExpressions, String[] columnAliases) {
		String newSelectedClause = "";
		int nSelectedCols = columnExpressions.length;

		// Builds "expr AS alias, expr AS alias "; each expression already ends with a space from
		// the token joining.
		for (int i = 0; i < nSelectedCols; i++) {
			newSelectedClause = newSelectedClause + columnExpressions[i]
					+ " AS " + columnAliases[i];
			if (i == nSelectedCols - 1)
				newSelectedClause += " ";
			else
				newSelectedClause += ", ";
		}

		return newSelectedClause;
	}

	/**
	 * This method constructs a ResultSetDefinition instance for data set
	 * template. The optional second column is always of native type VARCHAR.
	 * 
	 * @param displayColName
	 * @param dataType
	 * @param columnToSort
	 * @return
	 */
	private static ResultSetDefinition constructResultSetDefinition(
			String displayColName, String dataType, String columnToSort) {
		// Only checked when assertions are enabled.
		assert displayColName != null && displayColName.length() > 0;

		ResultSetDefinition resultSetDefinition = ODADesignFactory.getFactory()
				.createResultSetDefinition();
		ResultSetColumns resultSetColumns = ODADesignFactory.getFactory()
				.createResultSetColumns();
		ColumnDefinition column1 = ODADesignFactory.getFactory()
				.createColumnDefinition();
		DataElementAttributes column1Attributes = ODADesignFactory.getFactory()
				.createDataElementAttributes();
		column1Attributes.setName(displayColName);
		// The position is 1-based.
		column1Attributes.setPosition(1);
		column1Attributes.setNativeDataTypeCode(IOUtil
				.convertBirtParameterDataTypeToODANativeTypeCodeForParameter(dataType));
		column1.setAttributes(column1Attributes);
		// Add the first column.
		resultSetColumns.getResultColumnDefinitions().add(column1);

		// A blank sort column name adds no second column.
		if (columnToSort != null && columnToSort.trim().length() > 0) {
			ColumnDefinition column2 = ODADesignFactory.getFactory()
					.createColumnDefinition();
			DataElementAttributes coulumn2Attributes = ODADesignFactory
					.getFactory().createDataElementAttributes();
			coulumn2Attributes.setName(columnToSort);
			// The position is 1-based.
			coulumn2Attributes.setPosition(2);
			// VARCHAR
			coulumn2Attributes.setNativeDataTypeCode(12);
			column2.setAttributes(coulumn2Attributes);
			// Add the second column.
			resultSetColumns.getResultColumnDefinitions().add(column2);
		}

		resultSetDefinition.setResultSetColumns(resultSetColumns);
		return resultSetDefinition;
	}
}

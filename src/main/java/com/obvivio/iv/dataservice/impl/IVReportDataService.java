package com.obvivio.iv.dataservice.impl;

import com.obvivio.iv.dataservice.IIVReportDataService;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.ResultSetData;
import com.obvivio.schemas.ResultSetRow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.birt.report.service.api.ExportedColumn;
import org.eclipse.birt.report.service.api.ExportedResultSet;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVReportDataService implements IIVReportDataService
{
	/** viewerService service. */
	private IViewerReportService viewerService;
	
	public IVReportDataService( IViewerReportService viewerService )
	{
		super();
		this.viewerService = viewerService;
	}

	/**
	 * Fetches actual report data an streams into the output stream.
	 * @param reportName -
	 *            output file name having actual report data (*.rptdocument)
	 *            file.
	 * @param rsetName -
	 *            name of result set.
	 * @param isCube -
	 *            true if result set is a cube, false otherwise.
	 * @param columnsList -
	 *            list of desired columns.
	 * @param filters -
	 *            set of filter conditions.
	 * @param sorts -
	 *            set of sort criteria.
	 * @param maxRows -
	 *            maximum number of rows to get from the reportName.
	 * @param options -
	 *            input options.
	 * @param outStream -
	 *            comma separated values output stream.
	 * @throws ReportServiceException
	 */
	public void extractResultSet(String reportName, String rsetName,
			boolean isCube, Collection<String> columnsList, Set<FilterCondition> filters,
			Set<SortCriteria> sorts, Integer maxRows, InputOptions options,
			OutputStream outStream) throws ReportServiceException
	{
		// Filters pass through unchanged when null or empty; otherwise any LIKE conditions are
		// rewritten first.
		Set filtersTransformed = filters;
		if ((filters != null) && (filters.size() > 0))
			filtersTransformed = getFilters(filters);
		// Cube result sets take no row limit, so maxRows applies only to the non-cube path.
		if (!isCube)
			this.viewerService.extractResultSet(reportName, rsetName,
					columnsList, filtersTransformed, sorts, maxRows, options,
					outStream);
		else
			this.viewerService.extractCubeResultSet(reportName, rsetName,
					columnsList, filtersTransformed, sorts, options, outStream);
	}

	// Transform LIKE operation into method of type BirtComp.like 
	private Set<FilterCondition> getFilters(Set<FilterCondition> filters)
	{
		// The FilterCondition objects are changed in place, so the caller's conditions also carry
		// the rewritten expression and operation.
		Set resultFilters = new HashSet();

		FilterCondition[] fltCondArray = new FilterCondition[filters.size()];
		filters.toArray(fltCondArray);

		for (int i = 0; i < fltCondArray.length; i++)
		{
			// Each condition must have a non-null operation; the match ignores case, so "LIKE" and
			// "like" are both rewritten.
			if (fltCondArray[i].getOperation().equalsIgnoreCase("like"))
			{
				String expr = fltCondArray[i].getExpression();
				if (expr == null)
				{
					// With no expression, the test targets the column by name; for example, column
					// Sales gives row["Sales"].
					expr = "row[\"" + fltCondArray[i].getColumnName() + "\"]";
				}
				String condExprOp1 = fltCondArray[i].getOperand1();

				// The operand is JavaScript-escaped and wrapped in double quotes so it embeds as a
				// string literal. For example, operand a%b with column Sales gives
				// BirtComp.like(row["Sales"],"a%b",true).
				condExprOp1 = "\"" + StringEscapeUtils.escapeJavaScript(condExprOp1) + "\"";
				expr = "BirtComp.like(" + expr + "," + condExprOp1 + ",true)";
				fltCondArray[i].setExpression(expr);

				// The LIKE test now lives in the expression, so the operation becomes TRUE.
				fltCondArray[i].setOperation("TRUE");
			}
			resultFilters.add(fltCondArray[i]);
		}
		// The returned set is unmodifiable; callers must not add to it.
		return Collections.unmodifiableSet(resultFilters);
	}
	
	/**
	 * Returns the ResultSetData after reading the content of CSV file.
	 * 
	 * @param csvContent
	 *            Contains the entire CSV file as String object.
	 * @param columnNames
	 *            not used.
	 * @param skipHeaderRow
	 *            true if the header row is not to be returned as a data row,
	 *            false otherwise.
	 * @return ResultSetData object.
	 */
	public ResultSetData getResultSetData(String csvContent, Collection<String> columnNames, boolean skipHeaderRow)
	{
		// -1 means no row limit.
		return getResultSetData(csvContent, columnNames, skipHeaderRow, -1);
	}

	/**
	 * Returns the ResultSetData after reading the content of CSV file.
	 * 
	 * @param csvContent
	 *            Contains the entire CSV file as String object.
	 * @param columnNames
	 *            not used.
	 * @param skipHeaderRow
	 *            true if the header row is not to be returned as a data row,
	 *            false otherwise.
	 * @param nRows
	 *            maximum number of rows to read after the header, or a
	 *            negative value for all rows.
	 * @return ResultSetData object, or null if reading fails.
	 */
	public ResultSetData getResultSetData(String csvContent, Collection<String> columnNames, boolean skipHeaderRow, int nRows)
	{
		BufferedReader reader = null;
		ResultSetData resultset = new ResultSetData();
		List rsetRows = new ArrayList();
		int cntRows, totRows;
		// Null content returns an empty ResultSetData with no column names, rows or row count set.
		if (csvContent != null)
		{
			reader = new BufferedReader(new StringReader(csvContent));
			try
			{
				List allElements = new IVStreamPaser(reader).readAll();
				Iterator rowIterator = allElements.iterator();
				if (rowIterator.hasNext())
				{
					// The first parsed record always becomes the column names, whatever
					// skipHeaderRow says.
					String[] columnHeader = ((String[]) rowIterator.next());
					ArrayOfString arrayOfColumns = new ArrayOfString();
					arrayOfColumns.setString(columnHeader);
					resultset.setColumnNames(arrayOfColumns);
					if (!skipHeaderRow)
					{
						ResultSetRow row = new ResultSetRow();
						row.setColumnValue(columnHeader);
						rsetRows.add(row);
					}

					if (nRows < 0)
					{
						// allElements also counts the header record, so this bound is never
						// reached; the loop ends when the iterator runs out.
						totRows = allElements.size();
					} else
					{
						// With nRows of 0, no data records are read.
						totRows = nRows;
					}
					cntRows = 0;
					while ((rowIterator.hasNext()) && (cntRows < totRows))
					{
						cntRows++;
						String nextRow[] = ((String[]) rowIterator.next());
						ResultSetRow row = new ResultSetRow();
						row.setColumnValue(nextRow);
						rsetRows.add(row);
					}
				}

			} catch (IOException ioe)
			{
				// A read failure returns null rather than a partial result; the finally block
				// still closes the reader.
				return null;
			} finally
			{
				try
				{
					reader.close();
				} catch (IOException ex)
				{
					// ignore
				}
			}

			// set the data; the first collected row is not part of the result
			int nOutDataRows = rsetRows.size() > 0 ? rsetRows.size() - 1 : 0;
			// Example: a header and 3 data records with skipHeaderRow false collect 4 rows, and 3
			// are returned.
			ResultSetRow[] result = new ResultSetRow[nOutDataRows];

			for (int i = 1; i < rsetRows.size(); i += 1)
			{
				result[i - 1] = (ResultSetRow) rsetRows.get(i);
			}
			resultset.setRow(result);
			resultset.setRowCount(nOutDataRows);
		}

		return resultset;
	}

	/**
	 * Fetches the metadata information of all result sets in the report/rptdesign or cube/rptdesignexnsion.
	 * @param reportName -
	 *            output file name having actual report data (*.rptdocument)
	 *            file or rptdesign or rptdesignexnsion.
	 * @param rsetName -
	 *            name of result set.
	 * @param options -
	 *            input options.
	 * @param bSort -
	 *            true if returned ColumnList will be sorted, false otherwise.
	 * @return List of metadata information about all result sets in the
	 *         reportName.
	 * @throws ReportServiceException
	 */
	public List<ExportedResultSet> getResultSetsMetadata( String reportName, String rsetName, InputOptions options, boolean bSort)
			throws ReportServiceException
	{
		List list = new ArrayList();
		List exportedResultSetList = this.viewerService.getResultSetsMetadata(reportName, rsetName, options);
		// Plain result sets are listed before cube result sets.
		List cubeExportedResultSetList = this.viewerService.getCubeResultSetsMetadata(reportName, rsetName, options);

		if (exportedResultSetList != null)
		{
			list.addAll(exportedResultSetList);
		}
		if (cubeExportedResultSetList != null)
			list.addAll(cubeExportedResultSetList);
		for (Iterator iter = list.iterator(); iter.hasNext();)
		{
			ExportedResultSet rset = (ExportedResultSet) iter.next();
			List colList = rset.getColumns();

			if (bSort)
			{
				colList = getSortedColumns(colList);
			}
			for (int i = 0; i < colList.size(); i++)
			{
				// The name must be non-null; it is lower-cased so the prefix match ignores case.
				ExportedColumn col = (ExportedColumn) colList.get(i);
				// drop internal columns and columns of data type 7
				if ((col.getName().toLowerCase().startsWith("__iportalinternaluse"))
						|| (col.getDataType() == 7))
				{
					colList.remove(i);
					// Stepping back re-checks the element that shifted into slot i after the
					// removal; without it, two adjacent matches would leave the second one in
					// place.
					i--;
				}
			}
		}
		return list;
	}
	
	/*
	 * Sorts the columns in place by label (or name if there is no label),
	 * ignoring case.
	 */
	private List<ExportedColumn> getSortedColumns(List<ExportedColumn> colList)
	{
		// This is an exchange sort with O(n^2) comparisons. After pass i, slot i holds the
		// smallest remaining name. col1 is re-read on each inner step because a swap replaces slot
		// i.
		for (int i = 0; i < (colList.size() - 1); i++)
		{
			for (int j = (i + 1); j < colList.size(); j++)
			{
				ExportedColumn col1 = colList.get(i);
				ExportedColumn col2 = colList.get(j);

				// The label takes precedence; the name is used only when the label is null.
				String colName1 = col1.getLabel() != null ? col1.getLabel() : col1.getName();
				String colName2 = col2.getLabel() != null ? col2.getLabel() : col2.getName();
				if (colName1.toLowerCase().compareTo(colName2.toLowerCase()) > 0)
				{
					colList.set(i, col2);
					colList.set(j, col1);
				}
			}
		}
		return colList;
	}
}

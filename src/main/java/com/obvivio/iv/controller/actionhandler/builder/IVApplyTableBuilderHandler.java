/*
 * Applies a table-builder request to a dashboard table. prepareExecution reads the request's JSON
 * options and column definitions into fields, and createElement and updateElement then read those
 * fields. The AutoSummarize option decides the table type: a summary table, whose column
 * definitions are split into plain bound columns and aggregates, or a plain table bound directly
 * to the request's bound data column list. updateElement binds the table to a proxy data set and
 * compares the requested bindings with the table's current result-set column names; that result
 * decides whether body and header fonts are reapplied. It then applies the hyperlink, header
 * alignment and page-break options, and finally the slicer.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.impl.summarytable.IVSummaryTable;
import com.obvivio.iv.model.impl.table.IVAggregation;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public class IVApplyTableBuilderHandler extends IVBaseApplyBuilderActionHandler {

	/**
	 * Bound columns for a plain table, read from the request only when AutoSummarize is not true.
	 */
	private BoundDataColumn[] tableboundDataColumns;
	/**
	 * Summary tables only: the bound data columns of definitions without an aggregate, in request
	 * order; updateElement replaces null with an empty list.
	 */
	private List boundDataColumns;
	/**
	 * Summary tables only: definitions that carry an aggregate; it is assigned only when a summary
	 * table is prepared.
	 */
	private List aggregateDefinitions;
	private TableColumnDefinition[] tableColumnDefinitions;
	private boolean isSummaryTable = false;

	/**
	 * Read from the PixelPerInch option and passed to the binding update with the view width;
	 * stays 0 when the option is absent.
	 */
	private double pixelPerInch = 0;

	public IVApplyTableBuilderHandler(IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException {
		super(context, operation, request, response);
	}

	@Override
	protected IIVElement createElement() throws IVExecutionException {
		if (isSummaryTable) {
			// The column count is plain columns plus aggregates, so 3 plain and 2 aggregate
			// definitions give a 5-column summary table.
			int size = boundDataColumns.size() + aggregateDefinitions.size();
			ivTable = ivDesign.createSummaryTable(null, size,
					ivGadget);
		} else {
			ivTable = ivDesign.createTable(null,
					tableboundDataColumns.length, ivGadget);
		}
		return ivTable;
	}

	@Override
	protected String getActionName() {
		return "ApplyTableBuilder";
	}

	protected IIVElement getCurrentElement() {
		// When none has been created yet, the table is taken from the report element held by the
		// gadget's data view and cached in ivTable.
		if (ivTable == null && ivGadget != null) {
			ivTable = (IIVTable) ((IIVDataView) ivGadget.getGadgetContent())
					.getReportlet();
		}
		return ivTable;
	}

	protected List<FilterCondition> getSlicerConditions(ConditionLine[] conls,
			IIVBoundElement boundElement) throws IVExecutionException {
		return getSlicerConditions(conls, boundElement, false, false);
	}

	@Override
	protected boolean isNeedsDependencyUpdate(IIVElement element)
			throws IVExecutionException {
		// Any dataMarts option forces a dependency update; otherwise only a different data source
		// display name or data set name does.
		if (jsonData != null && jsonData.containsKey("dataMarts")) {
			return true;
		} else {
			DataSet newDs = operation.getData().getDataSetDef();
			DataSource dataSource = newDs.getDataSource();
			return !isSameDataSet((IIVTable) element, dataSource.getDisplayName(),
					newDs.getName());
		}
	}

	@Override
	public void prepareExecution() throws IVExecutionException {
		super.prepareExecution();
		// Reset before the options are read, so a missing or non-true AutoSummarize always yields
		// a plain table.
		isSummaryTable = false;

		if (jsonData != null) {
			Object autoSummarizeObj = jsonData.get("AutoSummarize");
			if (autoSummarizeObj != null) {
				JSONObject autoSummarize = (JSONObject) autoSummarizeObj;
				// The comparison ignores case, so "TRUE" also enables summarizing, while any other
				// text leaves a plain table.
				if (autoSummarize.get("value") != null
						&& autoSummarize.getString("value").equalsIgnoreCase(
								"true")) {
					isSummaryTable = true;
				}
			}

			Object pixelPerInchObj = jsonData.get("PixelPerInch");
			if (pixelPerInchObj != null) {
				JSONObject pixelPerInch = (JSONObject) pixelPerInchObj;
				if (pixelPerInch.get("value") != null) {
					this.pixelPerInch = pixelPerInch.getDouble("value");
				}
			}

		}

		if (isSummaryTable) {
			tableColumnDefinitions = operation.getData().getColumnDefs()
					.getColumnDef();
			boundDataColumns = new ArrayList();
			aggregateDefinitions = new ArrayList();
			// Definitions A, sum(B), C become boundDataColumns [A, C] and aggregateDefinitions
			// [sum(B)]; plain columns always come before aggregates in the size and the binding
			// check.
			for (int i = 0; i < tableColumnDefinitions.length; i++) {
				if (tableColumnDefinitions[i].getAggregate() != null) {
					aggregateDefinitions.add(tableColumnDefinitions[i]);
				} else {
					boundDataColumns.add(tableColumnDefinitions[i]
							.getBoundDataColumn());
				}
			}

		} else {
			tableboundDataColumns = operation.getData()
					.getBoundDataColumnList().getBoundDataColumn();
		}
	}

	@Override
	protected IIVElement updateElement(IIVElement element)
			throws IVExecutionException {
		super.updateElement(element);
		IIVTable table = (IIVTable) element;

		DataSet newDs = operation.getData().getDataSetDef();
		DataSource dataSource = newDs.getDataSource();
		String dataMartName = createDataMart(dataSource, jsonData);
		String datasetName = newDs.getName();

		String dataSourceName = dataSource.getDisplayName();
		// A null or blank display name falls back to the data mart name returned by
		// createDataMart.
		if (dataSourceName == null || dataSourceName.trim().length() < 1) {
			dataSourceName = dataMartName;
		}

		IIVDataSet ivDataSet = ivDesign.getProxyDataSet(dataSourceName,
				datasetName);

		String viewWidth = DashboardUtil.getJSONAttrVal(generalAttr, "width");

		// Plain tables never fill this list, so an empty list gives an empty array; plain tables
		// compare their own bound data columns below.
		if (boundDataColumns == null) {
			boundDataColumns = new ArrayList();
		}
		
		BoundDataColumn[] boundDataColumnDefinitions = new BoundDataColumn[boundDataColumns
				.size()];
		boundDataColumns.toArray(boundDataColumnDefinitions);

		TableColumnDefinition[] aggregateDefinitionsArray = null;
		if (aggregateDefinitions != null) {
			aggregateDefinitionsArray = new TableColumnDefinition[aggregateDefinitions
					.size()];
			aggregateDefinitions.toArray(aggregateDefinitionsArray);
		}

		// Evaluated before updateTableBindings, so the comparison uses the columns the table had
		// on entry.
		boolean isBindingChanged = isBindingChanged(
				isSummaryTable ? boundDataColumnDefinitions : tableboundDataColumns,
				isSummaryTable ? aggregateDefinitionsArray : null);
		if (isSummaryTable) {
			((IVSummaryTable) table).updateTableBindings(
					boundDataColumnDefinitions, aggregateDefinitionsArray,
					ivDataSet, viewWidth, pixelPerInch, context.getLocale());
		} else {
			table.updateTableBindings(tableboundDataColumns, ivDataSet,
					viewWidth, pixelPerInch, context.getLocale());
		}

		if (jsonData != null) {

			Object objectUseHyperlink = jsonData.get("UseHyperlink");
			// An absent UseHyperlink removes hyperlinks; a null value or text other than
			// true/false leaves them unchanged.
			if (objectUseHyperlink != null) {
				JSONObject useHyperlink = (JSONObject) objectUseHyperlink;
				if (useHyperlink.get("value") != null
						&& useHyperlink.getString("value").equalsIgnoreCase(
								"true")) {
					table.copyHyperlink(ivDataSet);
				} else if (useHyperlink.get("value") != null
						&& useHyperlink.getString("value").equalsIgnoreCase(
								"false")) {
					table.removeHyperlink(ivDataSet);
				}
			} else {
				table.removeHyperlink(ivDataSet);
			}

			Object objectBodyFormat = jsonData.get("BodyFormat");
			if (objectBodyFormat != null) {
				JSONObject bodyFormat = (JSONObject) objectBodyFormat;
				boolean bodychanged = true;
				// The client's bodychanged flag is consulted only when isBindingChanged returns
				// true; otherwise, or when the flag is not a Boolean, the body font is reapplied.
				if (isBindingChanged) {
					Object o = bodyFormat.get("bodychanged");
					if (o instanceof Boolean) {
						bodychanged = (Boolean) o;
					}
				}
				if (bodychanged) {
					table
							.setFont(
									bodyFormat,
									parseThemeStyle().get("style"));
				}
			}

			Object objectHeaderFormat = jsonData.get("HeaderFormat");
			if (objectHeaderFormat != null) {
				JSONObject headerFormat = (JSONObject) objectHeaderFormat;
				boolean headerchanged = true;
				if (isBindingChanged) {
					Object o = headerFormat.get("headerchanged");
					if (o instanceof Boolean) {
						headerchanged = (Boolean) o;
					}
				}
				if (headerchanged) {
					List<IIVColumn> columns = table.getColumns();
					for (int i = 0; i < columns.size(); i++) {
						IIVColumn column = columns.get(i);
						column
								.getHeader()
								.setFont(
										headerFormat,
										parseThemeStyle().get(
												"headerStyle"));
						// Summary table footers take the header font as well.
						if (isSummaryTable) {
							column.getFooter().setFont(
									headerFormat,
									parseThemeStyle().get(
											"headerStyle"));
						}
						if (headerFormat.containsKey("alignment")) {
							column.getHeader().setAlignment(
									headerFormat.getString("alignment"));
						}
					}
				}
			}

			Object objectPageBreakInterval = jsonData.get("PageBreakInterval");
			if (objectPageBreakInterval != null) {
				JSONObject pageBreakInterval = (JSONObject) objectPageBreakInterval;
				if (pageBreakInterval.get("value") != null) {
					// Integer.parseInt throws NumberFormatException on non-integer text, which
					// propagates out of updateElement.
					int interval = Integer.parseInt(pageBreakInterval
							.getString("value"));
					table.setPageBreakInterval(interval);
				}
			}

		}
		setSlicer(table);
		return table;
	}

	/**
	 * Returns false only when the table has exactly as many columns as requested and some
	 * position's name differs; a count mismatch or a full match returns true. For example,
	 * existing [A, B] against request [A, C] gives false, and existing [A] against [A, C] gives
	 * true. Plain columns are compared by position first, then aggregates from offset
	 * boundDataCount onward.
	 */
	private boolean isBindingChanged(BoundDataColumn[] boundDataColumns,
			TableColumnDefinition[] aggregateDefinitions) {
		List existingColumns = ivTable.getColumns();
		List existingColumnNames = new ArrayList();
		if (existingColumns != null) {
			Iterator it = existingColumns.iterator();
			while (it.hasNext()) {
				IIVColumn column = (IIVColumn) it.next();
				if (column != null) {
					// Null columns are not added, so the name list can be shorter than the column
					// list and the counts can then differ.
					existingColumnNames.add(column.getResultSetColumnName());
				}
			}
		}

		int tempCount = 0;
		int boundDataCount = boundDataColumns == null ? 0
				: boundDataColumns.length;
		int aggregateCount = aggregateDefinitions == null ? 0
				: aggregateDefinitions.length;

		int totalCount = boundDataCount + aggregateCount;
		if (existingColumnNames.size() == totalCount) {
			for (tempCount = 0; tempCount < boundDataCount; tempCount++) {
				BoundDataColumn boundDataColumn = boundDataColumns[tempCount];
				if (boundDataColumn == null) {
					// A null request entry skips its position, so whatever name sits there is not
					// checked.
					continue;
				}

				String columnName = (String) existingColumnNames
						.get(tempCount);
				if (columnName == null
						|| !columnName.equals(boundDataColumn.getName())) {
					return false;
				}

			}

			for (tempCount = 0; tempCount < aggregateCount; tempCount++) {
				TableColumnDefinition tableColumnDefinition = aggregateDefinitions[tempCount];
				BoundDataColumn boundDataColumn = tableColumnDefinition == null ? null
						: tableColumnDefinition.getBoundDataColumn();
				if (boundDataColumn == null
						|| tableColumnDefinition.getAggregate() == null) {
					continue;
				}

				// The expected name is built from only the first aggregate function of the
				// definition.
				String bindingName = IVAggregation
						.createAggregationBindingName(boundDataColumn.getName(),
								tableColumnDefinition.getAggregate()[0],
								ivTable, null);

				String columnName = (String) existingColumnNames
						.get(boundDataCount + tempCount);
				if (columnName == null || !columnName.equals(bindingName)) {
					return false;
				}
			}
		}

		return true;
	}
}

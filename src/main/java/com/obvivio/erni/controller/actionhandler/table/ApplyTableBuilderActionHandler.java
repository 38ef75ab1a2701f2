/*
 * Rebuilds a table from a table-builder request. prepare reads the target data set id and the
 * optional autoSummarize and useHyperlink flags from the operation's JSON, then rewrites each
 * column definition so its expression is its bound data column name and its index is -1. doExecute
 * deletes the existing table, binds a fresh one to that data set, removes the old data set when it
 * differs, applies the flags, adds the columns and finally the filter. addFilter looks up the
 * handle of the data set bound in doExecute, so it must run after bindDataN.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.facade.DatasetFacade;
import com.obvivio.erni.controller.facade.TemplateTableFacade;
import com.obvivio.erni.exception.ERNIException;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ApplyTableBuilderActionHandler extends TableActionHandler {
	private DatasetFacade datasetFacade = null;
	private TemplateTableFacade templateTableFacade = null;
	/**
	 * Null means the request did not mention the flag, so doExecute leaves summarizing as the new
	 * table sets it.
	 */
	private Boolean autoSummarize = null;
	private Boolean useHyperlink = null;

	/**
	 * Stays -1 when the request carries no data set definition.
	 */
	private long dsId = -1;

	public ApplyTableBuilderActionHandler(IERNIContext context, Operation op)
			throws ExecutionException {
		super(context, op);
	}

	protected String getActionName() {
		return "ApplyTableBuilder";
	}

	public boolean prepare() throws ExecutionException {
		boolean result = super.prepare();

		if (result) {
			DataSet dataset = operation.getData().getDataSetDef();
			JSONObject json = JSONObject
					.fromObject(operation.getData().getJson());

			if (!json.isNullObject()) {
				if (json.has("autoSummarize")) {
					autoSummarize = CommonUtil.getBoolean(json,
							"autoSummarize");
				}
				if (json.has("useHyperlink")) {
					useHyperlink = CommonUtil.getBoolean(json,
							"useHyperlink");
				}
			}

			if (dataset != null) {
				dsId = dataset.getId();
			}

			// use each column's bound column name as the expr and reset its index
			if (columns != null) {
				for (TableColumnDefinition column : columns) {
					column.setExpr(column.getBoundDataColumn().getName());
					column.setIndex(-1);
				}
			}
		}

		return result;
	}

	@Override
	protected void doExecute() throws ERNIException, SemanticException {
		// Captured before deleteTable so the old binding is still known when it is compared with
		// dsId below.
		long currDsId = tableFacade.getBoundDataSetId();

		// delete the current table
		templateTableFacade = tableFacade.deleteTable();
		// add a new table
		templateTableFacade.bindDataN(dsId);

		// delete the previous data set
		if (currDsId != dsId) {
			reportDesignAdapter.removeUnusedDataset(currDsId);
		}

		// set autoSummarize if specified
		if (autoSummarize != null)
			templateTableFacade.setSummarize(autoSummarize.booleanValue());

		// set hyperlink
		templateTableFacade.setHyperlink(useHyperlink);

		if (columns != null) {
			// The facade returned by addColumns replaces tableFacade, so later calls such as
			// setSlicerFilter in addFilter act on the rebuilt table.
			tableFacade = templateTableFacade.addColumns(columns);
		}

		addFilter();
	}

	private void addFilter() throws ERNIException, SemanticException {
		Filter filter = operation.getData().getFilter();
		if (filter != null) {
			datasetFacade = new DatasetFacade(reportDesignHandle,
					templateTableFacade.getDatasetHandle(dsId));
			// An optimizable data set gets the filter on the data set itself; otherwise the filter
			// is applied to the table as a slicer filter.
			if (datasetFacade.isOptimizable()) {
				datasetFacade.setFilter(filter, locale, false);
			} else {
				tableFacade.setSlicerFilter(filter);
			}
		}
	}

}

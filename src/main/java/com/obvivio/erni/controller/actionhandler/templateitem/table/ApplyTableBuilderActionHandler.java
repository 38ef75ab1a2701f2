/*
 * Rebinds a template table to a data set, then rebuilds its columns and filter from one operation.
 * prepare reads optional autoSummarize and useHyperlink flags from the operation's JSON text plus
 * the data set id. doExecute acts only when an id was found: it binds the table, drops the old
 * data set if it differs, applies the flags, appends columns and then applies the filter, which
 * may target the table returned by the column step.
 */
package com.obvivio.erni.controller.actionhandler.templateitem.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.facade.DatasetFacade;
import com.obvivio.erni.controller.facade.TableFacade;
import com.obvivio.erni.exception.ERNIException;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.schemas.ColumnDefinitionGroup;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Action handler of "ApplyTableBuilder" command related actions 
 */
public class ApplyTableBuilderActionHandler extends TemplateTableActionHandler {
	/**
	 * -1 means no data set definition was supplied, which makes doExecute do nothing.
	 */
	private long dsId = -1;	
	private DatasetFacade datasetFacade = null;
	/**
	 * Null when the JSON lacks the key, so the summarize setting is left untouched.
	 */
	private Boolean autoSummarize = null;
	private Boolean useHyperlink = null;
	private TableFacade realTableFacade = null;
	
	/**
	 * Constructor of ApplyTableBuilderActionHandler
	 * @param context ERNI context
	 * @param operation Parsed operation element 
	 */	
	public ApplyTableBuilderActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}
	
	@Override
	protected String getActionName() {
		return "ApplyTableBuilder";
	}

	@Override
	public boolean prepare() throws ExecutionException {
		boolean isValid = super.prepare();
		if (isValid) {
			DataSet dataSetDef = operation.getData().getDataSetDef();
			JSONObject json = JSONObject.fromObject(operation.getData().getJson());
			if (!json.isNullObject()) {
				if (json.has("autoSummarize")) {
					autoSummarize = CommonUtil.getBoolean(json, "autoSummarize");					
				}
				if (json.has("useHyperlink")) {
					useHyperlink = CommonUtil.getBoolean(json, "useHyperlink");	
				}
			}
			if (dataSetDef != null) {
				dsId = dataSetDef.getId();
			}
		}
		return isValid;
	}

	@Override
	protected void doExecute() throws ERNIException, SemanticException {
		if (dsId != -1) {
			long originalDsId = tableFacade.getAssociatedDatasetId();
			tableFacade.bindDataN(dsId);
			// For example, a table bound to 5 and rebound to 7 removes data set 5 from the design;
			// rebinding to the same id keeps it.
			if (originalDsId != dsId) {
				reportDesignAdapter.removeUnusedDataset(originalDsId);
			}			
			if (autoSummarize != null) {
				tableFacade.setSummarize(autoSummarize);
			}
			tableFacade.setHyperlink(useHyperlink);
			
			addColumn();
			addFilter();
		}		
	}
	
	private void addColumn() throws ExecutionException, SemanticException {
		ColumnDefinitionGroup columnDefs = operation.getData().getColumnDefs();
		if (columnDefs != null) {
			TableColumnDefinition[] columns = columnDefs.getColumnDef();
			if (columns != null) {
				for (TableColumnDefinition columnDef : columns) {
					// Each column's expression is replaced by the name of its bound data column
					// before the group is added.
					columnDef.setExpr(columnDef.getBoundDataColumn().getName());
					columnDef.setIndex(-1);/* always add at the end */
				}
				realTableFacade = tableFacade.addColumns(columns);
			}
		}	
	}
	
	private void addFilter() throws ERNIException, SemanticException {
		Filter filter = operation.getData().getFilter();
		if (filter != null) {
			datasetFacade = new DatasetFacade(reportDesignHandle, tableFacade.getDatasetHandle(dsId));
			// Optimizable data sets receive the filter directly; otherwise it becomes a slicer
			// filter on the table returned by addColumns, and is skipped when no columns were
			// added.
			if (datasetFacade.isOptimizable()) {
				datasetFacade.setFilter(filter, locale, false);
			} else if (realTableFacade != null){
				realTableFacade.setSlicerFilter(filter);
			}
		}
	}
}

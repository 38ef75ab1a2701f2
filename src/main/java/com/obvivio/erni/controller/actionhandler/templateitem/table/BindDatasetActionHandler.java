/*
 * Registers a data mart data set in the report design and binds the template table to it. prepare
 * requires a non-empty data set list in the operation data, and doExecute uses only the first
 * entry: once the design facade returns a valid id, any different data set the table was bound to
 * is removed before the table is rebound.
 */
package com.obvivio.erni.controller.actionhandler.templateitem.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.facade.RptDesignFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSetList;
import com.obvivio.schemas.Operation;

/**
 * Action handler of "BindDataset" command related actions 
 */
public class BindDatasetActionHandler extends TemplateTableActionHandler {
	private RptDesignFacade designFacade = null;
	private long dsId = -1;
	private DataSet[] datasets = null;


	/**
	 * Constructor of BindDatasetActionHandler
	 * @param context ERNI context
	 * @param operation Parsed operation element 
	 * @throws ExecutionException
	 */	
	public BindDatasetActionHandler(IERNIContext context, Operation operation) throws ExecutionException {
		super(context, operation);
		this.designFacade = new RptDesignFacade(this.reportDesignHandle);
	}
	
	@Override
	protected String getActionName() {
		return "BindDataset";
	}

	@Override
	public boolean prepare() throws ExecutionException {
		boolean isValid = super.prepare();
		DataSetList dList = operation.getData().getDataSets();
		// These checks return false even when the parent preparation succeeded, and log no error.
		if (dList == null) {
			return false;
		}
		
		datasets = dList.getDataSet();
		if (datasets == null) {
			return false;
		}
		if (datasets.length <= 0) {
			return false;
		}
		
		return isValid;
	}
	
	@Override
	protected void doExecute() throws Exception {
		dsId = this.designFacade.bindDataMartDataset(this.datasets[0]);
		// -1 from bindDataMartDataset leaves the table's current binding unchanged.
		if (dsId != -1) {
			long originalDsId = -1;
			originalDsId = this.tableFacade.getAssociatedDatasetId();
			if (originalDsId != dsId) {
				this.designFacade.removeUnusedDataset(originalDsId);
			}
			tableFacade.bindDataN(dsId);
		}
	}
}

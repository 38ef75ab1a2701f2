/*
 * Binds the table to a new data set. prepare requires at least one data set in the operation, and
 * doExecute binds only the first of them through the design facade. When binding yields an id
 * other than -1, the current table is deleted, the previously bound data set is removed if it
 * differs from the new one, and the rebuilt table is bound to the new id.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.facade.RptDesignFacade;
import com.obvivio.erni.controller.facade.TemplateTableFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSetList;
import com.obvivio.schemas.Operation;

public class BindDatasetActionHandler extends TableActionHandler {
	private RptDesignFacade designFacade = null;
	private long dsId = -1;
	private DataSet[] datasets = null;

	public BindDatasetActionHandler(IERNIContext context, Operation op)
			throws ExecutionException {
		super(context, op);
		designFacade = new RptDesignFacade(reportDesignHandle);
	}

	public boolean prepare() throws ExecutionException {
		boolean isPrepared = super.prepare();
		
		DataSetList list = operation.getData().getDataSets();
		// A missing, null or empty data set list makes prepare return false whatever the inherited
		// result was.
		if ( list == null ) {
			isPrepared = false;
		} else {
			this.datasets = list.getDataSet();
			if ( datasets == null ) {
				isPrepared = false;
			} else if ( datasets.length <= 0 ){
				isPrepared = false;
			}
		}
		return isPrepared;
	}

	protected String getActionName() {
		return "BindDataset";
	}
	
	protected void doExecute() throws Exception {
		dsId = designFacade.bindDataMartDataset(datasets[0]);
		
		// delete the previous data set and assign new one to the table
		if(dsId != -1 ){
			TemplateTableFacade templateTableFacade = null;
			long currDsId = -1;			
			// Read before deleteTable so the old id is still available for the comparison below.
			currDsId = tableFacade.getBoundDataSetId();
			
			templateTableFacade = tableFacade.deleteTable();
			
			if(currDsId != dsId)
				designFacade.removeUnusedDataset(currDsId);	
			templateTableFacade.bindDataN(dsId);
		}
	}
}

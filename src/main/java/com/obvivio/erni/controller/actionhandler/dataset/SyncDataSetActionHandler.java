/*
 * Synchronizes each data set of the report design whose facade reports it as optimizable. prepare
 * scans the design's data set slot, wraps each DataSetHandle in a DatasetFacade and keeps the ones
 * that qualify. doExecute synchronizes each kept facade in list order. It then removes that data
 * set's cached adapter from the session, keyed by the handle's toString value.
 */
package com.obvivio.erni.controller.actionhandler.dataset;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.DatasetFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SyncDataSetActionHandler extends AbstractBirtActionHandler{

	/**
	 * Filled only by prepare and read by doExecute; the list starts empty for each handler
	 * instance.
	 */
	List<DatasetFacade> datasetFacadeArray = new ArrayList<DatasetFacade>();

	public SyncDataSetActionHandler(IERNIContext context, Operation operation)
			throws ExecutionException {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "SyncDataSet";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		for (int i = 0; i < this.datasetFacadeArray.size(); i++) {
			DatasetFacade datasetFacade = this.datasetFacadeArray.get(i);
			datasetFacade.synchronizeDataSet();
			DesignElementHandle elementHandle = datasetFacade.getElementHandle();
			if(elementHandle != null && elementHandle instanceof DataSetHandle){
				ERNISessionInfo.removeDatasetAdapter(elementHandle.toString());
			}
		}
	}

	@Override
	public boolean prepare() throws ExecutionException {
		// collect the optimizable data sets of the design
		SlotHandle dataSetSlot = this.reportDesignHandle.getDataSets();
		for (int i = 0; i < dataSetSlot.getCount(); i++) {
			// Slot entries that are not DataSetHandle instances are skipped without a facade being
			// built.
			if (dataSetSlot.get(i) instanceof DataSetHandle) {
				DatasetFacade datasetFacade = new DatasetFacade(this.reportDesignHandle, (DataSetHandle) dataSetSlot.get(i));
				if (datasetFacade.isOptimizable()) {
					datasetFacadeArray.add(datasetFacade);
				}
			}
		}
		// Returns false when no data set qualifies, including when the design has no data sets at
		// all.
		return datasetFacadeArray.size() > 0;
	}

}

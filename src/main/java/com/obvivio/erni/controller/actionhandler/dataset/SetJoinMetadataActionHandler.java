/*
 * Changes the input reference and join of a data set, using the join metadata in the operation
 * data. prepare reads the metadata, tolerating null operation data, and builds a DatasetFacade for
 * designId. doExecute applies the change through the facade. It then removes the session's cached
 * adapter for the element, keyed by the handle's toString value.
 */
package com.obvivio.erni.controller.actionhandler.dataset;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.DatasetFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.JoinMetadata;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SetJoinMetadataActionHandler extends AbstractBirtActionHandler {

	DatasetFacade datasetFacade = null;

	JoinMetadata joinMetadata = null;

	public SetJoinMetadataActionHandler(IERNIContext context,
			Operation operation) throws ExecutionException {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "SetJoinMetadata";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		this.datasetFacade.changeIOReferenceAndJoin(this.joinMetadata);
		// drop the cached adapter of the changed data set
		DesignElementHandle elementHandle = this.datasetFacade.getElementHandle();
		// The removal happens only for a DataSetHandle; a null element or any other element kind
		// skips it.
		if(elementHandle != null && elementHandle instanceof DataSetHandle){
			ERNISessionInfo.removeDatasetAdapter(elementHandle.toString());
		}
	}

	@Override
	public boolean prepare() throws ExecutionException {
		// A null data section gives null metadata, which the check below turns into a logged error
		// and a false result.
		this.joinMetadata = (this.operation.getData() == null) ? null : this.operation.getData().getJoinMetadata();
		this.datasetFacade = new DatasetFacade(this.reportDesignHandle, designId);
		if (this.joinMetadata == null || this.datasetFacade == null) {
			this.logError("Invalid data set or join meta-data.");
			return false;
		}
		return true;
	}
}

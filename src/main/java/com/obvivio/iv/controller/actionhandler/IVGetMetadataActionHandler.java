package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.LinkedHashSet;
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * Action Handler for InteractiveViewer SOAP API <code>GetMetadata</code>.
 * Collects the requested metadata categories of the current element. If only
 * "ResultSet" is requested and no design id is given, the metadata is gathered
 * from a design without a report design handle.
 * 
 */
public class IVGetMetadataActionHandler extends AbstractQueryModelActionHandler {
	/**
	 * Holds the metadata categories in request order, with duplicates removed.
	 */
	protected Set<String> requestedMetadata;

	/**
	 * Constructs the <code>IVGetMetadataActionHandler</code> object specified
	 * interactive viewer context, <code>Operation</code> object,
	 * <code>GetUpdatedObjects</code> object and result of update report design
	 * state <code>GetUpdatedObjectsResponse</code> object.
	 * 
	 * @param context
	 *            Interactive viewer context
	 * @param operation
	 *            <code>Operation</code> object need to execute
	 * @param updatedObjects
	 *            <code>GetUpdatedObjects</code> object of updated report design
	 *            state
	 * @param updateResponse
	 *            Result of update report design state
	 *            <code>GetUpdatedObjectsResponse</code> object
	 * @throws IVExecutionException
	 *             if specified operation is invalid or action handler cannot
	 *             relate to it
	 */
	public IVGetMetadataActionHandler(IIVContext context, Operation operation, GetUpdatedObjects updatedObjects,
			GetUpdatedObjectsResponse updateResponse) throws IVExecutionException {
		super(context, operation, updatedObjects, updateResponse);

		needRender = false;

		this.requestedMetadata = new LinkedHashSet<String>();
	}

	@Override
	public void prepareExecution() throws IVExecutionException {
		// shield the infra of "Data"
		Data operationData = operation.getData();
		String metadata = operationData == null ? null : operationData.getMetadata();
		// parse the Metadata value here to shield complex structure. like
		// Metadata="Parameter"
		String instanceId = null;
		// parse DPI here to shield complex structure,like DPI="96"
		int renderDPI = IVParameterAccessor.getSoapOperandAsInt(operation.getOprand(), "dpi");
		String gadgetId = IVParameterAccessor.getSoapOperand(operation.getOprand(), "gadgetId");
		context.setRenderDPI(renderDPI > 0 ? renderDPI : null);
		if (gadgetId != null) {
			context.setGadgetId(gadgetId);
		}

		if (metadata != null && metadata.length() > 0) {
			instanceId = metadata;
			// The comma-separated categories are added in order. Repeats collapse, so
			// "ResultSet,ResultSet" counts as a single category.
			String[] metadataValues = instanceId.split(",");
			for (int i = 0; i < metadataValues.length; i++) {
				requestedMetadata.add(metadataValues[i]);
			}
		}

		// A request for "ResultSet" alone with no design id needs no report design, so the base
		// preparation is skipped and an IVDesign without a handle is used.
		if (designId == 0 && requestedMetadata.size() == 1 && requestedMetadata.contains("ResultSet")) {
			currentElement = new IVDesign(null);
		} else {
			super.prepareExecution();
		}

	}

	/**
	 * Performs the action in IV and sets the requested metadata to
	 * <code>GetUpdatedObjectsResponse</code>.
	 * 
	 * @return <code>null</code>
	 * @throws IVExecutionException
	 *             if IV get metadata failed
	 */
	protected IActionHandler doExecute() throws IVExecutionException {
		Data data = new Data();
		JSONObject outputJSO = new JSONObject();

		IIVElementMetadata elementMetadata = currentElement.getElementMetadata(context);

		// A null elementMetadata still produces a response, holding an empty JSON object.
		if (elementMetadata != null) {
			outputJSO = elementMetadata.getMetadatas(requestedMetadata);
		}

		data.setMetadata(outputJSO.toString());
		appendUpdate(response, createUpdateData(
				IVResources.getString("com.obvivio.iv.resource.id.Control", "Metadata.id"), UpdateDataAction.None,
				data));

		return null;
	}

	/**
	 * Returns the name of GetMetadata action.
	 * 
	 * @return Name of GetMetadata action
	 */
	protected String getActionName() {
		return "GetMetadata";
	}
}

/*
 * Answers GetFeatureMetadata by turning a comma-separated list of instance ids from the operation
 * into their component ids and asking the design's metadata for the basic metadata of those
 * components. The result is appended to the response as a metadata update under the control id. If
 * no ids arrive, nothing is appended.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVDesignMetadata;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.LinkedHashSet;
import java.util.Set;

import net.sf.json.JSONException;

import org.eclipse.birt.report.engine.api.InstanceID;

/**
 * Action Handler for InteractiveViewer SOAP API <code>GetFeatureMetadata</code>.
 * Returns the basic metadata of the design elements identified by the given
 * comma-separated instance ids.
 * 
 */
public class IVGetFeatureMetadataActionHandler extends AbstractQueryModelActionHandler {

	public IVGetFeatureMetadataActionHandler(IIVContext context, Operation operation, GetUpdatedObjects updatedObjects,
			GetUpdatedObjectsResponse updateResponse) throws IVExecutionException {
		super(context, operation, updatedObjects, updateResponse);

		needRender = false;
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		String metadataCatelog = operation.getData().getMetadata();
		// The metadata string is cleared on the operation once it has been read.
		operation.getData().setMetadata(null);

		Set componentIds = null;
		if (metadataCatelog != null && metadataCatelog.length() > 0) {
			// For "a,b" both parts are parsed with InstanceID.parse, and only their component ids
			// are kept.
			String[] ids = metadataCatelog.split(",");
			if (ids.length > 0) {
				// collect the component ids of the given instance ids
				componentIds = new LinkedHashSet(ids.length);
				for (int i = 0; i < ids.length; i++) {
					componentIds.add((InstanceID.parse(ids[i]).getComponentID()));
				}
			}
		}

		if (componentIds != null) {
			// Wraps the report design handle held by the superclass.
			IVDesign getFeatureMetadataDesign = new IVDesign(super.reportDesignHandle);
			IIVDesignMetadata designMetadata = (IIVDesignMetadata) getFeatureMetadataDesign.getElementMetadata(context);

			try {
				Data data = new Data();
				data.setMetadata(designMetadata.getBasicMetadatas(componentIds).toString());
				appendUpdate(response,
						createUpdateData(IVResources.getString("com.obvivio.iv.resource.id.Control", "Metadata.id"),
								UpdateDataAction.None, data));

			} catch (JSONException e) {
			}
		}

		return null;
	}

	/**
	 * Returns the name of GetFeatureMetadata action.
	 * 
	 * @return Name of GetFeatureMetadata action
	 */
	protected String getActionName() {
		return "GetFeatureMetadata";
	}

}

/*
 * Creates one selector gadget for each non-null selector Data entry of the operation. For each
 * entry, the handler makes that entry the current operation data and JSON. It then creates the
 * selector and a new gadget, updates the selector and sets its default value from a parameter.
 * Last, it updates dependencies and prepares the JSON response, then restores the previous
 * ivGadget. After the loop, createDependencies clears operationData, so getOperationData falls
 * back to the operation's own data.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVDataMartParameter;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IVCreateParameterSelectorActionHandler extends
		IVApplySelectorBuilderHandler {

	/**
	 * While a selector is built, this holds its entry; null means the inherited operation data is
	 * used.
	 */
	private Data operationData;

	public IVCreateParameterSelectorActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException {
		super(context, operation, request, response);
	}

	/**
	 * Hook for subclasses; by default the entry is used unchanged.
	 */
	protected Data adjustOperationData(Data operationData) {
		return operationData;
	}

	/**
	 * Restores the handler to the operation's own data after all selectors are built.
	 */
	protected void createDependencies() throws IVExecutionException {
		operationData = null;
		jsonData = getJsonData();
	}

	protected Collection<IIVSelector> createParameterSelectors()
			throws IVExecutionException {
		Data[] selectorOps = getOperationData().getSelectorDatas();
		if (selectorOps != null) {
			return newSelectors(selectorOps);
		} else {
			// Returns null, not an empty collection, when the operation has no selector entries.
			return null;
		}
	}

	private IIVSelector createSelector(Data selectorOp)
			throws IVExecutionException {
		// Set before getJsonData and getType, so this entry is the current operation data while
		// they run.
		operationData = selectorOp;
		jsonData = getJsonData();
		type = getType();

		// The current gadget is saved and restored at the end, so ivGadget does not stay on the
		// newly created gadget.
		IIVGadget existingGadget = ivGadget;
		IIVSelector selector = ivDesign.createSelector(type);
		ivGadget = createGadget();
		isNew = true;

		ivGadget.setGadgetContent(selector);
		updateElement(selector);
		setDefaultValue(selector);

		List<IIVGadget> updatedDependentchart = super.updateDependencies();
		prepareJsonResponse(selector, updatedDependentchart);
		ivGadget = existingGadget;

		return selector;
	}

	protected Object geParameterDefaultValue(IIVSelector selector,
			String parameterName) throws IVExecutionException {
		// The parameter name may be null when the selector is not based on a data mart parameter.
		String dataSourceName = selector.getDataSourceName();
		return getParameterValue(dataSourceName, parameterName);
	}

	protected String getActionName() {
		return "CreateParameterSelector";
	}

	protected Data getOperationData() {
		if (operationData == null) {
			operationData = super.getOperationData();
		}
		return operationData;
	}

	protected boolean isNeedsDependencyUpdate(IIVElement element) {
		return false;
	}

	protected boolean isNeedsDependentGadgetUpdate(IIVElement element) {
		return false;
	}

	private Collection<IIVSelector> newSelectors(Data[] selectorOps)
			throws IVExecutionException {
		List<IIVSelector> ret = new ArrayList<IIVSelector>();
		for (Data data : selectorOps) {
			if (data != null) {
				IIVSelector selector = createSelector(adjustOperationData(data));
				ret.add(selector);
			}
		}

		createDependencies();

		return ret;
	}

	protected void setDefaultValue(IIVSelector selector)
			throws IVExecutionException {
		if (selector != null) {
			String parameterName = null;
			if (selector.isDataMartParameterBased()) {
				IIVDataMartParameter parameter = selector
						.getDataMartParameter();
				if (parameter != null) {
					parameterName = parameter.getName();
				}
			}
			Object defaultValue = geParameterDefaultValue(selector,
					parameterName);
			// A String array sets several values and a single String sets one; any other result
			// leaves the selector unchanged.
			if (defaultValue instanceof String[]) {
				selector.setValues((String[]) defaultValue);
			} else if (defaultValue instanceof String) {
				selector.setValue((String) defaultValue);
			}
		}
	}

}

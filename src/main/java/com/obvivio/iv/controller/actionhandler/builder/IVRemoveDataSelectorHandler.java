/*
 * Removes a data selector gadget. Before removal, any selected values are cleared and a select
 * event is fired, so dependent gadgets are updated. Linked selectors in the same cascading group
 * are queued for removal with it. The selector is removed from the design rather than dropped as
 * an element.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.impl.dashboard.IVGroupDataSelector;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.Collection;
import java.util.List;

public class IVRemoveDataSelectorHandler extends IVBaseRemoveHandler {

	public IVRemoveDataSelectorHandler(IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response) {
		super(context, operation, request, response);
	}

	@Override
	protected void beforeRemove(IIVElement element) throws IVExecutionException {

		IIVSelector dataSelector = (IIVSelector) element;
		String[] values = dataSelector.getLocaleNeutralValues();
		// A selector counts as having values when its locale-neutral values are non-empty or, for
		// a group selector, when its first selected list is non-empty.
		boolean hasValues = false;
		if (values != null && values.length > 0) {
			hasValues = true;
		}
		if (dataSelector instanceof IVGroupDataSelector) {
			List[] selectedValues = ((IVGroupDataSelector) dataSelector).getSelectedValues(context.getLocale());
			if (selectedValues != null && selectedValues.length > 0
					&& selectedValues[0] != null && selectedValues[0].size() > 0) {
				hasValues = true;
			}
		}
		
		if (hasValues) {
			// Clearing the values and firing SELECT_EVENT lets processDashboardEvent add the
			// affected gadgets to updatedGadgets.
			dataSelector.setValues(null);

			processDashboardEvent(dataSelector, "SELECT_EVENT", null);
		}

		
		// The gadgets of linked selectors go into removeGadgets, and the base flow removes and
		// reports them after the main gadget.
		Collection<IIVSelector> dependSelectors = ivDashboard
				.findLinkedSelectorsInSameCascadingGroup(dataSelector);
		if (dependSelectors != null) {
			for (IIVSelector selector : dependSelectors) {
				IIVGadget gadget = selector.getGadget();
				removeGadgets.add(gadget);
			}
		}
	}
		
	@Override
	protected void dropElement(IIVElement element) throws IVExecutionException {
		// The selector is removed through the design instead of element drop.
		ivDesign.removeSelector((IIVSelector) element);
	}


	@Override
	protected String getActionName() {
		return "RemoveDataSelector";
	}

}

/*
 * Removes an apply-button gadget and releases the subscription events tied to it. Each event
 * naming the button has that name cleared, and the selectors behind dirty events are collected.
 * Each collected selector's locale-neutral values are then re-sent through the dashboard. If any
 * gadgets are affected, the execution list goes into the context and a re-run handler is returned;
 * otherwise the result is null. dropElement does nothing, so removal happens only through
 * removeGadget.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVGadgetEvent;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.service.actionhandler.IVReRunDashboardActionHandler;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IVRemoveApplyButtonHandler extends IVBaseRemoveHandler {

	public IVRemoveApplyButtonHandler(IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response) {
		super(context, operation, request, response);

	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		// Captured before the gadget is removed; events refer to the button by this name.
		String gadgetName = ivGadget.getGadgetContent().getName();
		ivDesign.removeGadget(ivGadget);
		// A set, so a selector with several dirty events is processed once.
		Set<IIVSelector> selectors = new HashSet<IIVSelector>();
		Iterator<IIVGadgetEvent> allEvIte = ivDashboard
				.getAllSubscriptionEvents().iterator();
		while (allEvIte.hasNext()) {
			IIVGadgetEvent ev = allEvIte.next();
			// Appending "" turns a null name into "null", so the comparison never throws.
			if ((gadgetName + "").equals(ev.getApplyButtonName())) {
				ev.setApplyButtonName(null);
				if (ev.isDirty()) {
					selectors.add((IIVSelector) ev.getGadget().getGadgetContent());
				}
			}
		}

		List<IIVGadget> updatedGadgetsList = new ArrayList<IIVGadget>();
		Iterator<IIVSelector> selectorIte = selectors.iterator();
		while (selectorIte.hasNext()) {
			IIVSelector selector = selectorIte.next();
			updatedGadgetsList.addAll(ivDashboard.processEvent(selector, null,
					selector.getLocaleNeutralValues()));
		}

		if (!updatedGadgetsList.isEmpty()) {
			context.setDashboardExecutionList(prepareExecutionList(updatedGadgetsList));
			return new IVReRunDashboardActionHandler(context, operation,
					request, response);
		}

		return null;
	}

	protected String getActionName() {
		return "RemoveApplyButton";
	}

	@Override
	protected void dropElement(IIVElement element) throws IVExecutionException {
		// do nothing
	}

}

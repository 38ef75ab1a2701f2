/*
 * Removes a section from the table. prepare succeeds only when the table has at least one section,
 * and records the section definition from the operation data, or null when none is given.
 * doExecute passes that value, possibly null, to the facade's removeSection.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.SectionDefinition;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class RemoveSectionsActionHandler extends TableActionHandler {
	protected SectionDefinition section = null;

	public RemoveSectionsActionHandler(IERNIContext context, Operation op) {
		super(context, op);
	}

	protected String getActionName() {
		return "UnSection";
	}

	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.removeSection(section);
	}

	public boolean prepare() throws ExecutionException {
		boolean prepared = super.prepare();

		if (prepared) {
			{
				// With no sections there is nothing to remove, so preparation fails without
				// logging an error.
				prepared = tableFacade.getSectionCount() > 0;
			}
			if (operation.getData() != null
					&& operation.getData().getSectionDef() != null) {
				section = operation.getData().getSectionDef();
			} else {
				// Reset explicitly so that a repeated prepare on the same handler does not keep an
				// earlier section.
				section = null;
			}
		}

		return prepared;
	}

}

/*
 * Hides detail rows below either a section level or a group level taken from a single selected
 * column's index. prepare decides which: a non-negative group level wins, else a non-negative
 * section level, else preparation fails with a logged error. doExecute then calls the matching
 * facade method.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.SectionDefinition;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class HideDetailActionHandler extends TableActionHandler {
	protected boolean sectionSpecified = false; // true indicates that the section is specified
	/**
	 * -1 means the operation gave no section level.
	 */
	protected int sectionLevel = -1;
	/**
	 * Taken from the index of the only column when exactly one is given; stays -1 otherwise.
	 */
	protected int erniGroupLevel = -1;

	public HideDetailActionHandler(IERNIContext context, Operation op) {
		super(context, op);
	}

	protected String getActionName() {
		return "HideDetailRow";
	}

	protected void doExecute() throws SemanticException, ExecutionException {
		if (sectionSpecified) {
			tableFacade.hideDetailOfSection(sectionLevel);
		} else {
			tableFacade.hideDetailOfERNIGroup(erniGroupLevel);
		}
	}

	public boolean prepare() throws ExecutionException {
		boolean prepared = super.prepare();

		if (prepared) {
			SectionDefinition sectionDef = operation.getData().getSectionDef();
			if (sectionDef != null && sectionDef.getLevel() != null) {
				sectionLevel = sectionDef.getLevel().intValue();
			}
			if (columns != null && columns.length == 1) {
				erniGroupLevel = columns[0].getIndex().intValue();
			}
			// Example: one column with index 2 plus section level 0 gives erniGroupLevel 2, so the
			// group path is chosen even though a section was also given.
			if (erniGroupLevel >= 0) {
				sectionSpecified = false;
			} else if (sectionLevel >= 0) {
				sectionSpecified = true;
			} else {
				this.logError("Error in hide detail: invalid section or ERNI group specified.");
				prepared = false;
			}
		}

		return prepared;
	}

}

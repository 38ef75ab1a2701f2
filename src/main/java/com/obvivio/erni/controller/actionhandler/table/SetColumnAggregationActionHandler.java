/*
 * Sets the aggregation of a single table column through the table facade. prepare requires exactly
 * one column and logs an error otherwise, because doExecute reads only columns[0].
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SetColumnAggregationActionHandler extends TableActionHandler {
	public SetColumnAggregationActionHandler(IERNIContext context, Operation op) {
		super(context, op);
	}

	protected String getActionName() {
		return "SetColumnAggregation";
	}

	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.setColumnAggregation(columns[0]);
	}

	public boolean prepare() throws ExecutionException {
		boolean prepared = super.prepare();

		if (prepared) {
			// Zero columns and several columns both fail here.
			if (columns.length != 1) {
				this.logError("Error in set column header: No columns specified.");
				prepared = false;
			}
		}

		return prepared;
	}

}

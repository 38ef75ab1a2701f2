/*
 * Gives text access to one label element of a report design, found by its design id. Font, border,
 * alignment and view calls inherited from ReportItemFacade all go through the one label adapter
 * made at construction.
 */
package com.obvivio.erni.controller.facade;

import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.adapter.LabelAdapter;
import com.obvivio.erni.exception.ExecutionException;

import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class LabelFacade extends ReportItemFacade {

	protected LabelAdapter labelAdapter = null;
	
	public LabelFacade(ReportDesignHandle rptDesignHandle, long elementDesignId) throws ExecutionException {
		super(rptDesignHandle, elementDesignId);
		// The cast requires the element found for this id to be a LabelHandle; any other element
		// type makes this throw ClassCastException.
		labelAdapter = new LabelAdapter((LabelHandle)elementHandle, rptDesignHandle);
	}

	@Override
	protected IReportItemAdapter getAdapter() {
		return labelAdapter;
	}
	
	public void modifyText(String text) throws SemanticException {
		labelAdapter.modifyText(text);
	}
	
	public String getText() {
		return labelAdapter.getText();
	}
}

/*
 * Edits the text of one template label element in a design. Unlike LabelFacade it extends
 * RptElementFacade directly, so it offers no font, border, alignment or bookmark calls.
 */
package com.obvivio.erni.controller.facade;

import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.adapter.TemplateLabelAdapter;
import com.obvivio.erni.exception.ExecutionException;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class TemplateLabelFacade extends RptElementFacade {

	protected TemplateLabelAdapter labelAdapter = null;
	
	public TemplateLabelFacade(ReportDesignHandle rptDesignHandle, long elementDesignId) throws ExecutionException {
		super(rptDesignHandle, elementDesignId);
		// The adapter is built from the id that the parent constructor has just checked to exist
		// and be valid.
		labelAdapter = new TemplateLabelAdapter(elementDesignId, rptDesignHandle);
	}

	protected IReportItemAdapter getAdapter() {
		return labelAdapter;
	}
	
	public void modifyText(String text) throws SemanticException {
		labelAdapter.modifyText(text);
	}
}

/*
 * Hooks called around opening, changing and saving a report design and before the response;
 * beforeDesignSave returns a boolean answer.
 */
package com.obvivio.iv.soapengine.actionhandler;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

public interface IExtendableActionHandler
{
	void beforeDesignOpen();
	void afterDesignOpen(ReportDesignHandle design);
	boolean beforeDesignSave(ReportDesignHandle newDesign , String oldName);
	void afterDesignSave(ReportDesignHandle newDesign, String oldName);
	void beforeDesignChange();
	void afterDesignChange();
	void beforeResponse();
}

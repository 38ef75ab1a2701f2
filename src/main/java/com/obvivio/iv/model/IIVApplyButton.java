/*
 * An IIVElement whose drop is redeclared without IVExecutionException, plus a display-name setter
 * that can raise a BIRT SemanticException.
 */
package com.obvivio.iv.model;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IIVApplyButton extends IIVElement {

	void setDisplayName(String name) throws SemanticException;
	
	void drop();
	
}

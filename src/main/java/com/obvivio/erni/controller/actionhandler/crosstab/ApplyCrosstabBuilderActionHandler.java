/*
 * Rebuilds a crosstab from builder data. doExecute first updates the data mart from the
 * operation's JSON, then updates the crosstab from the same data and passes the result to
 * CommonUtil. Last, it clears the transient document stored for the design ID.
 */
package com.obvivio.erni.controller.actionhandler.crosstab;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.CrosstabFacade;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.schemas.Operation;

import net.sf.json.JSONObject;

public class ApplyCrosstabBuilderActionHandler extends AbstractBirtActionHandler {
	private IERNIContext context = null;
	private CrosstabFacade crosstabFacade = null;
	
	public ApplyCrosstabBuilderActionHandler(IERNIContext context,
			Operation operation) {
		super(context, operation);
		this.context = context;
	}
	@Override
	protected void doExecute() throws Exception {
		reportDesignAdapter.updateDataMart(JSONObject.fromObject(this.operation.getData().getJson()));
		CommonUtil.setIsCreatedInERNI(crosstabFacade.updateCrosstab( this.operation.getData() ), null);
		context.getDesignInfo().setTransientDoc(designId, null);
	}

	@Override
	protected String getActionName() {
		return "ApplyCrosstabBuilder";
	}

	@Override
	public boolean prepare() throws Exception {
		crosstabFacade = new CrosstabFacade( this.reportDesignHandle, designId , context.getLocale());
		// Returns false unless the data carries both a crosstab and the JSON that doExecute
		// parses.
		return ( operation.getData().getCrosstab() != null && operation.getData().getJson() != null );
	}

}

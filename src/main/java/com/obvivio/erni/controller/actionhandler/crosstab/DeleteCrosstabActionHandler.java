/*
 * Deletes the crosstab with the target design ID through a crosstab facade that prepare builds
 * with the context locale. It then clears the transient document stored for that ID, so a later
 * data-analyzer apply no longer has one to copy from.
 */
package com.obvivio.erni.controller.actionhandler.crosstab;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.CrosstabFacade;
import com.obvivio.schemas.Operation;

public class DeleteCrosstabActionHandler extends AbstractBirtActionHandler {
	private IERNIContext context = null;
	private CrosstabFacade crosstabFacade = null;
	
	public DeleteCrosstabActionHandler(IERNIContext context,
			Operation operation) {
		super(context, operation);
		this.context = context;
	}
	@Override
	protected void doExecute() throws Exception {
		crosstabFacade.deleteCrosstab();
		context.getDesignInfo().setTransientDoc(designId, null);
	}

	@Override
	protected String getActionName() {
		return "DeleteCrosstab";
	}

	@Override
	public boolean prepare() throws Exception {
		crosstabFacade = new CrosstabFacade( this.reportDesignHandle, designId, context.getLocale() );
		return true;
	}

}

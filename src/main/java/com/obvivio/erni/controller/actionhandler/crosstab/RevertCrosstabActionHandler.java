/*
 * Reverts the crosstab with the target design ID through a facade that prepare builds with the
 * context locale. It then clears the transient document stored for that ID, so the data-analyzer
 * handler finds none for it afterward. Unlike the builder handler, prepare accepts every request.
 */
package com.obvivio.erni.controller.actionhandler.crosstab;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.CrosstabFacade;
import com.obvivio.schemas.Operation;

public class RevertCrosstabActionHandler extends AbstractBirtActionHandler
{
	private IERNIContext context = null;
	private CrosstabFacade crosstabFacade = null;

	public RevertCrosstabActionHandler(IERNIContext context, Operation operation)
	{
		super(context, operation);
		this.context = context;
	}

	@Override
	protected void doExecute() throws Exception
	{
		crosstabFacade.revertCrosstab();
		context.getDesignInfo().setTransientDoc(designId, null);
	}

	@Override
	protected String getActionName()
	{
		return "RevertCrosstab";
	}

	@Override
	public boolean prepare() throws Exception
	{
		crosstabFacade = new CrosstabFacade(this.reportDesignHandle, designId, context.getLocale());
		return true;
	}
}

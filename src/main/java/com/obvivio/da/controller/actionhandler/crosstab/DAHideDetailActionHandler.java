/*
 * Hides the detail of a level named in the request through the facade. The constructor sets the
 * inherited rerun and viewing-exception-check flags, and the handler returns no next handler.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.Operation;

public class DAHideDetailActionHandler extends AbstractDAModelActionHandler
{

	public DAHideDetailActionHandler(IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response) throws DAExecutionException
	{
		super(context, operation, response);

		needRerun = true;
		needCheckViewingException = true;
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException
	{
		LevelView levelView = operation.getData().getLevelView();
		
		// A request without a level view leaves the model unchanged and returns at once.
		if(levelView == null)
		{
			return null;
		}
		
		crosstabFacade.hideDetail(levelView);
		
		return null;
	}

	@Override
	protected String getActionName()
	{
		return "HideDetail";
	}

}

/*
 * Loads the crosstab themes into a JSON object under the key "themeData" and sends it as an update
 * targeted at "DAViewer". A second constructor stores a follow-up handler, which doExecute returns
 * so that theme loading can run ahead of another action.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import net.sf.json.JSONObject;

public class DALoadThemesActionHandler extends AbstractDAModelActionHandler
{	
	/**
	 * Null when the three-argument constructor is used, in which case doExecute returns no next
	 * handler.
	 */
	protected IActionHandler nextAction = null;

	public DALoadThemesActionHandler(IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response)
	{
		super(context, operation, response);

		needRefreshCrosstabLayout = false;
		needStartTrans = false;
		needRender = false;
		needStartPersistentTrans = true;
	}
	
	public DALoadThemesActionHandler(IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response, IActionHandler nextAction)
	{
		this(context, operation, response);
		this.nextAction = nextAction;
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException
	{
		Data data = new Data();
		// Without a facade, the update is still appended, but its Data carries no JSON.
		if( crosstabFacade != null )
		{
			JSONObject json = new JSONObject();
			json.put("themeData", crosstabFacade.loadThemes());
			data.setJson(json.toString());
		}
		
		this.appendUpdate(response, this.createUpdateData("DAViewer", UpdateDataAction.None, data));		
		
		// Returns the handler given to the four-argument constructor, so execution continues with
		// it after the themes are sent.
		return nextAction;
	}

	@Override
	protected String getActionName()
	{
		return "Load themes";
	}
}

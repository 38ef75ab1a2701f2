/*
 * Reads a theme name from the operation's JSON data and applies it to the crosstab, passing null
 * when the name is a JSON null. The optional chained handler from the four-argument constructor is
 * returned as the next handler.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import net.sf.json.JSONObject;

public class DAApplyThemeActionHandler extends AbstractDAModelActionHandler
{
	/**
	 * Returned by doExecute; null when the handler is built with the three-argument constructor.
	 */
	protected IActionHandler nextAction = null;
	
	public DAApplyThemeActionHandler( IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn )
	{
		super( daContext, operation, rspn );
		this.needRefreshCrosstabLayout = false;
		this.needRerun = true;
		this.needRefreshThemesPanel = false;
		this.needCheckViewingException = true;
	}
	
	public DAApplyThemeActionHandler( IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn, IActionHandler nextAction )
	{
		this( daContext, operation, rspn );
		this.nextAction = nextAction;
	}

	@Override
	protected String getActionName( )
	{
		return "ApplyTheme";
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		JSONObject jObj = JSONObject.fromObject( operation.getData( ).getJson( ) );
		Object themePath = jObj.get( "name" );
		
		// For {"name": null} the value is a JSONObject whose isNullObject is true, so applyTheme
		// receives null; for {"name": "dark"} it receives "dark" via toString.
		boolean isNull = themePath instanceof JSONObject &&
				( (JSONObject) themePath ).isNullObject();
		crosstabFacade.applyTheme( isNull?null:themePath.toString() );
		
		return nextAction;
	}

}

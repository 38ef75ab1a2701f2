/*
 * Processor for the screen category: it registers one operator, GetScreen, and serves it by
 * running a GetScreenActionHandler chain through executeAction.
 */
package com.obvivio.infoapp.soapengine.processor;

import com.obvivio.infoapp.InfoAppException;
import com.obvivio.infoapp.context.IContext;
import com.obvivio.infoapp.soapengine.actionhandler.GetScreenActionHandler;
import com.obvivio.infoapp.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class ScreenProcessor extends Processor
{
    public static final String Operator_GetScreen_Literal = "GetScreen"; 
    
    /**
     * Processor.initOpMap turns each entry into a lookup of handle plus the name, so GetScreen is
     * stored under GETSCREEN and maps to handleGetScreen.
     */
    protected static String[] opList = {
    	ScreenProcessor.Operator_GetScreen_Literal,
    };
    
    protected String[] getOperatorList() {
    	return opList;
    }
	
	public void handleGetScreen(IContext context, Operation opr, 
							GetUpdatedObjects go, GetUpdatedObjectsResponse goResp)
							throws InfoAppException
	{
		IActionHandler ah = null;
		ah = new GetScreenActionHandler(context, opr, go, goResp);

		// The flag that executeAction returns, which says whether any step ran remotely, is
		// ignored here. The call still lowers the context's operation count by one.
		executeAction(ah, context, opr, go, goResp);
	}
}

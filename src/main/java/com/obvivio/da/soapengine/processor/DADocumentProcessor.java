package com.obvivio.da.soapengine.processor;

import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.DACommitAllActionHandler;
import com.obvivio.da.controller.actionhandler.DARedoActionHandler;
import com.obvivio.da.controller.actionhandler.DARollbackAllActionHandler;
import com.obvivio.da.controller.actionhandler.DAUndoActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DACacheMetaDataActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAFilterSummaryActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAGetCrosstabActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DALoadThemesActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.service.actionhandler.DAApplyDatamartCubeActionHandler;
import com.obvivio.da.service.actionhandler.DACancelGadgetGenerationActionHandler;
import com.obvivio.da.service.actionhandler.DADispatchExportReportActionHandler;
import com.obvivio.da.service.actionhandler.DAGetDateTimeFormatsActionHandler;
import com.obvivio.da.service.actionhandler.DAGetExportRenderOptionsActionHandler;
import com.obvivio.da.service.actionhandler.DAGetReportletActionHandler;
import com.obvivio.da.service.actionhandler.DAHandleDatamartActionHandler;
import com.obvivio.da.service.actionhandler.DAHandleDesignActionHandler;
import com.obvivio.da.service.actionhandler.DAQuerySaveFileActionHandler;
import com.obvivio.da.service.actionhandler.DARenderReportActionHandler;
import com.obvivio.da.service.actionhandler.DARunReportActionHandler;
import com.obvivio.da.service.actionhandler.DASaveDocumentActionHandler;
import com.obvivio.da.service.actionhandler.DASaveFileActionHandler;
import com.obvivio.da.service.actionhandler.DAStartUpActionHandler;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.Hashtable;

/**
* This is Processor/Handler class for data exploration document level
* processing
**/

public class DADocumentProcessor extends DAComponentProcessor {
	
	/**
	 * The document processor's own static table, shared by all its instances and not with other
	 * processor classes.
	 */
	protected static Hashtable operatorMap = new Hashtable();	
	/**
	 * Each name here has a handle method of the same name below. GetPage is served by the
	 * render-report handler and ExportReport by the export-render-options handler, not by handlers
	 * named after them. Ping is accepted, but its handler does nothing and adds nothing to the
	 * response.
	 */
	protected static final String[] opList = {
		Operator_StartUp_Literal,
		Operator_RunReport_Literal,	
		Operator_HandleDesign_Literal,
		Operator_HandleDatamart_Literal,
		Operator_ApplyDatamartCube_Literal,
		Operator_Ping_Literal,
		Operator_GetPage_Literal,
		Operator_GetReportlet_Literal,
		Operator_CancelGadgetGeneration_Literal,
		Operator_CommitAll_Literal,
		Operator_RollbackAll_Literal,
		Operator_SaveDocument_Literal,
		Operator_SaveFile_Literal,
		Operator_QuerySaveFile_Literal,
		Operator_Undo_Literal,
		Operator_Redo_Literal,
		Operator_ExportReport_Literal,
		Operator_DispatchExportReport_Literal,
		Operator_GetDateTimeFormats_Literal
	};
    
    
    /**
	 * gets the operation list for the component
	 * 
	 */
    protected String[] getOperatorList()
    {
    	// Returns the class-wide array, not a copy.
    	return opList;
    }

    /**
	 * gets the Operator Map
	 * 
	 */
    protected Hashtable getOpMap()
    {
    	// Returns the class-wide table, not a copy.
    	return operatorMap;
    }
	
	//processing
	//document actions
	
	/*
   *Handles Start Up Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleStartUp(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//set up action handler chain
			
		DAFilterSummaryActionHandler actionHandler5 = new DAFilterSummaryActionHandler(context,operation,response);	
		// Handlers are built back to front because each one takes its successor when it is
		// constructed. The resulting order is start-up, cache metadata, get crosstab, load themes,
		// filter summary. The filter-summary handler created just above is the last link and gets
		// no successor.
		DALoadThemesActionHandler actionHandler4 = new DALoadThemesActionHandler(context,operation,response,actionHandler5);
  
		// The four flags are passed by position, so their order must match this handler's
		// constructor.
		DAGetCrosstabActionHandler actionHandler3 = new DAGetCrosstabActionHandler(context,operation,response,
		false,false,true,true,actionHandler4);	
			
		// Kept as a named local so the meaning of the flag is visible at the call. It is always
		// true on this path.
		boolean isStartUp=true;
		// The cache-metadata handler holds the rest of the chain and becomes the single successor
		// of the start-up handler. The start-up handler is the only one passed to executeAction.
		DACacheMetaDataActionHandler actionHandler2=new DACacheMetaDataActionHandler(context,operation,response,
		actionHandler3,isStartUp);
		
		//pass in chain to startup action handler
		executeAction(new DAStartUpActionHandler(context,operation,response,actionHandler2),context,operation,response);
	}
	
	/*
   *Handles Run Report Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleRunReport(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet
		//next action handler will be null
		executeAction(new DARunReportActionHandler(context,operation,response,null),context,operation,response);		
	}
	
	/**
   *Handles Handle Design Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleHandleDesign(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
	
		//there is no action handler chain here yet
		//next action handler will be null
		executeAction(new DAHandleDesignActionHandler(context,operation,response,null),context,operation,response);		
	}
	
	/**
   *Handles Handle Datamart Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleHandleDatamart(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet
		//next action handler will be null
		executeAction(new DAHandleDatamartActionHandler(context,operation,response,null),context,operation,response);		
	}

	/**
   *Handles Aply Datamart Cube Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleApplyDatamartCube(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet
		//next action handler will be null
		executeAction(new DAApplyDatamartCubeActionHandler(context,operation,response,null),context,operation,response);		
	}
	
	/**
   *Handles Get Reportlet Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleGetReportlet(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet
		//next action handler will be null
		executeAction(new DAGetReportletActionHandler(context,operation,response,null),context,operation,response);
	}
	
	/**
   *Handles Get Page Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleGetPage(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet
		//next action handler will be null
		executeAction(new DARenderReportActionHandler(context,operation,response,null),context,operation,response);
	}
	
	/**
   *Handles Cancel Gadget Generation Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleCancelGadgetGeneration(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet
		//there is no next action handler here		
		executeAction(new DACancelGadgetGenerationActionHandler(context,operation,response),context,operation,response);
	}
	
	/**
   *Handles Ping Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handlePing(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//nothing to do for ping
	}

	/**
   * Handles Commit All Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleCommitAll(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet for commit all
		executeAction(new DACommitAllActionHandler(context,operation,response),context,operation,response);		
	}
	
	/**
   * Handles Rollback All Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleRollbackAll(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet for rollback all
		executeAction(new DARollbackAllActionHandler(context,operation,response),context,operation,response);
		
	}
	
		/**
   *Handles save Document Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleSaveDocument(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet for save document
		//next action handler will be null		
		executeAction(new DASaveDocumentActionHandler(context,operation,response,null),context,operation,response);
		
	}
	
	/**
   *Handles query save file Document Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleQuerySaveFile(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet for query save file
		//next action handler will be null		
		executeAction(new DAQuerySaveFileActionHandler(context,operation,response,null),context,operation,response);
		
	}
	
	/**
   *Handles save file Document Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleSaveFile(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet for save file
		//next action handler will be null		
		executeAction(new DASaveFileActionHandler(context,operation,response,null),context,operation,response);
	}
		
	/**
   *Handles Undo Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleUndo(IDAContext context,Operation operation,GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet for Undo
		executeAction(new DAUndoActionHandler(context,operation,response),context,operation,response);
	}
	
	
	/**
   *Handles Redo Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleRedo(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet for Redo
		executeAction(new DARedoActionHandler(context,operation,response),context,operation,response);
	}
	
	
	/**
   *Handles Export Report Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleExportReport(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet for Export 
		executeAction(new DAGetExportRenderOptionsActionHandler(context,operation,response),context,operation,response);
	}
	
	/**
   *Handles Dispatch Export Report Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleDispatchExportReport(IDAContext context,Operation operation,	GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet for Dispatch Export 
		//next action handler will be null		
		executeAction(new DADispatchExportReportActionHandler(context,operation,response,null),context,operation,response);
	}		
	
	/**
   *Handles get date time formats Request
   *@param context data exploration context
   *@param operation data exploration operation
   *@param response data exploration updated object response
   */
	public void handleGetDateTimeFormats(IDAContext context,Operation operation,GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		//there is no action handler chain here yet for get date time formats
		//next action handler will be null		
		executeAction(new DAGetDateTimeFormatsActionHandler(context,operation,response,null),context,operation,response);
	}

	
}

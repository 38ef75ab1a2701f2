/*
 * Serves report data-item operations from a fixed list of operation names. Alignment, format-apply
 * and set-filter requests wrap an action handler and pass it to the inherited executeAction.
 * Format and filter queries read from a DataItemFacade, pack the results into a Data object and
 * hand it to getUpdateData. Each handler finds its element from the first operand's value through
 * getDesignId. The more-values lookup runs inside a command-stack transaction that is rolled back
 * whether it succeeds or throws.
 */
package com.obvivio.erni.soapengine.processor;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.dataitem.ApplyColumnFormatDataItemActionHandler;
import com.obvivio.erni.controller.actionhandler.dataitem.SetAlignmentDataItemHandler;
import com.obvivio.erni.controller.actionhandler.dataitem.SetFilterDataItemActionHandler;
import com.obvivio.erni.controller.adapter.DataItemAdapter;
import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.facade.DataItemFacade;
import com.obvivio.erni.controller.facade.RptElementFacade;
import com.obvivio.erni.controller.facade.helper.FacadeFactory;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.schemas.ColumnDefinitionGroup;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.Vector;

import java.util.Hashtable;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ERNIDataItemProcessor extends AbstractERNIReportItemProcessor 
{
	/**
	 * Operation names this processor declares; the alignment, format and filter names match the
	 * handle-prefixed methods below by suffix.
	 */
	static final String[] opList = new String[]{ "GetFont","SetFont","SetFontNGetPage" ,"SetAlignment","SetAlignmentNGetPage" ,
        "PrepareDataFormat","ApplyColumnFormat",
        "GetFilter","SetFilter","MoreValuesFilter"};
		
		/**
		 * Static, so one map is shared by every instance of this processor and is reached through
		 * getOpMap.
		 */
		protected static Hashtable operatorMap = new Hashtable();
	
	protected Hashtable getOpMap()
	{
		return operatorMap;
	}
	
	protected String[] getOperatorList()
	{
		return opList ;
	}
	
	protected IReportItemAdapter getReportItemAdapter( long elementId, ReportDesignHandle designHandle ) throws ExecutionException
	{	
		return new DataItemAdapter( elementId, designHandle );
	}	
	
	protected RptElementFacade getReportItemFacade( long elementId, ReportDesignHandle designHandle ) throws ExecutionException
	{
		return new DataItemFacade( designHandle, elementId );
	}
	
	/**
	 * Unlike the two-argument overload, this one builds the facade through FacadeFactory and
	 * passes the request's Data along.
	 */
	protected RptElementFacade getReportItemFacade( long elementId, Data data, ReportDesignHandle designHandle ) throws ExecutionException
	{
		return FacadeFactory.getDataItemFacade( designHandle,elementId , data);
	}
	
	public void handleSetAlignment(IERNIContext context, Operation operation,GetUpdatedObjectsResponse response) 
	throws Exception 
	{
		SetAlignmentDataItemHandler action = new SetAlignmentDataItemHandler( context, operation );
		// The same handler class serves both alignment operations; the last argument is false here
		// and true in the NGetPage variant, which is their only difference.
		executeAction( action, context, operation, response, false );
	}
	
	public void handleSetAlignmentNGetPage(IERNIContext context, Operation operation,GetUpdatedObjectsResponse response) 
	throws Exception 
	{
		SetAlignmentDataItemHandler action = new SetAlignmentDataItemHandler( context, operation );
		executeAction( action, context, operation, response, true );
	}
	
	public void handlePrepareDataFormat(IERNIContext context, Operation operation,GetUpdatedObjectsResponse response) 
	throws Exception 
	{
		// Operand 0 carries the data item's identifier, which getDesignId turns into the design
		// element id.
		DataItemFacade dataFacade = new DataItemFacade( context.getRptDesignHandle(), getDesignId( operation.getOprand(0).getValue() ) );
		
		ColumnDefinitionGroup groups = dataFacade.getDataFormat(  );
			

		Data data = new Data();
		data.setColumnDefs(groups);
		
		// Only the text "true", in any letter case, adds the JSON format string; a missing operand
		// or any other value leaves the JSON unset and returns the column definitions alone.
		String isGetFormat = CommonUtil.getOprandValuebyName( operation, "getFormatString" );
		if ( "true".equalsIgnoreCase(isGetFormat) )
		{	
			data.setJson( CommonUtil.makeJsonFormatString().toString() );
		}
		
		getUpdateData( data, operation, response );

	}
	
	public void handleApplyColumnFormat(IERNIContext context, Operation operation,GetUpdatedObjectsResponse response) 
	throws Exception 
	{
		
		ApplyColumnFormatDataItemActionHandler action = new ApplyColumnFormatDataItemActionHandler( context, operation );
		executeAction( action, context, operation, response );
	}
	
	public void handleGetFilter(IERNIContext context, Operation operation,GetUpdatedObjectsResponse response) 
	throws ExecutionException, SemanticException 
	{
		DataItemFacade dataFacade = new DataItemFacade( context.getRptDesignHandle(), getDesignId( operation.getOprand(0).getValue() ) );
		
		Data data = new Data( );
		data.setFilter( dataFacade.getFilter( 0, -1L ) );
		
		// As with getFormatString, the operator list is added as JSON only when the operand equals
		// "true" ignoring case.
		String valueGetOperators = CommonUtil.getOprandValuebyName( operation, "getOperators" );
		if ( "true".equalsIgnoreCase(valueGetOperators) )
		{	
			data.setJson( CommonUtil.makeJsonFilterOperators().toString() );
		}
		
		getUpdateData( data, operation, response );
	}
	
	public void handleSetFilter(IERNIContext context, Operation operation,GetUpdatedObjectsResponse response) 
		throws Exception 
	{
		// The flag is passed as false, so this handler is built the same way for every SetFilter
		// request.
		SetFilterDataItemActionHandler action = new SetFilterDataItemActionHandler( context, operation, false );
		executeAction( action, context, operation, response );
	}
	
	public void handleMoreValuesFilter(IERNIContext context, Operation operation,GetUpdatedObjectsResponse response) 
	throws Exception 
	{	
		ReportDesignHandle handle = context.getRptDesignHandle();
		// The transaction opens before the try, so the rollback in finally always has a matching
		// start.
		handle.getCommandStack().startTrans( "GetValueList" );
		
		try
		{	
			DataItemFacade dataFacade = new DataItemFacade( context.getRptDesignHandle(), getDesignId( operation.getOprand(0).getValue() ) );
		
			ColumnDefinitionGroup groups = dataFacade.getDataFormat( );
		
			TableColumnDefinition selected = null;
			String columnText = "";
			
			// With no column definitions in the request, selected stays null and is passed to
			// getFilterMoreValues as null.
			if ( operation.getData().getColumnDefs() != null )
				selected = operation.getData().getColumnDefs().getColumnDef( 0 );
			
			// The column text is optional and comes only from operand 1; with a single operand it
			// stays the empty string.
			if ( operation.getOprand().length > 1 )
				columnText = operation.getOprand()[1].getValue();
			
			ColumnDefinitionGroup selectedGroup = new ColumnDefinitionGroup( new TableColumnDefinition[1] );
			selectedGroup.setColumnDef(0, selected);
			
			
			Vector moreValues = dataFacade.getFilterMoreValues( selected, columnText, context.getLocale() );
			
			Data data = new Data();
			data.setColumnValues( moreValues );
			// The response carries both the value list and the full column definition group read
			// earlier, not just the selected column.
			data.setColumnDefs( groups );
			
			getUpdateData( data, operation, response );
		}
		finally
		{
			// undo any design changes made while collecting the values
			handle.getCommandStack().rollback();
		}	
	}
}

/*
 * Adds bound data columns to a table from the data sets in the operation's data, handing them to
 * the table facade's addBoundDataColumn. prepare defers to TableActionHandler.prepare and reads
 * the data set array only when that succeeds.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class AddBoundDataColumnActionHandler extends TableActionHandler {

	public AddBoundDataColumnActionHandler(IERNIContext context, Operation operation) 
	{
		super(context, operation);
	}

	protected DataSet[] dataSet = null;
	
	@Override
	protected void doExecute() throws SemanticException, ExecutionException 
	{
		tableFacade.addBoundDataColumn(dataSet);
	}

	@Override
	protected String getActionName() 
	{
		return "AddBoundDataColumn";
	}

	@Override
	public boolean prepare() throws ExecutionException 
	{
		boolean prepare = super.prepare();
		if(prepare){
			 // getDataSets() is dereferenced directly, so the operation must carry a data sets
			 // group here.
			 dataSet = operation.getData().getDataSets().getDataSet();
			
		}
		return prepare;
	}

}

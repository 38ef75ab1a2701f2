/*
 * Moves columns into a group header of a table, taking the first entry of the operation's table
 * groups as the target group. prepare fills targetGroup after the base preparation. When itemId is
 * not -1, doExecute moves only the first column, using that itemId; otherwise it moves all columns
 * to the group.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.G_Info;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableGroups;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ApplyMoveToGroupActionHandler extends TableActionHandler {

	public ApplyMoveToGroupActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName()
	{
		return "MoveColumnToGroup";
	}

	private G_Info targetGroup = null;
	
	@Override
	protected void doExecute() throws SemanticException, ExecutionException 
	{
		if (itemId != -1){
			tableFacade.moveToGroup(columns[0], targetGroup, itemId);			
		}else{
			tableFacade.moveToGroup(columns, targetGroup);
		}
	}

	@Override
	public boolean prepare() throws ExecutionException 
	{
		boolean result = super.prepare();
		if (result)
		{
			// A null columns array makes the result false, but the target group is still checked
			// afterwards, and a missing group throws.
			if (columns == null){
				logError("Error in moving column to group header: No columns selected.");
				result = false;
			}
			
			TableGroups tableGroups = operation.getData().getTableGroups();
			if (tableGroups != null && tableGroups.getGroup(0) != null){
				targetGroup = tableGroups.getGroup(0);
			}
			else{
				throw new ExecutionException("Error to apply MoveToGroup.", null);
			}
		}
		
		return result;
	}
	
}

/*
 * Merges the target label's cell with a neighbour to the left, right, above or below, or splits
 * it, inside the table that holds the label. prepare maps the first requested choice in MergeSplit
 * to a direction string and walks from the label up to its cell, row and table. It stores the cell
 * index, row index and helpers, and doExecute dispatches on the direction string to the
 * TableHelper's merge or split methods. A rejected merge raises an ExecutionException carrying a
 * message key, while the split result is not checked.
 */
package com.obvivio.erni.controller.actionhandler.label;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.adapter.LabelAdapter;
import com.obvivio.erni.controller.adapter.helper.CellHelper;
import com.obvivio.erni.controller.adapter.helper.DataBindingHelper;
import com.obvivio.erni.controller.adapter.helper.RowHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.MergeSplit;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SetMergeSplitHandler extends AbstractBirtActionHandler {
	/**
	 * Holds exactly the literals assigned in prepare, including "AVBOE" for above; doExecute
	 * compares against these same spellings, so changing one means changing both.
	 */
	private String mergeDirection = null ;
	private RowHelper rowHelper = null;
	private TableHelper tableHelper = null;
	int rowIndex = -1;
	int cellIndex = -1;

	public SetMergeSplitHandler(IERNIContext context, Operation operation) 
	{
		super(context, operation);
	}
	
	@Override
	protected String getActionName() 
	{
		return "SetMergeSplit";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException 
	{
		if (( mergeDirection == "LEFT") || ( mergeDirection == "RIGHT"))
		{
			// Passes true for LEFT and false for RIGHT; a false return from the helper becomes an
			// ExecutionException.
			if( !tableHelper.mergeCellHorizontally(rowHelper, cellIndex, mergeDirection == "LEFT") )
			{
				throw new ExecutionException("SetMergeSplitHandler.Error.CanNotMergeCellsHorizontally", null);
			}
		}
		else if (( mergeDirection == "AVBOE") || ( mergeDirection == "BELOW" ))
		{
			// Passes true for the above direction and false for below.
			if( !tableHelper.mergeCellVertically(rowHelper, rowIndex,cellIndex, mergeDirection == "AVBOE"))
			{
				throw new ExecutionException("SetMergeSplitHandler.Error.CanNotMergeCellsVertically", null);
			}
		}
		else if ( mergeDirection == "SPLIT" )
		{
			tableHelper.splitCell(rowHelper,rowIndex,cellIndex);
		}
		
	}

	@Override
	public boolean prepare() throws ExecutionException 
	{
		boolean result = false;	
		MergeSplit mergeSplit = operation.getData().getMergeSplit();
		if ( mergeSplit != null ) 
		{
			//diff left/right, above/below, split
			if (mergeSplit.getMergeLeft() != null)
			{
				mergeDirection = "LEFT" ;
			}
			else if (mergeSplit.getMergeRight() != null)
			{
				mergeDirection = "RIGHT" ;
			}
			else if (mergeSplit.getMergeAbove() != null)
			{
				mergeDirection = "AVBOE" ;
			}
			else if (mergeSplit.getMergeBelow() != null)
			{
				mergeDirection = "BELOW" ;
			}
			else if (mergeSplit.getSplit() != null)
			{
				mergeDirection = "SPLIT" ;
			}
			
			// initialize the row helper, table helper with the current cell, row , and table handle
			LabelAdapter labelAdapter = new LabelAdapter(designId, reportDesignHandle);
			CellHandle cellHandle = (CellHandle)labelAdapter.getReportItemHandle().getContainer();
			CellHelper cellHelper = new CellHelper(cellHandle,reportDesignHandle);
			RowHandle rowHandle = (RowHandle)cellHandle.getContainer();
			rowHelper = new RowHelper(rowHandle, reportDesignHandle);
			cellIndex = rowHelper.getCellIndex(cellHandle);
			if ( rowHandle.getContainer() instanceof TableHandle )
			{
				TableHandle tableHandle=(TableHandle)rowHandle.getContainer();
				DataBindingHelper dbh = new DataBindingHelper(tableHandle);
				tableHelper = new TableHelper (tableHandle,reportDesignHandle,dbh);
				// The row index comes from getHeaderRowIndex, so prepare fails when that lookup
				// returns a negative value for this row.
				rowIndex = tableHelper.getHeaderRowIndex(rowHelper);
				
				// prepare succeeds only if all needed infos are available
				if ( (null!=mergeDirection) && (null!=cellHelper) && (null!=rowHelper) && (null!=tableHelper) &&
						(cellIndex>=0) && (rowIndex>=0))
				{
					result = true;
				}	
			}
		}
	
		return result;
	}
}

/*
 * Inserts a header row above or below, or deletes one, in the table that holds the target label.
 * prepare reads which of the three requests is present and walks up from the label to its cell,
 * row and table. It records a RowHelper, a TableHelper and the row's header index, and doExecute
 * passes these to deleteHeaderRow or insertHeaderRow. prepare only succeeds when the row's
 * container is a table and getHeaderRowIndex returns a non-negative index.
 */
package com.obvivio.erni.controller.actionhandler.label;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.adapter.LabelAdapter;
import com.obvivio.erni.controller.adapter.helper.DataBindingHelper;
import com.obvivio.erni.controller.adapter.helper.RowHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.InsertDeleteRow;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class InsertHeaderRowHandler extends AbstractBirtActionHandler 
{

	/**
	 * Holds one of the three flag strings set by prepare; any value other than the delete flag
	 * makes doExecute insert.
	 */
	private String insertOrDelete = null;
	private RowHelper rowHelper = null;
	private TableHelper tableHelper = null;
	/**
	 * Stays -1 unless prepare reaches a table; a negative value makes prepare fail.
	 */
	int rowIndex = -1 ;
	
	public InsertHeaderRowHandler(IERNIContext context, Operation operation) 
	{
		super(context, operation);
	}

	// insert or delete a header row in the table that a label is currently in
	@Override
	protected void doExecute() throws SemanticException, ExecutionException 
	{
		if ( insertOrDelete == "DELETEROW"){
			tableHelper.deleteHeaderRow(rowHelper, rowIndex);
		}
		else{
			// The boolean is true only for the above flag, so the below flag inserts with false.
			tableHelper.insertHeaderRow(rowHelper, rowIndex, insertOrDelete == "INSERTROW_ABOVE") ;
		}
	}

	@Override
	protected String getActionName() 
	{
		return "InsertHeaderRow";
	}

	@Override
	public boolean prepare() throws ExecutionException 
	{
		boolean result = false ;
		InsertDeleteRow insertDeleteRow = operation.getData().getInsertDeleteRow() ;
		
		if ( insertDeleteRow != null )
		{
			// judge it's one of the three actions(insert above,below or delete)
			// and set the flag 
			if ( insertDeleteRow.getInsertAbove()!=null ) 
			{
				insertOrDelete = "INSERTROW_ABOVE" ;
			} 
			else if ( insertDeleteRow.getInsertBelow()!=null )
			{
				insertOrDelete = "INSERTROW_BELOW" ;
			}
			else if ( insertDeleteRow.getDeleteRow()!=null )
			{
				insertOrDelete = "DELETEROW" ;
			} 
			else
			{
				// neither, so we're not interested
				return false ;
			}
		
			LabelAdapter labelAdapter = new LabelAdapter(designId, reportDesignHandle);
			
			//get cell and row handles from the label handle
			CellHandle cellHandle = (CellHandle)labelAdapter.getReportItemHandle().getContainer();
			RowHandle rowHandle = (RowHandle)cellHandle.getContainer();
	
			// get a row helper from row
			rowHelper = new RowHelper(rowHandle, reportDesignHandle);

			//get table handle from the row handle
			if ( rowHandle.getContainer() instanceof TableHandle )
			{
				TableHandle tableHandle = (TableHandle) rowHandle
						.getContainer();
				DataBindingHelper dbh = new DataBindingHelper(tableHandle);
				tableHelper = new TableHelper(tableHandle,
						reportDesignHandle, dbh);

				rowIndex = tableHelper.getHeaderRowIndex(rowHelper);
				if ( (null != rowHelper) && rowIndex >= 0 )
					result = true;
			}
		}
		return result ;
	}
}

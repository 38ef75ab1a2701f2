/*
 * Sets one text alignment on every selected crosstab cell. prepareExecution reads the "alignment"
 * operand after the base preparation has run. validate rejects the action when that operand is
 * missing and otherwise defers to the base checks. handleCells then applies the alignment to each
 * cell. validate depends on prepareExecution having run first, because alignment starts out null.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

import java.util.List;

public class DASetAlignmentActionHandler extends DAAbstractCrosstabCellActionHandler
{
	
	/**
	 * Null until prepareExecution reads the operand; it stays null if the operand is missing.
	 */
	private String alignment = null;

	public DASetAlignmentActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		super( context, operation, response );
		this.needRefreshCrosstabLayout = false;
		this.needCheckViewingException = true;
	}
	
	@Override
	public void prepareExecution( ) throws DAExecutionException
	{
		super.prepareExecution( );
		Oprand[] oprands = this.operation.getOprand( );
		this.alignment = DAParameterAccessor.getSoapOperand( oprands, "alignment" );
	}

	@Override
	protected boolean validate( )
	{
		if ( this.alignment == null )
		{
			return false;
		}
		
		return super.validate( );
	}

	@Override
	protected String getActionName( )
	{
		return "SetAlignment";
	}
	
	@Override
	protected void handleCells( List<IDACrosstabCell> cells )
			throws DAExecutionException
	{
		for(IDACrosstabCell cell : cells)
		{
			// The operand string goes to each cell unchanged; which values are accepted is decided
			// by setAlignment.
			cell.setAlignment( this.alignment );
		}
	}

}

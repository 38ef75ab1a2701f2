/*
 * Swaps two table columns named by the operation's operands. The first two operands named
 * columnname give the source and target names. Each name is resolved to an iid through
 * tableFacade.getColumnIid, and tableFacade.swapColumns exchanges the two columns. A name that
 * does not resolve to a non-blank iid raises IVExecutionException with code 4, with that name as
 * its argument.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

/**
 * Swap two table columns.
 * 
 * @see IActionHandler
 * 
 * 
 */
public class IVSwapTableColumnsActionHandler extends
		AbstractUpdateModelActionHandler
{

	public IVSwapTableColumnsActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		needRerun = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		if ( operation != null )
		{
			Oprand[] oprands = operation.getOprand( );
			Oprand oprand = null;
			String columnName = null;
			String targetColumnName = null;
			// Trace with operands columnname=A and then columnname=B: the first sets columnName to
			// A and leaves the target null, and the second keeps A and sets the target to B. A
			// third would replace the target, so the last such operand wins there.
			for ( int i = 0 ; i < oprands.length ; i++ )
			{
				oprand = oprands[i];
				if ( "columnname".equals( oprand.getName( ) ) )
				{
					// The target is assigned before columnName, so on the first match this test
					// still sees columnName as null and leaves the target alone.
					targetColumnName = columnName != null ? oprand.getValue( )
							: targetColumnName;
					columnName = columnName == null ? oprand.getValue( )
							: columnName;
				}
			}
			String iid = tableFacade.getColumnIid( columnName );
			String targetIid = tableFacade.getColumnIid( targetColumnName );
			// An iid that is blank after trimming counts as unresolved, the same as null.
			if ( iid == null
					|| iid.trim( ).length( ) < 1 )
			{
				throw new IVExecutionException( 4,
						new Object[]{
							columnName
						} );
			}
			if ( targetIid == null
					|| targetIid.trim( ).length( ) < 1 )
			{
				throw new IVExecutionException( 4,
						new Object[]{
							targetColumnName
						} );
			}
			tableFacade.swapColumns( iid, targetIid );
		}
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "SwapTableColumn";
	}

}

/*
 * Reloads the data design behind the crosstab's cube and sends fresh crosstab info to the viewer.
 * It returns without doing anything when the facade, the cube, the data mart or the mart handle is
 * missing. Otherwise it checks the mart's data source, reloads the design from the mart handle,
 * updates the cube's tabular handle, then sets needRerun and needRender and marks the data refresh
 * on the current thread.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.helper.DAReportHelper;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.data.IDADataMart;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import org.eclipse.birt.core.exception.BirtException;

public class DARefreshDataActionHandler extends AbstractDAModelActionHandler
{

	public DARefreshDataActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		super( context, operation, response );
		this.needRender = false;
		this.needStartTrans = false;
		this.needRefreshCrosstabLayout = false;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		if ( this.crosstabFacade == null )
		{
			return null;
		}
		
		IDACube cube = this.crosstabFacade.getCube( );
		
		if ( cube == null )
		{
			return null;
		}
		
		IDADataMart mart = cube.getDataMart();
		
		if ( mart == null || mart.getDataMartHandle( ) == null )
		{
			return null;
		}		
		
		DAReportHelper.validateDataSource(context, mart.getDataSourceHandle( ));
		
		// Both steps share one try: a BirtException from either is wrapped in
		// DAExecutionException, so no crosstab info is sent and the flags below stay unset.
		try {
			ReportDesignHandleEx.reloadDataDesign(reportDesignHandle, mart.getDataMartHandle( ));
			cube.updateTabularCubeHandle( );
		} catch (BirtException e) {
			throw new DAExecutionException(e);
		}
		

		// The crosstab info is read only after the reload, so the viewer update reflects the
		// reloaded design.
		Crosstab crosstab = this.crosstabFacade.getCrosstabInfo( true );
		
		Data data = new Data( );
		data.setCrosstab( crosstab );
		
		appendUpdate( response, createUpdateData( "DAViewer", UpdateDataAction.None, data ) );
		
		// These flags turn on only after a successful reload, replacing the false render value set
		// in the constructor.
		this.needRerun = true;
		this.needRender = true;
		
		// Records on DAThreadLocal that this thread performed a data refresh, for later code
		// running on the same thread.
		DAThreadLocal.setRefreshData( true );
		
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "RefreshData";
	}

}

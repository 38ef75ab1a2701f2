/*
 * Switches the orientation of the report item named by the design id, which may be a table, chart,
 * flash chart or crosstab. prepareExecution validates the design handle and the element, then
 * wraps the element in the matching model object. The wrapper is chosen by handle type and, for
 * extended items, by extension name. prepareExecution then starts a command-stack transaction
 * named after the action. doExecute calls switchView on the first non-null wrapper among table,
 * chart, flash chart and crosstab. Flash gadgets, labels and data items are wrapped as well, but
 * doExecute performs no switch for them.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.facade.IVFlashGadgetFacade;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.impl.IVDataItem;
import com.obvivio.iv.model.impl.IVLabel;
import com.obvivio.iv.model.impl.chart.IVChart;
import com.obvivio.iv.model.impl.chart.IVFlashChart;
import com.obvivio.iv.model.impl.crosstab.IVCrosstab;
import com.obvivio.iv.model.impl.flashgadget.IVFlashGadget;
import com.obvivio.iv.model.impl.table.IVTable;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.TableHandle;

/**
 * Switch the orientation of a table From X to Y or form Y to X. Switch the
 * orientation of a chart from X to Y or from Y to X. Switch the
 * orientation of a flashChart from X to Y or from Y to X. Switch the
 * orientation of a crosstab from row to column or from column to row.
 * 
 * 
 */
public class IVSwitchViewActionHandler extends
		AbstractUpdateModelActionHandler
{

	public IVSwitchViewActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		needRerun = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		// When none of these four wrappers is set, the action returns without changing the design.
		if ( ivTable != null )
		{

			ivTable.switchView( );
		}
		else if ( ivChart != null )
		{
			ivChart.switchView( );
		}
		else if( ivFlashChart != null )
		{
			ivFlashChart.switchView();
		}
		else if ( ivCrosstab != null )
		{
			ivCrosstab.switchView( );
		}
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "SwitchView";
	}

	@Override
	public void prepareExecution( ) throws IVExecutionException
	{
		reportDesignHandle = context.getReportDesignHandle( );
		// A missing or invalid design handle fails with code 1 before any element lookup.
		if ( reportDesignHandle == null
				|| !reportDesignHandle.isValid( ) )
		{
			throw new IVExecutionException( 1,
					null );
		}
		// The same id is resolved twice. The ReportItemHandle reference picks the table or
		// extended-item branch, and the DesignElementHandle reference is validity-checked and
		// passed to the wrapper constructors.
		ReportItemHandle itemHandle = (ReportItemHandle) reportDesignHandle.getElementByID( designId );
		DesignElementHandle designElement = reportDesignHandle.getElementByID( designId );
		// An unknown or invalid design id fails with code 2.
		if ( designElement == null || !designElement.isValid( ) )
		{
			throw new IVExecutionException( 2,
					null );
		}
		if ( itemHandle instanceof TableHandle )
		{
			ivTable = IVTable.createInstance( reportDesignHandle,
					(TableHandle) designElement );
		}
		// extended items: crosstab, chart, flash chart, flash gadget
		else if ( itemHandle instanceof ExtendedItemHandle )
		{
			String extendName = ( (ExtendedItemHandle) itemHandle ).getExtensionName( );
			// Extension names are compared ignoring case, so crosstab and CROSSTAB both select the
			// crosstab wrapper.
			if ( "Crosstab".equalsIgnoreCase( extendName ) )
			{
				ivCrosstab = new IVCrosstab( reportDesignHandle,
						(ExtendedItemHandle) designElement );
			}
			else if( "Chart".equalsIgnoreCase(extendName) )
			{
				ivChart = new IVChart( reportDesignHandle,(ExtendedItemHandle)designElement );
			}
			else if( "FlashCharts".equalsIgnoreCase(extendName ) )
			{
				ivFlashChart = new IVFlashChart( reportDesignHandle,(ExtendedItemHandle)designElement );
			}
			else if("FlashGadgets".equalsIgnoreCase(extendName))
			{
				// A flash gadget gets both a facade and a model object.
				flashGadgetFacade = new IVFlashGadgetFacade(reportDesignHandle, (ExtendedItemHandle)designElement);
				ivFlashGadget =new IVFlashGadget( reportDesignHandle,(ExtendedItemHandle)designElement );
			}
		}
		else if ( designElement instanceof LabelHandle )
		{
			ivLabel = new IVLabel( reportDesignHandle,
					(LabelHandle) designElement );
		}
		else if( designElement instanceof DataItemHandle )
		{
			ivDataItem =  new IVDataItem( reportDesignHandle,(DataItemHandle)designElement );
		}
		// The transaction starts only after every check above has passed, so a failed check leaves
		// no transaction open. The transaction is named by getActionName, here SwitchView.
		reportDesignHandle.getCommandStack( )
				.startTrans( getActionName( ) );
	}
}

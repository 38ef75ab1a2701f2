/*
 * Serves chart operations on a BIRT report design. Handle methods named after the entries in
 * opList read the request Operation and write their results into a GetUpdatedObjectsResponse. Read
 * operations resolve an element id from the operation and build a Data object from facades and
 * adapters, then pass it to getUpdateData. Change operations wrap a chart action handler and hand
 * it to executeAction, together with the GetVisibility and/or GetTableLayout methods looked up by
 * name. Table layout requests are delegated to a new ERNITableProcessor.
 */
package com.obvivio.erni.soapengine.processor;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.chart.ApplyChartHyperlinkActionHandler;
import com.obvivio.erni.controller.actionhandler.chart.ApplyChartPropertiesActionHandler;
import com.obvivio.erni.controller.actionhandler.chart.ApplyHeaderChartPropertiesActionHandler;
import com.obvivio.erni.controller.actionhandler.chart.DeleteChartActionHandler;
import com.obvivio.erni.controller.actionhandler.chart.HideReferredTableActionHandler;
import com.obvivio.erni.controller.actionhandler.chart.ShowChartActionHandler;
import com.obvivio.erni.controller.actionhandler.chart.ShowReferredTableActionHandler;
import com.obvivio.erni.controller.adapter.ChartAdapter;
import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.facade.ChartFacade;
import com.obvivio.erni.controller.facade.ChartItemFacade;
import com.obvivio.erni.controller.facade.RptElementFacade;
import com.obvivio.erni.controller.facade.TableFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.ERNIValueValidator;
import com.obvivio.schemas.BRSBookmark;
import com.obvivio.schemas.BoundDataColumnList;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ERNIChartProcessor extends AbstractERNIReportItemProcessor 
{
	/**
	 * Operation names this processor answers to, returned by getOperatorList; the chart-changing
	 * entries have matching handle methods below that go through executeAction.
	 */
	static final String[] opList = new String[] {
		"GetTableLayout",
		"GetVisibility",
		"GetInsertChartData",
		"ApplyHeaderChartProperties",
		"ApplyChartProperties",
		"DeleteChart",
		"EditChart",
		"QueryBookmark",
		"ApplyBookmark",
		"ShowChartOnly",
		"ShowAllInTable",
		"ShowChart",
		
		"ApplyHyperlink",
		"GetHyperlink"
	};
	/**
	 * One static table shared by every instance of this processor and returned by getOpMap.
	 */
	protected static Hashtable operatorMap = new Hashtable();
	
	protected Hashtable getOpMap() {
		return operatorMap;
	}
	
	protected String[] getOperatorList()
	{
		return opList;
	}
	
	/**
	 * ChartAdapter takes the id first and the design second, while ChartFacade below takes them
	 * the other way round.
	 */
	protected IReportItemAdapter getReportItemAdapter( long id, ReportDesignHandle design )
		throws ExecutionException
	{
		return new ChartAdapter( id, design );
	}
	
	protected RptElementFacade getReportItemFacade(long id, ReportDesignHandle design)
		throws ExecutionException
	{
		return new ChartFacade(design, id);
	}
	
	/**
	 * Returns the table's bound columns and default chart properties for inserting a new chart.
	 * The id comes from the first operand and is passed to both TableFacade and ChartAdapter.
	 */
	public void handleGetInsertChartData(IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse goresponse)
			throws Exception {
		ReportDesignHandle design = context.getRptDesignHandle( );
		long id = getDesignId(operation.getOprand(0).getValue());
		TableFacade tblFacade = new TableFacade(design, id);
		// Stays -1 when the operation carries no Data; otherwise it takes the level of the
		// requested section.
		int secLevel = -1;
		if(operation.getData() != null)
		{
			secLevel = operation.getData().getSectionDef().getLevel();
		}
		com.obvivio.schemas.BoundDataColumnList bdcl = tblFacade.getBoundDataColumnsForChart();
		Data mdata = new Data();
		com.obvivio.schemas.ChartProperties charProps = null;
		// If the chart properties cannot be built, the method returns without adding anything to
		// goresponse, and the bound columns are dropped too.
		try {
			charProps = ChartAdapter.getChartProperties( design, null, id, secLevel );
			mdata.setChart(charProps);
		} catch (Exception e) {
			return;
		}
		mdata.setBoundDataColumnList(bdcl);
		getUpdateData(mdata, operation, goresponse);
	}

	public void handleApplyChartProperties(IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse goresponse)
			throws Exception {
		// GetVisibility and GetTableLayout are looked up by operation name and passed to
		// executeAction with the handler.
		Method visibility = getMethodHandle("GetVisibility");
		executeAction(new ApplyChartPropertiesActionHandler(context, operation), context, operation, goresponse, new Method[]{visibility, getMethodHandle("GetTableLayout")});
	}
	
	public void handleApplyHeaderChartProperties(IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse goresponse) throws RemoteException {
		// Header changes pass only the GetTableLayout method and not GetVisibility.
		executeAction(new ApplyHeaderChartPropertiesActionHandler(context, operation), context, operation, goresponse, new Method[]{getMethodHandle("GetTableLayout")});
	}
	
	public void handleDeleteChart(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse)
			throws Exception {
		executeAction(new DeleteChartActionHandler(context, operation), context, operation, goresponse, new Method[]{getMethodHandle("GetVisibility"), getMethodHandle("GetTableLayout")});
	}
	
	/**
	 * Loads an existing chart's properties for the edit dialog, together with the bound columns of
	 * the item the chart is bound to.
	 */
	public void handleEditChart(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse) throws Exception {
		ChartFacade chartFacade = null;
		long id = getDesignElementId(operation);
		// An id of zero or below falls back to the operand, as in the other handlers.
		if(id <= 0) id = getDesignId(operation.getOprand(0).getValue());
		
		ReportDesignHandle design = context.getRptDesignHandle( );
		ReportItemHandle rptElemHandle = null;
		ExtendedItemHandle extItemHandle = null;
		DesignElementHandle designElemHandle = design.getElementByID( id );
		// A chart facade is built only when the element is an extended item whose data binding
		// reference is a table. It uses the table's id, not the chart's.
		if((designElemHandle != null) && (designElemHandle instanceof ExtendedItemHandle))
		{
			extItemHandle = (ExtendedItemHandle)designElemHandle;
			rptElemHandle = extItemHandle.getDataBindingReference();
			if(rptElemHandle instanceof TableHandle)
			{
				chartFacade = new ChartFacade(design, rptElemHandle.getID());
			}
		}
		
		com.obvivio.schemas.BoundDataColumnList bdcl = null;
		// Bound columns are read whenever a binding reference exists, even if it is not a table
		// and no chart properties were built.
		if(rptElemHandle != null)
		{
			TableFacade tblFacade = new TableFacade(design, rptElemHandle.getID());
			bdcl = tblFacade.getBoundDataColumnsForChart();
		}
		Data mdata = new Data();
		com.obvivio.schemas.ChartProperties charProps = null;
		try {
			if(chartFacade != null) {
				// The -1 asks for properties that are not tied to a section level.
				charProps = chartFacade.getChartPropertiesForDialog( extItemHandle, -1 );
				mdata.setChart(charProps);
			}
			// The section level is reset to -1 in the returned data. An ExecutionException
			// propagates to the caller. Any other exception returns without adding data to
			// goresponse.
			mdata.getChart().getDataBinding().getSection().setLevel(-1);
		} catch (ExecutionException e) {
			throw e; 
		} catch (Exception e) {
			return;
		}
		mdata.setBoundDataColumnList(bdcl);
		getUpdateData(mdata, operation, goresponse);
	}
	
	public void handleShowChartOnly(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse)
			throws RemoteException {
		// Showing the chart only is done by hiding the table the chart refers to.
		executeAction(new HideReferredTableActionHandler(context, operation), context, operation, goresponse, new Method[]{getMethodHandle("GetVisibility"), getMethodHandle("GetTableLayout")});
	}
	
	public void handleShowAllInTable(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse)
			throws RemoteException {
		// Showing all in the table is done by showing the table the chart refers to again.
		executeAction(new ShowReferredTableActionHandler(context, operation), context, operation, goresponse, new Method[]{getMethodHandle("GetVisibility"), getMethodHandle("GetTableLayout")});
	}
	
	public void handleShowChart(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse)
			throws RemoteException {
		executeAction(new ShowChartActionHandler(context, operation), context, operation, goresponse, new Method[]{getMethodHandle("GetVisibility"), getMethodHandle("GetTableLayout")});
	}
	
	public void handleGetTableLayout(IERNIContext context, Operation operation, GetUpdatedObjectsResponse goresponse)
		throws ExecutionException, SemanticException
	{
		// Layout is produced by the table processor, so chart changes refresh the same layout data
		// that table operations return.
		ERNITableProcessor tblProcessor = new ERNITableProcessor();
		tblProcessor.handleGetTableLayout(context, operation, goresponse);
	}
	
	/**
	 * Returns the chart's own bookmark and a JSON list of the design's other bookmarks.
	 */
	public void handleQueryBookmark(IERNIContext context, Operation operation, GetUpdatedObjectsResponse goresponse)
		throws ExecutionException, SemanticException
	{
		// With no operands the id stays -1 and is passed to ChartItemFacade as it is.
		long id = -1;
		if(operation.getOprand() != null && operation.getOprand().length > 0)
		{
			id = getDesignElementId(operation);
			if(id <= 0) {
				id = getDesignId(operation.getOprand(0).getValue());
			}
		}
		ReportDesignHandle design = context.getRptDesignHandle( );
		RptElementFacade rptElem = new ChartItemFacade(design, id);

		String bkmarkName = null;

		List allBkms = design.getAllBookmarks();
		Data retData = new Data();
		BRSBookmark brsbkm = new BRSBookmark();
		// A chart inside a section group reports only whether the bookmark is a section value.
		// bkmarkName then stays null, so no bookmark name is set on brsbkm.
		GroupHandle groupHandle = ((ChartItemFacade)rptElem).getSectionHandle();
		if(groupHandle != null)
		{
			brsbkm.setIsSectionValue(((ChartItemFacade)rptElem).isSectionValueBookmark(groupHandle));
		}else 
		{
			bkmarkName = ((ChartItemFacade)rptElem).getBookmark();
		}
		// Only a quoted literal is kept. For example, "\"Sales\"" becomes Sales after the quotes
		// are stripped and the text is unescaped; an unquoted expression is not set.
		if(bkmarkName != null && bkmarkName.startsWith("\"") && bkmarkName.endsWith("\""))
		{
			bkmarkName = ERNIValueValidator.unescape(bkmarkName.substring(1, bkmarkName.length() - 1));
			brsbkm.setBookmark(bkmarkName);
		}
		JSONObject json = new JSONObject();
		int jsonindex = 0;
		// Each design bookmark is unquoted the same way and numbered from 0 in order. For example,
		// with bookmarks "A" and "Sales" and the current bookmark Sales, the JSON holds only A at
		// index 0.
		for(int i=0; i<allBkms.size(); i++)
		{
			bkmarkName = (String)allBkms.get(i);
			if(bkmarkName.startsWith("\"") && bkmarkName.endsWith("\""))
			{
				bkmarkName = ERNIValueValidator.unescape(bkmarkName.substring(1, bkmarkName.length() - 1));
			}
			// equalsIgnoreCase returns false for null, so when no bookmark was set, every design
			// bookmark is listed. Matching ignores case, so "sales" would also be excluded.
			if(!bkmarkName.equalsIgnoreCase(brsbkm.getBookmark()))
				json.put(jsonindex++, bkmarkName);
		}
		retData.setBRSBookmark(brsbkm);
		retData.setJson(json.toString());
		getUpdateData(retData, operation, goresponse);
	}
	
	public void handleApplyHyperlink(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse) 
	throws RemoteException, SemanticException, ExecutionException {
		executeAction(new ApplyChartHyperlinkActionHandler(context, operation), context, operation, goresponse, new Method[]{getMethodHandle("GetTableLayout")});
	}
	
	public void handleGetHyperlink( IERNIContext context,
			Operation operation,
			GetUpdatedObjectsResponse goresponse )
	throws SemanticException, ExecutionException, DesignFileException
	{
		// As in handleQueryBookmark, the id is -1 when there are no operands, and otherwise the
		// element id with a fallback to the first operand.
		long id = -1;
		if(operation.getOprand() != null && operation.getOprand().length > 0)
		{
			id = getDesignElementId(operation);
			if(id <= 0) {
				id = getDesignId(operation.getOprand(0).getValue());
			}
		}
		ReportDesignHandle design = context.getRptDesignHandle( );
		ChartFacade chart = new ChartFacade(design, id);
		// The chart's hyperlink goes back to the client as the JSON of the update data; with no
		// chart above the table nothing is added to goresponse.
		JSONObject json = chart.getHyperlink(operation);
		if (json != null) {
			Data data = new Data();
			data.setJson(json.toString());
			getUpdateData(data, operation, goresponse);
		}
	}
}

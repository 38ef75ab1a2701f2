/*
 * Shared handlers for report items covering font, border, alignment, view switching and bookmark
 * operations. Read-style handlers resolve the target design element, read a value through a facade
 * and add it to the response with getUpdateData. Set-style handlers wrap the operation in an
 * action handler and pass it to executeAction. Subclasses supply the adapter and facade for an
 * element id and design, and that choice decides which kind of item these handlers work on.
 */
package com.obvivio.erni.soapengine.processor;

import com.obvivio.erni.context.FontListConfig;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.common.ApplyBookmarkActionHandler;
import com.obvivio.erni.controller.actionhandler.common.ChangeFontActionHandler;
import com.obvivio.erni.controller.actionhandler.common.SwitchViewActionHandler;
import com.obvivio.erni.controller.actionhandler.label.ChangeBorderStyleActionHandler;
import com.obvivio.erni.controller.actionhandler.table.SetAlignmentTableActionHandler;
import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.facade.ReportItemFacade;
import com.obvivio.erni.controller.facade.RptElementFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.ERNIValueValidator;
import com.obvivio.schemas.BRSBookmark;
import com.obvivio.schemas.Border;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public abstract class AbstractERNIReportItemProcessor extends AbstractERNIComponentProcessor {
	/**
	 * Returns the adapter for the element with the given id in the design; each subclass picks the
	 * concrete type.
	 */
	protected abstract IReportItemAdapter getReportItemAdapter( long id, ReportDesignHandle design )
		throws ExecutionException;
	
	protected abstract RptElementFacade getReportItemFacade(long id, ReportDesignHandle design)
	throws ExecutionException;
	
	/**
	 * This overload ignores the Data argument and delegates to the two-argument version; because
	 * it is protected and not final, a subclass can override it to use the data.
	 */
	protected RptElementFacade getReportItemFacade(long id, Data data, ReportDesignHandle design)
	throws ExecutionException
	{
		return getReportItemFacade( id, design );
	}
	
	protected RptElementFacade getReportItemFacade(IERNIContext context, Operation operation)
	throws ExecutionException
	{
		// An explicit report element id on the target takes precedence; otherwise the id is
		// derived from the target's id through getDesignId.
		long id = -1;
		if(operation.getTarget().getRptElementId() != null)
		{
			id = operation.getTarget().getRptElementId();
		}else
		{
			id = getDesignId(operation.getTarget().getId());
		}
		return getReportItemFacade( id, context.getRptDesignHandle( ) );
	}
	
	// font related
	
	public void handleGetFont(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse) throws ExecutionException, SemanticException {
		long id = -1;
		if(operation.getTarget().getRptElementId() != null)
		{
			id = operation.getTarget().getRptElementId();
		}else
		{
			id = getDesignId(operation.getTarget().getId());
		}
		RptElementFacade rptElem = getReportItemFacade(id, operation.getData(), context.getRptDesignHandle());
		assert(rptElem != null);
		Font retFnt = ((ReportItemFacade)rptElem).getFont(operation.getData());
		// The font is added to the response only when the facade returns one, and it is first
		// passed through the font list configuration's updateFont.
		if(retFnt != null)
		{
			Font updateFont = FontListConfig.getFontConfig().updateFont(retFnt);
			Data retData = new Data();
			retData.setFont(updateFont);
			getUpdateData(retData, operation, goresponse);
		}
	}
	
	public void handleSetFont(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse) throws Exception {
		// Identical to handleSetFontNGetPage except that executeAction receives false rather than
		// true as its last argument.
		executeAction(new ChangeFontActionHandler(context, operation), context, operation, goresponse, false);
	}
	
	//end font
	
	// border related
	public void handleGetBorder(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse) throws ExecutionException, SemanticException {
		long id = -1;
		if(operation.getTarget().getRptElementId() != null)
		{
			id = operation.getTarget().getRptElementId();
		}else
		{
			id = getDesignId(operation.getTarget().getId());
		}
		RptElementFacade rptElem = getReportItemFacade(id, operation.getData(), context.getRptDesignHandle());
		assert(rptElem != null);
		Border retBdr = ((ReportItemFacade)rptElem).getBorder(operation.getData());
		// When the facade returns no border, nothing is added to the response.
		if(retBdr != null)
		{
			Data retData = new Data();
			retData.setBorder(retBdr);
			getUpdateData(retData, operation, goresponse);
		}
	}
	
	public void handleSetBorder(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse) throws Exception {
		executeAction(new ChangeBorderStyleActionHandler(context, operation), context, operation, goresponse, true);
	}
	
	//end border

	public void handleSetFontNGetPage(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse) throws Exception {
		executeAction(new ChangeFontActionHandler(context, operation), context, operation, goresponse, true);
	}

	public void handleSetAlignment(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse)
			throws Exception {
		executeAction(new SetAlignmentTableActionHandler(context, operation), context, operation, goresponse, false);
	}
	
	public void handleSwitchView(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse) throws Exception {
		
		// Unlike the other setters, the facade is resolved up front through
		// getReportItemFacade(context, operation) and handed to the action handler, and the
		// four-argument executeAction is used.
		executeAction(new SwitchViewActionHandler((ReportItemFacade)getReportItemFacade(context, operation), context, operation), context, operation, goresponse);
	}
	
	public void handleQueryBookmark(IERNIContext context, Operation operation, GetUpdatedObjectsResponse goresponse)
		throws ExecutionException, SemanticException
	{
		long id = -1;
		// The id comes from the operation's design element id when it is positive, otherwise from
		// the first operand's value; with no operands the id stays -1 and the facade is built for
		// -1.
		if(operation.getOprand() != null && operation.getOprand().length > 0)
		{
			id = getDesignElementId(operation);
			if(id <= 0) {
				id = getDesignId(operation.getOprand(0).getValue());
			}
		}
		ReportDesignHandle design = context.getRptDesignHandle( );
		RptElementFacade rptElem = new ReportItemFacade(design, id);

		String bkmarkName = null;

		List allBkms = design.getAllBookmarks();
		Data retData = new Data();
		BRSBookmark brsbkm = new BRSBookmark();
		bkmarkName = ((ReportItemFacade)rptElem).getBookmark();
		// Only a bookmark wrapped in double quotes is stored: the quotes are stripped and the rest
		// is unescaped, so the stored text "Sales" (quotes included) becomes Sales. A null or
		// unquoted bookmark leaves brsbkm without one.
		if(bkmarkName != null && bkmarkName.startsWith("\"") && bkmarkName.endsWith("\""))
		{
			bkmarkName = ERNIValueValidator.unescape(bkmarkName.substring(1, bkmarkName.length() - 1));
			brsbkm.setBookmark(bkmarkName);
		}
		
		JSONObject json = new JSONObject();
		int jsonindex = 0;
		// Lists the design's bookmarks under keys 0, 1, 2 and so on, in order, unquoting quoted
		// names the same way and skipping any name equal to the element's own bookmark, ignoring
		// case. For example, bookmarks "A" and "B" with own bookmark a give {0: B}. When brsbkm
		// has no bookmark, equalsIgnoreCase(null) is false, so every bookmark is listed.
		for(int i=0; i<allBkms.size(); i++)
		{
			bkmarkName = (String)allBkms.get(i);
			if(bkmarkName.startsWith("\"") && bkmarkName.endsWith("\""))
			{
				bkmarkName = ERNIValueValidator.unescape(bkmarkName.substring(1, bkmarkName.length() - 1));
			}
			if(!bkmarkName.equalsIgnoreCase(brsbkm.getBookmark()))
				json.put(jsonindex++, bkmarkName);
		}
		retData.setBRSBookmark(brsbkm);
		retData.setJson(json.toString());
		getUpdateData(retData, operation, goresponse);
	}
	
	public void handleApplyBookmark(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse goresponse)
			throws Exception {
		executeAction(new ApplyBookmarkActionHandler(context, operation), context, operation, goresponse, true);
	}
}

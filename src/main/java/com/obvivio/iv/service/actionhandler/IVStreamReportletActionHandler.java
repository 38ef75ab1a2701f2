/*
 * Renders one reportlet, a part of a report document picked by object id, bookmark or TOC name,
 * straight into the servlet response stream. doExecute runs three steps in a fixed order:
 * prepareParameters copies the document name, the three identifiers and the format from the
 * context and request into fields; doExecution reads those fields, builds the report service input
 * options and calls renderReportlet; prepareResponse does nothing. The fields are the only link
 * between the steps, so doExecution depends on prepareParameters having run first.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletOutputStream;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVStreamReportletActionHandler extends AbstractViewingActionHandler
{

	protected String __bookmark;
	protected String __docName;
	protected String __objectId;
	protected String __tocName;
	protected String _format;

	public IVStreamReportletActionHandler(IIVContext ctx, Operation operation, GetUpdatedObjects objects, GetUpdatedObjectsResponse response)
	{
		super(ctx, operation, objects, response);
	}

	/**
	 * Always returns null after writing the reportlet; any failure to get the stream or to render
	 * surfaces as IVExecutionException.
	 */
	protected IActionHandler doExecute() throws IVExecutionException
	{

		prepareParameters();
		doExecution();
		prepareResponse();

		return null;
	}

	protected void doExecution() throws IVExecutionException
	{

		ServletOutputStream stream = null;
		try
		{
			stream = context.getResponse().getOutputStream();
		}
		catch (IOException e1)
		{
			throw new IVExecutionException(e1);
		}
		InputOptions options = context.getReportServiceInputOptions();

		// RTL
		String orientation = context.getOrientation();
		// An orientation other than "ltr" or "rtl", including null, leaves the "rtl" option as the
		// input options already had it.
		if ("ltr".equalsIgnoreCase(orientation))
		{
			options.setOption("rtl", Boolean.FALSE);
		}
		else if ("rtl".equalsIgnoreCase(orientation))
		{
			options.setOption("rtl", Boolean.TRUE);
		}

		options.setOption("svgFlag", new Boolean(false));
		options.setOption("enableChartIVFlag", Boolean.TRUE);
		options.setOption("isMasterPageContent", new Boolean(false));

		List<Object> parameters = new ArrayList<Object>();
		// get reportletId
		String reportletId = __objectId;
		// The first non-blank identifier wins, in the order object id, bookmark, TOC name, and
		// only that one sets its matching flag; for example, bookmark "b1" with TOC "t1" and no
		// object id renders "b1" with reportletBookMark set. If all are blank, no flag is set and
		// the id stays the raw object id.
		if (__objectId != null && __objectId.trim().length() > 0)
		{
			reportletId = __objectId;
			options.setOption("reportletObjectID", new Boolean(true));
		}
		else if (__bookmark != null && __bookmark.trim().length() > 0)
		{
			reportletId = __bookmark;
			options.setOption("reportletBookMark", new Boolean(true));
		}
		else if (__tocName != null && __tocName.trim().length() > 0)
		{
			reportletId = __tocName;
			options.setOption("reportletToc", new Boolean(true));
		}

		options.setOption("embeddable", new Boolean(true));

		// The format is lowercased before it is passed on, so "HTML" becomes "html"; a null format
		// leaves the option unset.
		if (_format != null)
		{
			_format = _format.toLowerCase();
			options.setOption("format", _format);
		}

		// The content type is HTML in UTF-8 whatever format was requested.
		context.getResponse().setContentType("text/html;charset=utf-8");

		context.getResponse().setHeader("cache-control", "no-cache");

		try
		{
			// The parameter list is empty, and the output goes directly to the stream taken at the
			// start of this method.
			context.getReportService().renderReportlet(__docName, reportletId, null, options, null, parameters, stream);
		}
		catch (ReportServiceException e)
		{
			throw new IVExecutionException(e);
		}
	}

	protected void prepareParameters()
	{

		__docName = context.getReportDocumentName();

		__objectId = context.getObjectId();
		__bookmark = context.getBookmark();
		__tocName = context.getTocName();

		_format = IVParameterAccessor.getFormat(context.getRequest());
	}

	protected void prepareResponse()
	{
	}

	/**
	 * Returns false, so this handler reports that it does not allow remote execution.
	 */
	public boolean allowRemoteExecution()
	{
		return false;
	}

}

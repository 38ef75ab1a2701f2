/*
 * Chooses which handler performs an export, based on request parameters, and returns it without
 * exporting anything itself. __ivcmd=download, or a csv, psv, ssv or tsv format with a non-blank
 * result set name, goes to IVExtractResultSetActionHandler. A format that matches the data export
 * options goes to IVDownloadDataActionHandler, and csv also needs a bookmark or instance id in the
 * context. Any request still unresolved is checked against the document conversion options and
 * sent to IVDispatchExportReportActionHandler; when nothing matches, or __format is absent, an
 * IVExecutionException is thrown.
 */
package com.obvivio.iv.dataservice.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.service.actionhandler.IVDispatchExportReportActionHandler;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportapi.engine.DataExtractionFormat;
import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.Iterator;

public class IVDispatchExportActionHandler extends
		AbstractDataServiceActionHandler
{

	public IVDispatchExportActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response)
	{
		super(context, operation, request, response);
	}

	@Override
	public boolean allowRemoteExecution()
	{
		// This handler reports that it cannot run remotely.
		return false;
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException
	{
		IActionHandler actionHandler = null;
		String __ivcmd = IVParameterAccessor.getParameter(
				context.getRequest(), "__ivcmd");
		if ( "download".equalsIgnoreCase(__ivcmd) )
		{
			actionHandler = new IVExtractResultSetActionHandler(context,
					operation, request, response);

		}
		else
		{
			String format = IVParameterAccessor.getParameter( context.getRequest(),
					 "__format");

			if(format != null)
			{
				String dataComponent = IVParameterAccessor.getResultSetName( context.getRequest());

				// The format is compared without regard to case, and a result set name made only
				// of whitespace counts as absent.
				if ( ("csv".equalsIgnoreCase(format) || "psv".equalsIgnoreCase(format) || "ssv".equalsIgnoreCase(format) ||("tsv".equalsIgnoreCase(format) ))
						&& (dataComponent != null && dataComponent.trim().length() > 0) )
				{
					actionHandler = new IVExtractResultSetActionHandler(context,operation, request, response);	
				}
				else
				{
					boolean convertTextFormat = false;					
					// The data export options are fetched twice, once for the null check and once
					// to iterate.
					if( IVExportOption.getInstance().getExportDataOptions(context) != null )
					{				
						Iterator iter1 = IVExportOption.getInstance().getExportDataOptions(context).iterator();
					
						while( iter1.hasNext() )
						{
							DataExtractionFormat dataFormat = (DataExtractionFormat)iter1.next();
							
							if(format.equalsIgnoreCase(dataFormat.getOutputformat()))
							{	
								// csv also needs a bookmark or an instance id
								if("csv".equalsIgnoreCase(format))
								{
									String bookmark = context.getBookmark();
									String instanceId = context.getObjectId();
										// A csv request with neither a bookmark nor an instance id
										// does not match here and falls through to the conversion
										// options below.
										if( (bookmark != null && bookmark.trim().length() >0  )
													|| (instanceId != null && instanceId.trim().length() > 0 ) )
										{
											convertTextFormat = true;
											break;
										}										
								}
								else
								{
									convertTextFormat = true;
									break;
								}
							}
						}
					}				
									
					if(convertTextFormat)
					{
						actionHandler = new IVDownloadDataActionHandler(context,
								operation, request, response);
					}
				}
			
				// otherwise convert the whole document
				if( IVExportOption.getInstance().getExportConvOptions(context) != null)
				{
					Iterator iterator = IVExportOption.getInstance().getExportConvOptions(context).iterator();
				
					// The loop runs only while no handler has been chosen, so a handler picked by
					// the earlier branches is kept.
					while( actionHandler == null && iterator.hasNext() )
					{
						DocumentConversionOption docFormat = (DocumentConversionOption)iterator.next();					
					
						// to support conversion to html								
						if( format.equalsIgnoreCase(docFormat.getOutPutformat())
								|| format.equalsIgnoreCase("html")
								|| format.equalsIgnoreCase("htm") )
						{
							context.setFileExtension( docFormat.getFileExtension() );
							
							actionHandler = new IVDispatchExportReportActionHandler(context,
									operation, request, response);
							break;	
						}
					}
				}
			}
		}
		if ( actionHandler == null )
		{
			throw new IVExecutionException( 8, null );
		}
		return actionHandler;
	}

	protected String getActionName()
	{
		return "DispatchExport";
	}

}

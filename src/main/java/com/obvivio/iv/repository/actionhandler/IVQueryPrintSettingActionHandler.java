/*
 * Answers the print dialog's settings query: it fetches the export conversion options configured
 * for the context and keeps the first one whose output format is PDF. It returns that option as
 * JSON to the IVPrintDialog client object. doExecute builds the response and getPrintMetaData
 * builds the JSON; nothing is kept between calls.
 */
package com.obvivio.iv.repository.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.dataservice.actionhandler.IVExportOption;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.List;

import net.sf.json.JSON;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class IVQueryPrintSettingActionHandler extends AbstractRepositoryActionHandler
{
	public IVQueryPrintSettingActionHandler( IIVContext env, Operation op,
			GetUpdatedObjects updates, GetUpdatedObjectsResponse resp )
	{
		super( env, op, updates, resp );
	}

	@Override
	public boolean allowRemoteExecution( )
	{
		return false;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		Data data = new Data( );
		new JSONObject( );
		operation.getOprand( );

		// The payload is {"pdfConversionOption": ...}, or an empty object {} when the option list
		// is null or holds no PDF entry.
		data.setJson( getPrintMetaData( ).toString( ) );
		appendUpdate( response,
				createUpdateData( "actuate.iv.ui.dialog.IVPrintDialog", UpdateDataAction.None, data ) );
		return null;
	}

	private JSON getPrintMetaData( ) throws JSONException, IVExecutionException
	{
		JSONObject json = new JSONObject( );

		// Add conversion options
		List<DocumentConversionOption> convOptions = IVExportOption.getInstance( )
				.getExportConvOptions( context );
	
		if ( convOptions != null )
		{
			for ( DocumentConversionOption convOpt : convOptions )
			{
				// Matching ignores case, so "PDF" and "pdf" both qualify; break keeps only the
				// first match when several exist.
				if ( convOpt.getOutPutformat( ).equalsIgnoreCase( "pdf" ) )
				{
					// Only supports pdf print;
					json.put( "pdfConversionOption", convOpt );
					break;
				}
			}

		}

		return json;
	}

}

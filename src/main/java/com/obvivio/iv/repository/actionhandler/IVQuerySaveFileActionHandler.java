/*
 * Works like the save-document listing, but for report designs: the path comes from the
 * operation's FileBrowsing data, and the portal session in the "__portalSession" request attribute
 * backs a RepositoryProxy. The inherited makeRepositoryFileList produces the folder listing, which
 * is wrapped as {"fileBrowsing": ...} and addressed to the IVSaveFileDialog client object. JSON
 * failures surface as IVExecutionException.
 */
package com.obvivio.iv.repository.actionhandler;

import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.FileBrowsing;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.IViewerReportService;

/**
 * An ActionHandler class that lists report design files for the save file
 * dialog
 *
 */
public class IVQuerySaveFileActionHandler extends
		AbstractRepositoryActionHandler
{

	public IVQuerySaveFileActionHandler( IIVContext context, Operation op,
			GetUpdatedObjects updates, GetUpdatedObjectsResponse resp )
	{
		super( context, op, updates, resp );
	}

	@Override
	public boolean allowRemoteExecution( )
	{
		return false;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		iPortalSession session = (iPortalSession) context.getRequest( )
				.getAttribute( "__portalSession" );
		RepositoryProxy repository = new RepositoryProxy( session );
		FileBrowsing fileBrowsing = operation.getData( ).getFileBrowsing( );
		String path = fileBrowsing.getPath( );

		// Filter example: a biz document context gives "*.rptdesign, *.bizdesign", any other gives
		// "*.rptdesign"; the pattern goes unchanged to makeRepositoryFileList.
		String fileFilter = "*.rptdesign"
				+ ( context.isBizDocument( ) ? ", *.bizdesign" : "" );

		try
		{
			JSONObject fileInfo = makeRepositoryFileList( path, repository,
					fileFilter );
			JSONObject json = new JSONObject( );
			json.put( "fileBrowsing", fileInfo );
			Data responseData = new Data( );
			responseData.setJson( json.toString( ) );

			// The result reaches the client only by being appended to the shared response;
			// doExecute itself returns null.
			appendUpdate( response, createUpdateData(
					"actuate.iv.ui.dialog.file.IVSaveFileDialog",
					UpdateDataAction.None, responseData ) );
		}
		catch ( JSONException exception )
		{
			throw new IVExecutionException( exception );
		}

		return null;
	}

	public IViewerReportService getReportService( )
	{
		return null;
	}
}
